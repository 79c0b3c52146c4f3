/*
 * Draws a full circular track and, over it, an arc whose length is the progress percent of 360
 * degrees, both as round-capped strokes of the same width. The constructor reads colours, width,
 * progress and flags from XML attributes. onMeasure rebuilds arcRect from the measured size and
 * padding, and onDraw needs that rect, so drawing relies on a measure pass having run. The arc
 * takes a single colour, blended between the two gradient colours by the progress fraction.
 * setProgress stores the value and redraws, while reset and setGradientColors change state without
 * redrawing.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.valnotix.sleep.R;

public class ProgressRing extends View {

    public Paint trackPaint, progressPaint;
    public RectF arcRect;
    public int progress;
    public int displayedProgress = 0;
    public int gradientStart;
    public int gradientEnd;
    public int fallbackColor;
    public int trackColor;
    public int tipColor;
    public float strokeWidth;
    public float percentScale;
    public int startAngle;
    public int sweepAngle;
    public boolean animate;
    public boolean clockwise;
    public int measuredHeight,measuredWidth; //测量出来的宽高

    public ProgressRing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressRing);
        gradientStart = typedArray.getColor(R.styleable.ProgressRing_ring_progress_start_color, Color.YELLOW);
        // A missing end colour falls back to the start colour, which gives a single-colour arc.
        // The track colours likewise fall back to fallbackColor.
        gradientEnd = typedArray.getColor(R.styleable.ProgressRing_ring_progress_end_color, gradientStart);
        fallbackColor = typedArray.getColor(R.styleable.ProgressRing_ring_track_start_color, Color.LTGRAY);
        trackColor = typedArray.getColor(R.styleable.ProgressRing_ring_track_mid_color, fallbackColor);
        tipColor = typedArray.getColor(R.styleable.ProgressRing_ring_track_end_color, fallbackColor);
        progress = typedArray.getInt(R.styleable.ProgressRing_ring_progress, 0);
        // The default of 8 is in pixels, since getDimension returns pixels.
        strokeWidth = typedArray.getDimension(R.styleable.ProgressRing_ring_stroke_width, 8);
        startAngle = typedArray.getInt(R.styleable.ProgressRing_ring_start_angle, 270);
        sweepAngle = typedArray.getInt(R.styleable.ProgressRing_ring_sweep_angle, 360);
        animate = typedArray.getBoolean(R.styleable.ProgressRing_ring_animated, true);
        clockwise = typedArray.getBoolean(R.styleable.ProgressRing_ring_clockwise, false);

        typedArray.recycle();

        percentScale = (float)(sweepAngle / 100.0);

        //画笔粗细
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public final void drawTrack(Canvas canvas) {
        // track
        trackPaint.setColor(trackColor);
        // The track is always a closed circle starting at the top (-90 degrees is 12 o'clock),
        // whatever the progress.
        canvas.drawArc(arcRect, (float)(-90), (float)360, false, trackPaint);
    }



    public final void drawProgressArc(Canvas canvas) {
        // gradient arc
        progressPaint.setColor(blendColor(progress / 100f, gradientStart, gradientEnd));
        if (clockwise) {
            // With clockwise set, the arc is shifted so it ends at 12 o'clock instead of starting
            // there. For example, progress 25 starts at 360 - 90 - 90 = 180 degrees and sweeps 90,
            // ending at 270, the top.
            canvas.drawArc(arcRect, (360 - 0.01f * (float)progress*360) + (float)(-90), 0.01f * progress*360, false, progressPaint);
        } else {
            // Otherwise the arc starts at the top and sweeps clockwise on screen by 3.6 degrees
            // per percent.
            canvas.drawArc(arcRect, (float)(-90), 0.01f * progress*360, false, progressPaint);
        }
    }


    /**
     * Interpolates each ARGB channel linearly and truncates to int. For example, ratio 0.5 from
     * red 200 to red 100 gives 150. Ratios above 1 are capped so the end colour is not overshot.
     */
    public int blendColor(float ratio, int from, int to) {
        if (ratio > 1f) {
            ratio = 1f;
        }

        int mAlpha =  Color.alpha(from);
        int mRed = Color.red(from);
        int mGreen =  Color.green(from);
        int mBlue =   Color.blue(from);


        int mEndA = Color.alpha(to);
        int mEndR = Color.red(to);
        int mEndG = Color.green(to);
        int mEndB = Color.blue(to);



        int a = (int) (mAlpha + (mEndA - mAlpha) * ratio);
        int r = (int) (mRed + (mEndR - mRed) * ratio);
        int g = (int) (mGreen + (mEndG - mGreen) * ratio);
        int b = (int) (mBlue + (mEndB - mBlue) * ratio);
        return Color.argb(a, r, g, b);
    }

    /**
     * Does not invalidate, so the old arc stays visible until something else triggers a draw.
     */
    public void reset(){
        displayedProgress = 0;
        this.progress = 0;
    }

    /**
     *
     * @param start 绑定起始颜色
     * @param end 绑定最终颜色
     */
    public void setGradientColors(int start, int end){
        // Takes effect on the next draw, since there is no invalidate here.
        gradientStart = start;
        gradientEnd = end;
    }

    public int getProgress(){
        return this.progress;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without animation, the displayed value simply follows progress on every draw.
        if (animate == false) displayedProgress = progress;

        // The track is drawn first so the progress arc is painted over it.
        drawTrack(canvas);

        drawProgressArc(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // The rect follows every measure, so a later size or padding change moves it too. The
        // half-stroke inset keeps the stroke inside the padding, and a non-square view gives an
        // oval.
        float halfStrokeWidth = strokeWidth / 2f;
        arcRect = new RectF(
                getPaddingLeft() + halfStrokeWidth,
                getPaddingTop() + halfStrokeWidth,
                measuredWidth - halfStrokeWidth - getPaddingRight(),
                measuredHeight - halfStrokeWidth - getPaddingBottom()
        );
    }


    /**
     * IntRange is only a lint check, and nothing here clamps values outside 0 to 100. invalidate
     * must be called on the UI thread.
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // 设置进度并重绘
        new StringBuilder().append("setProgress: ").append(progress);
        this.progress = progress;
        invalidate();
    }
}
