package unnamed;

/**
 * Mutable pair of ints, readable through the public fields or the getters.
 */
public class IntPair {
    public int first;
    public int second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
