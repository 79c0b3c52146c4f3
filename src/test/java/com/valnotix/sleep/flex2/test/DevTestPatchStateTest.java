/*
 * Connects a simulated patch and opens the developer screen to check what its frames report. These
 * are the battery level, a zero packet-loss rate, and the posture worked out from a second of IMU
 * samples. It also checks that the controller's data callback receives a fall-off event when the
 * patch is taken off and a wear event when it is put back on. The callback has to be set before
 * the events happen, because the list only collects events from then on.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceController;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

/** What the patch's frames say about the wearer: battery, posture, packet loss on the developer screen, and wear. */
@RunWith(RobolectricTestRunner.class)
public class DevTestPatchStateTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;

    @After
    public void tearDown() {
        PatchUi.release(patch);
    }

    private static String text(DevTestActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBatteryPostureAndLossAndReportsTakingThePatchOffAndOn() {
        patch = PatchUi.connected();
        // A copy-on-write list, so the callback can add events while the waits below call contains
        // on the same list.
        List<RecordEventCode> events = new CopyOnWriteArrayList<>();
        // Replaces whatever data callback was set before, so only this list receives the record
        // events.
        DeviceController.getInstance().setDataCallback(events::add);
        DevTestActivity page = Robolectric.buildActivity(DevTestActivity.class).setup().get();

        // Both values are already shown right after setup, with no wait, because the patch is
        // connected first.
        assertEquals("90", text(page, R.id.tv_battery));
        assertEquals("0.00", text(page, R.id.tv_loss_package_rate));
        // lying on the back (gravity along +z), judged from a whole second of IMU samples
        AppServer.waitUntil(() -> "仰卧".equals(text(page, R.id.tv_body_position)), 6000);

        // The events list keeps every event, so waiting for the wear event after this step checks
        // the off-then-on order.
        patch.setWorn(false);
        AppServer.waitUntil(() -> events.contains(RecordEventCode.DEVICE_FALL), 6000);
        patch.setWorn(true);
        AppServer.waitUntil(() -> events.contains(RecordEventCode.DEVICE_WEAR), 6000);
    }
}
