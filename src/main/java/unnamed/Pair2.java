/*
 * Immutable pair of an EntryKey and a Value. Equality and hashing are value based and tolerate
 * null members, so pairs can serve as map keys or set members.
 */
package unnamed;

public final class Pair2 {
    public final EntryKey key;
    public final Value value;

    public Pair2(EntryKey key, Value value) {
        this.key = key;
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    public EntryKey getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Classes are compared exactly, so only Pair2 instances can be equal.
        if (Pair2.class != o.getClass()) {
            return false;
        }
        Pair2 other = (Pair2) o;
        // Two null keys or two null values count as equal, while a null on one side only does not.
        return ((this.key == other.key) || ((this.key != null) && this.key.equals(other.key)))
                && ((this.value == other.value) || ((this.value != null) && this.value.equals(other.value)));
    }

    @Override
    public int hashCode() {
        // Combines member hashes with multiplier 83, starting from 3. With both members null the
        // result is 83 × (83 × 3) = 20667.
        int hash = 3;
        hash = 83 * hash + (this.key != null ? this.key.hashCode() : 0);
        hash = 83 * hash + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return key + " { " + value + " } ";
    }

}
