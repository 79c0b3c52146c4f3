/*
 * ViewPager whose swipe paging works only while noScroll is true; otherwise touches are neither
 * intercepted nor consumed. setCurrentItem(int) always jumps without smooth scrolling.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ViewpagerFixed extends ViewPager {

    public boolean noScroll = false;

    public ViewpagerFixed(@NonNull Context context) {
        super(context);
    }

    public ViewpagerFixed(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll false (the default), returning false leaves the touch to child views and
        // the pager never starts a drag.
        if (noScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);

    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form never animates, while the two-argument form passes smoothScroll
        // through unchanged.
        super.setCurrentItem(item, false);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
