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
public class FakeBed implements BedServiceManager.DeviceLink {

    public final String mac;
    /** Every key the library sent, in order. */
    public final List<String> keys = new CopyOnWriteArrayList<>();
    public volatile boolean open;
    public volatile boolean powerOn;
    public volatile int level;
    /** The key held down, or null when all are released. */
    public volatile String pressed;
    /** False: the bed is out of reach and refuses connections. */
    public volatile boolean reachable = true;

    public FakeBed(String mac) {
        this.mac = mac;
        BedServiceManager.registerDevice(mac, this);
    }

    /** A bed that also advertises under its BLE name while nobody is connected, so the app's scan finds it. */
    public FakeBed(String mac, String name) {
        this(mac);
        new Advertiser(mac, name, () -> reachable && !open);
    }

    @Override
    public boolean open(String address) {
        open = reachable && mac.equals(address);
        return open;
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
        open = false;
        pressed = null;
    }

    /** No longer reachable under its MAC. */
    public void remove() {
        BedServiceManager.registerDevice(mac, null);
    }
}
