/*
 * Walks the scheme wizard of SchemeManagerActivity, opened with mode 0. Each case chooses a type,
 * fills the parameter page, optionally picks music and connects helper devices, then saves and
 * checks the one row the AppServer store holds. fragment() waits for the visible page of a class.
 * typeName drives the name dialog through SchemeListTest.tapDialog, and onlyScheme waits for
 * exactly one stored scheme. Before each case a member is signed in, and ShadowMediaPlayer gives
 * every data source a one-second duration with no preparation delay, so track previews can play.
 */
package com.valnotix.sleep.flex2.scheme;

import static com.valnotix.sleep.flex2.scheme.SchemeListTest.tapDialog;
import static com.valnotix.sleep.flex2.scheme.SchemeListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnotix.sleep.flex2.scheme.add.ChooseModeFragment;
import com.valnotix.sleep.flex2.scheme.add.IOTDeviceFragment;
import com.valnotix.sleep.flex2.scheme.add.SetSchemeMusicFragment;
import com.valnotix.sleep.flex2.scheme.add.SetSchemeParamsFragment;
import com.valnotix.sleep.service.BlePillowHotService;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.FakePillow;
import com.xdk.sleep.server.SchemeArea;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.BlePillowController;
import unnamed.DeviceController;
import unnamed.SleepMusicPlayer;

/** Making a scheme: mode, parameters, music, helper devices, save. */
@RunWith(RobolectricTestRunner.class)
public class SchemeWizardTest {
    @Rule
    public AppServer server = new AppServer();

    /**
     * Application context used for intents, permissions and service binding.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void signIn() {
        server.signedIn("13800000001");
        // the phone plays any track the server lists (one second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Waits up to 3 s for a visible fragment of the class. The loop then finds it again because
     * waitUntil returns no value, and if none matches the case fails with an AssertionError.
     */
    static <T extends Fragment> T fragment(SchemeManagerActivity activity, Class<T> type) {
        AppServer.waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isVisible()), 3000);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        throw new AssertionError();
    }

    /**
     * Mode 0 opens the wizard rather than the list.
     */
    private SchemeManagerActivity openWizard() {
        Intent intent = new Intent(app, SchemeManagerActivity.class).putExtra("mode", 0);
        return Robolectric.buildActivity(SchemeManagerActivity.class, intent).setup().get();
    }

    /**
     * Runs posted main-looper work, so toasts and dialogs exist before they are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the name opens an input dialog: the latest dialog's field takes the text, and the
     * confirm button is tapped.
     */
    private static void typeName(View params, String name) {
        params.findViewById(R.id.tv_scheme_name).performClick();
        idle();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_start_dialog_input);
        input.setText(name);
        // Either branch passes the str_confirm label, which is the text of the confirm button.
        tapDialog("确定".equals(input.getContext().getString(R.string.str_confirm)) ? "确定" : input.getContext().getString(R.string.str_confirm));
    }

    private JsonObject onlyScheme() {
        Map<Long, JsonObject> table = server.store().table(SchemeArea.SCHEME_TABLE);
        // The store table fills once the save reaches the server, so the wait needs exactly one
        // row before taking it.
        AppServer.waitUntil(() -> table.size() == 1, 5000);
        return table.values().iterator().next();
    }

    @Test
    public void aNapWithoutHelpersIsSavedFromTheParameterPage() {
        SchemeManagerActivity activity = openWizard();
        View choose = fragment(activity, ChooseModeFragment.class).getView();
        // Confirm with no type chosen only posts a toast.
        choose.findViewById(R.id.bt_confirm).performClick();
        idle();
        assertEquals("请先选择方案类型", toast());
        // The type is chosen by focusing its button, not by clicking it.
        choose.findViewById(R.id.bt_add_day_scheme).requestFocus();
        choose.findViewById(R.id.bt_confirm).performClick();

        View params = fragment(activity, SetSchemeParamsFragment.class).getView();
        // A nap page offers save directly, with no next step.
        assertEquals(View.VISIBLE, params.findViewById(R.id.bt_save_scheme).getVisibility());
        typeName(params, "午休");
        params.findViewById(R.id.tv_nap_time).performClick();
        idle();
        // The time dialog is confirmed with its preset value; the saved time is then compared with
        // whatever the page shows.
        tapDialog(activity.getString(R.string.str_confirm));
        ((android.widget.CheckBox) params.findViewById(R.id.cb_improve_memory)).setChecked(true);
        params.findViewById(R.id.bt_save_scheme).performClick();

        JsonObject saved = onlyScheme();
        assertEquals("午休", saved.get("sleepName").getAsString());
        assertEquals("NAP", saved.get("sleepType").getAsString());
        assertEquals(((TextView) params.findViewById(R.id.tv_nap_time)).getText().toString(), saved.get("sleepTime").getAsString());
        assertEquals("Y", saved.get("isReinforceMemory").getAsString());
        assertEquals(0, saved.getAsJsonArray("deviceList").size());
        AppServer.waitUntil(() -> "保存成功".equals(toast()), 3000);
    }

    @Test
    public void aNightWithOneSleepTrackPreviewsItAndSavesIt() {
        SchemeManagerActivity activity = openWizard();
        View choose = fragment(activity, ChooseModeFragment.class).getView();
        choose.findViewById(R.id.bt_add_night_scheme).requestFocus();
        choose.findViewById(R.id.bt_confirm).performClick();
        View params = fragment(activity, SetSchemeParamsFragment.class).getView();
        typeName(params, "好梦");
        params.findViewById(R.id.tv_up_time).performClick();
        idle();
        tapDialog(activity.getString(R.string.str_confirm));
        ((android.widget.CheckBox) params.findViewById(R.id.cb_music)).setChecked(true);
        // With music checked, the night page shows next step instead of saving.
        assertEquals(View.VISIBLE, params.findViewById(R.id.bt_next_step).getVisibility());
        params.findViewById(R.id.bt_next_step).performClick();

        View music = fragment(activity, SetSchemeMusicFragment.class).getView();
        music.findViewById(R.id.bt_save_scheme).performClick();
        idle();
        // Save with no track picked only posts a toast.
        assertEquals("请选择音乐", toast());
        ListView tracks = music.findViewById(R.id.lv_music);
        AppServer.waitUntil(() -> tracks.getAdapter().getCount() == 4, 5000);
        View row = tracks.getAdapter().getView(1, null, tracks);
        // The play icon previews the track at index 1 through SleepMusicPlayer; clicking the row
        // afterwards selects it.
        row.findViewById(R.id.iv_music_play).performClick();
        assertTrue(SleepMusicPlayer.isPlaying());
        row.performClick();
        music.findViewById(R.id.bt_save_scheme).performClick();

        JsonObject saved = onlyScheme();
        assertEquals("NIGHT", saved.get("sleepType").getAsString());
        assertTrue(saved.get("sleepTime").getAsString().matches("\\d\\d:\\d\\d"));
        JsonArray list = saved.getAsJsonArray("sleepMusicList");
        assertEquals(1, list.size());
        assertEquals("舒缓钢琴", list.get(0).getAsJsonObject().get("musicName").getAsString());
        // The saved entry carries the track's id again as musicId.
        assertEquals(list.get(0).getAsJsonObject().get("id").getAsString(), list.get(0).getAsJsonObject().get("musicId").getAsString());
    }

    /**
     * Sends a press and a release at a height measured from the bottom, y = height * (1 -
     * fraction). With the 200 px slider and 0.8 this gives y = 40, which is 80% of the way up. No
     * move event is sent.
     */
    private static void drag(View slider, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() * (1 - fraction);
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void aNightWithNatureSoundsAndThePillowIsSavedFromTheDevicePage() {
        // Turns Bluetooth on, grants scan, connect and location permissions, and binds the pillow
        // service to a real instance, so the device page can scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BlePillowHotService service = Robolectric.setupService(BlePillowHotService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlePillowHotService.class), service.onBind(null));
        // The static controller is cleared so that none made earlier is reused.
        BlePillowController.instance = null;
        DeviceController.getInstance().initSdk(app);
        FakePillow pillow = new FakePillow("C4:7F:0E:11:22:33", "hotup-2233");

        SchemeManagerActivity activity = openWizard();
        View choose = fragment(activity, ChooseModeFragment.class).getView();
        choose.findViewById(R.id.bt_add_night_scheme).requestFocus();
        choose.findViewById(R.id.bt_confirm).performClick();
        View params = fragment(activity, SetSchemeParamsFragment.class).getView();
        typeName(params, "自然");
        ((android.widget.CheckBox) params.findViewById(R.id.cb_music)).setChecked(true);
        ((android.widget.CheckBox) params.findViewById(R.id.cb_pillow_help)).setChecked(true);
        params.findViewById(R.id.bt_next_step).performClick();

        View music = fragment(activity, SetSchemeMusicFragment.class).getView();
        music.findViewById(R.id.rb_nature_voice).performClick();
        RecyclerView grid = music.findViewById(R.id.rv_nature_list);
        AppServer.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8, 5000);
        // Measuring and laying out the grid at 1080 px wide makes the RecyclerView create the
        // child views clicked next.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // The first and third sounds are chosen: one slider per chosen sound is visible, so the
        // third slider stays hidden.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        idle();
        View slider = music.findViewById(R.id.v_audio_control_2);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.INVISIBLE, music.findViewById(R.id.v_audio_control_3).getVisibility());
        // The slider gets 40 x 200 bounds for the drag. It sets the second chosen sound to 80,
        // while the first keeps the 50 it starts with.
        slider.layout(0, 0, 40, 200);
        drag(slider, 0.8f);
        music.findViewById(R.id.bt_next_step).performClick();

        View devices = fragment(activity, IOTDeviceFragment.class).getView();
        ListView found = devices.findViewById(R.id.lv_scan_result);
        // The scan lists only the fake pillow.
        AppServer.waitUntil(() -> found.isShown() && found.getChildCount() == 1, 10000);
        found.getChildAt(0).findViewById(R.id.tv_scan_device_status).performClick();
        AppServer.waitUntil(() -> "枕头设备连接成功".equals(toast()), 20000);
        // Whichever save button the page shows is used.
        View save = devices.findViewById(R.id.bt_save).isShown() ? devices.findViewById(R.id.bt_save) : devices.findViewById(R.id.bt_save_scheme);
        save.performClick();

        JsonObject saved = onlyScheme();
        JsonArray list = saved.getAsJsonArray("sleepMusicList");
        assertEquals(2, list.size());
        assertEquals("雨声", list.get(0).getAsJsonObject().get("musicName").getAsString());
        assertEquals("50", list.get(0).getAsJsonObject().get("musicNum").getAsString());
        assertEquals("溪流", list.get(1).getAsJsonObject().get("musicName").getAsString());
        assertEquals("80", list.get(1).getAsJsonObject().get("musicNum").getAsString());
        JsonArray deviceList = saved.getAsJsonArray("deviceList");
        assertEquals(1, deviceList.size());
        // The saved device is the pillow, keyed by its MAC.
        assertEquals(pillow.mac, deviceList.get(0).getAsJsonObject().get("deviceNumber").getAsString());
    }
}
