/*
 * Draws thin vertical marks across the full height of the view, one for each entry of the data
 * list. setDataSource replaces the list, dropping its first entry, and schedules a redraw. onDraw
 * places each mark at element 1 of its entry, taken as a fraction of the view width.
 */
package com.valnotix.sleep.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.cyteria.common.util.CommonUtil;

public class DeepStimulationDataView extends View {
    public static final String TAG = DeepStimulationDataView.class.getSimpleName();
    public int lineColor = Color.parseColor("#FFB23F5B");
    public Paint paint;
    public List<float[]> dataPoints = new ArrayList<>();

    public DeepStimulationDataView(Context context) {
        this(context, null);
    }

    public DeepStimulationDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepStimulationDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }

    public final void drawBar(float startX, float endX, Canvas canvas) {
        paint.setColor(lineColor);
        canvas.drawRect(startX, 0, endX, canvas.getHeight(), paint);
    }

    /**
     * 提供初始配置数据
     *
     * @param datas
     */
    public void setDataSource(List<float[]> datas) {
        // Copies the given list, so later changes to the caller's list are not seen, and a null
        // list throws from addAll. A non-empty list loses its first entry. postInvalidate allows
        // calls from outside the UI thread.
        dataPoints.clear();
        this.dataPoints.addAll(datas);
        if (this.dataPoints.size() > 0) {
            this.dataPoints.remove(0);
        }
        postInvalidate();
    }

    public final void initPaint(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (dataPoints.size() == 0) return;
        // Each mark starts at data[1] times the width and is 4.5 dip wide, converted through
        // CommonUtil.dip2px; 0.25 on a 1000 px view starts at 250. Every array needs at least two
        // elements.
        for (float[] data : dataPoints) {
            drawBar(data[1] * getWidth(), data[1] * getWidth() + CommonUtil.dip2px(getContext(), 4.5f), canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
