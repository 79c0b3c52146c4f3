/*
 * Supplies ViewPager pages, each a MonthView for the month that CalendarUtils derives from the
 * page position and the start date in attrs. Views dropped by the pager are pooled in
 * recycledViews and reused before new ones are made, while activeViews maps each shown position to
 * its view. Callers must assign every public field before the pager asks for pages, because the
 * adapter never creates the two collections or attrs.
 */
package com.valnotix.calendarview.weiget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.valnotix.calendarview.bean.AttrsBean;

import java.util.LinkedList;

import unnamed.CalendarUtils;
import unnamed.OnCalendarListener;
import unnamed.HolidayUtils;

public class CalendarPagerAdapter extends PagerAdapter {

    public int mode;
    public int count;
    public AttrsBean attrs;
    public OnCalendarListener listener;

    public SparseArray<MonthView> activeViews;
    public LinkedList<MonthView> recycledViews;

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthView monthView = (MonthView) object;
        container.removeView(monthView);
        // Released views join the back of the pool and instantiateItem takes from the front, so
        // the longest-pooled view is reused first.
        recycledViews.addLast(monthView);
        activeViews.remove(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView monthView;
        if (!recycledViews.isEmpty()) {
            monthView = recycledViews.removeFirst();
        } else {
            monthView = new MonthView(container.getContext());
        }

        // The first two entries of the returned array are passed to both the day map and the
        // month-length lookup.
        int[] date = CalendarUtils.getDateByPosition(position, attrs.getStartDate()[0], attrs.getStartDate()[1]);
        // Attributes, mode, listener and days are applied on every call, whether the view is new
        // or recycled.
        monthView.setAttrsBean(attrs);
        monthView.init(mode, listener);
        monthView.setDays(CalendarUtils.buildDateMap(date[0], date[1], attrs.getSpecifyMap()), HolidayUtils.daysInMonth(date[0], date[1]));
        activeViews.put(position, monthView);
        container.addView(monthView);
        return monthView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the MonthView itself as the page key.
        return view == object;
    }

}
