/*
 * Hosts the tab test fragment in a plain FragmentActivity and checks that its TabLayout and
 * ViewPager2 stay in step. There are two tabs with custom title views; the selected tab's title
 * gets one colour and the other tab's another; and selecting tab 1 moves the pager to page 1. The
 * layout work posted after commitNow needs an idle main looper before the views are read.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xdk.sleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab test page: two tabs over two pages, the selected tab marked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TestFragmentTest {

    /**
     * Depth-first concatenation of every TextView's text, each followed by ';'. A single title
     * yields "title;", and a pager yields the text of all its attached pages.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(';');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static int titleColor(TabLayout.Tab tab) {
        // Each tab uses a custom view; the colour is read from its title TextView.
        return ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchThePages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        TestFragment fragment = new TestFragment();
        // commitNow adds the fragment at once, so its rootView can be read right after the looper
        // is idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = fragment.rootView.findViewById(R.id.f_tabLayout);
        ViewPager2 pages = fragment.rootView.findViewById(R.id.f_viewPager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("睡眠报告;", texts(tabs.getTabAt(0).getCustomView()));
        // The first tab starts out selected and carries the selected colour.
        assertEquals(Color.parseColor("#FF0198AB"), titleColor(tabs.getTabAt(0)));
        assertTrue(texts(pages).contains("测试页1"));

        tabs.getTabAt(1).select();
        // The switch is posted, so the looper must be idled before the pager's current item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(texts(pages).contains("测试页2"));
        assertEquals(Color.parseColor("#FF0198AB"), titleColor(tabs.getTabAt(1)));
        // The tab that lost the selection takes the unselected colour.
        assertEquals(Color.parseColor("#FF8A9499"), titleColor(tabs.getTabAt(0)));
    }
}
