/* Stand-in for MPAndroidChart's ViewPortHandler (library not served): only the members this app calls. */
package com.github.mikephil.charting.utils;

/**
 * The chart's visible area; here only its horizontal zoom factor (1 = not zoomed).
 */
public class ViewPortHandler {

    private float scaleX = 1f;

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }
}
