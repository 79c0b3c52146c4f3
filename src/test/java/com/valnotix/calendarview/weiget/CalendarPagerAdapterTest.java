/*
 * Drives CalendarPagerAdapter without a pager widget. The fields the calendar view would normally
 * set are assigned directly, and a page is built for a month offset from the start month. Its day
 * cells are checked for festival and custom texts and for taps, and a released page is checked to
 * be reused for the next month.
 */
package com.valnotix.calendarview.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.calendarview.bean.AttrsBean;
import com.valnotix.calendarview.bean.DateBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar widget: month pages from a start month, festivals and given texts under the days, taps on the days. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPagerAdapterTest {

    @Test
    public void pagesShowTheMonthFromTheStartAndReportTappedDays() {
        AttrsBean attrs = new AttrsBean();
        // The start month is November 2023, given as year and one-based month, so page index n
        // shows the month n months later.
        attrs.setStartDate(new int[]{2023, 11});
        // Custom text is keyed by unpadded year.month.day and is shown under 20 May.
        attrs.getSpecifyMap().put("2024.5.20", "复查");
        List<DateBean> tapped = new ArrayList<>();
        CalendarPagerAdapter adapter = new CalendarPagerAdapter();
        // These fields are set by hand because no calendar view configures the adapter here, and
        // the recycle list and the active map start empty.
        adapter.count = 24;
        adapter.attrs = attrs;
        adapter.listener = tapped::add;
        adapter.activeViews = new SparseArray<>();
        adapter.recycledViews = new LinkedList<>();
        FrameLayout pager = new FrameLayout(ApplicationProvider.getApplicationContext());

        // page 6 after November 2023 is May 2024, whose 1st is a Wednesday
        MonthView may = (MonthView) adapter.instantiateItem(pager, 6);
        // 35 cells make five weeks, and the grid starts on Sunday 28 April, so 1 May is cell 3, 20
        // May is cell 22 and 1 June is cell 34.
        assertEquals(35, may.getChildCount());
        assertEquals("28", text(may, 0));
        assertEquals("1\n劳动节", text(may, 3));
        assertEquals("4\n青年节", text(may, 6));
        assertEquals("12\n护士节", text(may, 14));
        assertEquals("20\n复查", text(may, 22));
        assertEquals("1\n儿童节", text(may, 34));

        // Clicking the 20 May cell hands its DateBean to the listener, whose solar array holds
        // year, month and day.
        may.getChildAt(22).performClick();
        assertEquals(1, tapped.size());
        assertEquals("2024-5-20", tapped.get(0).getSolar()[0] + "-" + tapped.get(0).getSolar()[1] + "-" + tapped.get(0).getSolar()[2]);
        // Cells from the neighbouring month, such as 28 April, get no click listener.
        assertFalse(may.getChildAt(0).hasOnClickListeners());

        // a released page is reused for the next month asked for
        adapter.destroyItem(pager, 6, may);
        MonthView june = (MonthView) adapter.instantiateItem(pager, 7);
        // The destroyed May page is taken back and rebound to June. June 2024 starts on a
        // Saturday, so the grid begins on 26 May and cell 21 is 16 June.
        assertSame(may, june);
        assertEquals("16\n父亲节", text(june, 21));
        // The reused page is registered as the active view for position 7.
        assertSame(june, adapter.activeViews.get(7));
    }

    private static String text(MonthView page, int cell) {
        return ((TextView) page.getChildAt(cell)).getText().toString();
    }
}
