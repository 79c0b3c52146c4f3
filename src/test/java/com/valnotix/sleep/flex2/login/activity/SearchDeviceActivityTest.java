/*
 * Pairs the EEG patch through SearchDeviceActivity opened with mode 0, using PatchSimulator
 * devices. PatchUi.switchedOn gives a powered patch with a known NAME and MAC. Scanning and
 * connecting run on other threads, so the tests wait on AppServer.waitUntil in real time. tearDown
 * releases the patch and shuts down the second device. The third test also resets
 * BrainStateManager and waits out the SDK's rescan, because both outlast a test.
 */
package com.valnotix.sleep.flex2.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;
import com.xdk.sleep.server.Store;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrainStateManager;
import unnamed.DeviceManager;

/** Finding the EEG patch and pairing it, as the new-user guide opens the search screen (mode 0). */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {
    @Rule
    public AppServer server = new AppServer();

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set in each test and released in tearDown.
     */
    private PatchSimulator patch;
    /**
     * Only the scan test creates this device; otherwise it stays null, hence the check in
     * tearDown.
     */
    private PatchSimulator pillow;

    @After
    public void tearDown() {
        PatchUi.release(patch);
        if (pillow != null) pillow.shutdown();
    }

    private SearchDeviceActivity openFromGuide() {
        return Robolectric.buildActivity(SearchDeviceActivity.class,
                new Intent(app, SearchDeviceActivity.class).putExtra("mode", 0)).setup().get();
    }

    @Test
    public void theScanListsThePatchButNotOtherBluetoothDevices() {
        patch = PatchUi.switchedOn();
        // A second device with another name and MAC that must not appear in the list.
        pillow = new PatchSimulator(app, "hotup-01", "AA:BB:CC:DD:EE:09", "BM05BF");
        pillow.powerOn();
        SearchDeviceActivity page = openFromGuide();
        ListView list = page.findViewById(R.id.lv_scan_result);
        // Waits for both an adapter entry and a drawn row, since later lines read the row's view.
        AppServer.waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0, 15000);
        // the other device keeps advertising meanwhile
        long until = System.currentTimeMillis() + 1500;
        AppServer.waitUntil(() -> System.currentTimeMillis() > until, 3000);
        // Exactly one entry: the patch.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(PatchUi.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_device_name)).getText().toString());
    }

    @Test
    public void pairingFromTheGuideConnectsQueriesAndBindsThePatchOnTheServer() {
        // signedIn returns the member, so the binding can be checked against its id.
        Store.Member member = server.signedIn("13800000001");
        patch = PatchUi.switchedOn();
        SearchDeviceActivity page = openFromGuide();
        PatchUi.tapFirstDevice(page);

        Intent[] next = new Intent[1];
        // 25 s covers the connect, the query and the server binding before the main screen opens.
        AppServer.waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 25000);
        assertEquals(MySleepActivity.class.getName(), next[0].getComponent().getClassName());

        // The simulator records every command it received; this one must be among them.
        assertTrue(patch.commands.contains("AA01C1BB"));
        assertEquals(1, server.store().devices.size());
        Store.Device device = server.store().devices.values().iterator().next();
        assertEquals(member.id, device.memberId);
        assertEquals(PatchUi.MAC, device.mac);
        assertEquals(PatchUi.NAME, device.deviceName);
        assertEquals(0, device.deviceType);
        assertEquals("Y", device.status);
        assertEquals("-58", device.semaphore);
        // the battery level known at that moment (the first frames may not have come yet)
        assertTrue(device.electricQuantity.matches("\\d+"));
        // The binding is also saved locally: MAC, server device id, and the bound state.
        assertEquals(PatchUi.MAC, MMKVUtil.getEEGDeviceMac());
        assertEquals(device.id, MMKVUtil.getEEGDeviceID());
        assertTrue(BrainStateManager.getInstance().isDeviceBound());
    }

    @Test
    public void aPatchThatFallsSilentBeforeTheTapIsNeitherConnectedNorBound() {
        BrainStateManager.getInstance().setDeviceBound(false); // the manager outlives earlier tests in this JVM
        server.signedIn("13800000005");
        patch = PatchUi.switchedOn();
        SearchDeviceActivity page = openFromGuide();
        ListView list = page.findViewById(R.id.lv_scan_result);
        AppServer.waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0, 15000);
        // Powered off after it is listed, so the row exists but the device no longer answers.
        patch.powerOff();
        PatchUi.tapFirstDevice(page);

        // Either failure toast is accepted; custom toasts are matched by the text view id.
        AppServer.waitUntil(() -> ShadowToast.showedCustomToast("连接超时", com.valnotix.common.R.id.text)
                || ShadowToast.showedCustomToast("连接失败", com.valnotix.common.R.id.text), 40000);
        // after a failed connect the SDK rescans for 3 s on the connect's thread; the next test's scan starts after that
        AppServer.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().flatMap(t -> Arrays.stream(t.getStackTrace()))
                .noneMatch(f -> f.getClassName().startsWith(DeviceManager.class.getName() + "$")
                        && f.getMethodName().equals("onConnectFailure")), 5000);
        // The row's status shows the connect label.
        assertEquals("连接", ((TextView) list.getChildAt(0).findViewById(R.id.tv_scan_device_status)).getText().toString());
        // The failed connect left nothing bound, on the server or locally, and opened no screen.
        assertTrue(server.store().devices.isEmpty());
        assertFalse(BrainStateManager.getInstance().isDeviceBound());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
