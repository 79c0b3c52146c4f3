/* Stand-in for MPAndroidChart's CandleEntry (library not served): only the members this app calls. */
package com.github.mikephil.charting.data;

/**
 * A candle point; the app only reads its high value.
 */
public class CandleEntry extends Entry {
    private float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
