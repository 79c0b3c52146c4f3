/*
 * Pie chart marker that shows the slice label followed by the slice's share of yValueSum as a
 * percentage, placed centred above the touched point.
 */
package com.valnotix.sleep.common;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
@SuppressLint("ViewConstructor")
public class PieMarkerView extends MarkerView {

    public TextView contentView;

    public DecimalFormat numberFormat;

    public float yValueSum;

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        PieEntry pe = (PieEntry) e;
        // Example: y = 30 with a sum of 120 gives 25, which numberFormat then formats.
        // setYValueSum must run first, and a sum of 0 gives an infinite or NaN share.
        float value = (pe.getY() / yValueSum) * 100;
        contentView.setText(pe.getLabel()+numberFormat.format(value)+"%");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setYValueSum(float sum) {
        yValueSum = sum;
    }

    protected PieMarkerView() {
        super(null, 0);
    }
}
