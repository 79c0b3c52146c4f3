/*
 * Draws a vertical wheel of text rows whose middle row is the selection. Rows get larger and more
 * opaque near the center along a parabola. Touch moves change scrollOffset. Each time the drag
 * passes half a row, the list is rotated (loop mode) or selectedIndex moves by one, and the offset
 * is shifted back by one row. On release a Timer task posts to the handler every 10 ms, which
 * walks the offset back to zero and then reports the selection.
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
 * Subclasses set colors and ratios after super() and then call init() again, so the paints pick up
 * the new colors.
 */
public class DatePickerView extends View {

    public Context context;

    // 显示内容
    public List<String> items;
    // 当前选中项
    public int selectedIndex;

    // 字体画笔
    public Paint centerPaint;
    /**
     * Only centerPaint has its color set again on each draw; sidePaint keeps the color it was
     * given in init().
     */
    public Paint sidePaint;

    // 是否循环
    public boolean loop = true;

    // 间隔倍数  越大间距越大
    public float itemSpacingRatio = 4.8f;
    // 弧度系数
    public float curveRatio = 4.0f;

    // 可见项
    public float visibleCountRatio = 7f;

    // 选中项颜色
    public int selectedColor = 0;
    // 两边项颜色
    public int sideColor = 0;

    // 文字最大值
    public float maxTextSize = 80.0f;
    // 文字最小值
    public float minTextSize = 40.0f;

    // 透明度最大值
    public float maxAlpha = 255.0f;
    // 透明度最小值
    public float minAlpha = 120.0f;

    // 控件高度
    public int viewHeight;
    // 控件宽度
    public int viewWidth;

    // 滚动偏移值
    public float scrollOffset = 0;
    // 触摸滑动的y值
    public float lastTouchY;
    // 是否测量完成
    public boolean measured = false;

    // 滚动任务
    public ScrollTask scrollTask;
    // 定时器
    public Timer timer;

    // 选择监听
    public OnSelectListener listener;

    // 是否允许滚动
    public boolean canScroll = true;

    // 后缀
    public String suffix = "";

    // 是否显示后缀
    public boolean showSuffix = true;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public class ScrollTask extends TimerTask {

        public Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // This runs on the Timer thread, so it only posts an empty message; every offset
            // change happens in the handler, on the thread that created the view.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 10 px toward zero, e.g. 35 → 25 → 15 → 5. The next tick
            // sees |5| < 10, snaps to 0, stops the task and reports the selection once, since the
            // task is then null.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // scrollOffset / |scrollOffset| is the sign, ±1.
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * 10;
            }
            invalidate();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off, returning false leaves the event unhandled, so onTouchEvent never
        // runs.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(0x00000000);
        init();
    }

    // 按下
    public final void handleTouchDown(MotionEvent event) {
        // Stopping a running settle lets the finger take over from the current offset; lastTouchY
        // is the reference for the next move delta.
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    public final void startFling() {
        // There is nothing to settle, so no task starts and no selection callback follows this
        // release.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // Ticks every 10 ms with no delay. timer is null between onDetachedFromWindow and the next
        // attach.
        timer.schedule(scrollTask, 0, 10);
    }

    public final void drawItems(Canvas canvas) {
        // The center row uses a fixed radius of viewHeight/4: at offset 0 it gets maxTextSize and
        // maxAlpha, and at that radius or beyond it gets the minimums.
        float scale = computeScale(viewHeight / 4f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setColor(selectedColor);
        // setAlpha comes after setColor because setColor also replaces the alpha.
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);

        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom centers the glyphs vertically on y instead of
        // resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex) + (showSuffix ? " " + suffix : ""), x, baseline, centerPaint);
        // 上方text
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            // Rows above use type -1 and rows below +1; every list item is drawn, and distant rows
            // just settle at minimum size and alpha.
            drawItem(canvas, i, -1);
        }

        // 下方text
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    public final void drawItem(Canvas canvas, int rowNumber, int type) {
        // y is the row's distance from the center. With pitch 216, row 1 above (type -1) and an
        // offset of 100, y = 216 - 100 = 116, so the row nears the center as the wheel moves down.
        float y = itemSpacingRatio * minTextSize * rowNumber + type * scrollOffset;
        // The radius is viewHeight / curveRatio, so a larger curveRatio makes side rows shrink
        // sooner.
        float scale = computeScale(viewHeight / curveRatio, y);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float yP = (float) (viewHeight / 2.0 + type * y);

        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (yP - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // selectedIndex + type * rowNumber is this row's list index; the callers' loop bounds keep
        // it in range.
        canvas.drawText(items.get(selectedIndex + type * rowNumber) + (showSuffix ? " " + suffix : ""), (float) (viewWidth/2.0), baseline,
                sidePaint);
    }

    public void init() {

        if(selectedColor == 0) {
            // 0 means unset, so a color value of exactly 0 is replaced by white.
            selectedColor = ContextCompat.getColor(context, R.color.white);
        }
        if(sideColor == 0) {
            sideColor = ContextCompat.getColor(context, R.color.white);
        }

        // When init() runs again, the previous Timer is cancelled before a new one replaces it.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        // Any items are discarded here, so setItems must come after construction.
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(selectedColor);

        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(sideColor);
    }

    // 循环滚动
    public final void rotateForward() {
        if (!loop) {
            return;
        }
        // Every item shifts up one index, so the item below the selection becomes the selected
        // one.
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    // 循环滚动
    public final void rotateBackward() {
        if (!loop) {
            return;
        }
        // Every item shifts down one index, so the item above the selection becomes the selected
        // one.
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    // 曲线公式
    public final float computeScale(float r, float x) {
        // Parabola 1 - (x/r)², clamped at 0: with r = 200, x = 100 gives 0.75, and x ≥ 200 gives
        // 0.
        float scale = (float) (1 - Math.pow(x / r, 2));
        return scale < 0 ? 0 : scale;
    }

    // 监听
    public final void notifySelected() {
        if (null != listener) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    // 设置数据
    public void setItems(List<String> list, String sufffix) {
        // The given list object itself is kept, so later rotations reorder the caller's list.
        items = list;
        // The initial selection is a quarter of the way down, e.g. 24 items → index 6.
        selectedIndex = list.size() / 4;
        suffix = sufffix;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after a detach creates a new timer and resumes settling any leftover
        // offset.
        if (null == timer) {
            timer = new Timer();
            startFling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
        // Drops ticks already queued so none run after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    // 测量控件大小
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text size follows the height: 700 px with ratio 7 gives max 100 and min about 45.5, so
        // with ratio 4.8 the row pitch is about 218 px.
        maxTextSize = viewHeight / visibleCountRatio;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startFling();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (event.getY() - lastTouchY);
                // Past half a pitch downward, the item above becomes selected and one pitch is
                // subtracted so the drawing doesn't jump: with pitch 218, an offset of 120 becomes
                // -98.
                if (scrollOffset > itemSpacingRatio * minTextSize / 2) {
                    // Without loop, the first item is a hard stop: the offset keeps following the
                    // finger but the selection stays.
                    if (!loop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!loop) {
                        selectedIndex--;
                    }
                    // rotateBackward does nothing when loop is false, so only one of these two
                    // steps takes effect.
                    rotateBackward();
                    scrollOffset -= itemSpacingRatio * minTextSize;
                } else if (scrollOffset < -itemSpacingRatio * minTextSize / 2) {
                    // Without loop, the last item is a hard stop.
                    if (!loop && selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!loop) {
                        selectedIndex++;
                    }
                    rotateForward();
                    scrollOffset += itemSpacingRatio * minTextSize;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    // 设置是否显示后缀
    public void setShowSuffix(boolean showSuffix) {
        this.showSuffix = showSuffix;
    }

    // 设置是否允许滚动
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    // 更新选中项
    public void setSelected(int selected) {
        selectedIndex = selected;
        if (loop) {
            // Loop mode rotates the selected item to the middle so rows exist on both sides. With
            // 10 items and selected 8, distance is -3, and three forward rotations move that item
            // to index 5.
            int distance = items.size() / 2 - selectedIndex;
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

    public void setSelected(String mSelectItem) {
        for (int i = 0; i < items.size(); i++) {
            // The first equal item wins; if none matches, nothing changes.
            if (items.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
        }
    }

}
