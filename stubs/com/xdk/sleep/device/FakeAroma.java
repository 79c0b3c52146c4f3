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
public class FakeAroma extends FakeLinkedDevice {

    /** Every command the library sent, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public volatile boolean playing;
    public volatile int statusQueries;

    public FakeAroma(String mac) {
        this(mac, null);
    }

    public FakeAroma(String mac, String name) {
        super(AromaServiceManager.getInstance(), mac, name);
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

}
