/*
 * Draws a ring-shaped progress indicator as a chain of one-degree arcs, each coloured by linear
 * interpolation between configured colours. The constructor reads colours, stroke width, start and
 * sweep angles and the animation flag from XML attributes and prepares two stroke paints.
 * onMeasure then computes the arc rectangle that both draw methods need. Each onDraw paints the
 * unfilled track first and the filled progress on top, up to animatedProgress, which either jumps
 * to progress or moves one step per frame toward it.
 */
package com.valnotix.sleep.entity;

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

/**
 * 环形渐变进度条
 */
public class ProgressRing extends View {

    /**
     * Null until the first onMeasure; both draw methods read it, so drawing relies on measure
     * having run first.
     */
    public RectF arcBounds;//ProgressRing的大矩形

    public float strokeWidth;//环形的宽度
    public int trackStartColor;//轨道的开始颜色
    public int trackMidColor;//轨道的中间位置颜色
    public int trackEndColor;//轨道的结束颜色
    public int progressStartColor;//进度的开始颜色
    public int progressEndColor;//进度的结束颜色
    public int progress;//进度值
    public int startAngle;//弧线开始位置，默认270度
    public int sweepAngle;//弧线扫过的角度，默认360度
    public boolean animated = false;//是否显示动画
    public float angleScale;//每个进度值对应的角度

    public int viewWidth;
    public int viewHeight;

    //轨道画笔
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    //进度画笔
    public Paint progressPaint =  new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    //动画中当前已绘制到的进度
    public int animatedProgress = 0;

    public ProgressRing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //获取配置的属性
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ProgressRing
        );

        // The end colours default to the start colour, so leaving them unset gives a single colour
        // with no gradient.
        progressStartColor = typedArray.getColor(
                R.styleable.ProgressRing_ring_progress_start_color,
                Color.YELLOW
        );

        progressEndColor = typedArray.getColor(
                R.styleable.ProgressRing_ring_progress_end_color,
                progressStartColor
        );

        trackStartColor = typedArray.getColor(
                R.styleable.ProgressRing_ring_track_start_color,
                Color.LTGRAY
        );

        trackEndColor = typedArray.getColor(
                R.styleable.ProgressRing_ring_track_end_color,
                trackStartColor
        );

        trackMidColor = typedArray.getColor(
                R.styleable.ProgressRing_ring_track_mid_color,
                trackStartColor
        );

        //读取进度
        progress = typedArray.getInt(R.styleable.ProgressRing_ring_progress, 0);

        //读取线宽
        strokeWidth = typedArray.getDimension(R.styleable.ProgressRing_ring_stroke_width,8.0f);

        startAngle = typedArray.getInt(R.styleable.ProgressRing_ring_start_angle,270);
        sweepAngle = typedArray.getInt(R.styleable.ProgressRing_ring_sweep_angle,360);

        animated = typedArray.getBoolean(R.styleable.ProgressRing_ring_animated,true);

        typedArray.recycle();

        // Degrees per progress unit, fixed at construction: the default sweep of 360 gives 3.6, so
        // progress 100 covers the full sweep and progress 50 covers 180 degrees. Changing
        // sweepAngle later does not update it.
        angleScale = (float) (sweepAngle / 100.0);

        //初始化画笔
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * 绘制轨道
     */
    public final void drawTrack(Canvas canvas) {
        //从末端往回绘制未走过的轨道，由中间颜色向两端渐变
        float half = sweepAngle / 2;
        // Degrees already covered by progress; the track loop stops above this so it only paints
        // what the progress arc leaves empty. With sweep 360 and progress 50, n is 180, so degrees
        // 360 down to 181 are drawn.
        int n = (int) (animatedProgress * angleScale);
        for (int i=sweepAngle; i>n; i--) {
            // Degrees past the midpoint blend from the mid colour toward the end colour, the rest
            // from mid toward start. With half 180, i = 360 gives ratio 1 (pure end colour) and i
            // = 90 gives 0.5 toward the start colour.
            if (i - half > 0) {
                trackPaint.setColor(blendColor((i-half) / half, trackMidColor, trackEndColor));
            } else {
                trackPaint.setColor(blendColor((half-i) / half, trackMidColor, trackStartColor));
            }
            canvas.drawArc(arcBounds, startAngle + i, 1, false, trackPaint);
        }
    }

    /**
     * 绘制进度
     */
    public final void drawProgress(Canvas canvas) {
        //每一度按所在位置在开始颜色和结束颜色之间渐变
        int n = (int) (animatedProgress * angleScale);
        // Inclusive bound, so the arc reaches degree n itself; the ratio i / n runs from 0 at the
        // start colour to 1 at the end colour, stretching the whole gradient over the current
        // progress length.
        for (int i = 0; i <= n; i++) {
            progressPaint.setColor(blendColor((float) i / (float) n, progressStartColor, progressEndColor));
            canvas.drawArc(arcBounds, startAngle + i, 1, false, progressPaint);
        }
    }

    /**
     * 颜色混合，比例大于1时按1计算
     */
    public int blendColor(float ratio, int colorStart, int colorEnd) {
        // Ratios above 1 are capped, so the result stops at colorEnd.
        if (ratio > 1) {
            ratio = 1;
        }
        int a1 = Color.alpha(colorStart);
        int a2 = Color.alpha(colorEnd);
        int r1 = Color.red(colorStart);
        int r2 = Color.red(colorEnd);
        int b1 = Color.blue(colorStart);
        int b2 = Color.blue(colorEnd);
        int g1 = Color.green(colorStart);
        int g2 = Color.green(colorEnd);
        // Each channel is start + ratio × (end − start), truncated to int: ratio 0.5 between red
        // values 0 and 255 gives 127.
        return Color.argb((int) (a1 + ratio * (a2 - a1)), (int) (r1 + ratio * (r2 - r1)), (int) (g1 + ratio * (g2 - g1)),(int) (b1 + ratio * (b2 - b1)));
    }

    /**
     * 获取进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度并刷新
     */
    public void setProgress(@IntRange(from = 0,to = 100) int progress) {
        // The @IntRange bound is only an annotation; the value is stored as given and the
        // following draws move toward it.
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animated) {
            animatedProgress = progress;
        }
        //绘制轨道
        drawTrack(canvas);
        //绘制进度
        drawProgress(canvas);

        // Moves one progress unit per frame and queues another draw, so going from 0 to 40 takes
        // 40 further frames; once equal, no redraw is queued.
        if (animatedProgress < progress) {
            animatedProgress++;
            postInvalidate();
        } else if (animatedProgress > progress) {
            animatedProgress--;
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Bounds are recomputed on every measure, so they follow size changes.
        //令小矩形向内推50%的线宽
        float halfStrokeWidth = strokeWidth/(float) 2;
        // A stroke is centred on its path, so this inset keeps the whole ring inside the padding:
        // a 200 px wide view with an 8 px stroke and no padding gets left 4 and right 196.
        float left = getPaddingLeft() + halfStrokeWidth;
        float top = getPaddingTop() + halfStrokeWidth;
        float right = viewWidth - halfStrokeWidth - getPaddingRight();
        float bottom = viewHeight - halfStrokeWidth - getPaddingBottom();
        //计算绘制的大矩形
        arcBounds = new RectF(left,top,right,bottom);
    }
}
