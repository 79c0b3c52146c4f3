/*
 * A vertical wheel picker that draws a list of strings around a centre index, shrinking and fading
 * each entry as it moves away from the middle. Finger moves accumulate in scrollOffset. Once that
 * passes half a row spacing (minTextSize * 4.8), the list is rotated in loop mode or selectedIndex
 * is stepped otherwise, and one spacing is taken back off the offset. On release, a Timer posts a
 * tick every 10 ms to a Handler, which walks the offset 10 px toward zero, then snaps and reports
 * the centred string. Nothing is drawn until onMeasure has set the sizes.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义滚轮选择器
 */
public class SexPickerView extends View {

    /**
     * In loop mode the list itself is rotated, so the selection stays at a fixed index. Otherwise
     * selectedIndex moves and the list keeps its order.
     */
    private boolean loop = true;
    /**
     * Both text sizes are replaced in onMeasure: the maximum becomes height / 7 and the minimum
     * becomes that value / 2.2.
     */
    private float maxTextSize = 80f;
    private float minTextSize = 40f;
    /**
     * Paint alpha range (0 to 255), interpolated by the same scale as the text size.
     */
    private float maxAlpha = 255f;
    private float minAlpha = 120f;

    private Paint centerPaint;
    private Paint otherPaint;
    /**
     * Vertical pixel shift of the centre item from the view's middle; positive moves the content
     * down. During a drag it is brought back within about half a row spacing, except at a non-loop
     * end.
     */
    private float scrollOffset = 0f;
    private List<String> items;
    private OnSelectListener onSelectListener;
    private Timer timer;
    private ScrollTask scrollTask;
    private boolean measured = false;
    private int viewHeight, viewWidth;
    private float lastTouchY;
    /**
     * When false, dispatchTouchEvent drops every touch before onTouchEvent sees it.
     */
    private boolean canScroll = true;
    private Context context;
    public SexPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initPaints, which reads this field to look up the paint colours.
        this.context = context;
        initPaints();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The && short-circuits, so super is not called at all while scrolling is disabled.
        return canScroll && super.dispatchTouchEvent(event);
    }

    /**
     * Index in items that is drawn at the centre. setData sets it to size / 4, and in loop mode
     * rotations keep it where it is.
     */
    private int selectedIndex;

    private void onTouchDown(MotionEvent event) {
        // Stops a running snap animation so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    // 松开后平滑滚动到最近项
    private void startSmoothScroll() {
        // Already aligned: no animation is started and no selection is reported.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0f;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        // Each release gets a fresh task, run with no delay and a 10 ms period until the handler
        // cancels it.
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10); // 快速滚动动画
    }

    // 平滑滚动任务
    private Handler scrollHandler = new Handler() {
        // The no-argument Handler uses the looper of the thread that builds the view, so
        // Timer-thread ticks are handled there, where invalidate is allowed.
        @Override
        public void handleMessage(Message msg) {
            // Trace: from 23 the offset goes to 13, then 3, then snaps to 0 on the third tick and
            // the selection is reported.
            if (Math.abs(scrollOffset) < 10f) {
                scrollOffset = 0f;
                // Checking for null means the selection is reported once, even if a tick queued
                // before the cancel arrives later.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // 回调选择事件
                    notifySelected();
                }
            } else {
                // Subtracts sign(offset) * 10, moving 10 px toward zero whichever side the content
                // is on.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10f; // 快速滚动
            }
            invalidate();
        }
    };

    /**
     * Returns 1 - (current / max)^2, floored at 0, and the sign of current does not matter. With
     * max 100: 0 gives 1, ±50 gives 0.75, and ±100 or beyond gives 0.
     */
    private float calcScale(float max, float current) {
        float scale = (float) (1.0 - Math.pow(current / max, 2.0));
        return scale < 0 ? 0 : scale;
    }

    private void drawItems(Canvas canvas) {
        // 计算缩放比例
        float scale = calcScale(viewHeight / 4f, scrollOffset);

        // 绘制中间文字
        centerPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        // Example: scale 0.75 gives 120 + 135 * 0.75 = 221.25, cast to 221.
        centerPaint.setAlpha((int)((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their mean moves the baseline until
        // the glyphs sit centred on y.
        float centerY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, centerY, centerPaint);

        // 绘制上方文字
        for (int index = 1; (selectedIndex - index) >= 0; index++) {
            // Draws each item above the centre, index rows away, down to list index 0.
            drawItem(canvas, index, -1);
        }
        // 绘制下方文字
        for (int index = 1; (selectedIndex + index) < items.size(); index++) {
            // Draws each item below the centre, up to the last list index.
            drawItem(canvas, index, +1);
        }
    }

    private void drawItem(Canvas canvas, int rawOffset, int type) {
        // Distance from the middle is the row spacing times the row count, adjusted by
        // scrollOffset in that direction. With minTextSize 40 the spacing is 192; the item one row
        // up (type -1) with scrollOffset 30 gets 162, so it sits 30 px lower, like the centre.
        float offset = minTextSize * 4.8f * rawOffset + type * scrollOffset;
        float scale = calcScale(viewHeight / 4f, offset);
        otherPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        otherPaint.setAlpha((int)((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        // type * offset puts items with type -1 above the middle and type +1 below it.
        float y = (float) (viewHeight / 2.0 + type * offset);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float otherY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * rawOffset), x, otherY, otherPaint);
    }

    private void initPaints() {
        // Created here, so onAttachedToWindow's null check does not build a second Timer on first
        // attach.
        timer = new Timer();
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.color_90_black));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context, R.color.color_20_black));
    }

    /**
     * Moves the first element to the end, so every item shifts one index down and the next item
     * lands on selectedIndex. The list must be mutable and non-empty.
     */
    private void rotateForward() {
        if (loop) {
            String item = items.get(0);
            items.remove(0);
            items.add(item);
        }
    }

    /**
     * Mirror of rotateForward: the last element moves to the front, so the previous item lands on
     * selectedIndex.
     */
    private void rotateBackward() {
        if (loop) {
            String item = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, item);
        }
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(items.get(selectedIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: height 700 gives maxTextSize 100, minTextSize about 45.45, and a row spacing of
        // about 218 px.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY = event.getY();
                // Adds the distance moved since the previous event.
                scrollOffset += (eventY - lastTouchY);
                // Half a row spacing, e.g. 96 px when minTextSize is 40.
                if (scrollOffset > minTextSize * 4.8f / 2f) {
                    // At the first item in non-loop mode the offset keeps growing and is drawn,
                    // and the snap on release brings it back.
                    if (loop || selectedIndex != 0) {
                        if (!loop) {
                            selectedIndex--;
                        }
                        rotateBackward();
                        // Taking off a full spacing keeps the picture still: an offset of 100 with
                        // spacing 192 becomes -92, now measured from the new centre item.
                        scrollOffset -= minTextSize * 4.8f;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                } else if (scrollOffset < minTextSize * -4.8f / 2f) {
                    // Mirror of the upward case, blocked at the last item in non-loop mode.
                    if (loop || selectedIndex != items.size() - 1) {
                        if (!loop) {
                            selectedIndex++;
                        }
                        rotateForward();
                        scrollOffset += minTextSize * 4.8f;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSmoothScroll();
                break;
        }
        // Every action is claimed, so the view keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After construction the timer is null only after a detach, so this recreates it on
        // reattach and resumes any leftover snap.
        if (timer == null) {
            timer = new Timer();
            startSmoothScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Cancelling the Timer discards its scheduled tasks and lets its thread end.
            timer.cancel();
            timer = null;
        }
    }

    //设置是否允许滚动
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> items) {
        // The caller's list is kept by reference; loop-mode rotations call remove and add on it,
        // so it must be mutable.
        this.items = items;
        // Example: 8 items start at index 2.
        this.selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setSelected(int position) {
        selectedIndex = position;
        if (loop) {
            // In loop mode the list is rotated so the requested item lands at size / 2. Example:
            // 10 items, position 2 gives distance 3, so three backward rotations move that item,
            // and selectedIndex, to 5.
            int distance = (items.size() / 2 - selectedIndex);
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    rotateForward();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    rotateBackward();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String item) {
        // Uses the first equal entry; if nothing matches, the selection is left as it was.
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).equals(item)) {
                setSelected(index);
                break;
            }
        }
    }

    /**
     * Runs on the Timer's thread and only posts a message; all state changes happen in the
     * handler.
     */
    private class ScrollTask extends TimerTask {
        private Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

}
