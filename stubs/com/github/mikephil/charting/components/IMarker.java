/* Stand-in for MPAndroidChart's IMarker (library not served): only the members this app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The popup a chart draws at a selected value.
 */
public interface IMarker {

    /** Offset in pixels of the popup's top-left corner from the selected point. */
    MPPointF getOffset();

    /** Fills the popup for the selected entry. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the popup for the point at posX, posY. */
    void draw(Canvas canvas, float posX, float posY);
}
