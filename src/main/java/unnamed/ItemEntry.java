package unnamed;

/**
 * One entry of a NameItemsPair's item list; no member of it is called.
 */
public class ItemEntry {
}
