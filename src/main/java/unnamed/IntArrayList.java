/*
 * A growable int array made observable through the JavaFX ObservableArrayBase. Values live in
 * data, and only the first size entries count; each mutator updates size and then calls fireChange
 * with the touched range. ensureCapacity grows capacity to exactly the requested length,
 * trimToSize shrinks it to size, and clear is a resize to zero.
 */
package unnamed;

import java.util.Arrays;
import javafx.collections.ObservableArrayBase;

public class IntArrayList extends ObservableArrayBase<IntArray>
        implements IntArray {

    public static final int[] EMPTY = new int[0];

    public int[] data = EMPTY;
    public int size = 0;


    @Override
    public void setAll(int[] value) {
        replaceRange(value, 0, value.length);
    }

    public void ensureCapacity(int minCapacity) {
        if (data.length < minCapacity) {
            data = java.util.Arrays.copyOf(data, minCapacity);
        }
    }

    /**
     * Replaces the contents with {@code length} values of {@code value},
     * starting at {@code srcIndex}.
     */
    public final void replaceRange(int[] value, int srcIndex, int length) {
        // The change is flagged as a size change only when the new length differs. For example,
        // replacing 4 values with 4 others fires a change over [0,4) with sizeChanged false.
        boolean sizeChanged = this.size() != length;
        this.size = 0;
        ensureCapacity(length);
        System.arraycopy(value, srcIndex, data, 0, length);
        this.size = length;
        fireChange(sizeChanged, 0, length);
    }


    @Override public int size() {
        return size;
    }

    /**
     * New places are filled with 0.
     */
    @Override
    public void resize(int newSize) {
        if (newSize < 0) {
            throw new NegativeArraySizeException("Can't resize to negative value: " + newSize);
        }
        ensureCapacity(newSize);
        int oldSize = size;
        if (newSize > oldSize) {
            // Only growth zero-fills; after a shrink, stale values stay in data past size, where
            // size hides them. For example, a resize from 3 to 5 zeroes indices 3 and 4 and fires
            // (true, 3, 5).
            java.util.Arrays.fill(data, oldSize, newSize, 0);
        }
        size = newSize;
        if (newSize != oldSize) {
            fireChange(true, Math.min(oldSize, newSize), Math.max(oldSize, newSize));
        }
    }

    @Override
    public void trimToSize() {
        if (data.length != size) {
            data = java.util.Arrays.copyOf(data, size);
        }
    }

    @Override
    public void clear() {
        resize(0);
    }


    @Override
    public String toString() {
        int[] data = this.data;
        if (data == null) {
            return "null";
        }

        int iMax = size() - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(data[i]);
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }
}
