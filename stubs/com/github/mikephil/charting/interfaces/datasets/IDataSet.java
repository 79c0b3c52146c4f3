/* Stand-in for MPAndroidChart's IDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * A list of entries with the colours and value-text settings used to draw them.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The first colour of the set. */
    int getColor();

    /** The colour for the entry at index; the colours repeat when there are fewer of them. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    ValueFormatter getValueFormatter();

    /** Value text size in dp. */
    float getValueTextSize();

    /** Typeface of the value texts; null means the default typeface. */
    default Typeface getValueTypeface() {
        return null;
    }
}
