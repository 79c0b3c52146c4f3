/*
 * Draws a translucent rounded track with a lighter bar rising from the bottom and turns touches
 * into new rates. setAudioRate changes the rate silently. A touch computes the rate, clamps it,
 * redraws and calls the callback only when the rate changed.
 */
package com.cyteria.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A vertical volume column: the filled part from the bottom shows the rate (0..1), and dragging
 * up or down on it changes the rate and reports it through the VolumeUpdateCallback.
 */
public class IosColumnAudioView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at half and is kept in 0..1 on every path.
     */
    private double audioRate = 0.5;
    private VolumeUpdateCallback volumeUpdateCallback;

    public IosColumnAudioView(Context context) {
        this(context, null);
    }

    public IosColumnAudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosColumnAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0x33FFFFFF);
        levelPaint.setColor(0xFFD7E4EA);
    }

    public void setVolumeUpdateCallback(VolumeUpdateCallback callback) {
        this.volumeUpdateCallback = callback;
    }

    /**
     * Shows rate (clamped to 0..1) without calling the callback.
     */
    public void setAudioRate(double rate) {
        audioRate = clamp(rate);
        invalidate();
    }

    public double getAudioRate() {
        return audioRate;
    }

    private static double clamp(double rate) {
        return Math.max(0, Math.min(1, rate));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The corner radius is a quarter of the shorter side, for example 4 on a 16 by 200 column.
        float radius = Math.min(width, height) / 4;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // The bar's top is at height times (1 - rate): with height 200 and rate 0.25 it starts at
        // 150, so the bottom 50 pixels are filled.
        rect.set(0, (float) (height * (1 - audioRate)), width, height);
        canvas.drawRoundRect(rect, radius, radius, levelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a zero height the division below gives no usable rate, so touches are ignored until
        // the view has a size.
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent containers, such as a scroll view, from taking over the drag once
                // it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Y grows downward, so a touch at the top gives 1 and one at the bottom gives 0. A
                // touch at y 150 of 200 gives 0.25. Drags past either edge are clamped.
                double rate = clamp(1 - event.getY() / getHeight());
                if (rate != audioRate) {
                    audioRate = rate;
                    invalidate();
                    if (volumeUpdateCallback != null) {
                        volumeUpdateCallback.onVolumeUpdate(this, audioRate);
                    }
                }
                // A release also goes through performClick, so click listeners and accessibility
                // see it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface VolumeUpdateCallback {
        void onVolumeUpdate(View view, double value);
    }
}
