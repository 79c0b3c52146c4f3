/* Stand-in for MPAndroidChart's Highlight (library not served): only the members this app calls. */
package com.github.mikephil.charting.highlight;

/**
 * A selected value: the data set it belongs to and the index of the entry in that set.
 */
public class Highlight {
    private final int dataSetIndex;
    private final int entryIndex;

    public Highlight(int dataSetIndex, int entryIndex) {
        this.dataSetIndex = dataSetIndex;
        this.entryIndex = entryIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Highlight)) {
            return false;
        }
        Highlight other = (Highlight) o;
        return dataSetIndex == other.dataSetIndex && entryIndex == other.entryIndex;
    }

    @Override
    public int hashCode() {
        return dataSetIndex * 31 + entryIndex;
    }
}
