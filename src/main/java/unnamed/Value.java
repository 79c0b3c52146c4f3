package unnamed;

/**
 * Value half of a Pair2; no member of it is called.
 */
public class Value {
}
