package unnamed;

import javafx.collections.ObservableArray;

/**
 * An observable array of ints that can be replaced as a whole (IntArrayList).
 */
public interface IntArray extends ObservableArray<IntArray> {

    void setAll(int[] value);
}
