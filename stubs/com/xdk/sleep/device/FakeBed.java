/* Stand-in for the vibrating bed ("JZTZMC", a hardware device): reached through the bed library stand-in under its
 * MAC; it keeps the keys pressed and the power and level they set; named, it advertises to the app's BLE scans. */
package com.xdk.sleep.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import valnotix.bedlib.BedServiceManager;

/**
 * Stand-in for the vibrating bed ("JZTZMC"), reached through the bed library under its MAC. It
 * works like the bed's remote control: a key acts when pressed and stays down until RELEASE.
 * Power keys switch it on and off; the level keys set the vibration level (only while on).
 */
public class FakeBed extends FakeLinkedDevice {

    /** Every key the library sent, in order. */
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public volatile int level;
    /** The key held down, or null when all are released. */
    public volatile String pressed;

    public FakeBed(String mac) {
        this(mac, null);
    }

    public FakeBed(String mac, String name) {
        super(BedServiceManager.getInstance(), mac, name);
    }

    @Override
    public void send(String key) {
        if (!open) {
            return;
        }
        keys.add(key);
        if (BedServiceManager.KEY_RELEASE.equals(key)) {
            pressed = null;
            return;
        }
        pressed = key;
        if (BedServiceManager.KEY_POWER_ON.equals(key)) {
            powerOn = true;
            level = Math.max(level, 1);
        } else if (BedServiceManager.KEY_POWER_OFF.equals(key)) {
            powerOn = false;
            level = 0;
        } else if (powerOn && BedServiceManager.KEY_LEVEL_1.equals(key)) {
            level = 1;
        } else if (powerOn && BedServiceManager.KEY_LEVEL_2.equals(key)) {
            level = 2;
        }
    }

    @Override
    public void close() {
        super.close();
        pressed = null;
    }
}
