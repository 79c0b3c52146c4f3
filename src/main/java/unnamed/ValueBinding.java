package unnamed;

/**
 * Marker implemented by DefaultBinding; no member of it is called.
 */
public interface ValueBinding {
}
