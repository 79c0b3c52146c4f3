/*
 * A horizontal slide-to-act control that draws centred hint text and a round thumb bitmap whose
 * left edge is at slidePosition. In start-to-end mode, dragging the thumb to the right edge
 * switches to end-to-start and calls onSwipeRight. In end-to-start mode, reaching the left edge
 * switches back and calls onSwipeLeft. A drag released before the far edge is animated back to the
 * side it started from. The mode and position are written to and read from the view's saved state.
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

import androidx.annotation.Nullable;

import com.xdk.sleep.R;

/**
 * The slide_icon attribute is required; the constructor throws without it.
 */
public class SlideLockView extends View {
    private int iconRes;
    private int textSize;
    private int textColor;
    private int iconRadius;
    private Bitmap lockBitmap;
    private String hintText = "";
    /**
     * Left edge of the thumb, normally from 0 to width - 2 * iconRadius. -1 marks the right end
     * until onDraw knows the width.
     */
    private float slidePosition;
    private Paint paint;
    private Rect textBounds = new Rect();
    private boolean dragging = false;
    private LockListener lockListener;
    /**
     * When true, the thumb rests at the right and has to be dragged left.
     */
    private boolean endToStart = false;
    private Context context;
    /**
     * The return animation most recently started, cancelled when a new drag begins.
     */
    private ValueAnimator returnAnimator;

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the radius falls back to 1 px and the text size to 12 px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.valnotix.sleep.R.styleable.SlideLockView, defStyleAttr, 0);
        // -1 marks a missing icon, checked just below.
        iconRes = typedArray.getResourceId(R.styleable.SlideLockView_slide_icon, -1);
        iconRadius = typedArray.getDimensionPixelOffset(R.styleable.SlideLockView_slide_handle_radius, 1);
        textSize = typedArray.getDimensionPixelOffset(R.styleable.SlideLockView_slide_text_size, 12);
        textColor = typedArray.getColor(R.styleable.SlideLockView_slide_text_color, Color.BLACK);
        typedArray.recycle();
        if (iconRes == -1) {
            throw new RuntimeException("未设置滑动解锁图片");
        }
        initPaint(context);
    }

    private void loadLockBitmap(Context context) {
        lockBitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
        // Both scale factors come from the height, and a ww-by-ww square is taken from the
        // top-left. Example: a 100 px high icon with radius 30 scales by 0.6 to 60 x 60, the
        // thumb's diameter.
        int ww = lockBitmap.getHeight();
        float scaleWidth = ((float) iconRadius * 2 * 1) / ww;
        float scaleHeight = ((float) iconRadius * 2 * 1) / ww;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        lockBitmap = Bitmap.createBitmap(lockBitmap, 0, 0, ww, ww, matrix, true);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Kept so setHintAndIcon and onDraw can decode the bitmap again later.
        this.context = context;
        loadLockBitmap(context);
    }

    // 判断是否点击了圆形滑块
    private boolean isTouchOnThumb(float x, float y) {
        // The thumb centre is taken as (slidePosition + iconRadius, height / 2), as drawn. A touch
        // counts only strictly inside that circle.
        float dx = x - (slidePosition + iconRadius);
        float dy = y - getHeight() / 2f;
        return dx * dx + dy * dy < iconRadius * iconRadius;
    }

    // 滑动时调整滑块位置
    private void clampSlidePosition(float newPosition, float maxPosition) {
        // Turns the finger x into the thumb's left edge so the finger stays at the centre, then
        // clamps. Example: width 400 and radius 30 give max 340, so a finger at 390 gives 360,
        // clamped to 340.
        slidePosition = newPosition - iconRadius; // 调整滑块中心位置
        if (slidePosition < 0) {
            slidePosition = 0;
        } else if (slidePosition >= maxPosition) {
            slidePosition = maxPosition;
        }
    }

    // 松手后滑块回到起始端
    private void animateSlide() {
        ValueAnimator animator;
        // The thumb returns to its resting side: the right end in end-to-start mode, 0 otherwise.
        if (endToStart) {
            animator = ValueAnimator.ofFloat(slidePosition, getWidth() - iconRadius * 2);
        } else {
            animator = ValueAnimator.ofFloat(slidePosition, 0);
        }
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame writes the position directly, so a drag must cancel this
                // animator first.
                slidePosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        returnAnimator = animator;
    }

    // 设置提示文字和图片
    public void setHintAndIcon(String hint, int icon) {
        this.hintText = hint;
        this.iconRes = icon;
        // Decodes the new icon at once, using the radius read from the attributes.
        loadLockBitmap(context);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty hint is replaced with the default for the current mode and stays in the field.
        if (TextUtils.isEmpty(hintText)) {
            hintText = endToStart ? "左滑结束享睡" : "右滑开始享睡";
        }
        // The clip bounds give the canvas size; textBounds is then reused for the text's own
        // bounds.
        canvas.getClipBounds(textBounds);
        int cHeight = textBounds.height();
        int cWidth = textBounds.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        // Subtracting left and bottom centres the measured box rather than the origin. Both
        // coordinates are floored at 0 for text larger than the view.
        float startX = cWidth / 2f - textBounds.width() / 2f - textBounds.left;
        float startY = cHeight / 2f + textBounds.height() / 2f - textBounds.bottom;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        canvas.drawText(hintText, startX, startY, paint);
        int maxDistance = getWidth() - iconRadius * 2;

        // The -1 marker set by setViewEndToStart becomes the right end here, once the width is
        // known.
        if (slidePosition == -1) {
            slidePosition = maxDistance;
        }
        loadLockBitmap(context);
        if (this.slidePosition < 0) {
            // Positions outside the range are drawn at the nearest edge. The thumb is always
            // vertically centred at cHeight / 2 - iconRadius.
            canvas.drawBitmap(lockBitmap,
                    0, cHeight / 2f - iconRadius, paint);
        } else if (slidePosition > maxDistance) {
            canvas.drawBitmap(lockBitmap,
                    maxDistance, cHeight / 2f - iconRadius, paint);
        } else {
            canvas.drawBitmap(lockBitmap,
                    slidePosition, cHeight / 2f - iconRadius, paint);
        }
    }

    /**
     * Holds the thumb position and the mode; the boolean is written as a single byte.
     */
    static class SavedState extends BaseSavedState {
        float slidePosition;
        boolean endToStart;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(slidePosition);
            out.writeByte((byte) (endToStart ? 1 : 0));
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            // Android finds this creator through the public static CREATOR field when it rebuilds
            // the state.
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Fields must be read in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            slidePosition = in.readFloat();
            endToStart = in.readByte() != 0;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object that onSaveInstanceState returned.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        slidePosition = savedState.slidePosition;
        endToStart = savedState.endToStart;
        invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.slidePosition = slidePosition;
        savedState.endToStart = endToStart;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                if (isTouchOnThumb(downX, downY)) {
                    // Stops an unfinished return so it does not overwrite the position being
                    // dragged.
                    if (returnAnimator != null) {
                        returnAnimator.cancel();
                    }
                    // Puts the thumb's centre under the finger without clamping; onDraw clamps
                    // only what it draws.
                    this.slidePosition = downX - iconRadius; // 保持滑块中心点
                    dragging = true;
                    invalidate();
                } else {
                    // A touch off the thumb is still consumed, but its moves and release are
                    // ignored.
                    dragging = false;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return true;
                }
                int maxDistance = getWidth() - iconRadius * 2;
                clampSlidePosition(event.getX(), maxDistance);
                invalidate();
                // Reaching the far end switches the mode and ends the drag, so the thumb stays
                // there as its new resting side and the coming release does not animate it back.
                if (endToStart) {
                    if (slidePosition <= 0) {
                        dragging = false;
                        endToStart = false;
                        invalidate();
                        if (lockListener != null) {
                            lockListener.onSwipeLeft();
                        }
                    }
                } else {
                    if (slidePosition >= maxDistance) {
                        dragging = false;
                        endToStart = true;
                        invalidate();
                        if (lockListener != null) {
                            lockListener.onSwipeRight();
                        }
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                // Released short of the far end: the thumb animates back to where it started.
                animateSlide();
                break;
        }
        // DOWN and MOVE are consumed above. Only a dragged ACTION_UP or ACTION_CANCEL and other
        // actions reach here.
        return super.onTouchEvent(event);
    }

    // 定义事件接口
    public interface LockListener {
        void onSwipeRight(); // 向右滑动

        void onSwipeLeft(); // 向左滑动
    }

    // 设置事件监听器
    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    public void setViewEndToStart(boolean endToStart) {
        this.endToStart = endToStart;
        if (endToStart) {
            // The width may still be 0 before layout, so the -1 marker defers the right-end
            // position to onDraw.
            slidePosition = -1;
            setHintAndIcon("左滑结束享睡", R.mipmap.ic_slide_end);
        } else {
            slidePosition = 0;
            setHintAndIcon("右滑开始享睡", R.mipmap.ic_slide);
        }
    }
}
