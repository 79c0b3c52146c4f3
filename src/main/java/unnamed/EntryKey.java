package unnamed;

/**
 * Key half of a Pair2; no member of it is called.
 */
public class EntryKey {
}
