/*
 * Runs MeditationActivity end to end against the test server and a simulated EEG patch connected
 * through MeditationRig. openCourse opens course one and waits for its title and audio download.
 * startSession starts the lesson, optionally switching intervention off so there is no
 * calibration, and waits out the countdown. Tests then steer the patch (flat signal, taken off,
 * out of range) or the looper clock. They read the session's chart and texts, the AudioPlayer's
 * volumes and the server's report table. The app's singletons outlive a test in this process, so
 * setup clears leftover EEG and teardown stops the screen, the device controller and the patch.
 */
package com.valnotix.sleep.flex2.meditation.activity;

import static com.valnotix.sleep.flex2.meditation.MeditationRig.connectPatch;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.find;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.pass;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.text;
import static com.valnotix.sleep.flex2.meditation.MeditationRig.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.base.BaseApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.valnotix.sleep.flex2.meditation.MeditationRig;
import com.valnotix.sleep.view.MeditationSlideLockView;
import com.valnotix.sleep.flex2.meditation.fragment.ChooseMeditationFragment;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationClassInfoFragment;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationFragment;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationReportFragment;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.server.MeditationArea;
import com.xdk.sleep.server.SettingsArea;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AppState;
import unnamed.AudioPlayer;
import unnamed.DeviceController;
import unnamed.EegHandler;

/** Meditation: choosing a course, its music, the calibration, the session with the patch, and its end. */
@RunWith(RobolectricTestRunner.class)
public class MeditationActivityTest {
    @Rule
    public AppServer server = new AppServer();
    /**
     * The patch stays null in tests that never connect one, and teardown checks for that.
     */
    private PatchSimulator patch;

    @Before
    public void signIn() {
        // the app's singletons outlive a test here (one process): no EEG left over from an earlier test
        EegHandler.getInstance().missingEegData = null;
        // Animations are off because Robolectric plays an endless animator by moving its clock on,
        // which would disturb the timed steps below.
        ValueAnimator.setDurationScale(0f);
        // ShadowMediaPlayer needs media info for each data source it is given. This provider
        // answers for any source with a 60 000 ms track and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.signedIn("13800000001");
    }

    /**
     * The controller is kept so that teardown can pause, stop and destroy the activity a test
     * opened.
     */
    private ActivityController<MeditationActivity> screen;

    @After
    public void tearDown() {
        // the user leaves (the session's recording stops) and the patch goes away, as between two uses of the app
        if (screen != null) screen.pause().stop().destroy();
        DeviceController.getInstance().stopAll();
        // Shutting the patch down after stopping the controller means the next test starts with no
        // patch streaming.
        if (patch != null) patch.shutdown();
    }

    private MeditationActivity open(Intent intent) {
        screen = Robolectric.buildActivity(MeditationActivity.class, intent).setup();
        return screen.get();
    }

    private static void idle(long ms) {
        // This moves the looper's virtual clock and runs the tasks that fall due.
        // MeditationRig.pass, by contrast, waits for real time to pass, because the patch streams
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MeditationActivity openCourse() {
        MeditationActivity a = open(new Intent(ApplicationProvider.getApplicationContext(), MeditationActivity.class));
        a.findViewById(R.id.bt_meditation_1).performClick();
        // Idling commits the fragment transaction started by the click, so the course page can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        View info = find(a, MeditationClassInfoFragment.class).getView();
        // the course's name replaces the layout's placeholder title in the same answer that starts the download
        AppServer.waitUntil(() -> "正念呼吸".equals(text(info, R.id.tv_title)) && AudioPlayer.getInstance().isDownloaded(), 10000);
        return a;
    }

    /** Starts the lesson from the course page; with intervention on, through the calibration. */
    private MeditationFragment startSession(MeditationActivity a, boolean intervene) {
        View info = find(a, MeditationClassInfoFragment.class).getView();
        // Intervention starts switched on, so one click turns it off.
        if (!intervene) info.findViewById(R.id.sw_intervene).performClick();
        info.findViewById(R.id.bt_start).performClick();
        // The 16 s limit leaves room for the calibration when intervention is on.
        AppServer.waitUntil(() -> find(a, MeditationFragment.class) != null, 16000);
        MeditationFragment session = find(a, MeditationFragment.class);
        // The countdown takes 3100 ms, plus 300 ms of slack, 3400 ms in all.
        idle(300 + 3100);  // the 3-2-1 countdown
        return session;
    }

    private MeditationArea.Report report() {
        Map<Long, MeditationArea.Report> reports = server.store().table(MeditationArea.REPORT_TABLE);
        // This returns the table's first report, since each test creates at most one. An empty
        // table throws NoSuchElementException.
        return reports.values().iterator().next();
    }

    @Test
    public void courseTwoIsNotOpenAndCourseOneShowsLessonsMusicAndDownloadsTheTracks() {
        MeditationActivity a = openCourse();
        find(a, ChooseMeditationFragment.class).getView().findViewById(R.id.bt_meditation_2).performClick();
        // The second course answers with a toast instead of opening.
        assertEquals("功能未开放,敬请期待!", toast());

        View info = find(a, MeditationClassInfoFragment.class).getView();
        assertEquals("正念呼吸", text(info, R.id.tv_title));
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.rv_class)).getAdapter().getItemCount());
        // The file table is read now, while its size is checked only at the end of the test.
        Map<Long, SettingsArea.StoredFile> files = server.store().table(SettingsArea.FILE_TABLE);
        // the five course tracks (background, three moods, ending) are in the app's cache
        assertTrue(AudioPlayer.getInstance().isDownloaded());
        // The course needs at least five .wav tracks in the cache's meditation folder.
        assertTrue(new File(BaseApplication.getContext().getCacheDir(), "meditation").list((d, n) -> n.endsWith(".wav")).length >= 5);

        // the second mood plays the three change tracks at the lesson's volumes for index 21..60 (30 %, 50 %, 60 %)
        info.findViewById(R.id.iv_music_2).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(0.3f, AudioPlayer.getInstance().getVolume(1), 1e-4);
        assertEquals(0.5f, AudioPlayer.getInstance().getVolume(2), 1e-4);
        assertEquals(0.6f, AudioPlayer.getInstance().getVolume(3), 1e-4);
        // A second click on the same mood stops the playback.
        info.findViewById(R.id.iv_music_2).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());

        // no patch connected: starting asks to connect one
        info.findViewById(R.id.bt_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // At least five track files are stored on the server, matching the five cached tracks.
        assertTrue(files.size() >= 5);
    }

    @Test
    public void calibrationGuidesTheBreathingThenOpensTheSession() {
        patch = connectPatch();
        MeditationActivity a = openCourse();
        find(a, MeditationClassInfoFragment.class).getView().findViewById(R.id.bt_start).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // The calibration dialog opens on the first breathing tip, and the app marks itself as
        // checking.
        assertEquals("请吸气", text(check.getWindow().getDecorView(), R.id.tv_breathe_tips));
        assertTrue(AppState.isChecking);
        // Real time must pass, because the calibration is driven by the patch's real-time stream.
        pass(5500);
        assertEquals("请呼气", text(check.getWindow().getDecorView(), R.id.tv_breathe_tips));
        AppServer.waitUntil(() -> find(a, MeditationFragment.class) != null, 10000);
        assertFalse(check.isShowing());
        // Once the session is open, the dialog is closed and the checking flag is cleared.
        assertFalse(AppState.isChecking);
    }

    @Test
    public void aFlatSignalFailsTheCalibration() {
        patch = connectPatch();
        patch.setSignal(PatchSimulator.Signal.FLAT);
        MeditationActivity a = openCourse();
        find(a, MeditationClassInfoFragment.class).getView().findViewById(R.id.bt_start).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // A failed calibration shows a retry button; the test waits up to 16 s for it.
        AppServer.waitUntil(() -> check.findViewById(R.id.bt_retry) != null, 16000);
        assertTrue(check.isShowing());
        assertTrue(text(check.getWindow().getDecorView(), R.id.tv_guide).startsWith("校准不通过"));
        idle(2000);
        // Even after 2 s more of looper time, no session fragment was opened.
        assertEquals(null, find(a, MeditationFragment.class));
    }

    @Test
    public void theSessionRecordsAndFollowsTheMeditationIndex() {
        patch = connectPatch();
        MeditationActivity a = openCourse();
        MeditationFragment session = startSession(a, true);
        View v = session.getView();
        // the report is opened on the server and the recording goes to an EDF file
        AppServer.waitUntil(() -> !server.store().table(MeditationArea.REPORT_TABLE).isEmpty(), 5000);
        assertEquals("RECORD", report().status);
        assertTrue(new File(AppState.edfFilePath).exists());
        assertTrue(AppState.isMeditating);

        LineChart chart = v.findViewById(R.id.line_meditation);
        AppServer.waitUntil(() -> chart.getData().getEntryCount() > 0, 10000);
        // The chart plots 100 minus the index, so the first point's index is recovered by
        // subtracting y from 100. For example, y = 35 gives an index of 65.
        float first = 100 - chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY();
        int shown = Integer.parseInt(text(v, R.id.tv_meditation_num));
        String[] stages = {"活跃", "平静", "放松", "深度放松"};
        int[] colours = {R.color.color_active, R.color.color_neural, R.color.color_relax, R.color.color_calm_in};
        // The stage bands are 0-20, 21-50, 51-80 and above 80. For example, a shown index of 65
        // gives stage 2, with its label and the color_relax line colour.
        int stage = shown <= 20 ? 0 : shown <= 50 ? 1 : shown <= 80 ? 2 : 3;
        assertEquals(stages[stage], text(v, R.id.tv_meditation_state));
        assertEquals(ContextCompat.getColor(a, colours[stage]), chart.getData().getDataSetByIndex(0).getColor());
        // the first index sets the three tracks by the lesson's volume rules (percent, per index range 0-20, 21-60, 61-100)
        long[][][] rules = {{{20, 30}, {30, 60}, {60, 80}}, {{50, 50}, {50, 40}, {40, 30}}, {{80, 60}, {60, 30}, {30, 10}}};
        int range = first <= 20 ? 0 : first <= 60 ? 1 : 2;
        // t is the index's position within its range. For example, an index of 40 falls in range 1
        // with t = (40 − 20) / 40 = 0.5. Track 1's rule {30, 60} then gives 0.30 + 0.30 × 0.5 =
        // 0.45.
        float t = range == 0 ? first / 20 : range == 1 ? (first - 20) / 40 : (first - 60) / 40;
        for (int track = 0; track < 3; track++) {
            long[] r = rules[track][range];
            assertEquals(r[0] / 100f + (r[1] - r[0]) / 100f * t, AudioPlayer.getInstance().getVolume(track + 1), 1e-3);
        }
    }

    @Test
    public void aFallenOrLostPatchPausesTheSession() {
        patch = connectPatch();
        MeditationActivity a = openCourse();
        View v = startSession(a, false).getView();
        LineChart chart = v.findViewById(R.id.line_meditation);
        AppServer.waitUntil(() -> chart.getData().getEntryCount() > 0, 10000);
        // Taking the patch off must raise the exception tips on the session page.
        patch.setWorn(false);
        AppServer.waitUntil(() -> v.findViewById(R.id.ll_exception_tips).getVisibility() == View.VISIBLE, 10000);
        assertTrue(text(v, R.id.tv_exception_tips).startsWith("检测到设备脱落"));
        int points = chart.getData().getEntryCount();
        idle(5000);
        // While the patch is off, 5 s of looper time adds no chart points.
        assertEquals(points, chart.getData().getEntryCount());

        patch.setWorn(true);
        AppServer.waitUntil(() -> v.findViewById(R.id.ll_exception_tips).getVisibility() == View.GONE, 10000);
        // Putting the patch back hides the tips, and points resume from the saved count.
        AppServer.waitUntil(() -> chart.getData().getEntryCount() > points, 10000);

        // Leaving radio range is a disconnect rather than a fall, so the tips show the disconnect
        // message.
        patch.leaveRange();
        AppServer.waitUntil(() -> v.findViewById(R.id.ll_exception_tips).getVisibility() == View.VISIBLE, 10000);
        assertEquals("检测到设备断开，请确认电量是否充足", text(v, R.id.tv_exception_tips));
    }

    @Test
    public void theEndUploadsTheRecordingFinishesTheReportAndShowsIt() {
        patch = connectPatch();
        MeditationActivity a = openCourse();
        startSession(a, false);
        // The 3 s of real time lets EEG reach the session before the clock jumps.
        pass(3000);
        // The 300 000 ms of looper time is the lesson's five minutes. The server report's duration
        // of 300 s matches it.
        idle(300_000);  // the five-minute lesson runs out
        AppServer.waitUntil(() -> find(a, MeditationReportFragment.class) != null, 20000);
        MeditationArea.Report report = report();
        assertEquals("FINISH", report.status);
        assertEquals(300, report.duration);
        Map<Long, SettingsArea.StoredFile> files = server.store().table(SettingsArea.FILE_TABLE);
        // The uploaded recording is the .edf file whose URL the finished report points to.
        assertTrue(files.values().stream().anyMatch(f -> f.url.equals(report.edfUrl) && f.name.endsWith(".edf")));
        View r = find(a, MeditationReportFragment.class).getView();
        // The report page shows the same score that the server stored.
        AppServer.waitUntil(() -> String.valueOf(report.score).equals(text(r, R.id.tv_score)), 10000);
    }

    @Test
    public void endingWithinAMinuteIsTooShortForAReport() {
        patch = connectPatch();
        MeditationActivity a = openCourse();
        View v = startSession(a, false).getView();
        pass(1000);
        // Only 30 s of looper time pass, less than the one minute a report needs.
        idle(30_000);
        // "<<  左滑结束冥想": the handle starts at the right end and is dragged to the left
        MeditationSlideLockView lock = v.findViewById(R.id.sl_meditation);
        long t = SystemClock.uptimeMillis();
        float r = lock.handleRadius;
        float handle = lock.slideX == -1 ? r - 1 : lock.slideX + r;  // -1: placed at the right end when first drawn
        // The touch lands on the handle's centre, one radius down. The move to x = 0 drags it to
        // the left end.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle, r, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, r, 0));
        AppServer.waitUntil(() -> MeditationRig.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "冥想时长不足"), 15000);
        // A session that is too short leaves the server report in RECORD instead of finishing it.
        assertEquals("RECORD", report().status);
    }
}
