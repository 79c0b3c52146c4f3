/*
 * Draws a spinning loading ring: a full circle stroked with a three-colour sweep gradient, whose
 * canvas rotation advances on a timer. The view is its own Runnable: startSpinning posts it, and
 * each run advances rotation, invalidates and re-posts itself every 60 ms until stopSpinning
 * removes the callbacks. Attaching to a window starts the loop when autoStart is set and detaching
 * stops it; onSizeChanged supplies the centre and radius that onDraw uses.
 */
package com.valnotix.sleep.entity;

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

public class RingLoadingView extends View implements Runnable{

	/**
	 * Converts dp to pixels rounded to the nearest integer: 2 dp at density 2.75 is 5.5, plus 0.5
	 * gives 6.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	
	public boolean autoStart;
	public float strokeWidth;
	public int viewWidth;
	public int viewHeight;
    public float radius;
    public int[] gradientColors;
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
     * Uses 100 pixels when the parent leaves the size open and caps an upper limit at 100; an
     * exact size is taken as is.
     */
    public final int measureSize(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
			return size;
		case MeasureSpec.AT_MOST:
			return Math.min(100, size);
		default:
			return 100;
		}
	}
	
	/**
	 * readAttributes must run first because the stroke width and gradient colours come from it.
	 * The gradient is centred at (0, 0), which matches the ring centre only because onDraw
	 * translates the canvas to the view centre before drawing.
	 */
	public final void initPaint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		readAttributes(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        SweepGradient gradient = new SweepGradient(0, 0, gradientColors, null);
        paint.setShader(gradient);
	}

	/**
	 * Instance initializers run right after super() in the three-argument constructor, before
	 * initPaint, so these defaults are ready when readAttributes uses them.
	 */
	public final int colorGray = Color.argb(255, 180, 180, 180);
	public final int colorWhite = Color.argb(255, 255, 255, 255);
	public final int colorTransparent = Color.argb(0, 0, 0, 0);
	public final void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		int gray, white;
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RingLoadingView, defStyleAttr, 0);
		gray = attributes.getColor(R.styleable.RingLoadingView_loading_start_color, colorGray);
		white = attributes.getColor(R.styleable.RingLoadingView_loading_end_color, colorWhite);
		// Gradient order is start, centre, end colour, spread evenly around the circle because no
		// positions are passed.
		gradientColors = new int[] { gray, attributes.getColor(R.styleable.RingLoadingView_loading_center_color, colorTransparent),
				white };
		strokeWidth = attributes.getDimensionPixelSize(R.styleable.RingLoadingView_loading_stroke_width, dpToPx(context, 2));
		autoStart = attributes.getBoolean(R.styleable.RingLoadingView_loading_auto_start, true);
		attributes.recycle();
	}
	public final void startSpinning() {
		postDelayed(this, 60);
	}

	public final void stopSpinning() {
		removeCallbacks(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoStart) {
			startSpinning();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSpinning();
	}
	
	public int rotation = 1;
	public RectF bounds;
	public Paint paint;
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int start = -rotation;
		int angle = 360;
		float x = (float) (viewWidth / 2);
		float y = (float) (viewHeight / 2);
		// Rotating the whole canvas, not the arc start, turns the gradient with the ring so the
		// fade appears to spin.
		canvas.translate(x, y);
		canvas.rotate(start, 0, 0);
        // Bounds are built from radius on the first draw after each size change (onSizeChanged
        // sets radius and clears them).
        if (bounds == null) {
            float radius = this.radius;
            bounds = new RectF(-radius, -radius, radius, radius);
        }
		canvas.drawArc(bounds, 0, angle, false, paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // 80% of half the shorter side leaves room for the stroke: a 100 × 100 view gives radius
        // 40.
        radius = Math.min(w, h) / 2.0f * 0.8f;
        bounds = null;
	}

	@Override
	public void run() {
		// Advances 10 degrees per tick and wraps by subtracting 360: from 1 the values run 11, 21,
		// … 351, 361, then back to 1.
		if (rotation < 360)
			rotation += 10;
		else
			rotation -= 360;
		
		invalidate();
		postDelayed(this, 60);
	}
    
}
