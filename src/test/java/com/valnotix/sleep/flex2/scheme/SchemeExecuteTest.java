/*
 * Exercises the scheme execution screen from end to end against the local server and a connected
 * patch simulator. setUp signs a member in, makes every track report four hours so jumps of the
 * clock never replay music, and connects the patch. tearDown swipes a night that is still
 * recording to a stop before shutting the patch down. Tests start the activity through a
 * controller kept in a field. They drive it with the swipe-to-stop slider, with dialogs found by
 * button text, and by idling the Looper to move time forward. Assertions read the server's report,
 * scheme and device-event tables, the local report row, the EDF file and the media players.
 */
package com.valnotix.sleep.flex2.scheme;

import static com.valnotix.sleep.flex2.scheme.SchemeListTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.net.bean.NewMusicBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.server.ReportArea;
import com.xdk.sleep.server.SchemeArea;
import com.xdk.sleep.server.Store;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AppPaths;
import unnamed.AppState;
import unnamed.DatabaseManager;
import com.cyteria.db.entity.SleepReport;

/** Running a night or a nap: report, EDF recording, live values, device events, stop and finish. */
@RunWith(RobolectricTestRunner.class)
public class SchemeExecuteTest {
    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();
    private Store.Member member;
    private PatchSimulator patch;
    /**
     * Kept so tearDown can stop a night that is still recording; start() and the quick-night test
     * set it.
     */
    private ActivityController<SchemeExecuteActivity> controller;

    @Before
    public void setUp() {
        // The nap scheme from napScheme() is created under this member.
        member = server.signedIn("13800000001");
        // the tracks play for hours (no replays while the clock runs through a nap)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4 * 3600 * 1000, 0));
        patch = PatchOnPhone.connect();
    }

    @After
    public void tearDown() {
        // Only a night that is still recording is swiped to a stop, so tests that stopped their
        // own night skip this.
        if (AppState.isRecording && controller != null) {
            swipeToStop(controller.get());
            AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        }
        patch.shutdown();
    }

    private NewSchemeBean napScheme() {
        // Creates the nap scheme on the server through SchemeListTest, adds each stored 雨声 track
        // at volume 50, and converts the JSON into the bean the activity receives.
        JsonObject s = SchemeListTest.scheme(server, member, "午休", "NAP", "30分钟", "Y");
        JsonArray music = new JsonArray();
        for (JsonObject m : server.store().<JsonObject>table(SchemeArea.MUSIC_TABLE).values()) {
            if ("雨声".equals(m.get("musicName").getAsString())) {
                // A deep copy is changed, so the track in the server's music table keeps its own
                // musicNum.
                JsonObject copy = m.deepCopy();
                copy.addProperty("musicNum", "50");
                music.add(copy);
            }
        }
        s.add("sleepMusicList", music);
        return new Gson().fromJson(s, NewSchemeBean.class);
    }

    private SchemeExecuteActivity start(NewSchemeBean scheme) {
        Intent intent = new Intent(app, SchemeExecuteActivity.class).putExtra("scheme", scheme);
        // setup() runs create through resume and visible() attaches the window, so views can be
        // laid out and touched.
        controller = Robolectric.buildActivity(SchemeExecuteActivity.class, intent).setup().visible();
        return controller.get();
    }

    static void swipeToStop(SchemeExecuteActivity activity) {
        View lock = activity.findViewById(R.id.sl_execute);
        // Under Robolectric the slider may never have been laid out; a 1000 by 120 box gives the
        // touch events real coordinates.
        if (lock.getWidth() == 0) lock.layout(0, 0, 1000, 120);
        // drawn once, as on the screen, so the thumb sits at its end
        lock.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(lock.getWidth(), lock.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // 24 dp in pixels is both the press's inset from the right end and its y; at density 1.0
        // with the 1000 px fallback, the press lands at (976, 24) and is dragged to x 0.
        float r = 24 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lock.getWidth() - r, r, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, r, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, r, 0));
        // Idling the main looper runs what the release posted before the caller checks the
        // recording state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNapRecordsWithAReportAndLiveValuesAndAShortOneEndsWithTheTip() {
        NewSchemeBean scheme = napScheme();
        SchemeExecuteActivity activity = start(scheme);
        Map<Long, ReportArea.Report> reports = server.store().table(ReportArea.REPORT_TABLE);
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        // By the time recording is on, exactly one report is expected in the server's table.
        assertEquals(1, reports.size());
        ReportArea.Report report = reports.values().iterator().next();
        assertEquals("NAP", report.sleepType);
        // sleepId is compared as text with the bean's string id.
        assertEquals(scheme.getId(), report.sleepId + "");
        assertEquals(report.id + "", AppState.reportId + "");
        assertEquals(activity.acquisitionNumber, report.acquisitionNumber);
        SleepReport row = DatabaseManager.getInstance().getSleepReportDao().findByID(AppState.localReportId);
        // The local row holds the acquisition number as its EDF path, without the ".edf" that the
        // file in dataDir carries.
        assertEquals(activity.acquisitionNumber, row.getLocalEdfPath());
        assertTrue(new File(AppPaths.dataDir, activity.acquisitionNumber + ".edf").exists());
        // Event type "0" is expected after recording starts; type "1" is checked after the stop
        // below.
        AppServer.waitUntil(() -> server.store().deviceEvents.stream().anyMatch(e -> "0".equals(e.get("eventType").getAsString())), 5000);
        assertEquals("30分钟", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        // after ten seconds of signal the three live values are shown
        TextView relax = activity.findViewById(R.id.tv_relax_num);
        // The old text is kept so that the wait ends on any change rather than on one value.
        String before = relax.getText().toString();
        AppServer.waitUntil(() -> !before.contentEquals(relax.getText()), 15000);

        swipeToStop(activity);
        AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        AppServer.waitUntil(() -> server.store().deviceEvents.stream().anyMatch(e -> "1".equals(e.get("eventType").getAsString())), 5000);
        // The short nap ends in a dialog; its 确定 leads to the main sleep screen, and the local
        // row's finish type is 0.
        AppServer.waitUntil(() -> dialogButtons().contains("确定"), 5000);
        tapDialog("确定");
        assertTrue(startedScreens(activity).contains(MySleepActivity.class.getName()));
        assertEquals(0, DatabaseManager.getInstance().getSleepReportDao().findByID(AppState.localReportId).getFinishType());
    }

    @Test
    public void aNapUnderADecimalCommaLocaleStopsWhenSwiped() {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // The patch from setUp was connected under the old locale, so it is connected again
            // after the switch to Germany, where decimals are written with a comma.
            patch.shutdown();
            patch = PatchOnPhone.connect(); // the patch's link starts under this locale
            SchemeExecuteActivity activity = start(napScheme());
            AppServer.waitUntil(() -> AppState.isRecording, 5000);
            swipeToStop(activity);
            AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        } finally {
            // The default locale is process-wide, so it is restored in finally even when a wait
            // fails.
            java.util.Locale.setDefault(locale);
        }
    }

    /**
     * Accumulates across calls because each shadow read removes the intent, so a repeated call
     * still reports screens seen earlier.
     */
    private final java.util.List<String> started = new java.util.ArrayList<>();

    /** The screens the activity opened so far (intents without a component are the system's). */
    private java.util.List<String> startedScreens(android.app.Activity activity) {
        // Each shadow call hands out the next started intent and drops it, until it returns null.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            started.add(i.getComponent() == null ? String.valueOf(i.getAction()) : i.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Searches each shown dialog's view tree breadth-first for the first NumberPicker, used as the
     * hour column; a dialog that stops showing ends its search.
     */
    private static android.widget.NumberPicker hourPicker() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
            views.add(d.getWindow().getDecorView());
            while (d.isShowing() && !views.isEmpty()) {
                View v = views.poll();
                if (v instanceof android.widget.NumberPicker) return (android.widget.NumberPicker) v;
                if (v instanceof android.view.ViewGroup) {
                    for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Fails here when no showing dialog has a picker, instead of on a null later.
        throw new AssertionError("no time picker");
    }

    /** The buttons of the dialogs showing. */
    private static String dialogButtons() {
        // Texts of the visible negative then positive buttons of every showing dialog, each
        // followed by "|"; a dialog with both gives "小睡一会|停止|", which is why tests match
        // "小睡一会|停止".
        StringBuilder sb = new StringBuilder();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            for (int id : new int[]{R.id.bt_start_dialog_negative, R.id.bt_start_dialog_positive}) {
                TextView b = d.findViewById(id);
                if (b != null && b.getVisibility() == View.VISIBLE) sb.append(b.getText()).append("|");
            }
        }
        return sb.toString();
    }

    @Test
    public void aQuickNightWithAChangedWakeTimeIsSavedAsANewSchemeAtTheEnd() {
        // The bean has no id and the intent marks it isTemp; the test expects the end dialog to
        // offer 保存方案, which creates the first row in the scheme table.
        NewSchemeBean scheme = new NewSchemeBean();
        scheme.setSleepType("NIGHT");
        scheme.setSleepTime("07:00");
        scheme.setIsWake("Y");
        scheme.setIsImprovementSleep("N");
        scheme.setIsReinforceMemory("N");
        scheme.setDeviceList(new java.util.ArrayList<>());
        NewMusicBean quiet = new NewMusicBean();
        quiet.setMusicName("雨声");
        quiet.setMusicNum("50"); // a scheme keeps its volumes in percent; the night plays them as fractions
        scheme.setSleepMusicList(new java.util.ArrayList<>(java.util.Collections.singletonList(quiet)));
        Intent intent = new Intent(app, SchemeExecuteActivity.class).putExtra("scheme", scheme).putExtra("isTemp", true);
        controller = Robolectric.buildActivity(SchemeExecuteActivity.class, intent).setup().visible();
        SchemeExecuteActivity activity = controller.get();
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        // With no sleep name on the bean, the title shown is 夜间睡眠.
        assertEquals("夜间睡眠", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // in the night: the wake time is moved
        activity.findViewById(R.id.iv_edit_time).performClick();
        // Idling lets the time dialog show before its picker is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The hour becomes 6 while the minutes stay from 07:00, so the screen shows 06:00.
        hourPicker().setValue(6);
        tapDialog(activity.getString(R.string.str_confirm));
        String wake = ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
        assertEquals("06:00", wake);

        // the night began eleven minutes ago (the too-short limit is ten)
        activity.startTime -= 11 * 60 * 1000L;
        swipeToStop(activity);
        AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        // The save dialog may take up to 10000 ms to appear after recording has stopped.
        AppServer.waitUntil(() -> dialogButtons().contains("保存方案"), 10000);
        tapDialog("保存方案");
        ((android.widget.EditText) SchemeListTest.inDialog(R.id.et_start_dialog_input)).setText("我的夜晚");
        tapDialog(activity.getString(R.string.str_confirm));
        Map<Long, JsonObject> schemes = server.store().table(SchemeArea.SCHEME_TABLE);
        AppServer.waitUntil(() -> schemes.size() == 1, 5000);
        JsonObject saved = schemes.values().iterator().next();
        assertEquals("我的夜晚", saved.get("sleepName").getAsString());
        // The saved wake time is the edited one, 06:00, and the track volume is still 50, in
        // percent as the scheme keeps it.
        assertEquals(wake, saved.get("sleepTime").getAsString());
        assertEquals("50", saved.getAsJsonArray("sleepMusicList").get(0).getAsJsonObject().get("musicNum").getAsString());
        AppServer.waitUntil(() -> startedScreens(activity).contains(MySleepActivity.class.getName()), 3000);
        assertTrue(com.cyteria.common.util.MMKVUtil.getLastNightSchemeParams().contains("我的夜晚"));
    }

    /** The night's start is stored on the patch and, with the first recorded block, in the local row. */
    private void waitForTheNightOnThePatch() {
        // Read once, so the lambda compares against this night's local row.
        long localId = AppState.localReportId;
        // The patch UID is non-empty and equal to the row's start time only once both sides hold
        // the night's start.
        AppServer.waitUntil(() -> !patch.getUid().isEmpty()
                && patch.getUid().equals(DatabaseManager.getInstance().getSleepReportDao().findByID(localId).getStartTime()), 20000);
    }

    @Test
    public void aNapWhoseWakeAlarmWasTurnedOffUpdatesItsOwnSchemeAtTheEnd() {
        NewSchemeBean scheme = napScheme();
        SchemeExecuteActivity activity = start(scheme);
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        ((android.widget.Switch) activity.findViewById(R.id.sw_smart_wakeup)).setChecked(false);
        waitForTheNightOnThePatch();

        activity.startTime -= 11 * 60 * 1000L;
        swipeToStop(activity);
        AppServer.waitUntil(() -> dialogButtons().contains("保存设置"), 10000);   // the patch never dropped: no sync offer
        tapDialog("保存设置");
        // Looked up by the scheme's own id, so the change is expected on the existing row, not on
        // a new one.
        JsonObject saved = server.store().<JsonObject>table(SchemeArea.SCHEME_TABLE).get(Long.parseLong(scheme.getId()));
        AppServer.waitUntil(() -> "N".equals(saved.get("isWake").getAsString()), 5000);
        assertEquals("午休", saved.get("sleepName").getAsString());
        assertEquals("50", saved.getAsJsonArray("sleepMusicList").get(0).getAsJsonObject().get("musicNum").getAsString());
        AppServer.waitUntil(() -> startedScreens(activity).contains(MySleepActivity.class.getName()), 3000);
    }

    @Test
    public void theNapAlarmRingsLouderAtTheEndAndCanBeSnoozedAndStopped() {
        NewSchemeBean scheme = napScheme();
        // A deep-sleep signal makes the engine's first epoch send event "2", which marks that the
        // music was turned off.
        patch.setSignal(PatchSimulator.Signal.DEEP_SLEEP);
        SchemeExecuteActivity activity = start(scheme);
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        // The uptime at start anchors the jump to minute 26 below.
        long begun = SystemClock.uptimeMillis();
        AppServer.waitUntil(() -> eventSent("2"), 45000);   // asleep: the sleep engine's first epoch turns the music off
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // Music volume is set to zero so the alarm's rise is measured from silence.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);

        // 27 minutes in, the alarm starts softly and gets louder every ten seconds until the end at 30
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(begun + 26 * 60000 - SystemClock.uptimeMillis()));
        assertFalse(dialogButtons().contains("小睡一会"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(70));
        AppServer.waitUntil(() -> dialogButtons().contains("小睡一会|停止"), 3000);
        // The volume when the dialog appears must lie between zero and the stream maximum, and 60
        // s later it must be higher.
        int soft = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        assertTrue(soft > 0 && soft < max);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > soft);
        // Two more minutes bring the clock to about 30:10, past the 30-minute end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        // the engine stages another epoch; the music it turned off stays off and the alarm rings on
        long epochs = sleepDepths();
        AppServer.waitUntil(() -> sleepDepths() > epochs, 45000);
        // The alarm track comes from the local server; a player tagged "0" must be playing that
        // exact URL.
        String alarmUrl = "http://127.0.0.1:" + server.server.getPort() + "/media/nlyy.mp3";
        assertTrue(unnamed.MusicPlayerManager.getInstance().players.stream().anyMatch(p -> p.isPlaying() && p.hasTag("0")
                && org.robolectric.shadows.util.DataSource.toDataSource(alarmUrl).equals(shadowOf(p.getMediaPlayer()).getDataSource())));

        // Snooze hides the stop button, and three minutes later the dialog with both buttons is
        // back.
        tapDialog("小睡一会");
        assertFalse(dialogButtons().contains("停止"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        AppServer.waitUntil(() -> dialogButtons().contains("小睡一会|停止"), 3000);
        // Stopping the alarm shows 闹钟已停止 while the nap keeps recording.
        tapDialog("停止");
        assertEquals("闹钟已停止", ((TextView) activity.findViewById(R.id.tv_time_tips)).getText().toString());
        assertTrue(AppState.isRecording);
    }

    /** Epochs the sleep engine staged: it logs the sleep depth of each. */
    private static long sleepDepths() {
        // Counts FsmSleepDeep log lines that start with "sleepDepth"; ShadowLog keeps them for the
        // whole test, so the count only grows.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("FsmSleepDeep").stream().filter(l -> l.msg.startsWith("sleepDepth")).count();
    }

    private boolean eventSent(String type) {
        // True if any event of that type has reached the server so far.
        return server.store().deviceEvents.stream().anyMatch(e -> type.equals(e.get("eventType").getAsString()));
    }

    @Test
    public void inDeepSleepTheMusicFadesAndTheStimulationIsMarkedInTheRecording() {
        NewSchemeBean scheme = napScheme();
        // The nap scheme becomes a night with sleep improvement on, which the intervention switch
        // must show as checked.
        scheme.setSleepType("NIGHT");
        scheme.setSleepTime("07:00");
        scheme.setIsImprovementSleep("Y");
        patch.setSignal(PatchSimulator.Signal.DEEP_SLEEP);
        SchemeExecuteActivity activity = start(scheme);
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        assertTrue(((android.widget.Switch) activity.findViewById(R.id.sw_sleeping_intervene)).isChecked());
        String edf = new File(AppPaths.dataDir, activity.acquisitionNumber + ".edf").getPath();

        // after one 30-second epoch the sleep engine lowers the music and asks for a stimulus
        AppServer.waitUntil(() -> eventSent("2"), 45000);
        JsonObject fade = server.store().deviceEvents.stream().filter(e -> "2".equals(e.get("eventType").getAsString())).findFirst().get();
        // The text is "vValue: " followed by the lowered volume; substring(8) skips exactly those
        // eight characters, and the number must be under 100.
        assertTrue(fade.get("eventText").getAsString().startsWith("vValue: "));
        assertTrue(Float.parseFloat(fade.get("eventText").getAsString().substring(8)) < 100);

        swipeToStop(activity);
        AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        unnamed.EdfReader reader = new unnamed.EdfReader();
        // The night's EDF must open with result 0 and carry an event labelled stimulate.
        assertEquals(0, reader.open(edf));
        assertTrue(reader.getEvents().stream().anyMatch(e -> "stimulate".equals(e.label)));
        reader.close();
    }

    @Test
    public void aPatchOutOfReachForTwoHoursEndsTheNight() {
        NewSchemeBean scheme = napScheme();
        // 180 minutes keeps the nap from ending on its own before the two-hour limit is reached.
        scheme.setSleepTime("180分钟");
        start(scheme);
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        long localId = AppState.localReportId;
        // Leaving range sends event "4"; after 119 idled minutes the night still records, and
        // after two more (121 in all) it ends with finish type 3.
        patch.leaveRange();
        AppServer.waitUntil(() -> eventSent("4"), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(119));
        assertTrue(AppState.isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        assertEquals(3, DatabaseManager.getInstance().getSleepReportDao().findByID(localId).getFinishType());
    }

    @Test
    public void whatThePatchRecordedAloneIsSyncedIntoTheNightsRecordingAtTheEnd() {
        SchemeExecuteActivity activity = start(napScheme());
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        long localId = AppState.localReportId;
        waitForTheNightOnThePatch();
        patch.leaveRange();
        AppServer.waitUntil(() -> eventSent("4"), 10000);
        // Three seconds of real time pass while the patch is out of range; after it comes back,
        // event "5" is sent and the patch holds one offline segment.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        patch.enterRange();
        AppServer.waitUntil(() -> eventSent("5"), 15000);
        assertEquals(1, patch.getOfflineSegmentCount());

        activity.startTime -= 11 * 60 * 1000L;
        swipeToStop(activity);
        // After the dropout the end dialog offers 稍后同步 and 现在同步; syncing now must end in either
        // the save dialog or the home dialog.
        AppServer.waitUntil(() -> dialogButtons().contains("稍后同步|现在同步"), 10000);
        tapDialog("现在同步");
        AppServer.waitUntil(() -> dialogButtons().contains("保存设置") || dialogButtons().contains("回到首页"), 30000);
        SleepReport row = DatabaseManager.getInstance().getSleepReportDao().findByID(localId);
        // After the sync the row is not yet uploaded, has finish type 0 and still has its EDF
        // file; the patch UID is then expected to be cleared.
        assertFalse(row.isEDFUpload());
        assertEquals(0, row.getFinishType());
        assertTrue(new File(AppPaths.dataDir, row.getLocalEdfPath() + ".edf").exists());
        AppServer.waitUntil(() -> patch.getUid().isEmpty(), 5000);
    }
}
