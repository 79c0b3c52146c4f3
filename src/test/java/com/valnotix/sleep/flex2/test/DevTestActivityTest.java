/*
 * Drives the developer screen through a whole patch session. It starts with no device: the battery
 * shows "--", and the full-screen wave is refused with a toast. It then follows the connect button
 * to the device search screen in mode 3, taps the first simulated device and waits until the
 * connection, the battery level and the search screen's finish all hold. Back on the developer
 * screen, the periodic refresh and the EEG stream fill the fields and the chart. After that the
 * wave screen opens, and disconnecting resets the fields. BrainStateManager must be initialised
 * before the screen is built.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrainStateManager;
import unnamed.DeviceController;

/** The developer screen: connect the patch without the server, watch its state and live EEG, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class DevTestActivityTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;

    @After
    public void tearDown() {
        PatchUi.release(patch);
    }

    /** The text of the app's last toast (ToastUtil shows its own view). */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.valnotix.common.R.id.text)).getText().toString();
    }

    private static String text(DevTestActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsThePatchShowsItsStateAndWaveAndDisconnects() {
        server.signedIn("13800000004");
        // A simulated patch that is switched on but not yet connected; tearDown releases it.
        patch = PatchUi.switchedOn();
        BrainStateManager.getInstance().init();   // as the home screen does behind this one
        ActivityController<DevTestActivity> controller = Robolectric.buildActivity(DevTestActivity.class).setup();
        DevTestActivity dev = controller.get();
        assertEquals("--", text(dev, R.id.tv_battery));
        dev.findViewById(R.id.layout_full_screen).performClick();
        // Without a connection, the full-screen button only shows a toast asking to connect the
        // device first, and no activity starts.
        assertEquals("请先连接设备", toast());
        assertNull(shadowOf(dev).getNextStartedActivity());

        dev.findViewById(R.id.bt_connect_device).performClick();
        Intent search = shadowOf(dev).getNextStartedActivity();
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is opened in mode 3, the mode the developer screen uses.
        assertEquals(3, search.getIntExtra("mode", 0));
        // Pausing mirrors the developer screen going to the background while the search screen is
        // in front.
        controller.pause();
        ActivityController<SearchDeviceActivity> searching = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup();
        PatchUi.tapFirstDevice(searching.get());
        // All three conditions are awaited together: the link is up, a battery reading has
        // arrived, and the search screen has closed itself.
        AppServer.waitUntil(() -> BrainStateManager.getInstance().isConnected() && DeviceController.getInstance().getBatteryLevel() > 0
                && searching.get().isFinishing(), 20000);
        assertFalse(dev.isFinishing()); // only the search screen closes
        searching.pause().stop().destroy();
        // Resuming brings the developer screen back in front, as when the search screen closes.
        controller.resume();

        // the fields refresh every 2 s, the chart fills from the patch's stream
        LineChart chart = dev.findViewById(R.id.mLineChart);
        // The battery value of the simulated patch is 90; more than 100 chart entries show that
        // the stream is flowing.
        AppServer.waitUntil(() -> "90".equals(text(dev, R.id.tv_battery)) && chart.getData() != null
                && chart.getData().getEntryCount() > 100, 10000);
        assertEquals(PatchUi.NAME, text(dev, R.id.tv_device_name));
        assertEquals("-58", text(dev, R.id.tv_signal));
        assertTrue(text(dev, R.id.tv_device_version).length() > 0);

        dev.findViewById(R.id.layout_full_screen).performClick();
        // Once connected, the same full-screen button opens the wave screen instead of showing the
        // toast.
        assertEquals(ViewEEGChartActivity.class.getName(), shadowOf(dev).getNextStartedActivity().getComponent().getClassName());

        dev.findViewById(R.id.bt_disconnect_device).performClick();
        assertEquals("设备已断开", toast());
        // After the disconnect toast, the battery returns to "--" and the device name to empty at
        // the next refresh.
        AppServer.waitUntil(() -> "--".equals(text(dev, R.id.tv_battery)) && "".equals(text(dev, R.id.tv_device_name)), 5000);
        assertTrue(!DeviceController.getInstance().isConnected());
    }
}
