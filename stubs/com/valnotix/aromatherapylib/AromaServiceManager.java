/* Stand-in for the aroma vendor library's AromaServiceManager (vendor library not served): only the members this app calls. */
package com.valnotix.aromatherapylib;

import com.xdk.sleep.device.LinkedDeviceManager;

/**
 * Controls the aroma diffuser: power on/off, play/pause of the scent program and a status query.
 * The vendor library reached the diffuser over Bluetooth; this stand-in reaches whatever device is
 * registered for the MAC ({@link LinkedDeviceManager}).
 */
public class AromaServiceManager extends LinkedDeviceManager {

    public static final String CMD_POWER_ON = "POWER_ON";
    public static final String CMD_POWER_OFF = "POWER_OFF";
    public static final String CMD_PLAY = "PLAY";
    public static final String CMD_PAUSE = "PAUSE";
    public static final String CMD_STATUS = "STATUS";

    public interface AromaConnectionListener extends ConnectionListener {
    }

    private static AromaServiceManager instance;

    public static synchronized AromaServiceManager getInstance() {
        if (instance == null) {
            instance = new AromaServiceManager();
        }
        return instance;
    }

    public void powerOn() {
        send(CMD_POWER_ON);
    }

    public void powerOff() {
        send(CMD_POWER_OFF);
    }

    public void play() {
        send(CMD_PLAY);
    }

    public void pause() {
        send(CMD_PAUSE);
    }

    /**
     * Asks the diffuser to report its state.
     */
    public void queryStatus() {
        send(CMD_STATUS);
    }
}
