/*
 * Checks MySettingActivity's report lists against the test server: the night list on page 7 and
 * the meditation list on page 8. The data is made through the app's own paths: RecordedNight for
 * nights and naps, and MeditationApi's create call followed by its finish call for a meditation.
 * The activity is then built with the page type, and the ListView's adapter is read row by row.
 * The call helper turns MeditationApi's callbacks into a blocking string result. A tap on a row is
 * judged by the intent or fragment it opens.
 */
package com.valnotix.sleep.flex2.main.fragment;

import static com.valnotix.sleep.flex2.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.net.bean.CreateMeditationReportBean;
import com.cyteria.net.bean.FinishReportBean;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.JsonParser;
import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationReportFragment;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MeditationApi;

/** The lists of one kind of report (pages 6, 7 and 8 of the settings screen), grouped by month. */
@RunWith(RobolectricTestRunner.class)
public class ReportListFragmentTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server. The rule is in place
     * before signIn runs.
     */
    @Rule
    public AppServer server = new AppServer();

    @Before
    public void signIn() {
        // The reset precedes the sign-in, so state from an earlier test in this process cannot
        // reach this one.
        MainScreen.resetAppState();
        server.signedIn("13800000001");
    }

    @After
    public void reset() {
        MainScreen.resetAppState();
    }

    @Test
    public void nightReportsAreListedNewestFirstByMonthAndARowOpensItsReport() throws Exception {
        RecordedNight.analysed(server, "NIGHT", "2025-02-10 23:00:00", "WLLLLW");
        RecordedNight.analysed(server, "NAP", "2025-03-01 14:00:00", "WLLLLW");
        RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WLLLLLLLLW");
        // There are four recordings: a February night, a March nap and two March nights. Only the
        // three nights belong in the night list.
        RecordedNight latest = RecordedNight.analysed(server, "NIGHT", "2025-03-03 23:00:00", "WWLLDDDDLLRRLLDDRRWW");

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MySettingActivity.class).putExtra("page_type", 7);
        MySettingActivity page = Robolectric.buildActivity(MySettingActivity.class, intent).setup().visible().get();
        ListView list = page.findViewById(R.id.lv_report);
        // The wait also requires the one footer row. The count below subtracts it, because the
        // adapter includes footers in getCount.
        waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);
        // Four recordings minus the nap leaves three rows.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount()); // the nap is not a night

        String[] months = new String[3];
        for (int i = 0; i < 3; i++) {
            TextView month = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_month);
            // A month header shows only on a month's first row, and hidden headers are recorded as
            // empty strings.
            months[i] = month.getVisibility() == View.VISIBLE ? month.getText().toString() : "";
        }
        // Newest first, the rows are 3 March, 1 March and 10 February. That yields the strings 3月,
        // an empty string and 2月, which join to 3月||2月.
        assertEquals("3月||2月", String.join("|", months));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(String.valueOf(latest.serverReport(server).score), ((TextView) first.findViewById(R.id.tv_score)).getText().toString());
        // The latest night has 20 epochs of 30 s, which is ten minutes, so the row shows
        // 23:00-23:10.
        assertEquals("23:00-23:10", ((TextView) first.findViewById(R.id.tv_duration)).getText().toString());

        first.findViewById(R.id.main_layout).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MySleepActivity.class.getName(), open.getComponent().getClassName());
        // The default of 1 makes a missing tag extra fail the assertion.
        assertEquals(0, open.getIntExtra("tag", 1));
        assertEquals(latest.serverId, open.getLongExtra("reportID", 0));
        // The report is opened by its server id together with its start time.
        assertEquals("2025-03-03 23:00:00", open.getStringExtra("reportDate"));
    }

    private static String call(java.util.function.Consumer<HTTPUtil.IResponseCallBack> request) {
        // The single-slot array is a final holder that the anonymous callback can write into and
        // waitFor can read. A null success result would leave waitFor polling.
        final String[] answer = new String[1];
        request.accept(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(int code, String msg) {
                // Either error callback throws AssertionError, carrying the server's message or
                // the exception.
                throw new AssertionError(msg);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void meditationReportsShowTheirMinutesAndOpenInTheSameScreen() {
        // a ten-minute meditation of the first lesson, as the meditation screen creates and finishes it
        CreateMeditationReportBean create = new CreateMeditationReportBean();
        create.setIsNewData("Y");
        create.setMeditationCourseItemId(101);
        String made = call(cb -> MeditationApi.createMeditationReport(create, cb));
        FinishReportBean finish = new FinishReportBean();
        // The create answer holds the new report's id under data.id, and the finish request must
        // carry that id.
        finish.setId(JsonParser.parseString(made).getAsJsonObject().getAsJsonObject("data").get("id").getAsString());
        finish.setStatus("Y");
        // The 600 s duration is the ten minutes the row shows as 10分钟.
        finish.setDuration(600);
        finish.setCreateTime("2025-03-01 21:00:00");
        finish.setFinishTime("2025-03-01 21:10:00");
        // This gives 1200 index values, all 70, and the row's score is expected to read 70 as
        // well.
        finish.setMeditationIndexList(Collections.nCopies(1200, "70"));
        call(cb -> MeditationApi.finishMeditationReport(finish, cb));

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MySettingActivity.class).putExtra("page_type", 8);
        MySettingActivity page = Robolectric.buildActivity(MySettingActivity.class, intent).setup().visible().get();
        ListView list = page.findViewById(R.id.lv_report);
        waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);
        // The page holds exactly one meditation report, apart from the footer.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10分钟", ((TextView) row.findViewById(R.id.tv_hour)).getText().toString());
        assertEquals("70", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());

        row.findViewById(R.id.main_layout).performClick();
        // Idling runs the fragment transaction the click posted, before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MeditationReportFragment));
    }
}
