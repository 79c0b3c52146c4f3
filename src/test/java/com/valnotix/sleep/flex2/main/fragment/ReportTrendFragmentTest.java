/*
 * Checks that ReportTrendFragment's averages and date ranges follow the report shown on the report
 * tab. Four nights are recorded on the test server, and the main screen shows one chosen night.
 * The test then opens the trend tab and switches between week, month and year, waiting each time
 * for the average to change. Minutes asleep come from the light-sleep letters at 30 s each, so
 * four L letters give two minutes.
 */
package com.valnotix.sleep.flex2.main.fragment;

import static com.valnotix.sleep.flex2.main.MainScreen.text;
import static com.valnotix.sleep.flex2.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.ReportArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trends of the nights around a shown report, by week, month and year, with their averages. */
@RunWith(RobolectricTestRunner.class)
public class ReportTrendFragmentTest {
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
    public void averagesFollowTheChosenRangeAroundTheShownReport() throws Exception {
        // minutes asleep: 1 in February; 2, 4 in the week of 3 March; 6 later in March
        RecordedNight.analysed(server, "NIGHT", "2025-02-10 23:00:00", "WLLW");
        // Four L letters give 2 minutes, eight give 4 minutes and twelve give 6 minutes.
        RecordedNight.analysed(server, "NIGHT", "2025-03-03 23:00:00", "WLLLLW");
        RecordedNight shown = RecordedNight.analysed(server, "NIGHT", "2025-03-04 23:00:00", "WLLLLLLLLW");
        RecordedNight.analysed(server, "NIGHT", "2025-03-20 23:00:00", "WLLLLLLLLLLLLW");
        MainScreen screen = MainScreen.open();
        MySleepReportFragment page = screen.activity.reportFragment;
        // the report tab shows the latest night before the list's tap asks for another one
        screen.activity.selectTab(0);
        waitFor(() -> page.reportBean != null);
        ReportArea.Report report = shown.serverReport(server);
        screen.showReport(report.id, report.createTime);
        waitFor(() -> page.reportBean != null && report.createTime.equals(page.reportBean.getCreateTime()));
        // Tab 1 of the report switcher is the trend view, and it takes its ranges from the report
        // shown.
        screen.activity.reportSwitchFragment.selectTab(1);
        ReportTrendFragment trend = screen.activity.trendFragment;
        // The week of 3-9 March around the shown night holds the 2- and 4-minute nights, so the
        // average is (2 + 4) / 2 = 3 minutes.
        waitFor(() -> trend.rootView != null && "2025-03-03 - 2025-03-09".equals(text(trend.rootView, R.id.tv_time_scope))
                && "3分钟".equals(text(trend.rootView, R.id.tv_average_time)));
        View root = trend.rootView;
        // All four nights start at 23:00, which is the value asserted here.
        assertEquals("23:00", text(root, R.id.tv_average_time_5));

        root.findViewById(R.id.rb_month).performClick();
        // March holds the 2-, 4- and 6-minute nights, so the average is 12 / 3 = 4 minutes.
        waitFor(() -> "4分钟".equals(text(root, R.id.tv_average_time)));
        root.findViewById(R.id.rb_year).performClick();
        waitFor(() -> "2分钟".equals(text(root, R.id.tv_average_time)));
        assertEquals("2025年", text(root, R.id.tv_time_scope));
    }
}
