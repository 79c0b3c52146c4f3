/*
 * Chart marker that writes the highlighted entry's value into contentView and sits centred above
 * the point. Candle entries show their high value with no decimals, and every other entry shows
 * its y value through numberFormat.
 */
package com.valnotix.sleep.common;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    /**
     * contentView and numberFormat are not set in this class, so both must be assigned before the
     * first highlight is drawn.
     */
    public TextView contentView;

    public DecimalFormat numberFormat;

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            contentView.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentView.setText(numberFormat.format(e.getY()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    protected MyMarkerView() {
        super(null, 0);
    }
}
