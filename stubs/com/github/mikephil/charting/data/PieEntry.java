/* Stand-in for MPAndroidChart's PieEntry (library not served): only the members this app calls. */
package com.github.mikephil.charting.data;

/**
 * One slice: its value (kept as y) and its label.
 */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
