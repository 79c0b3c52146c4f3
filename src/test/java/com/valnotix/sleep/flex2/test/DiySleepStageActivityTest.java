/*
 * Covers the sleep-staging screen in doctor mode. The first test opens it with stage data but no
 * EDF address. It expects a toast, an empty chart, and a cancel that finishes with RESULT_CANCELED
 * after the confirm dialog. The second test analyses a 20-epoch night on the server, turns on
 * doctor mode and opens the home screen's report. It follows the doctor button to the staging
 * screen with the report's EDF URL, changes the second epoch's stage, and confirms the change
 * lands in the server report. withText finds dialog buttons by their label.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.ReportArea;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctor mode: the report's stage button opens the staging screen, whose edit replaces the report's stages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiySleepStageActivityTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Depth-first search for the first TextView whose text equals the given text; returns null
     * when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAnEdfAddressNothingLoadsAndCancelReturnsWithoutAnEdit() {
        server.signedIn("13800000007");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DiySleepStageActivity.class)
                .putExtra("reportID", "1").putIntegerArrayListExtra("stageData", new ArrayList<>(Arrays.asList(4, 2, 1)));
        DiySleepStageActivity stage = Robolectric.buildActivity(DiySleepStageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EDF地址为空", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.valnotix.common.R.id.text)).getText().toString());
        assertNull(((LineChart) stage.findViewById(R.id.chart_eeg)).getData());

        stage.findViewById(R.id.bt_cancel).performClick();
        // The cancel button asks for confirmation; the dialog button labelled "是" (yes) confirms.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stage).getResultCode());
    }

    @Test
    public void editsAStageOfTheReportOnTheServer() throws Exception {
        server.signedIn("13800000006");
        // Twenty stage letters, one per epoch, so the report has 20 stages; the wait below checks
        // for this.
        RecordedNight night = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        ReportArea.Report report = night.serverReport(server);
        // Doctor mode is read from MMKV, so it must be set before the home screen is built for the
        // doctor button to show.
        MMKVUtil.saveIsDoctorMode(true);   // as the system settings' switch leaves it
        MySleepActivity home = Robolectric.buildActivity(MySleepActivity.class).setup().visible().get();
        home.selectTab(0);
        AppServer.waitUntil(() -> home.findViewById(R.id.bt_doctor_mode) != null
                && home.findViewById(R.id.bt_doctor_mode).getVisibility() == View.VISIBLE
                && home.reportFragment.sleepStages.size() == 20, 15000);
        home.findViewById(R.id.bt_doctor_mode).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DiySleepStageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(report.edfUrl, intent.getStringExtra("edfUrl"));

        DiySleepStageActivity stage = Robolectric.buildActivity(DiySleepStageActivity.class, intent).setup().get();
        LineChart chart = stage.findViewById(R.id.chart_eeg);
        // The first page shows a full epoch of EEG: 7500 chart entries.
        AppServer.waitUntil(() -> "1".equals(text(stage, R.id.et_page_number)) && chart.getData() != null
                && chart.getData().getEntryCount() == 7500, 15000);
        // One page per epoch, so 20 pages for the 20 stages.
        assertEquals("20", text(stage, R.id.tv_total_number));
        // The second epoch, the one shown on page 2, is the one edited.
        int before = report.stages[1];
        stage.findViewById(R.id.bt_next_page).performClick();
        AppServer.waitUntil(() -> "2".equals(text(stage, R.id.et_page_number)), 5000);
        // Always picks a stage different from the current one. If it is 3, the deep button is
        // chosen, which the last assertions expect to store 1; otherwise the REM button is chosen,
        // which stores 3.
        int chosen = before == 3 ? R.id.rb_dp : R.id.rb_rem;
        stage.findViewById(chosen).performClick();
        stage.findViewById(R.id.bt_end).performClick();
        // The end button submits the edit; the tip dialog appears only after that, so it is polled
        // for rather than read at once.
        AppServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog tip = ShadowDialog.getLatestDialog();
        withText(tip.getWindow().getDecorView(), "我已知晓").performClick();
        assertTrue(stage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stage).getResultCode());
        // The server's report now holds the new stage at index 1, and the number of stages is
        // unchanged.
        assertEquals(before == 3 ? 1 : 3, report.stages[1]);
        assertEquals(20, report.stages.length);
    }
}
