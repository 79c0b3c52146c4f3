/*
 * Drives MySleepActivity under Robolectric against the AppServer rule's fake backend: the sleep
 * home page with analysed nights and a scheme, tab switching, the report tab, a report asked for
 * while offline, pull to refresh, a recording left running, and quitting with back. Every test
 * starts and ends with MainScreen.resetAppState, so static state, the local database and sticky
 * events do not leak between tests. Data is put on the server through RecordedNight and the app's
 * own repository before the screen opens, and waitFor polls for the asynchronous HTTP answers.
 */
package com.valnotix.sleep.flex2.main.activity;

import static com.valnotix.sleep.flex2.main.MainScreen.text;
import static com.valnotix.sleep.flex2.main.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.flex2.main.MainScreen;
import com.valnotix.sleep.flex2.main.RecordedNight;
import com.valnotix.sleep.flex2.main.fragment.MySleepReportFragment;
import com.valnotix.sleep.flex2.main.fragment.SleepHomePageFragment;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.server.ReportArea;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;
import unnamed.DatabaseManager;
import unnamed.SchemeRepository;

/** The main screen: its tabs, the sleep home page, and a recording left running. */
@RunWith(RobolectricTestRunner.class)
public class MySleepActivityTest {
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

    /**
     * Creates a NIGHT scheme waking at 07:00 through the app's repository and blocks until the
     * server answers; either error callback fails the test by throwing.
     */
    private static void addScheme(String name) {
        NewSchemeBean scheme = new NewSchemeBean();
        scheme.setSleepName(name);
        scheme.setSleepType("NIGHT");
        scheme.setSleepTime("07:00");
        // A one-element array so the anonymous callback can set the flag the wait polls.
        final boolean[] done = new boolean[1];
        SchemeRepository.addScheme(scheme, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void homePageShowsLastNightAndTheSchemesAndTheTabsSwitchPages() throws Exception {
        AppState.sleepMode = 2; // the sleep home page, as the system settings' sleep switch leaves it
        // Two analysed nights a day apart; the later one is 20 epochs of 30 s with 18 of them not
        // W, which matches the 10 minutes and the 90% expected below.
        RecordedNight first = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        RecordedNight last = RecordedNight.analysed(server, "NIGHT", "2025-03-02 23:00:00", "WLLLLLLLLLLLLLLLLLLW");
        addScheme("好眠方案");
        MainScreen screen = MainScreen.open();
        // The pager opens on page 1, the home page.
        assertEquals(1, screen.activity.viewPager.getCurrentItem());
        View home = ((SleepHomePageFragment) screen.activity.homePageFragment).rootView;
        waitFor(() -> home.findViewById(R.id.ll_score_data).isShown());

        ReportArea.Report report = last.serverReport(server);
        assertEquals(String.valueOf(report.score), text(home, R.id.tv_score));
        assertEquals("2025-03-02 23:00:00", text(home, R.id.tv_score_date));
        assertEquals("00小时10分", text(home, R.id.tv_sleep_time));
        assertEquals("90%", text(home, R.id.tv_sleep_efficiency));
        // tv_score_than_last is expected to hold the higher of the two nights' scores, not a
        // difference.
        long best = Math.max(report.score, first.serverReport(server).score);
        assertEquals(String.valueOf(best), text(home, R.id.tv_score_than_last));
        assertEquals("好眠方案", text(home, R.id.tv_scheme_name));

        // Selecting a tab only posts the page change; idling the main looper lets it run before
        // the pager index is checked.
        screen.activity.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.activity.viewPager.getCurrentItem());
        screen.activity.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.activity.viewPager.getCurrentItem());
    }

    @Test
    public void theReportTabOpensOnTheLatestNight() throws Exception {
        AppState.sleepMode = 2;
        RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        // The later of two nights; its date, 2025-03-03, should appear on the report tab as
        // 2025.03.03.
        RecordedNight latest = RecordedNight.analysed(server, "NIGHT", "2025-03-03 23:00:00", "WLLLLLLLLW");
        MainScreen screen = MainScreen.open();
        SleepHomePageFragment home = (SleepHomePageFragment) screen.activity.homePageFragment;
        // Waits for the home page to show its score before switching to the report tab.
        waitFor(() -> home.scoreText != null && home.scoreText.isShown());

        screen.activity.tabLayout.getTabAt(0).select();
        MySleepReportFragment report = screen.activity.reportFragment;
        waitFor(() -> report.reportBean != null && report.scrollView.isShown());
        assertEquals(latest.serverId, report.reportBean.getid());
        assertEquals("2025.03.03", text(report.rootView, R.id.tv_report_day));
    }

    @Test
    public void aReportAskedForWhileOfflineIsShownOnTheReportTab() throws Exception {
        RecordedNight night = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be put back, then removes it, so the screen starts
        // offline with the same report extras MainScreen.showReport sends.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MySleepActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("reportID", night.serverId);
        intent.putExtra("reportDate", "2025-03-01 23:00:00");
        MySleepActivity activity = Robolectric.buildActivity(MySleepActivity.class, intent).setup().visible().get();

        // The network comes back before the report tab is selected; the report asked for at launch
        // must still load there.
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.tabLayout.getTabAt(0).select();
        MySleepReportFragment report = activity.reportFragment;
        waitFor(() -> report.reportBean != null && report.scrollView.isShown());
        assertEquals(night.serverId, report.reportBean.getid());
    }

    @Test
    public void pullToRefreshShowsANightAnalysedSinceTheScreenOpened() throws Exception {
        AppState.sleepMode = 2;
        MainScreen screen = MainScreen.open();
        SleepHomePageFragment page = (SleepHomePageFragment) screen.activity.homePageFragment;
        // With no night on the server yet, the page first shows its no-data view.
        waitFor(() -> page.rootView != null && page.rootView.findViewById(R.id.ll_no_score_data).isShown());
        RecordedNight night = RecordedNight.analysed(server, "NIGHT", "2025-03-01 23:00:00", "WWLLDDDDLLRRLLDDRRWW");

        // SwipeRefreshLayout offers no public way to fire a pull, so its private listener is read
        // by reflection and called after setting the refreshing state as a pull would; the page
        // must clear that state once it has reloaded.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        page.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.refreshLayout)).onRefresh();
        waitFor(() -> page.scoreText.isShown());
        assertEquals(String.valueOf(night.serverReport(server).score), page.scoreText.getText().toString());
        assertFalse(page.refreshLayout.isRefreshing());
    }

    @Test
    public void aRecordingLeftRunningIsClosedAsFinishType1() throws Exception {
        // Only recorded and stored locally, not uploaded, so the row is still unfinished.
        RecordedNight night = RecordedNight.record("NIGHT", "2025-03-01 23:00:00", "WLLW");
        // Marks that night as the recording in progress, as a recording left running would leave
        // the static state.
        AppState.isRecording = true;
        AppState.localReportId = night.localId;
        MainScreen screen = MainScreen.open();
        // the system reports the main screen on top of the task
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(screen.activity, MySleepActivity.class);
        ActivityManager am = (ActivityManager) screen.activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        // Advances the main looper 3100 ms, running the work the screen posted for that span;
        // afterwards the recording must be closed with finish type 1 and the screen stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        assertFalse(AppState.isRecording);
        SleepReport row = DatabaseManager.getInstance().getSleepReportDao().findByID(night.localId);
        assertEquals(1, row.getFinishType());
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuitsTheApp() {
        MainScreen screen = MainScreen.open();
        // The same down event is sent twice with no looper time between the presses, so the second
        // falls within two seconds of the first.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from the common library's text view
        // id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.valnotix.common.R.id.text);
        assertEquals(screen.activity.getString(R.string.str_again_press_quit), toast.getText().toString());
        assertFalse(screen.activity.isFinishing());
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.activity.isFinishing());
    }
}
