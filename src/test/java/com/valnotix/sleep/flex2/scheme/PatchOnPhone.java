/*
 * Connects a simulated EEG patch to the app's device controller so that scheme tests can share one
 * setup. connect() powers on the simulator and restarts the controller's SDK. It scans until any
 * device is reported, connects by name and MAC, and saves both to MMKV. It then refreshes the
 * brain state and waits for a battery reading before returning the simulator. readyPhone() sets
 * the battery-optimisation exemption through the PowerManager shadow and the charger state through
 * a sticky battery broadcast.
 */
package com.valnotix.sleep.flex2.scheme;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.common.util.MMKVUtil;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.device.PatchSimulator;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Shadows;

import unnamed.BrainStateManager;
import unnamed.DeviceController;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ConnectResultType;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ScanListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;

/** Test helper: the EEG patch (PatchSimulator) connected the way the app connects it after a login and a scan. */
final class PatchOnPhone {
    /**
     * The simulator, the connect call and the MMKV entries all use this name and MAC, so the three
     * stay matched.
     */
    static final String NAME = "Flex-BM05BF-0001";
    static final String MAC = "AA:BB:CC:DD:EE:01";

    private PatchOnPhone() {
    }

    static PatchSimulator connect() {
        Application app = ApplicationProvider.getApplicationContext();
        PatchSimulator.preparePhone(app);
        PatchSimulator patch = new PatchSimulator(app, NAME, MAC, "BM05BF");
        patch.powerOn();
        DeviceController dc = DeviceController.getInstance();
        dc.stopAll(); // a link left from an earlier test is dropped first
        assertTrue(dc.initSdk(app));
        // The flag turns on at the first device the scan reports; the listener does not check
        // which device it is, so any hit ends the wait.
        AtomicBoolean found = new AtomicBoolean();
        dc.scan(0, new ScanListener() {
            @Override
            public void onScanResult(BluetoothDevice device) {
                found.set(true);
            }

            @Override
            public void onScanFinish(ScanResultEvent event) {
            }
        });
        AppServer.waitUntil(found::get, 5000);
        // Scanning is stopped before connecting; the callback stores the result type, and only
        // SUCCESS ends the 20000 ms wait.
        dc.stopScan();
        AtomicReference<ConnectResultType> result = new AtomicReference<>();
        dc.connect(null, NAME, MAC, result::set);
        AppServer.waitUntil(() -> result.get() == ConnectResultType.SUCCESS, 20000);
        // Name and MAC are saved only after the link succeeds, so the state refresh below sees
        // this patch as the paired EEG device.
        MMKVUtil.saveEEGDeviceName(NAME);
        MMKVUtil.saveEEGDeviceMac(MAC);
        BrainStateManager.getInstance().refreshState();
        // The helper returns only once a battery level above zero is read, which shows that frames
        // from the patch have arrived.
        AppServer.waitUntil(() -> dc.getBatteryLevel() > 0, 5000);
        return patch;
    }

    /** The phone on a charger and left out of battery optimisation, as the start of a night asks. */
    static void readyPhone(boolean ignoreOptimisation, boolean charging) {
        Application app = ApplicationProvider.getApplicationContext();
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), ignoreOptimisation);
        // The old sticky battery intent is removed first, so a later read finds only this one: AC
        // plugged with status charging when charging is true, otherwise plug 0 and discharging.
        app.removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }
}
