/* Stand-in for MPAndroidChart's Chart (library not served): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of all charts: a View that holds the data and draws it in onDraw. Without data, with no
 * entries or when the data was marked invalid it shows the no-data text instead. A tap selects the
 * nearest value, draws the marker there and tells the listener; a second tap on it clears the
 * selection.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean dataValid = true;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean touchEnabled = true;
    private boolean drawMarkers = true;
    private IMarker marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean highlightPerTapEnabled = true;
    /** The selected values; null when nothing is selected. */
    protected Highlight[] highlighted;
    private float extraBottomOffset = 0f;
    private float minOffset = 10f;
    /** Fixed offsets in pixels (left, top, right, bottom), or null to compute them. */
    protected float[] viewPortOffsets;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes any chart data; each chart draws the kinds of set it knows. Clears the selection.
     */
    @SuppressWarnings("unchecked")
    public void setData(ChartData<?> data) {
        mData = (T) data;
        highlighted = null;
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Call after entries were added to or removed from the data, then redraw. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    /** Drops the data and the selection. */
    public void clear() {
        mData = null;
        highlighted = null;
        invalidate();
    }

    /** Removes every data set from the data, keeping the (now empty) data object. */
    public void clearValues() {
        if (mData != null) {
            mData.getDataSets().clear();
            mData.notifyDataChanged();
        }
        highlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * False makes the chart show its no-data text even when it has data, for data whose values
     * are all empty (for example all zero).
     */
    public void setDataValid(boolean valid) {
        dataValid = valid;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Selects the given values; null or an empty array clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    /** Extra space in dp below the chart. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    protected float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    /** Smallest space in dp around the chart. */
    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    protected float getMinOffset() {
        return minOffset;
    }

    /** Fixes the space in pixels between the view's edges and the data area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || !dataValid || mData.getEntryCount() == 0) {
            drawNoDataText(canvas);
            return;
        }
        mData.notifyDataChanged();
        drawChart(canvas);
        if (drawMarkers && marker != null && highlighted != null) {
            Highlight h = highlighted[0];
            Entry e = getEntryForHighlight(h);
            float[] pos = e == null ? null : getMarkerPosition(h);
            if (pos != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private void drawNoDataText(Canvas canvas) {
        if (TextUtils.isEmpty(noDataText)) {
            return;
        }
        textPaint.setColor(noDataTextColor);
        textPaint.setTextSize(dp(12f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f + textPaint.getTextSize() / 3f, textPaint);
    }

    /** Draws the data, axes and labels; called only with data that has entries. */
    protected abstract void drawChart(Canvas canvas);

    /** The value at the touched point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Pixel position at which the marker of the selected value is drawn, or null. */
    protected abstract float[] getMarkerPosition(Highlight h);

    protected boolean isHighlightPerDragEnabled() {
        return false;
    }

    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h == null || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        return h.getEntryIndex() < set.getEntryCount() ? set.getEntryForIndex(h.getEntryIndex()) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null || !dataValid) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isHighlightPerDragEnabled()) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && (highlighted == null || !h.equals(highlighted[0]))) {
                        select(h);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (highlightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h == null || (highlighted != null && h.equals(highlighted[0]))) {
                        highlightValues(null);
                        if (selectionListener != null) {
                            selectionListener.onNothingSelected();
                        }
                    } else {
                        select(h);
                    }
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight h) {
        highlightValues(new Highlight[]{h});
        Entry e = getEntryForHighlight(h);
        if (selectionListener != null && e != null) {
            selectionListener.onValueSelected(e, h);
        }
    }

    protected boolean isHighlighted(int dataSetIndex, int entryIndex) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getEntryIndex() == entryIndex) {
                return true;
            }
        }
        return false;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the text paint to the component's colour and size. */
    protected Paint labelPaint(ComponentBase component) {
        textPaint.setColor(component.getTextColor());
        textPaint.setTextSize(dp(component.getTextSize()));
        return textPaint;
    }
}
