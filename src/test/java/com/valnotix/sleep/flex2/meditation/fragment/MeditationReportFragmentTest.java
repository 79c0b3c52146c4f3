/*
 * Checks a finished meditation report end to end: its report page, the week, month and year trend,
 * the history list, and the push notifications that open it. Before each test, one finished report
 * is placed in the server's report table for a signed-in member. Each test then reaches the report
 * by a different route: directly in MeditationActivity in report mode, from the history list in
 * MySettingActivity, or from a notification-opened broadcast. Every test waits for the loaded
 * score of 48, so it knows the page shows this report.
 */
package com.valnotix.sleep.flex2.meditation.fragment;

import static com.valnotix.sleep.flex2.meditation.MeditationRig.find;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.valnotix.sleep.flex2.meditation.activity.MeditationActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.MeditationArea;
import com.xdk.sleep.server.Store;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A finished meditation: its report page, the trend beside it, the history list and the push that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeditationReportFragmentTest {
    /**
     * The rule provides the server whose store the pages read; signedIn and store() are reached
     * through it.
     */
    @Rule
    public AppServer server = new AppServer();
    /**
     * Used to build the intents and to send the push broadcast.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by finishedSession; the tests use its id for intents and push extras.
     */
    private MeditationArea.Report report;

    /** A ten-minute session of 4 March 2026 as the server keeps it after its finish. */
    @Before
    public void finishedSession() {
        // A duration scale of zero makes animators jump to their end, so chart animations don't
        // delay the checks.
        ValueAnimator.setDurationScale(0f);
        // memberId below ties the report to this member, which lets the history list find it.
        Store.Member me = server.signedIn("13800000001");
        report = new MeditationArea.Report();
        report.id = server.store().nextId();
        report.memberId = me.id;
        // Only a finished session has a report page; the trend and history read this record.
        report.status = "FINISH";
        report.isNewData = "Y";
        report.channel = "ANDROID-1.3.19";
        report.createTime = "2026-03-04 21:00:00";
        report.finishTime = "2026-03-04 21:10:00";
        // 600 seconds is ten minutes, which is where the "10分钟" average, the 600 bar in the year
        // view and the axis of five two-minute steps (02:00 to 10:00) come from.
        report.duration = 600;
        // Four indices give the line chart four entries; the app plots them inverted, so the first
        // value "10" appears as 100 - 10 = 90.
        report.indexList = Arrays.asList("10", "30", "60", "90");
        // The score and index values decide the result texts asserted later, such as "压力适中" for a
        // pressure of 25 and "放松良好" for a relax of 50.
        report.score = 48;
        report.pressure = 25;
        report.relax = 50;
        report.deepness = 25;
        report.attention = 75;
        report.coordinate = 40;
        report.stability = 0;
        // Entries are keyed by report id, the same id that openReport and the push pass as
        // reportID.
        Map<Long, MeditationArea.Report> reports = server.store().table(MeditationArea.REPORT_TABLE);
        reports.put(report.id, report);
    }

    /**
     * Page type 2 selects the report page, and reportID plus reportDate tell it which report to
     * load. The method returns only after both the score text and the bar chart data have arrived,
     * so callers see a filled page.
     */
    private View openReport() {
        MeditationActivity a = Robolectric.buildActivity(MeditationActivity.class, new Intent(app, MeditationActivity.class)
                .putExtra("meditation_page_type", 2).putExtra("reportID", report.id)
                .putExtra("reportDate", report.createTime)).setup().get();
        View v = find(a, MeditationReportFragment.class).getView();
        AppServer.waitUntil(() -> text(v, R.id.tv_score).length() > 0
                && ((BarChart) v.findViewById(R.id.bar_meditation_time)).getData() != null, 10000);
        return v;
    }

    @Test
    public void theReportShowsScoreIndicesChartsAndRemarks() {
        View v = openReport();
        assertEquals("48", text(v, R.id.tv_score));
        assertEquals("25", text(v, R.id.tv_pressure_num));
        assertEquals("50", text(v, R.id.tv_relax_num));
        assertEquals("【 平稳的冥想状态 】", text(v, R.id.tv_result));
        assertEquals("压力适中", text(v, R.id.tv_pressure_result));
        assertEquals("放松良好", text(v, R.id.tv_relax_result));
        assertEquals("摘自--正念练习", text(v, R.id.tv_author));
        // the line holds the sent indices (the app sends them inverted), the axis five steps of two minutes
        LineChart line = v.findViewById(R.id.line_meditation);
        // One entry for each of the four indices.
        assertEquals(4, line.getData().getEntryCount());
        // The first index, "10", is shown inverted as 90.
        assertEquals(90f, line.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        assertEquals("02:00", text(v, R.id.tv_x_1));
        assertEquals("10:00", text(v, R.id.tv_x_5));
        // The pie chart is only checked for having data.
        assertNotNull(((com.github.mikephil.charting.charts.PieChart) v.findViewById(R.id.pie_chart)).getData());
    }

    @Test
    public void theTrendShowsTheWeekMonthAndYearOfTheReport() {
        View v = openReport();
        BarChart bars = v.findViewById(R.id.bar_meditation_time);
        // The week view has one bar for each of 7 days; with one 600-second session, the average
        // reads ten minutes.
        assertEquals(7, bars.getData().getEntryCount());
        assertEquals("10分钟", text(v, R.id.tv_average_time));

        v.findViewById(R.id.rb_month).performClick();
        // Switching the range reloads the chart, so the test waits for the month's 31 bars instead
        // of reading the chart at once.
        AppServer.waitUntil(() -> bars.getData() != null && bars.getData().getEntryCount() == 31, 10000);
        v.findViewById(R.id.rb_year).performClick();
        AppServer.waitUntil(() -> bars.getData() != null && bars.getData().getEntryCount() == 12, 10000);
        // In the year view, index 2 is the report's month, and it holds the whole 600 seconds.
        assertEquals(600f, bars.getData().getDataSetByIndex(0).getEntryForIndex(2).getY(), 0.01);
        assertTrue(text(v, R.id.tv_time_scope).contains("2026"));
    }

    @Test
    public void theHistoryListsTheReportAndOpensIt() {
        // Page type 8 opens the report history list.
        MySettingActivity a = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(app, MySettingActivity.class).putExtra("page_type", 8)).setup().get();
        // Waits until at least one row is laid out as a child view, because the click below needs
        // getChildAt(0) and an adapter count alone doesn't guarantee that.
        AppServer.waitUntil(() -> {
            ListView list = a.findViewById(R.id.lv_report);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
        }, 10000);
        ListView list = a.findViewById(R.id.lv_report);
        list.getChildAt(0).findViewById(R.id.main_layout).performClick();
        // Runs the posted fragment transaction so that find sees the report page.
        shadowOf(Looper.getMainLooper()).idle();
        MeditationReportFragment page = find(a, MeditationReportFragment.class);
        assertNotNull(page);
        AppServer.waitUntil(() -> "48".equals(text(page.getView(), R.id.tv_score)), 10000);
    }

    @Test
    public void aPushOpensTheCourseOrTheReportPage() {
        // The same push is sent once for each path; only "MeditationReport" should lead to this
        // report.
        for (String path : new String[]{"MeditationCourse", "MeditationReport"}) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("path", path);
            // The extras map holds strings only, so the id is sent as text.
            extras.put("reportID", String.valueOf(report.id));
            // setPackage limits delivery to this app's receivers; the notification-opened type is
            // what makes the receiver start a page.
            app.sendBroadcast(new Intent(MessageReceiver.ACTION).setPackage(app.getPackageName())
                    .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION_OPENED)
                    .putExtra(MessageReceiver.EXTRA_MAP, extras));
            shadowOf(Looper.getMainLooper()).idle();
            // The receiver only starts an intent; the activity is then built from that intent, so
            // its extras decide which fragment appears.
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(MeditationActivity.class.getName(), page.getComponent().getClassName());
            MeditationActivity a = Robolectric.buildActivity(MeditationActivity.class, page).setup().get();
            // The course path expects the course info fragment; the report path expects the report
            // fragment.
            Class<?> shown = path.equals("MeditationCourse") ? MeditationClassInfoFragment.class : MeditationReportFragment.class;
            androidx.fragment.app.Fragment f = find(a, shown.asSubclass(androidx.fragment.app.Fragment.class));
            assertNotNull(path, f);
            if (f instanceof MeditationReportFragment) {
                AppServer.waitUntil(() -> "48".equals(text(f.getView(), R.id.tv_score)), 10000); // the pushed report
            }
        }
    }
}
