/* Stand-in for MPAndroidChart's Entry (library not served): only the members this app calls. */
package com.github.mikephil.charting.data;

/**
 * One point of a chart: an x and a y value.
 */
public class Entry {
    private float x;
    private float y;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
