/*
 * Opens the main screen's "mine" tab after three analysed reports and checks the profile, the
 * report counts and hours, and the link to the night report list. Each test resets the shared app
 * state before and after it and signs in first.
 */
package com.valnotix.sleep.flex2.main.fragment;

import static com.valnotix.sleep.flex2.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnotix.sleep.adapter.HomePagerAdapter;
import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "mine" tab: the profile and the numbers of finished reports, and the way to their lists. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {
    @Rule
    public AppServer server = new AppServer();

    @Before
    public void signIn() {
        MainScreen.resetAppState();
        server.signedIn("13800000001");
    }

    @After
    public void reset() {
        MainScreen.resetAppState();
    }

    @Test
    public void showsTheProfileAndCountsTheFinishedReportsOfEachKind() throws Exception {
        // Two nights in different months and one NAP; each night plan is 20 epochs of 30 s, so 600
        // s per night.
        RecordedNight.analysed(server, "NIGHT", "2025-02-10 23:00:00", "WLLLLLLLLLLLLLLLLLLW");
        RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WLLLLLLLLLLLLLLLLLLW");
        RecordedNight.analysed(server, "NAP", "2025-03-02 14:00:00", "WLLLLLLLLW");
        MainScreen screen = MainScreen.open();
        screen.activity.tabLayout.getTabAt(2).select();
        MyAccountFragment mine = (MyAccountFragment) ((HomePagerAdapter) screen.activity.viewPager.getAdapter()).createFragment(2);
        // A night count of 2 is the sign that the counts have loaded.
        waitFor(() -> mine.nightReportNum != null && "2".equals(mine.nightReportNum.getText().toString()));

        assertEquals("Tester", mine.nameText.getText().toString());
        assertEquals("36岁", mine.ageText.getText().toString());
        assertEquals("0.3", mine.nightTime.getText().toString()); // 2 x 600 s in hours
        assertEquals("2月", mine.nightMonth.getText().toString()); // since the first night
        // The single NAP is counted on the day row; no meditation was recorded, so that count
        // stays 0.
        assertEquals("1", mine.dayReportNum.getText().toString());
        assertEquals("0", mine.meditationReportNum.getText().toString());

        // Tapping the night report row must open MySettingActivity with page_type 7.
        mine.rootView.findViewById(R.id.rl_night_report).performClick();
        Intent list = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(7, list.getIntExtra("page_type", 0));
    }
}
