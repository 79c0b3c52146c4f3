/* Stand-in for MPAndroidChart's BarLineChartBase (library not served): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis and a left and a right y axis (the right one mirrors the left). It draws
 * line sets as lines, bar sets as bars and scatter sets as points, all against the left axis.
 * Axis ranges come from the data (with 10 % head room) unless set on the axis. This stand-in has
 * no zooming or dragging; the switches for them are only kept.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawBorders = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** The data area and the value ranges it shows, as of the last draw. */
    private final RectF content = new RectF();
    private float xLo, xHi, yLo, yHi;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is kept but never read. This stub has no pinch zoom, whereas the library's chart
     * scales on pinch when this is true.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Kept but never read. This stub never pans the view, whereas the library drags a zoomed chart
     * when this is true.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    @Override
    protected boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    /** Draws a frame around the data area. */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    private float barWidth() {
        return mData instanceof BarData ? ((BarData) mData).getBarWidth() : 0f;
    }

    private void computeRanges() {
        // Bar data always widens the x range by half a bar width on each side, which the library's
        // BarChart does only after setFitBars(true). For example, bars at x 0 to 4 with width 0.8
        // give a range of -0.4 to 4.4.
        float half = barWidth() / 2f;
        xLo = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : mData.getXMin() - half;
        xHi = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : mData.getXMax() + half;
        if (xHi <= xLo) {
            xLo -= 0.5f;
            xHi = xLo + 1f;
        }
        boolean bars = mData instanceof BarData;
        float min = bars ? Math.min(0f, mData.getYMin()) : mData.getYMin();
        float max = bars ? Math.max(0f, mData.getYMax()) : mData.getYMax();
        float span = max - min;
        if (span == 0f) {
            span = max != 0f ? Math.abs(max) : 1f;
        }
        yLo = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : (bars && min >= 0f ? 0f : min - span * 0.1f);
        yHi = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : max + span * 0.1f;
        if (yHi <= yLo) {
            yHi = yLo + 1f;
        }
    }

    /** 1, 2 or 5 times a power of ten, at least raw. */
    private static float niceStep(float raw) {
        if (!(raw > 0f) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    /** 1, 2 or 5 times a power of ten, at most raw. */
    private static float niceStepBelow(float raw) {
        if (!(raw > 0f) || Float.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double nice = f < 2 ? 1 : f < 5 ? 2 : 5;
        return (float) (nice * magnitude);
    }

    /** Label positions from lo to hi at multiples of step (forced: count positions, evenly). */
    private static List<Float> labelValues(AxisBase axis, float lo, float hi, float step) {
        List<Float> values = new ArrayList<>();
        if (axis.isForceLabelsEnabled()) {
            int count = axis.getLabelCount();
            for (int i = 0; i < count; i++) {
                values.add(lo + (hi - lo) * i / (count - 1));
            }
            return values;
        }
        double first = Math.ceil(lo / step - 1e-4) * step;
        for (int i = 0; i < 1000; i++) {
            double v = first + i * (double) step;
            if (v > hi + step * 1e-4) {
                break;
            }
            values.add((float) v);
        }
        return values;
    }

    private float yStep() {
        float step = niceStep((yHi - yLo) / (axisLeft.getLabelCount() - 1));
        if (axisLeft.isGranularityEnabled() && step < axisLeft.getGranularity()) {
            step = axisLeft.getGranularity();
        }
        return step;
    }

    private static String label(AxisBase axis, float value) {
        String text = axis.getValueFormatter().getAxisLabel(value, axis);
        return text == null ? "" : text;
    }

    private float mapX(float x) {
        return content.left + (x - xLo) / (xHi - xLo) * content.width();
    }

    private float mapY(float y) {
        return content.bottom - (y - yLo) / (yHi - yLo) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();

        // y labels first: their width sets the left and right space
        List<Float> yValues = labelValues(axisLeft, yLo, yHi, yStep());
        List<String> yLabels = new ArrayList<>();
        float yLabelWidth = 0f;
        labelPaint(axisLeft);
        for (float v : yValues) {
            String text = label(axisLeft, v);
            yLabels.add(text);
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(text));
        }
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean rightLabels = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        labelPaint(xAxis);
        float xTextHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        float xLabelSpace = xLabels ? xTextHeight + dp(xAxis.getYOffset()) : 0f;
        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1], getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
        } else {
            float min = dp(getMinOffset());
            float gap = dp(5f);
            content.set(min + (leftLabels ? yLabelWidth + gap : 0f),
                    min + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelSpace : 0f),
                    getWidth() - min - (rightLabels ? yLabelWidth + gap : 0f),
                    getHeight() - min - dp(getExtraBottomOffset()) - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelSpace : 0f));
        }
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        // x labels: about labelCount of them, spread further if the widest label needs it
        List<Float> xValues = new ArrayList<>();
        List<String> xTexts = new ArrayList<>();
        if (xAxis.isEnabled()) {
            float perUnit = content.width() / (xHi - xLo);
            float step = niceStepBelow((xHi - xLo) / xAxis.getLabelCount());
            if (xAxis.isGranularityEnabled() && step < xAxis.getGranularity()) {
                step = xAxis.getGranularity();
            }
            labelPaint(xAxis);
            for (int round = 0; round < 6; round++) {
                xValues = labelValues(xAxis, xLo, xHi, step);
                xTexts.clear();
                float widest = 0f;
                for (float v : xValues) {
                    String text = label(xAxis, v);
                    xTexts.add(text);
                    widest = Math.max(widest, textPaint.measureText(text));
                }
                float needed = (widest + dp(6f)) / perUnit;
                if (xAxis.isForceLabelsEnabled() || step >= needed) {
                    break;
                }
                step = niceStep(needed);
            }
        }

        // grid lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.7f));
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            for (float v : yValues) {
                float y = mapY(v);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (float v : xValues) {
                float x = mapX(v);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }

        // data, clipped to the data area
        int saved = canvas.save();
        canvas.clipRect(content);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (set instanceof LineDataSet) {
                drawLineSet(canvas, (LineDataSet) set, s);
            } else if (set instanceof BarDataSet) {
                drawBarSet(canvas, (BarDataSet) set, s);
            } else if (set instanceof ScatterDataSet) {
                drawScatterSet(canvas, (ScatterDataSet) set);
            }
        }
        canvas.restoreToCount(saved);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            drawValues(canvas, mData.getDataSetByIndex(s));
        }

        // axis lines and frame
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        // Axis lines and the border are always gray and 1 dp wide here, whereas the library draws
        // each axis line in that axis's own line colour and width.
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (drawBorders) {
            canvas.drawRect(content, paint);
        }

        // labels
        if (leftLabels || rightLabels) {
            labelPaint(axisLeft);
            float gap = dp(5f);
            float shift = (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2f;
            for (int i = 0; i < yValues.size(); i++) {
                float y = mapY(yValues.get(i)) - shift;
                if (leftLabels) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(yLabels.get(i), content.left - gap, y, textPaint);
                }
                if (rightLabels) {
                    labelPaint(axisRight);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // The right axis repeats the left axis's values and texts, formatted by the
                    // left axis's formatter, and only its text style is its own. In the library
                    // the right axis has its own range, taken from the sets that depend on it.
                    canvas.drawText(yLabels.get(i), content.right + gap, y, textPaint);
                    labelPaint(axisLeft);
                }
            }
        }
        if (xLabels) {
            labelPaint(xAxis);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? content.top - dp(xAxis.getYOffset()) - fm.descent
                    : content.bottom + dp(xAxis.getYOffset()) - fm.ascent;
            for (int i = 0; i < xValues.size(); i++) {
                canvas.drawText(xTexts.get(i), mapX(xValues.get(i)), y, textPaint);
            }
        }
    }

    private void drawLineSet(Canvas canvas, LineDataSet set, int setIndex) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        path.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                path.moveTo(mapX(e.getX()), mapY(e.getY()));
            } else {
                path.lineTo(mapX(e.getX()), mapY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(path);
            fill.lineTo(mapX(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(mapX(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            canvas.drawPath(fill, paint);
        }
        // Stroke width and circle radius are fixed at 1.5 dp and 3 dp, and the path is always
        // straight segments. The library takes the line width and circle radius from the set,
        // along with its cubic or stepped drawing modes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(mapX(e.getX()), mapY(e.getY()), dp(3f), paint);
            }
        }
        if (highlighted != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(set.getHighLightColor());
            for (int i = 0; i < count; i++) {
                if (isHighlighted(setIndex, i)) {
                    float x = mapX(set.getEntryForIndex(i).getX());
                    // Only a vertical line marks the selection here, whereas the library by
                    // default also draws a horizontal one through the value.
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
            }
        }
    }

    private void drawBarSet(Canvas canvas, BarDataSet set, int setIndex) {
        float half = barWidth() / 2f;
        float base = mapY(Math.max(yLo, Math.min(yHi, 0f)));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float y = mapY(e.getY());
            RectF bar = new RectF(mapX(e.getX() - half), Math.min(y, base), mapX(e.getX() + half), Math.max(y, base));
            paint.setColor(set.getColor(i));
            canvas.drawRect(bar, paint);
            if (isHighlighted(setIndex, i)) {
                // A fixed translucent black overlay is drawn whatever the set's settings, whereas
                // the library draws the set's own highlight colour and alpha.
                paint.setColor(Color.argb(90, 0, 0, 0));
                canvas.drawRect(bar, paint);
            }
        }
    }

    private void drawScatterSet(Canvas canvas, ScatterDataSet set) {
        float radius = dp(set.getScatterShapeSize()) / 2f;
        float hole = Math.min(dp(set.getScatterShapeHoleRadius()), radius);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = mapX(e.getX());
            float y = mapY(e.getY());
            paint.setColor(set.getColor(i));
            if (set.getScatterShape() == ScatterChart.ScatterShape.CIRCLE) {
                canvas.drawCircle(x, y, radius, paint);
            } else {
                canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
            }
            if (hole > 0f) {
                paint.setColor(set.getScatterShapeHoleColor());
                canvas.drawCircle(x, y, hole, paint);
            }
        }
    }

    private void drawValues(Canvas canvas, IDataSet<? extends Entry> set) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        textPaint.setColor(Color.rgb(63, 63, 63));
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = mapX(e.getX());
            float y = mapY(e.getY());
            if (x < content.left || x > content.right || y < content.top || y > content.bottom) {
                continue;
            }
            // Values are drawn for every entry inside the data area, however many there are. The
            // library skips them once the visible entries exceed its maximum visible count, 100 by
            // default.
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - dp(5f), textPaint);
        }
    }

    /** The entry closest in x to the touch, over all sets; null outside the data area. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || content.isEmpty() || x < content.left - dp(10f) || x > content.right + dp(10f)) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(mapX(e.getX()) - x);
                float dy = Math.abs(mapY(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(s, i);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        if (e == null || content.isEmpty()) {
            return null;
        }
        float y = Math.max(content.top, Math.min(content.bottom, mapY(e.getY())));
        return new float[]{mapX(e.getX()), y};
    }
}
