/* Stand-in for MPAndroidChart's BarEntry (library not served): only the members this app calls. */
package com.github.mikephil.charting.data;

/**
 * One bar: its x position and its height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
