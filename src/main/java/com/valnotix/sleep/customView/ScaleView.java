/*
 * An image view that fits its drawable inside the view on first layout and then supports pinch
 * zoom, double-tap zoom and drag. Every transform is added to the single imageMatrix. Each gesture
 * posts a scale or translate, then centerImage or clampTranslation pulls the edges back before
 * setImageMatrix applies the result. The view only ever applies uniform postScale and
 * postTranslate, so getScale can read the zoom straight from MSCALE_X, and every zoom limit relies
 * on that. When both bounds and label are set, a labelled rectangle is drawn over the image,
 * shifted up by offsetY.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.xdk.sleep.R;

/**
 * @description 双击放大缩小
 */
public class ScaleView extends androidx.appcompat.widget.AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /**
     * Guards onGlobalLayout so the fit-and-centre transform runs once. Matrix posts accumulate, so
     * a second run would stack another translate and scale on top of the user's zoom.
     */
    public boolean initialized = false;
    /**
     * 缩放区间：从当前initScale到maxScale：4倍初始缩放比例
     **/
    public float maxScale;
    /**
     * Zoom that a double tap moves to when the current zoom is below it; set to twice minScale.
     */
    public float doubleTapScale;
    /**
     * 初始缩放比例：即显示图片完整大小
     **/
    public float minScale;
    /**
     * The one matrix every gesture changes; a change only shows after setImageMatrix is called
     * with it.
     */
    public Matrix imageMatrix;

    /**
     * 位移手势触发最小像素值
     **/
    public int touchSlop;
    /**
     * 双指手势缩放和移动检测
     **/
    public ScaleGestureDetector scaleDetector;
    /**
     * 双击手势检测
     **/
    public GestureDetector gestureDetector;
    /**
     * Finger count from the previous touch event. When it changes, the drag anchor is reset, so
     * the jump in the centroid as a finger lands or lifts is not read as movement.
     */
    public int pointerCount;
    /**
     * Centroid of all pointers where the last drag step was applied, or where the pointer count
     * last changed.
     */
    public float lastX;
    public float lastY;
    /**
     * Becomes true once the centroid has moved more than touchSlop from the anchor, and stays true
     * until the pointer count changes.
     */
    public boolean dragging;
    public boolean verticalMovable; //图片自身高度小于控件高度时，控件无法在y方向移动
    public boolean horizontalMovable; //图片自身宽度小于控件宽度时，控件无法在x方向移动
    /**
     * True while a ZoomRunnable chain is running; only the chain's final step clears it.
     */
    public boolean animating;

    //绘画矩形框的画笔
    public Paint rectPaint;
    //绘制文本的画笔
    public Paint textPaint;

    /**
     * Rectangle in view coordinates before the offsetY shift; nothing is drawn unless both bounds
     * and label are non-null.
     */
    public Rect bounds; // 文本绘画的边框
    public String label; // 用于显示的字符串

    /**
     * Subtracted from the rectangle's top and bottom when drawing; computed once in
     * onGlobalLayout.
     */
    public int offsetY = 0;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The initial fit needs a laid-out size and a drawable, so it waits for a global layout
        // callback instead of running in the constructor.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so onGlobalLayout is no longer called once the view is detached.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view handles its own touches; onTouch consumes every event.
        setOnTouchListener(this);
        imageMatrix = new Matrix();
        // setImageMatrix only affects drawing when the scale type is MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap during an animation is consumed but ignored, so two zoom chains
                // never drive the matrix at once.
                if (animating) return true;
                float x = e.getX(), y = e.getY();
                // Toggle: below doubleTapScale it zooms in to doubleTapScale around the tap point,
                // otherwise back to minScale. With minScale 0.5, a tap at 0.5 goes to 1.0, and a
                // tap at 1.6 (after pinching) goes to 0.5.
                if (getScale() < doubleTapScale) {
                    // A 16 ms delay is about one frame at 60 frames per second.
                    postDelayed(new ZoomRunnable(x, y, doubleTapScale), 16);
                    animating = true;
                } else {
                    postDelayed(new ZoomRunnable(x, y, minScale), 16);
                    animating = true;
                }
                return true;
            }
        });
        // Platform distance, in pixels, that a move must exceed before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 初始化 Paint 对象
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(context.getResources().getColor(R.color.fsmRectColor));   // 设置矩形框颜色
        // 8 px outline in the rectangle colour, stroked and not filled.
        rectPaint.setStrokeWidth(8f);
        rectPaint.setStyle(Paint.Style.STROKE);  // 只画框框, 不填充

        // 初始化 Paint 对象
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The label uses the same colour as the rectangle; with LEFT alignment its x is where the
        // text starts.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(context.getResources().getColor(R.color.fsmRectColor)); // 设置文本字体颜色
        textPaint.setTextSize(25.f); // 设置字体大小

    }

    public ScaleView(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds != null && label != null) {
            // Shifts the rectangle up by offsetY; the label sits 5 px inside the bottom-left
            // corner, and drawText's y is the text baseline.
            Rect rect = new Rect(bounds.left, bounds.top - offsetY, bounds.right, bounds.bottom - offsetY);
            // 绘制矩形框
            canvas.drawRect(rect, rectPaint);
            // 绘制文本
            canvas.drawText(label, rect.left + 5, rect.bottom - 5, textPaint);
        }
    }

    /**
     * 首次布局时，将图片居中并缩放到完整显示
     */
    @Override
    public void onGlobalLayout() {
        if (!initialized) {
            //控件显示的宽高
            int measuredWidth = getWidth();
            int measuredHeight = getHeight();
            //图片实际宽高
            Drawable d = getDrawable();
            // Without a drawable, initialized stays false, so the fit is tried again on a later
            // layout pass.
            if (d == null) return;

            int intrinsicWidth = d.getIntrinsicWidth();
            int intrinsicHeight = d.getIntrinsicHeight();

            // 计算 y 方向的偏移量
            offsetY = (2133 - getHeight()) / 2;

            // Stays 0 when neither of the next two branches matches, for example when one side
            // equals the view's size; the third branch catches that case.
            float initialScale = 0;//初始缩放值
            //按图片显示屏幕缩放：让宽度进入控件缩放
            if (intrinsicWidth > measuredWidth && intrinsicHeight < measuredHeight) {
                initialScale = 1.0f * measuredWidth / intrinsicWidth;
            }
            //按图片显示屏幕缩放：让高度进入控件缩放
            if (intrinsicHeight > measuredHeight && intrinsicWidth < measuredWidth) {
                initialScale = 1.0f * measuredHeight / intrinsicHeight;
            }
            //按图片显示屏幕缩放：让宽和高和其中一条完全进入控件缩放
            //取较小值
            if ((intrinsicWidth > measuredWidth && intrinsicHeight > measuredHeight)
                    || (intrinsicWidth < measuredWidth && intrinsicHeight < measuredHeight)
                    || initialScale == 0) {
                // The smaller ratio fits the whole image. A 2000x1000 image in a 1000x1000 view
                // gives min(0.5, 1.0) = 0.5.
                initialScale = Math.min((1.0f * measuredWidth / intrinsicWidth),
                        (1.0f * measuredHeight / intrinsicHeight));
            }

            // Zoom range: minScale is the full-image fit, double tap goes to 2x, and pinch stops
            // at 4x.
            minScale = initialScale;
            //放大两倍为双击缩放
            doubleTapScale = minScale * 2;
            //最大4倍放大余地
            maxScale = minScale * 4;
            //套图矩阵，目标参照中心点平移居中
            int dx = measuredWidth / 2 - intrinsicWidth / 2;
            int dy = measuredHeight / 2 - intrinsicHeight / 2;
            //平移
            imageMatrix.postTranslate(dx, dy);
            //*缩放
            imageMatrix.postScale(initialScale, initialScale, measuredWidth / 2, measuredHeight / 2);
            setImageMatrix(imageMatrix);
            initialized = true;
        }
    }

    /**
     * 双击缩放的Runnable
     */
    public class ZoomRunnable implements Runnable {

        /**
         * Pivot is the tap point in view coordinates.
         */
        public float pivotX, pivotY;
        public float targetScale;
        public float stepFactor;

        public ZoomRunnable(float x, float y, float target) {
            this.pivotX = x;
            this.pivotY = y;
            this.targetScale = target;
            // The direction is fixed at construction: 1.08 per frame zooms in, 0.96 zooms out.
            if (getScale() < target) {
                //放大因子
                stepFactor = 1.08f;
            } else if (getScale() > target) {
                //缩小因子
                stepFactor = 0.96f;
            }
        }

        @Override
        public void run() {
            //矩阵缩放，以点击点为中心
            imageMatrix.postScale(stepFactor, stepFactor, pivotX, pivotY);
            //移动到中心
            centerImage();
            setImageMatrix(imageMatrix);
            //当前缩放值
            float currentScale = getScale();
            //1、stepFactor > 1 说明在放大，中间过程缩放值可能 < 目标值
            //2、stepFactor < 1 说明在缩小，中间过程缩放值可以 > 目标值
            if (((stepFactor > 1f) && (currentScale < targetScale) || (stepFactor < 1f) && (currentScale > targetScale))) {
                postDelayed(this, 16);
            } else {
                // 如果该缩放大于的缩放范围时，则直接将其缩放值设为targetScale,就达到最大的缩放值。
                float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
                centerImage();
                setImageMatrix(imageMatrix);
                // Only cleared here, so double taps stay blocked for the whole animation.
                animating = false;
            }
        }

    }

    /**
     * 当前缩放值
     */
    public float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // This is the zoom relative to the drawable's intrinsic size.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 居中显示
     */
    public final void centerImage() {
        // Displayed image bounds in view coordinates after the current matrix.
        RectF matrixRectF = getMatrixRectF();

        int width = getWidth();
        int height = getHeight();

        float deltaX = 0;
        float deltaY = 0;
        // When the image covers an axis, any gap at an edge is closed by moving that edge back to
        // the view's edge.
        if (matrixRectF.width() >= width) {
            if (matrixRectF.left > 0) {
                deltaX = -matrixRectF.left;
            }
            if (matrixRectF.right < width) {
                deltaX = width - matrixRectF.right;
            }
        }
        if (matrixRectF.height() >= height) {
            if (matrixRectF.top > 0) {
                deltaY = -matrixRectF.top;
            }
            if (matrixRectF.bottom < height) {
                deltaY = height - matrixRectF.bottom;
            }
        }
        // 如果宽度或者高度小于控件的宽或者高，让其居中
        if (matrixRectF.width() < width) {
            deltaX = width / 2f - matrixRectF.right + matrixRectF.width() / 2f;
        }
        if (matrixRectF.height() < height) {
            deltaY = height / 2f - matrixRectF.bottom + matrixRectF.height() / 2f;
        }
        // Only posts the translation; the caller must then call setImageMatrix.
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the intrinsic rectangle through the matrix. Without a drawable it returns an empty
     * rectangle, so width and height checks see 0.
     */
    public RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /*****************以下是缩放和平移的双指手势***********************/

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) return true;
        float scaleFactor = detector.getScaleFactor();
        float scale = getScale();

        // Zooming in is only applied below maxScale and zooming out only above minScale; pinching
        // further at a limit leaves the matrix alone.
        if (((scale < maxScale) && (scaleFactor > 1.0f)) || ((scale > minScale) && scaleFactor < 1.0f)) {
            // 如果即将越界(小于最小值)，则直接让其等于最小值
            if (scale * scaleFactor < minScale) {
                // Clamps the step so the zoom lands exactly on the limit. At 3.8 with maxScale
                // 4.0, a factor of 1.1 would reach 4.18, so it becomes 4.0 / 3.8 ≈ 1.053 (the
                // maxScale check below).
                scaleFactor = minScale / scale;
            }

            // 如果即将越界(大于最大值)，则直接让其等于最大值
            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }

            // 以焦点为缩放中心进行缩放
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            // 居中显示
            centerImage();
            setImageMatrix(imageMatrix);
        }
        // Returning true tells the detector the factor was used, so the next factor is measured
        // from this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the gesture detector reports an event as handled, as onDoubleTap does, it skips
        // pinch and drag handling.
        if (gestureDetector.onTouchEvent(event))
            return true;
        // The scale detector also sees every event that drives a drag.
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();

        // Uses the centroid of all fingers, so a two-finger pinch also pans by the movement of its
        // midpoint.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        if (this.pointerCount != pointerCount) {
            dragging = false;
            lastX = x;
            lastY = y;
        }
        this.pointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        // getAction is compared unmasked, so secondary finger down and up events fall through the
        // switch; the pointer-count check above covers those changes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Once the image is wider than the view, the parent is told not to intercept, so
                // horizontal drags stay here; only width is checked.
                if (rectF.width() > getWidth()) //缩放后能够移动时禁止父View拦截该事件序列
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset to 0 so the next down event, with count 1, resets the anchor.
                this.pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth())
                    getParent().requestDisallowInterceptTouchEvent(true);
                float dx = x - lastX;
                float dy = y - lastY;

                // 判断是否是拖动行为
                if (!dragging) {
                    // Until the slop is exceeded the anchor does not move, so the first drag step
                    // applies all the movement since the anchor.
                    dragging = exceedsTouchSlop(dx, dy);
                }

                if (dragging) {
                    Drawable d = getDrawable();
                    if (d == null)
                        return true;

                    // Each move works out again which axes may pan, because the image size changes
                    // with zoom.
                    verticalMovable = true;
                    horizontalMovable = true;
                    //图片自身宽度小于控件宽度时，控件无法在x方向移动
                    if (rectF.width() < getWidth()) {
                        horizontalMovable = false;
                        dx = 0;
                    }
                    //图片自身高度小于控件高度时，控件无法在y方向移动
                    if (rectF.height() < getHeight()) {
                        verticalMovable = false;
                        dy = 0;
                    }
                    imageMatrix.postTranslate(dx, dy);
                    // Pulls any edge back that the translation dragged inside the view on a
                    // movable axis.
                    clampTranslation();
                    setImageMatrix(imageMatrix);
                }

                // The anchor only advances while dragging, so movement below the slop keeps adding
                // up.
                if (dragging) {
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return true;
    }


    /**
     * To check if the move behavior meets the trigger condition.
     */
    public final boolean exceedsTouchSlop(float dx, float dy) {
        // Euclidean distance from the anchor, strictly greater than the slop.
        return Math.sqrt(dx * dx + dy * dy) > touchSlop;
    }

    /**
     * Do not exceed the border line.
     */
    public final void clampTranslation() {
        // Unlike centerImage, this never centres; it only closes edge gaps on movable axes. If
        // both sides of an axis have gaps, the right or bottom check wins. An image 1500 wide
        // dragged to left = 50 gets deltaX = −50.
        RectF rectF = getMatrixRectF();

        float deltaX = 0, deltaY = 0;

        int width = getWidth();
        int height = getHeight();

        if (rectF.top > 0 && verticalMovable) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < height && verticalMovable) {
            deltaY = height - rectF.bottom;
        }
        if (rectF.left > 0 && horizontalMovable) {
            deltaX = -rectF.left;
        }
        if (rectF.right < width && horizontalMovable) {
            deltaX = width - rectF.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }
}
