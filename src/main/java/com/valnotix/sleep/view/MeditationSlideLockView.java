/*
 * Slide-to-act control: a round handle bitmap is dragged horizontally over a centered hint. slideX
 * is the handle's left edge, ranging from 0 to width - 2 × handleRadius. Reaching the right edge
 * from the start side sets atEnd and calls onReachEnd; dragging back to 0 from the end side clears
 * it and calls onSlideBackToStart. A release short of either edge animates the handle back to its
 * side. slideX and atEnd survive state save and restore.
 */
package com.valnotix.sleep.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xdk.sleep.R;

/**
 * 带滑动的按键
 */
public class MeditationSlideLockView extends View {
    public Paint paint;
    /**
     * The bitmap is kept scaled to a square with sides of 2 × handleRadius.
     */
    public Bitmap arrowBitmap;
    public SlideLockListener listener;

    /**
     * True only while a drag that began on the handle is in progress.
     */
    public boolean touching = false;
    /**
     * Which side the handle belongs to: false means left (start), true means right (end).
     */
    public boolean atEnd = false;
    private ValueAnimator returnAnimator;
    /**
     * -1 marks "place at the right edge" for the next draw.
     */
    public float slideX;
    public int iconRes;
    public int handleRadius;

    public int textSize;
    public int textColor;

    public Context context;

    public Rect textBounds = new Rect();

    public String hint = "";

    public MeditationSlideLockView(Context context) {
        this(context, null);
    }

    public MeditationSlideLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeditationSlideLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.valnotix.sleep.R.styleable.SlideLockView, defStyleAttr, 0);
        // Defaults: handle radius 1 px, text size 12 px.
        iconRes = typedArray.getResourceId(R.styleable.SlideLockView_slide_icon, -1);
        handleRadius = typedArray.getDimensionPixelOffset(R.styleable.SlideLockView_slide_handle_radius, 1);
        textSize = typedArray.getDimensionPixelOffset(R.styleable.SlideLockView_slide_text_size, 12);
        textColor = typedArray.getColor(R.styleable.SlideLockView_slide_text_color, Color.BLACK);
        typedArray.recycle();
        // Without an icon there is nothing to drag, so the constructor throws.
        if (iconRes == -1) {
            throw new RuntimeException("未设置滑动解锁图片");
        }
        attachContext(context);
    }

    /**
     * 封装初始化并加载图片方法
     *
     * @param context 上下文
     */
    public final void attachContext(Context context) {
        // initPaint uses textSize and textColor, which were read just above.
        initPaint();
        this.context = context;
        //初始化图片
        loadIconBitmap(context);
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     */
    public final void loadIconBitmap(Context context) {
        arrowBitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        // Takes a square whose side is the bitmap's height, from the top-left corner, and scales
        // it to 2 × handleRadius: a 96 px icon with radius 24 scales by 0.5 to 48 px.
        int bitmapWidth = arrowBitmap.getHeight();
        float scale = (handleRadius * 2) * 1.0f / bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, bitmapWidth, bitmapWidth, matrix, true);
    }

    /**
     * 初始化画笔
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    /*
        判断是否触于手滑块
     */
    public final boolean isTouchOnHandle(float x, float y) {
        // Hit test against a circle centered at (slideX + r, height / 2), matching the vertically
        // centered handle.
        return (x - (slideX + handleRadius)) * (x - (slideX + handleRadius)) + (y - getHeight() / 2f) * (y - getHeight() / 2f)
                < handleRadius * handleRadius;
    }

    /**
     * 对滑动范围的限制
     *
     * @param x         滑动x坐标
     * @param rightEdge 最大位置
     */
    public final void clampSlide(float x, float rightEdge) {
        // The finger is treated as the handle's center, so the left edge is x - r, clamped to
        // 0..rightEdge: with r 24 and rightEdge 300, x = 10 gives 0 and x = 400 gives 300.
        slideX = x - handleRadius;
        if (slideX < 0) {
            slideX = 0;
        } else if (slideX >= rightEdge) {
            slideX = rightEdge;
        }
    }

    /**
     * 动画滑动
     */
    public final void animateSlide() {
        ValueAnimator animator;
        // Animates for 300 ms to the side given by atEnd and redraws each frame; the animator is
        // kept so a new touch on the handle can cancel it.
        if (atEnd) {
            int rightEdge = getWidth() - handleRadius * 2;
            animator = ValueAnimator.ofFloat(slideX, rightEdge);
        } else {
            animator = ValueAnimator.ofFloat(slideX, 0);
        }
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        returnAnimator = animator;
    }

    /**
     * 设置提示信息
     *
     * @param hint        提示文案
     * @param bitmapResId 图片id
     */
    public void setHintAndIcon(String hint, int bitmapResId) {
        this.hint = hint;
        iconRes = bitmapResId;
        loadIconBitmap(context);
        invalidate();
    }

    /**
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // An empty hint gets the default text for the current side; after that it keeps its text
        // until setHintAndIcon or setViewEndToStart sets a new one.
        if (TextUtils.isEmpty(hint)) {
            hint = atEnd ? "<<  左滑结束冥想" : "右滑开始冥想  >>";
        }
        // The clip bounds give the drawing area; textBounds is then reused for the hint's own
        // bounds.
        canvas.getClipBounds(textBounds);
        int height = textBounds.height();
        int width = textBounds.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(hint, 0, hint.length(), textBounds);
        // Centers the hint's ink: half the width minus half the text width, corrected by the
        // bounds' left; y puts the text's vertical middle on the view's middle. Both are clamped
        // at 0.
        float x = width / 2f - textBounds.width() / 2f - textBounds.left;
        float y = height / 2f + textBounds.height() / 2f - textBounds.bottom;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (paint == null) {
            initPaint();
        }
        canvas.drawText(hint, x, y, paint);

        float rightEdge = getWidth() - handleRadius * 2;
        // Turns the -1 marker from setViewEndToStart into the right edge once the width is known.
        if (slideX == -1) {
            slideX = rightEdge;
        }
        loadIconBitmap(context);
        // Top offset that centers the handle vertically; the same gap is kept from the sides
        // below.
        int halfX = (getHeight() - arrowBitmap.getHeight()) / 2;
        if (slideX < 0) {
            canvas.drawBitmap(arrowBitmap, 0, halfX, paint);
        } else if (slideX > rightEdge) {
            canvas.drawBitmap(arrowBitmap, rightEdge, halfX, paint);
        } else if (slideX == 0) {
            slideX += halfX;
            canvas.drawBitmap(arrowBitmap, slideX, halfX, paint);
        } else if (slideX == rightEdge) {
            slideX -= halfX;
            canvas.drawBitmap(arrowBitmap, slideX, halfX, paint);
        } else {
            canvas.drawBitmap(arrowBitmap, slideX, halfX, paint);
        }
    }

    /**
     * 重新启动恢复状态
     *
     * @param state 保存的状态
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // state must be the SavedState built by onSaveInstanceState.
        SavedState saveState = (SavedState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        slideX = saveState.slideX;
        atEnd = saveState.atEnd;
        invalidate();
    }

    /**
     * 保存当前状态
     *
     * @return 保存的状态
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.slideX = slideX;
        saveState.atEnd = atEnd;
        return saveState;
    }

    /**
     * 用来保存状态值的类
     */
    public static class SavedState extends BaseSavedState {
        public float slideX;
        public boolean atEnd;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.slideX);
            // The boolean is written as one byte, 1 or 0; the Parcel constructor reads the fields
            // in this same order.
            out.writeByte((byte) (this.atEnd ? 1 : 0));
        }

        public SavedState(Parcel in) {
            super(in);
            this.slideX = in.readFloat();
            this.atEnd = in.readByte() != 0;
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //记录手指信息
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the handle circle starts a drag; it stops any return
                // animation and centers the handle on the finger.
                if (isTouchOnHandle(x, event.getY())) {
                    if (returnAnimator != null) {
                        returnAnimator.cancel();
                    }
                    slideX = x - handleRadius;
                    touching = true;
                    invalidate();
                } else {
                    touching = false;
                }
                // DOWN is always consumed so MOVE and UP keep arriving.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    return true;
                }
                int rightEdge = getWidth() - handleRadius * 2;
                clampSlide(x, rightEdge);
                invalidate();
                // On the end side, reaching 0 flips back; on the start side, reaching rightEdge
                // flips forward. Clearing touching makes the rest of the gesture leave the handle
                // alone, and UP won't animate.
                if (atEnd) {
                    if (slideX <= 0) {
                        touching = false;
                        atEnd = false;
                        invalidate();
                        if (listener != null) {
                            listener.onSlideBackToStart();
                        }
                    }
                } else {
                    if (slideX >= rightEdge) {
                        touching = false;
                        atEnd = true;
                        invalidate();
                        if (listener != null) {
                            listener.onReachEnd();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!touching) {
                    return true;
                }
                touching = false;
                // A release short of the target edge animates back, then falls through so the base
                // View also handles the event.
                animateSlide();
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置滑动解锁结果监听
     *
     * @param listener 监听
     */
    public void setLockListener(SlideLockListener listener) {
        this.listener = listener;
    }


    /**
     * 滑动解锁结果监听
     */
    public interface SlideLockListener {
        /**
         * 滑动到达终点
         */
        void onReachEnd();

        /**
         * 从终点返回
         */
        void onSlideBackToStart();
    }

    /**
     * 开始冥想结束冥想切换
     * @param atEnd true 表示现在是左滑结束冥想     false 右滑开始冥想
     */
    public void setViewEndToStart(boolean atEnd){
        this.atEnd = atEnd;
        if (atEnd) {
            // -1 defers placing the handle at the right edge until onDraw knows the width.
            slideX = -1;
            setHintAndIcon("<<  左滑结束冥想", R.mipmap.ic_meditation_slide);
        } else {
            slideX = 0;
            setHintAndIcon("右滑开始冥想  >>", R.mipmap.ic_meditation_slide);
        }
    }
}
