/* Stand-in for the bed vendor library's BedServiceManager (vendor library not served): only the members this app calls. */
package valnotix.bedlib;

import com.xdk.sleep.device.LinkedDeviceManager;

/**
 * Controls the vibrating bed. The bed is driven like a remote control: every command is a key
 * press (power, level 1, level 2, the three function keys) that stays pressed until release().
 * The vendor library reached the bed over Bluetooth; this stand-in reaches whatever device is
 * registered for the MAC ({@link LinkedDeviceManager}).
 */
public class BedServiceManager extends LinkedDeviceManager {

    public static final String KEY_POWER_ON = "POWER_ON";
    public static final String KEY_POWER_OFF = "POWER_OFF";
    public static final String KEY_LEVEL_1 = "LEVEL_1";
    public static final String KEY_LEVEL_2 = "LEVEL_2";
    public static final String KEY_FIRST = "KEY_1";
    public static final String KEY_SECOND = "KEY_2";
    public static final String KEY_THIRD = "KEY_3";
    public static final String KEY_RELEASE = "RELEASE";

    public interface BedConnectionListener extends ConnectionListener {
    }

    private static BedServiceManager instance;

    public static synchronized BedServiceManager getInstance() {
        if (instance == null) {
            instance = new BedServiceManager();
        }
        return instance;
    }

    public void powerOn(Object option) {
        send(KEY_POWER_ON);
    }

    public void powerOff() {
        send(KEY_POWER_OFF);
    }

    public void sleepLevel1() {
        send(KEY_LEVEL_1);
    }

    public void sleepLevel2() {
        send(KEY_LEVEL_2);
    }

    public void sendFirstCommand(Object option) {
        send(KEY_FIRST);
    }

    public void sendSecondCommand() {
        send(KEY_SECOND);
    }

    public void sendThirdCommand() {
        send(KEY_THIRD);
    }

    /**
     * Lets go of the key pressed last.
     */
    public void release() {
        send(KEY_RELEASE);
    }
}
