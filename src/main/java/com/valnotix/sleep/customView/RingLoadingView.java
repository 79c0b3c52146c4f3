/*
 * Draws a ring filled with a sweep gradient and spins it by rotating the canvas. The view posts
 * itself as a Runnable: run advances spinAngle, invalidates and posts itself again, so frames keep
 * coming until cancelFrame or detaching from the window removes the callback. onSizeChanged sets
 * the radius and clears arcRect, and onDraw rebuilds the rect from that radius. Attributes are
 * read before the paint is built because the paint needs the stroke width and gradient colours.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.valnotix.sleep.R;

/**
 * 自定义环形Loading view
 */

public class RingLoadingView extends View implements Runnable{

    /**
     * Used in pixels, not dp, as the fallback size in measureDimension.
     */
    private static final int DEFAULT_WIDTH = 100;   //默认view宽度
    /**
     * Passed to postDelayed, so it is the delay in milliseconds between frames: 60 ms, about 16
     * frames per second.
     */
    private static final int REFRESH_FREQUENCY = 60;    //刷新频率
    /**
     * Degrees added per frame. 10 degrees every 60 ms makes one turn in roughly 2.2 seconds.
     */
    private static final int DEFAULT_SPIN_ANGLE = 10;   //默认旋转角度

    public int viewWidth;  //控件宽
    public int viewHeight; //控件高
    public float radius;   //半径

    public final int defaultColor = Color.argb(255, 180, 180, 180); //渐变第一色
    public final int whiteColor = Color.argb(255, 255, 255, 255);  //渐变第三色
    public final int transparentColor = Color.argb(0, 0, 0, 0);   //渐变第二色
    public int spinAngle = 1 ;                                 //初始化旋转角度

    public RectF arcRect;  //圆弧矩形
    public Paint arcPaint; //圆弧画笔

    public RingLoadingView(Context context) {
        this(context, null);
    }

    public RingLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    /**
     * dp -> px
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 2
        // dp at density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //旋转画布
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // Translating first puts both the rotation and the gradient, whose centre is (0, 0), at
        // the middle of the view. The negative angle turns the ring counterclockwise.
        canvas.rotate(-spinAngle, 0, 0);

        // Built on the first draw after each size change, from the radius at that time.
        if (arcRect == null)
            arcRect = new RectF(-radius, -radius, radius, radius);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
    }


    /**
     * 测量View大小
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size the superclass just measured.
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(heightMeasureSpec));
    }

    /**
     * 测量View大小
     */
    public final int measureDimension(int measureSpec) {
        int result = DEFAULT_WIDTH;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the given size, AT_MOST caps the default at the limit, and UNSPECIFIED
        // keeps 100. For example, wrap_content in a 300-pixel parent measures 100.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(DEFAULT_WIDTH, specSize);
        }
        return result;
    }

    /**
     * 初始化画笔
     */
    public final void initPaint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);  //设置画笔样式，画线
        arcPaint.setStrokeWidth(strokeWidth);   //画笔宽
        arcPaint.setAntiAlias(true);    //抗锯齿
        //渐变圆形画笔
        arcPaint.setShader(new SweepGradient(0, 0, gradientColors, null));
    }

    /**
     * 获取自定义属性
     */
    public final void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingLoadingView, defStyleAttr, 0);

        int startColor = typedArray.getColor(R.styleable.RingLoadingView_loading_start_color, defaultColor);
        int endColor = typedArray.getColor(R.styleable.RingLoadingView_loading_end_color, whiteColor);
        int centerColor = typedArray.getColor(R.styleable.RingLoadingView_loading_center_color, transparentColor);
        gradientColors = new int[]{startColor, centerColor, endColor};//渐变色

        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RingLoadingView_loading_stroke_width, dpToPx(context, 2));
        autoStart = typedArray.getBoolean(R.styleable.RingLoadingView_loading_auto_start, true);
        typedArray.recycle();
    }

    /**
     * 线宽
     */
    public float strokeWidth;
    /**
     * 渐变色
     */
    public int[] gradientColors;
    /**
     * 自动开始旋转
     */
    public boolean autoStart;

    /**
     * 控件大小改变时，重新获取View宽和高
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The radius is 80% of half the shorter side; for example, 100 by 200 gives 40. This
        // leaves room for the half of the stroke that extends past the radius.
        radius = Math.min(viewWidth, viewHeight) / 2f * 0.8f;
        arcRect = null;
    }

    /**
     * 开始动画
     */
    public final void scheduleFrame() {
        postDelayed(this, REFRESH_FREQUENCY);
    }

    /**
     * 结束定时刷新
     */
    public void cancelFrame() {
        removeCallbacks(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting here rather than in the constructor means the loop runs only while the view has
        // a window. Detaching removes the pending callback.
        if (autoStart) scheduleFrame();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFrame();
    }

    /**
     * 循环刷新实现旋转
     */
    @Override
    public void run() {
        // Wraps back once the angle reaches 360. Starting from 1, the angles go 1, 11, … 351, 361,
        // then 1 again.
        if (spinAngle >= 360) {
            spinAngle -= 360;
        } else spinAngle += DEFAULT_SPIN_ANGLE;
        invalidate();
        // Posting itself again keeps the loop going.
        postDelayed(this, REFRESH_FREQUENCY);
    }
}
