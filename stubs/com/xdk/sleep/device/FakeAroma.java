/* Stand-in for the aroma diffuser ("scent", a hardware device): reached through the aroma library stand-in under its
 * MAC; it keeps the commands sent and the power and play state they set; named, it advertises to the app's BLE scans. */
package com.xdk.sleep.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.valnotix.aromatherapylib.AromaServiceManager;

/**
 * Stand-in for the aroma diffuser ("scent"), reached through the aroma library under its MAC.
 * Power switches it on and off; play and pause start and stop the scent program (only while on);
 * a status query is counted.
 */
public class FakeAroma implements AromaServiceManager.DeviceLink {

    public final String mac;
    /** Every command the library sent, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public volatile boolean open;
    public volatile boolean powerOn;
    public volatile boolean playing;
    public volatile int statusQueries;
    /** False: the diffuser is out of reach and refuses connections. */
    public volatile boolean reachable = true;

    public FakeAroma(String mac) {
        this.mac = mac;
        AromaServiceManager.registerDevice(mac, this);
    }

    /** A diffuser that also advertises under its BLE name while nobody is connected, so the app's scan finds it. */
    public FakeAroma(String mac, String name) {
        this(mac);
        new Advertiser(mac, name, () -> reachable && !open);
    }

    @Override
    public boolean open(String address) {
        open = reachable && mac.equals(address);
        return open;
    }

    @Override
    public void send(String command) {
        if (!open) {
            return;
        }
        commands.add(command);
        if (AromaServiceManager.CMD_POWER_ON.equals(command)) {
            powerOn = true;
        } else if (AromaServiceManager.CMD_POWER_OFF.equals(command)) {
            powerOn = false;
            playing = false;
        } else if (AromaServiceManager.CMD_PLAY.equals(command)) {
            playing = powerOn;
        } else if (AromaServiceManager.CMD_PAUSE.equals(command)) {
            playing = false;
        } else if (AromaServiceManager.CMD_STATUS.equals(command)) {
            statusQueries++;
        }
    }

    @Override
    public void close() {
        open = false;
    }

    /** No longer reachable under its MAC. */
    public void remove() {
        AromaServiceManager.registerDevice(mac, null);
    }
}
