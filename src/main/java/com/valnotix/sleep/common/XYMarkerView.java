/*
 * Chart marker whose getOffset moves it left by half its width and up by its full height, so the
 * marker's bottom centre sits on the highlighted point; with an odd width, the integer division
 * drops half a pixel.
 */
package com.valnotix.sleep.common;

import android.annotation.SuppressLint;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 */
@SuppressLint("ViewConstructor")
public class XYMarkerView extends MarkerView {

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        e.getX();
        // 总是抛出 NullPointerException
        throw null;
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    protected XYMarkerView() {
        super(null, 0);
    }
}
