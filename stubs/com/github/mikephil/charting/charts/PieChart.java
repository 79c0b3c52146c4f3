/* Stand-in for MPAndroidChart's PieChart (library not served): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws the one slice set of its data as a pie (or a ring with the hole on), starting at the
 * rotation angle and going clockwise. Value texts and entry labels go inside the slices or outside
 * at the end of a bent line, as the set says. A tap selects a slice, which is drawn larger by the
 * set's selection shift. Turning the pie by touch is not supported; its switch is only kept.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues = false;
    private float minAngleForSlices = 0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Geometry of the last draw: centre, radius and the start and sweep of every slice. */
    private float centerX, centerY, radius;
    private float[] startAngles = new float[0];
    private float[] sweepAngles = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With the hole the pie is drawn as a ring (half the radius left empty). */
    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Size in dp of the entry labels. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Angle in degrees where the first slice starts; 0 is at three o'clock, 270 at the top. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Value texts show each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** Every non-empty slice is drawn at least this many degrees wide; the others give way. */
    public void setMinAngleForSlices(float angle) {
        minAngleForSlices = angle;
    }

    private PieDataSet dataSet() {
        return mData != null && mData.getDataSetCount() > 0 && mData.getDataSetByIndex(0) instanceof PieDataSet
                ? (PieDataSet) mData.getDataSetByIndex(0) : null;
    }

    private void computeAngles(PieDataSet set, float total) {
        int n = set.getEntryCount();
        startAngles = new float[n];
        sweepAngles = new float[n];
        float minAngle = Math.min(minAngleForSlices, 360f / Math.max(1, n));
        float grown = 0f;
        float rest = 0f;
        for (int i = 0; i < n; i++) {
            float value = Math.max(0f, set.getEntryForIndex(i).getY());
            sweepAngles[i] = value / total * 360f;
            if (value > 0f && sweepAngles[i] < minAngle) {
                grown += minAngle - sweepAngles[i];
                sweepAngles[i] = minAngle;
            } else if (sweepAngles[i] > minAngle) {
                rest += sweepAngles[i] - minAngle;
            }
        }
        float angle = rotationAngle;
        for (int i = 0; i < n; i++) {
            // the slices above the minimum give up the degrees added to the small ones
            if (grown > 0f && rest > 0f && sweepAngles[i] > minAngle) {
                sweepAngles[i] -= (sweepAngles[i] - minAngle) / rest * grown;
            }
            startAngles[i] = angle;
            angle += sweepAngles[i];
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = dataSet();
        if (set == null) {
            return;
        }
        int n = set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < n; i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getY());
        }
        if (total <= 0f) {
            return;
        }
        computeAngles(set, total);

        boolean valuesOutside = set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean labelsOutside = drawEntryLabels && set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        String[] values = new String[n];
        float widest = 0f;
        textPaint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < n; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float value = usePercentValues ? e.getY() / total * 100f : e.getY();
            values[i] = set.isDrawValuesEnabled() ? set.getValueFormatter().getPieLabel(value, e) : null;
            if (values[i] != null) {
                widest = Math.max(widest, textPaint.measureText(values[i]));
            }
            if (labelsOutside && e.getLabel() != null) {
                widest = Math.max(widest, textPaint.measureText(e.getLabel()));
            }
        }

        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        float room = Math.min(getWidth(), getHeight()) / 2f - dp(getMinOffset());
        if (valuesOutside || labelsOutside) {
            float lineLength = dp(12f);
            float textHeight = textPaint.getTextSize() * (labelsOutside && valuesOutside ? 2.4f : 1.2f);
            room = Math.min((getWidth() / 2f - dp(getMinOffset()) - lineLength - widest - dp(4f)) / 1.15f,
                    (getHeight() / 2f - dp(getMinOffset()) - textHeight) / 1.15f);
        }
        radius = Math.max(dp(10f), room - dp(set.getSelectionShift()) / 2f);

        // slices
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            if (sweepAngles[i] <= 0f) {
                continue;
            }
            float r = radius + (isHighlighted(0, i) ? dp(set.getSelectionShift()) : 0f);
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(centerX - r, centerY - r, centerX + r, centerY + r), startAngles[i], sweepAngles[i], true, paint);
        }
        if (set.getSliceSpace() > 0f && n > 1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getSliceSpace()));
            // The library makes slice space by shortening each slice's arc, so the background
            // shows through the gap. Here, white lines are drawn over the slice edges instead,
            // which only looks the same on a white background.
            paint.setColor(Color.WHITE);
            float r = radius + dp(set.getSelectionShift());
            for (int i = 0; i < n; i++) {
                if (sweepAngles[i] > 0f) {
                    float[] edge = point(startAngles[i], r);
                    canvas.drawLine(centerX, centerY, edge[0], edge[1], paint);
                }
            }
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // The library also draws a half-transparent white circle just past the hole by
            // default, at 55 % of the radius. This stub draws only the opaque hole at half the
            // radius.
            canvas.drawCircle(centerX, centerY, radius * 0.5f, paint);
        }

        // texts
        float insideRadius = drawHole ? radius * 0.75f : radius * 0.6f;
        for (int i = 0; i < n; i++) {
            if (sweepAngles[i] <= 0f) {
                continue;
            }
            PieEntry e = set.getEntryForIndex(i);
            float mid = startAngles[i] + sweepAngles[i] / 2f;
            String label = drawEntryLabels ? e.getLabel() : null;
            String value = values[i];
            if (!TextUtils.isEmpty(label) && !labelsOutside) {
                float[] p = point(mid, insideRadius);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(dp(entryLabelTextSize));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, p[0], p[1] - (TextUtils.isEmpty(value) || valuesOutside ? -textPaint.getTextSize() / 3f : 2f), textPaint);
            }
            if (!TextUtils.isEmpty(value) && !valuesOutside) {
                float[] p = point(mid, insideRadius);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                boolean under = !TextUtils.isEmpty(label) && !labelsOutside;
                canvas.drawText(value, p[0], p[1] + (under ? textPaint.getTextSize() : textPaint.getTextSize() / 3f), textPaint);
            }
            boolean outsideText = (valuesOutside && !TextUtils.isEmpty(value)) || (labelsOutside && !TextUtils.isEmpty(label));
            if (outsideText) {
                drawOutsideText(canvas, set, i, mid, valuesOutside ? value : null, labelsOutside ? label : null);
            }
        }
    }

    private void drawOutsideText(Canvas canvas, PieDataSet set, int index, float mid, String value, String label) {
        float shift = isHighlighted(0, index) ? dp(set.getSelectionShift()) : 0f;
        float[] start = point(mid, radius * set.getValueLinePart1OffsetPercentage() / 100f);
        float[] bend = point(mid, radius * 1.1f + shift);
        boolean right = bend[0] >= centerX;
        float lineLength = dp(12f);
        float endX;
        if (set.isValueLineVariableLength()) {
            endX = bend[0] + (right ? lineLength : -lineLength);
        } else {
            float column = radius * 1.1f + dp(set.getSelectionShift()) + lineLength;
            endX = right ? centerX + column : centerX - column;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getValueLineWidth()));
        paint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(index) : set.getValueLineColor());
        canvas.drawLine(start[0], start[1], bend[0], bend[1], paint);
        canvas.drawLine(bend[0], bend[1], endX, bend[1], paint);

        textPaint.setColor(Color.rgb(63, 63, 63));
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float textX = endX + (right ? dp(3f) : -dp(3f));
        float baseline = bend[1] + textPaint.getTextSize() / 3f;
        if (!TextUtils.isEmpty(value)) {
            canvas.drawText(value, textX, baseline, textPaint);
            baseline += textPaint.getTextSize() * 1.2f;
        }
        if (!TextUtils.isEmpty(label)) {
            canvas.drawText(label, textX, baseline, textPaint);
        }
    }

    private float[] point(float angle, float r) {
        double rad = Math.toRadians(angle);
        return new float[]{centerX + (float) (Math.cos(rad) * r), centerY + (float) (Math.sin(rad) * r)};
    }

    /** The slice under the touch, or null outside the pie or inside the hole. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = dataSet();
        if (set == null || radius <= 0f) {
            return null;
        }
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius + dp(set.getSelectionShift()) || (drawHole && distance < radius * 0.5f)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        for (int i = 0; i < sweepAngles.length; i++) {
            float offset = ((angle - startAngles[i]) % 360f + 360f) % 360f;
            if (sweepAngles[i] > 0f && offset < sweepAngles[i]) {
                return new Highlight(0, i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        int i = h.getEntryIndex();
        if (i >= sweepAngles.length) {
            return null;
        }
        return point(startAngles[i] + sweepAngles[i] / 2f, radius * 0.75f);
    }
}
