package unnamed;

/**
 * The rendering peer that PrismNodeBridge.setPeer is given; PrismNodeBridge calls no member of it.
 */
public interface Peer {
}
