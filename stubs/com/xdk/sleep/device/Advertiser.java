/* Part of the device stand-ins (FakePillow, FakeBed, FakeAroma): a device's BLE name and advertising on Robolectric's
 * Bluetooth, reached by reflection like PatchSimulator. */
package com.xdk.sleep.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * Gives the device at a MAC its name and shows it to the running BLE scans every 500 ms while the device says it
 * advertises (switched on, in reach, nobody connected).
 */
final class Advertiser {
    final BluetoothDevice device;
    private final BooleanSupplier advertising;
    private final Handler handler = new Handler(Looper.getMainLooper());

    Advertiser(String mac, String name, BooleanSupplier advertising) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        this.advertising = advertising;
        call(shadow(device), "setName", new Class[]{String.class}, name);
        handler.post(this::advertise);
    }

    private void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (advertising.getAsBoolean() && scanner != null) {
            @SuppressWarnings("unchecked")
            Collection<ScanCallback> callbacks = (Collection<ScanCallback>) call(shadow(scanner), "getScanCallbacks", new Class[0]);
            ScanResult result = new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback callback : new ArrayList<>(callbacks)) {
                callback.onScanResult(1, result);
            }
        }
        handler.postDelayed(this::advertise, 500);
    }

    static Object shadow(Object instance) {
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, Advertiser.class.getClassLoader());
            return shadow.getMethod("extract", Object.class).invoke(null, instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The device stand-ins run only under Robolectric", e);
        }
    }

    static Object call(Object target, String method, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getMethod(method, types);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric shadow call " + method + " failed", e);
        }
    }
}
