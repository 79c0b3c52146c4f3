/*
 * Tests the controls of a nap that is recording: the EEG display and filter dialog, the music
 * picker and switch, and the battery tips. startNap builds a minimal nap scheme with the given
 * tracks and waits for recording. tearDown swipes it to a stop through SchemeExecuteTest's helper.
 * Dialogs are filled and confirmed through SchemeListTest's helpers, and a refusal is read back as
 * the toast confirm returns. Effects are checked on the chart axes, on the EegHandler's
 * Butterworth response, on the players' tags and on the battery dialog's texts.
 */
package com.valnotix.sleep.flex2.scheme;

import static com.valnotix.sleep.flex2.scheme.SchemeListTest.inDialog;
import static com.valnotix.sleep.flex2.scheme.SchemeListTest.tapDialog;
import static com.valnotix.sleep.flex2.scheme.SchemeListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.net.bean.NewMusicBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.server.SchemeArea;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import uk.me.berndporr.iirj.Butterworth;
import unnamed.AppState;
import unnamed.BrainStateManager;
import unnamed.EegHandler;
import unnamed.MusicPlayerManager;
import unnamed.MusicSelector;

/** The controls of a running night: the EEG display/filter settings, the music picker and the music switch. */
@RunWith(RobolectricTestRunner.class)
public class SchemeInNightControlsTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;
    /**
     * Kept so tearDown can stop the night if a test leaves it recording.
     */
    private SchemeExecuteActivity night;

    @Before
    public void setUp() {
        server.signedIn("13800000008");
        // Every track reports four hours, so the music never ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4 * 3600 * 1000, 0));
        patch = PatchOnPhone.connect();
    }

    @After
    public void tearDown() {
        if (AppState.isRecording && night != null) {
            SchemeExecuteTest.swipeToStop(night);
            AppServer.waitUntil(() -> !AppState.isRecording, 5000);
        }
        patch.shutdown();
    }

    private SchemeExecuteActivity startNap(List<NewMusicBean> music) {
        NewSchemeBean scheme = new NewSchemeBean();
        scheme.setId("1");
        scheme.setSleepType("NAP");
        scheme.setSleepTime("30分钟");
        scheme.setIsWake("Y");
        // No helper devices, so only the patch and the music take part.
        scheme.setDeviceList(new ArrayList<>());
        scheme.setSleepMusicList(music);
        Intent intent = new Intent(ApplicationProvider.<Application>getApplicationContext(), SchemeExecuteActivity.class);
        night = Robolectric.buildActivity(SchemeExecuteActivity.class, intent.putExtra("scheme", scheme)).setup().visible().get();
        AppServer.waitUntil(() -> AppState.isRecording, 5000);
        return night;
    }

    /** Fills the settings dialog in front, taps 确认 and returns the toast it gave (null if none). */
    private static String confirm(int speed, String amplitude, int type, String high, String low) {
        ((RadioGroup) inDialog(R.id.rg_speed)).check(speed);
        ((EditText) inDialog(R.id.et_y_value)).setText(amplitude);
        ((RadioGroup) inDialog(R.id.rg_filter_type)).check(type);
        ((EditText) inDialog(R.id.et_high_pass)).setText(high);
        ((EditText) inDialog(R.id.et_low_pass)).setText(low);
        // Toasts are reset first, so only a toast raised by this confirm counts; null means the
        // settings were accepted.
        ShadowToast.reset();
        tapDialog("确认");
        return ShadowToast.shownToastCount() == 0 ? null : toast();
    }

    /** The showing dialog that has a view of that id, or null (the night may show its own tips meanwhile). */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so isShowing is checked as well.
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) night.findViewById(id)).getText().toString();
    }

    @Test
    public void aValidDisplaySettingResizesTheChartAndRefiltersThePatchSignal() {
        startNap(new ArrayList<>());
        night.findViewById(R.id.iv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a 5 s window, ±200 µV, a 10 Hz high-pass (the second filter button)
        assertNull(confirm(R.id.rb_5, "200", R.id.rb_type_1, "10", "40"));
        // Once accepted, the dialog closes, so no showing dialog still has the amplitude field.
        assertNull(dialogWith(R.id.et_y_value));

        LineChart chart = night.findViewById(R.id.chart_eeg);
        assertEquals(200f, chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals(-200f, chart.getAxisLeft().getAxisMinimum(), 0f);
        // The X span is seconds times 250 samples: 5 s spans 1250 points, against 2500 for the 10
        // s default the other test sees.
        assertEquals(5 * 250f, chart.getXAxis().getAxisMaximum() - chart.getXAxis().getAxisMinimum(), 0f);
        assertEquals("200", text(R.id.tv_y_5));
        assertEquals("5s", text(R.id.tv_x_5));
        // the live signal now goes through a 10 Hz high-pass at 250 Hz
        Butterworth expected = new Butterworth();
        expected.highPass(2, 250, 10);
        for (double hz : new double[]{2, 10, 40}) {
            assertEquals(expected.response(hz / 250).abs(), EegHandler.getInstance().butterworth.response(hz / 250).abs(), 1e-9);
        }
    }

    @Test
    public void invalidSettingsAreRefusedWithTheirReasonAndTheFormStaysOpen() {
        startNap(new ArrayList<>());
        night.findViewById(R.id.iv_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String range = "Y轴幅度范围为±10μv ~ ±1000μv之间";
        // Each refusal leaves the dialog open; amplitudes 9 and 1001 lie just outside 10 to 1000.
        assertEquals(range, confirm(R.id.rb_5, "9", R.id.rb_type_3, "2.5", "45"));
        assertEquals(range, confirm(R.id.rb_5, "1001", R.id.rb_type_3, "2.5", "45"));
        assertEquals("高通值不能为空", confirm(R.id.rb_5, "200", R.id.rb_type_3, "", "45"));
        assertEquals("低通值不能为空", confirm(R.id.rb_5, "200", R.id.rb_type_3, "2.5", ""));
        assertEquals("低通值需大于高通值,请重新设置相关参数", confirm(R.id.rb_5, "200", R.id.rb_type_3, "45", "45"));
        // cut-offs over 250 Hz sampling must stay below 0.5: band centre 150 Hz, high-pass 125 Hz, low-pass 125 Hz
        assertEquals("带通滤波参数数据错误,请重新设置相关参数", confirm(R.id.rb_5, "200", R.id.rb_type_3, "100", "200"));
        assertEquals("高通滤波参数数据错误,请重新设置相关参数", confirm(R.id.rb_5, "200", R.id.rb_type_1, "125", "200"));
        assertEquals("低通滤波参数数据错误,请重新设置相关参数", confirm(R.id.rb_5, "200", R.id.rb_type_2, "2.5", "125"));
        // Band-stop with 100 and 200 is refused like the band-pass pair, with its own message.
        assertEquals("带阻滤波参数数据错误,请重新设置相关参数", confirm(R.id.rb_5, "200", R.id.rb_type_4, "100", "200"));

        // nothing was applied: still the 10 s, ±100 µV chart
        assertNotNull(dialogWith(R.id.et_y_value));
        LineChart chart = night.findViewById(R.id.chart_eeg);
        assertEquals(100f, chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals(10 * 250f, chart.getXAxis().getAxisMaximum() - chart.getXAxis().getAxisMinimum(), 0f);
        assertEquals("100", text(R.id.tv_y_5));
    }

    private static boolean playing(NewMusicBean music) {
        // A track counts as playing when some player is playing and is tagged with that track's
        // id.
        return MusicPlayerManager.getInstance().players.stream().anyMatch(p -> p.isPlaying() && p.hasTag("" + music.getId()));
    }

    @Test
    public void thePickedTrackReplacesTheSchemeMusicAndTheSwitchStopsAndRestartsIt() {
        // Taken from the server's music table, so the bean keeps the stored id the players are
        // tagged with; musicNum 50 is its volume.
        NewMusicBean rain = null;
        for (JsonObject m : server.store().<JsonObject>table(SchemeArea.MUSIC_TABLE).values()) {
            if ("雨声".equals(m.get("musicName").getAsString())) rain = new Gson().fromJson(m, NewMusicBean.class);
        }
        rain.setMusicNum("50");
        List<NewMusicBean> music = new ArrayList<>();
        music.add(rain);
        startNap(music);
        assertTrue(playing(rain));
        // the sleep-music list the picker offers has arrived
        AppServer.waitUntil(() -> !MusicSelector.getInstance().getMusicList().isEmpty(), 5000);

        night.findViewById(R.id.iv_help_music).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = inDialog(R.id.lv_picker_music);
        int piano = 0;
        while (!"舒缓钢琴".equals(list.getAdapter().getItem(piano))) piano++;
        list.performItemClick(list.getAdapter().getView(piano, null, list), piano, piano);
        NewMusicBean picked = MusicSelector.getInstance().getMusicList().get(piano);
        // Closing the picker and idling lets the picked track replace the rain track.
        dialogWith(R.id.lv_picker_music).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(picked));
        assertFalse(playing(rain));

        Switch musicSwitch = night.findViewById(R.id.sw_sleep_help);
        // The switch toggles: the first click stops the picked track, the second starts it again,
        // and the rain track stays off.
        musicSwitch.performClick();
        assertFalse(playing(picked));
        musicSwitch.performClick();
        assertTrue(playing(picked));
        assertFalse(playing(rain));
    }

    @Test
    public void theBatteryIconShowsThePatchChargeAndWhatItLastsOncePerTwoSeconds() {
        // the search screen reads the connected patch again (its frames carry 90 %)
        BrainStateManager.getInstance().refreshState();
        startNap(new ArrayList<>());
        night.findViewById(R.id.iv_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // dialogWith finds the battery dialog even when other tips dialogs are showing.
        Dialog tips = dialogWith(R.id.tv_battery_percent);
        assertEquals("90%", ((TextView) tips.findViewById(R.id.tv_battery_percent)).getText().toString());
        // 90 % of 540 minutes is 486 minutes, shown as 8小时6分.
        assertEquals("8小时6分", ((TextView) tips.findViewById(R.id.tv_time_last)).getText().toString()); // of 9 h at full
        // The dialog is closed with its positive button, whatever its text is.
        tapDialog(((TextView) tips.findViewById(R.id.bt_start_dialog_positive)).getText().toString());
        night.findViewById(R.id.iv_battery).performClick(); // a second tap within 2 s opens nothing
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWith(R.id.tv_battery_percent));
    }
}
