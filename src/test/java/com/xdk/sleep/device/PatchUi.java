package com.xdk.sleep.device;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.BrainStateManager;
import unnamed.DeviceController;

/** Test support for the EEG patch: a switched-on patch beside the phone, and the search screen's taps. */
public final class PatchUi {
    public static final String NAME = "Flex-BM05BF-0001";
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    private PatchUi() {
    }

    /** Bluetooth on, permissions granted, the SDK started as at log-in, and a BM05BF patch advertising. */
    public static PatchSimulator switchedOn() {
        Application app = ApplicationProvider.getApplicationContext();
        PatchSimulator.preparePhone(app);
        DeviceController.getInstance().initSdk(app);
        PatchSimulator patch = new PatchSimulator(app, NAME, MAC, "BM05BF");
        patch.powerOn();
        return patch;
    }

    /** Waits until the search list shows a row, then taps that row's connect button. */
    public static void tapFirstDevice(Activity search) {
        ListView list = search.findViewById(R.id.lv_scan_result);
        AppServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0, 15000);
        View row = list.getChildAt(0);
        row.findViewById(R.id.tv_scan_device_status).performClick();
    }

    /** The patch connected from the search screen in developer mode (3: no server bind). */
    public static PatchSimulator connected() {
        return connected(3);
    }

    /** The patch connected from the search screen opened in the given mode (2: from "my patch", bound on the server). */
    public static PatchSimulator connected(int mode) {
        PatchSimulator patch = switchedOn();
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<SearchDeviceActivity> search = Robolectric.buildActivity(SearchDeviceActivity.class,
                new Intent(app, SearchDeviceActivity.class).putExtra("mode", mode)).setup();
        tapFirstDevice(search.get());
        AppServer.waitUntil(() -> DeviceController.getInstance().isConnected() && DeviceController.getInstance().getBatteryLevel() > 0
                && BrainStateManager.getInstance().isDeviceBound(), 20000);
        search.pause().stop().destroy();
        return patch;
    }

    /** Drops the link, forgets the binding (as a logout does) and switches the patch off, so the next test starts with none. */
    public static void release(PatchSimulator patch) {
        // a scan left running would outlive the test's Bluetooth
        DeviceController.getInstance().stopScan();
        BrainStateManager.getInstance().reset();
        if (patch != null) patch.shutdown();
    }
}
