/*
 * Drives the report tab against an in-process test server. Each test records a night or a nap
 * through RecordedNight, which the server analyses, then opens the main screen on that report and
 * compares what MySleepReportFragment draws with the report the server holds. showReport waits
 * until the fragment has its root view, its parsed report and a visible scroll view, so no
 * assertion runs against a half-loaded page. The AppServer rule and the sign-in give each test an
 * account before any screen opens, and MainScreen.resetAppState runs before and after each test.
 * Other tests cover polling a report that is still being analysed, stepping between days, and the
 * score ring's re-measure.
 */
package com.valnotix.sleep.flex2.main.fragment;

import static com.valnotix.sleep.flex2.main.MainScreen.shown;
import static com.valnotix.sleep.flex2.main.MainScreen.text;
import static com.valnotix.sleep.flex2.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.google.gson.JsonObject;
import com.valnotix.sleep.customView.ProgressRing;
import com.valnotix.sleep.customView.SleepQualityView;
import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.ReportArea;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A sleep report in detail, night and nap, and the reports of a day, as the report tab shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MySleepReportFragmentTest {
    @Rule
    public AppServer server = new AppServer();

    @Before
    public void signIn() {
        // The reset comes before the sign-in so that app state left by an earlier test in the same
        // process cannot leak into this one.
        MainScreen.resetAppState();
        server.signedIn("13800000001");
    }

    @After
    public void reset() {
        // Resetting again after the test leaves the shared process clean for whichever test class
        // runs next.
        MainScreen.resetAppState();
    }

    /** The main screen with the report of the night on its report tab. */
    private static MySleepReportFragment showReport(ReportArea.Report report) {
        MainScreen screen = MainScreen.open();
        screen.showReport(report.id, report.createTime);
        MySleepReportFragment page = screen.activity.reportFragment;
        // All three conditions are needed. The root view can exist before the report arrives, and
        // the polling test below shows the scroll view stays hidden until a finished report is
        // displayed. waitFor polls until all three hold.
        waitFor(() -> page.rootView != null && page.reportBean != null && page.scrollView.isShown());
        return page;
    }

    private static String grade(JsonObject markers, String name) {
        // Turns a marker's 1-based grade into its label, so 1, 2 and 3 give the first, second and
        // third entries. A value outside 1..3 throws ArrayIndexOutOfBoundsException and fails the
        // test.
        return new String[]{"偏低", "正常", "偏高"}[markers.get(name).getAsInt() - 1];
    }

    @Test
    public void nightReportShowsWhatTheServerWorkedOutFromTheUploadedNight() throws Exception {
        // The stage string has one letter per epoch, 22 in all. The hypnogram check below counts
        // those 22 epochs back from the page.
        RecordedNight night = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLSSDDDDLLRRLLDDRRWW");
        ReportArea.Report report = night.serverReport(server);
        MySleepReportFragment page = showReport(report);
        View root = page.rootView;

        // The page writes the report's start date with dots, whereas the start time passed in uses
        // dashes.
        assertEquals("2025.03.01", text(root, R.id.tv_report_day));
        assertEquals(String.valueOf(report.score), text(root, R.id.tv_score_day));
        assertTrue(shown(root, R.id.ll_night_performance_data));
        assertEquals(22, page.sleepStages.size()); // hypnogram: one stage an epoch
        JsonObject markers = report.data.getAsJsonObject("sleepNeuralMarkers");
        // Both grades are looked up from the server's own markers, so the test holds whatever
        // grade the analysis produced.
        assertEquals(grade(markers, "slowWaveGrade"), text(root, R.id.tv_slow_grade));
        assertEquals(grade(markers, "spindleWaveGrade"), text(root, R.id.tv_spindle_grade));
        assertEquals(report.data.get("snoreRemark").getAsString(), text(root, R.id.tv_snore_remark));
        ScatterChart snores = root.findViewById(R.id.mScatterChart);
        // a snore every 5 s in two epochs, and the blank point the page adds at each end
        assertEquals(12 + 2, snores.getData().getEntryCount());
        View efficiency = page.nightExtendLayout.findViewById(R.id.data_1);
        // The efficiency is a fraction, and the cast truncates rather than rounds it. For example,
        // 0.876 × 100 = 87.6 becomes 87, and the page must show 87, not 88.
        int percent = (int) (report.data.getAsJsonObject("sleepExtensionIndex").get("sleepEfficiency").getAsDouble() * 100);
        assertEquals(percent + "", text(efficiency, R.id.tv_data));

        root.findViewById(R.id.ll_slow_grade).performClick();
        // Robolectric records each dialog shown, so the latest one is the explanation opened by
        // the click on the slow-wave row.
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation != null && explanation.isShowing());

        root.findViewById(R.id.iv_calendar).performClick(); // the list of night reports
        // Robolectric does not launch the started activity; it only records the intent, which this
        // line reads back.
        Intent list = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), list.getComponent().getClassName());
        // Page type 7 is the night report list, the same page ReportListFragmentTest opens. The
        // default of 0 makes a missing extra fail the assertion.
        assertEquals(7, list.getIntExtra("page_type", 0));
    }

    @Test
    public void napReportShowsItsTimesAndTheStagePie() throws Exception {
        // The nap has 12 epochs. Its shown end of 14:06 means 12 epochs over six minutes, which is
        // 30 s an epoch.
        RecordedNight nap = RecordedNight.analysed(server, "NAP", "2025-03-01 14:00:00", "WLLLLDDDDLLW");
        MySleepReportFragment page = showReport(nap.serverReport(server));
        View root = page.rootView;

        assertTrue(shown(root, R.id.rl_sleep_duration));
        // The night performance block belongs to night reports only; a nap shows the duration
        // layout instead.
        assertFalse(shown(root, R.id.ll_night_performance_data));
        assertEquals("14:00", text(root, R.id.tv_report_start));
        assertEquals("14:06", text(root, R.id.tv_report_end));
        PieChart pie = root.findViewById(R.id.pie_sleep_data);
        assertEquals(4, pie.getData().getEntryCount()); // wake, REM, light, deep
        // The hypnogram holds one stage for each of the nap's 12 epochs, the same count as the
        // letters in the stage string.
        assertEquals(12, page.sleepStages.size());
    }

    @Test
    public void theNapsStageChartEndsWithItsLastStage() throws Exception {
        RecordedNight nap = RecordedNight.analysed(server, "NAP", "2025-03-01 14:00:00", "WLLLLDDDDLLW");
        MySleepReportFragment page = showReport(nap.serverReport(server));
        // Each segment of the quality view is a float array. The assertions below use element 0 as
        // the run's stage and element 2 as its share of the nap's width.
        List<float[]> runs = ((SleepQualityView) page.napBaseLayout.findViewById(R.id.v_sleep_quality)).segments;
        float[] last = runs.get(runs.size() - 1);
        assertEquals((int) page.sleepStages.get(11), (int) last[0]); // the final wake epoch, after light sleep
        // The last run is the single closing W epoch, so its share of the 12-epoch nap is 1/12 ≈
        // 0.0833. The test fails if the chart ends with the light-sleep run before it.
        assertEquals(1 / 12f, last[2], 1e-3);
    }

    @Test
    public void anHourLongNapShowsOnAPhoneThatWritesADecimalComma() throws Exception {
        // The nap is 1 + 118 + 1 = 120 epochs, and 120 × 30 s is 60 minutes, which the page shows
        // as 1.0h.
        RecordedNight nap = RecordedNight.analysed(server, "NAP", "2025-03-01 13:00:00", "W" + "L".repeat(118) + "W");
        ReportArea.Report report = nap.serverReport(server);
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so formatting with the default locale
        // would give 1,0h; the assertion requires the dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            MySleepReportFragment page = showReport(report);
            assertEquals("1.0h", text(page.rootView, R.id.tv_pie_night));
            int percent = (int) (report.data.getAsJsonObject("sleepExtensionIndex").get("sleepEfficiency").getAsDouble() * 100);
            assertEquals(percent + "", text(page.napExtendLayout.findViewById(R.id.data_1), R.id.tv_data));
        } finally {
            // The default locale is restored in finally, so a failed assertion cannot leave later
            // tests running under the German locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aReportStillAnalysedIsPolledUntilTheServerHasFinishedIt() throws Exception {
        RecordedNight night = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        ReportArea.Report report = night.serverReport(server);
        // Setting the status back to ANALYZE makes the app receive an unfinished report. This
        // change and the later change to FINISH are both made while holding the store's monitor.
        synchronized (server.store()) {
            report.status = "ANALYZE";
        }
        MainScreen screen = MainScreen.open();
        screen.showReport(report.id, report.createTime);
        MySleepReportFragment page = screen.activity.reportFragment;
        waitFor(() -> page.reportBean != null && "ANALYZE".equals(page.reportBean.getSleepReportStatus()));
        // While the status is ANALYZE, the page keeps the report body hidden.
        assertFalse(page.scrollView.isShown());

        synchronized (server.store()) {
            report.status = "FINISH";
        }
        // Moving the main looper's clock on by 10 s lets delayed re-requests posted for the
        // unfinished report run. Robolectric's paused looper holds such tasks until its clock
        // reaches them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> page.scrollView.isShown() && "FINISH".equals(page.reportBean.getSleepReportStatus()));
        assertEquals(String.valueOf(report.score), text(page.rootView, R.id.tv_score_day));
    }

    @Test
    public void theArrowsStepToDaysWithReportsAndTheDayPickerListsTheDaysReports() throws Exception {
        RecordedNight.analysed(server, "NAP", "2025-03-01 14:00:00", "WLLLLDDDDLLW");
        RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        // There are two reports on 1 March, none on 2 March and one on 3 March. The back arrow
        // must therefore skip the empty day.
        RecordedNight later = RecordedNight.analysed(server, "NIGHT", "2025-03-03 23:00:00", "WLLLLLLLLW");
        MySleepReportFragment page = showReport(later.serverReport(server));
        View root = page.rootView;
        assertTrue(shown(root, R.id.iv_pre_day));
        // The shown report is the latest one, so there is no later day to step to and the forward
        // arrow stays hidden.
        assertFalse(shown(root, R.id.iv_next_day));

        root.findViewById(R.id.iv_pre_day).performClick();
        waitFor(() -> "2025-03-01".equals(page.reportBean.getCreateTime().substring(0, 10)));
        assertEquals("2025.03.01", text(root, R.id.tv_report_day));
        // Of the two reports on 1 March, the page lands on the later one, the night that starts at
        // 23:00.
        assertEquals("NIGHT", page.reportBean.getSleepType()); // the day's last report
        // The day's list holds both reports of 1 March. The forward arrow reappears because 3
        // March is later.
        waitFor(() -> page.reportList.size() == 2 && shown(root, R.id.iv_next_day));

        root.findViewById(R.id.tv_report_day).performClick();
        ListView rows = page.popupWindow.getContentView().findViewById(R.id.lv_report_popup);
        assertEquals(2, rows.getAdapter().getCount());
        // The list is in start order, so the nap is the first row. Its row text is its start and
        // end times (12 epochs, 14:00-14:06) followed by the nap label.
        assertEquals("14:00-14:06  小睡", page.popupWindow.rowText(page.reportList.get(0)));
        // Clicking position 0 picks the nap. The view argument is null because the popup's
        // listener is not given one here.
        rows.performItemClick(null, 0, 0);
        waitFor(() -> "NAP".equals(page.reportBean.getSleepType()) && root.findViewById(R.id.rl_sleep_duration).isShown());
        // Choosing a row closes the popup as well as loading the chosen report.
        assertFalse(page.popupWindow.isShowing());
    }

    @Test
    public void theScoreRingFollowsASecondMeasureWithAnotherSize() {
        ProgressRing ring = new ProgressRing(androidx.test.core.app.ApplicationProvider.getApplicationContext(), null);
        // The ring is measured at 100 px and then at 200 px. A rectangle computed only on the
        // first measure would keep its old 100-px bounds.
        ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The arc is inset by half the stroke, so the stroke stays inside the view. For example, a
        // 20-px stroke gives a right and bottom edge of 200 − 10 = 190.
        assertEquals(200 - ring.strokeWidth / 2, ring.arcRect.right, 0.01f);
        assertEquals(200 - ring.strokeWidth / 2, ring.arcRect.bottom, 0.01f);
    }
}
