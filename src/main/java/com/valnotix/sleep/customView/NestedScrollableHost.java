/*
 * Lets a scrollable child live inside a ViewPager2 that scrolls along the same axis. On every
 * intercepted touch it finds the nearest ViewPager2 ancestor and checks whether its first child
 * can scroll along the pager's orientation. If so, it asks the ancestors not to intercept on
 * press; once movement passes the touch slop, it decides whether the child or the pager takes the
 * gesture. The host never intercepts events itself.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    public float touchDownX;
    public float touchDownY;
    public int touchSlop;

    public NestedScrollableHost(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NestedScrollableHost(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Walks up the parent chain and returns the first ViewPager2, or null once it reaches a parent
     * that is not a View.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent firstParent = getParent();
        View v = firstParent instanceof View ? (View) firstParent : null;
        while (v != null && !(v instanceof ViewPager2)) {
            Object parent = v.getParent();
            v = (View) (parent instanceof View ? parent : null);
        }
        if (v instanceof ViewPager2) {
            return (ViewPager2) v;
        }
        return null;
    }


    /**
     * Orientation 0 is horizontal and 1 vertical, as in ViewPager2. The direction is the negated
     * sign of the finger movement, because a finger moving right scrolls content back toward its
     * start: delta 30 checks canScrollHorizontally(-1). Without a child the result is always
     * false.
     */
    public final boolean canScrollInOrientation(int orientation, float delta) {
        int direction = (int) -Math.signum(delta);
        switch (orientation) {
            case 0:
                return getChild() != null && getChild().canScrollHorizontally(direction);
            case 1:
                return getChild() != null && getChild().canScrollVertically(direction);
            default:
                return false;
        }
    }

    public final void handleTouch(MotionEvent event) {
        ViewPager2 viewPager2 = getParentViewPager();
        if (viewPager2 == null) {
            return;
        } else {
            // 1-获取ViewPager2的滚动方向
            int orientation = viewPager2.getOrientation();
            // If the child cannot scroll either way along the pager axis, the events are left
            // alone and the pager behaves normally.
            if (canScrollInOrientation(orientation, -1f) ||
                    canScrollInOrientation(orientation, 1f)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 2-记录按下时的触摸点（x,y）坐标
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // ***3-初始拦截ViewPager2事件***
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 4-获取触摸移动后的（dx,dy）的移动值
                    float dx = event.getX() - touchDownX;
                    float dy = event.getY() - touchDownY;
                    // 5-处理滚动的方向
                    boolean isHorizontal =
                            orientation == ViewPager2.ORIENTATION_HORIZONTAL ? true : false;
                    // Movement along the pager axis is halved before comparing, so diagonal drags
                    // favour the cross axis. With a horizontal pager and slop 16, dx 40 and dy 10
                    // give 20 and 10; that is past the slop and mostly horizontal, so the child
                    // keeps the gesture if it can scroll toward dx.
                    float offsetXAbs = Math.abs(dx) * (isHorizontal ? 0.5F : 1f);
                    float offsetYAbs = Math.abs(dy) * (isHorizontal ? 1F : 0.5f);
                    if (offsetXAbs > touchSlop || offsetYAbs > touchSlop) {
                        // A drag that is mostly across the pager axis is handed back to the
                        // parents.
                        if (isHorizontal == (offsetYAbs > offsetXAbs ? true : false)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            if (canScrollInOrientation(
                                    orientation,
                                    isHorizontal == true ? dx : dy)) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only observes the event; returning the default result leaves normal dispatch to the child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
