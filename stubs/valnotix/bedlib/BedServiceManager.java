/* Stand-in for the bed vendor library's BedServiceManager (vendor library not served): only the members this app calls. */
package valnotix.bedlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls the vibrating bed. The bed is driven like a remote control: every command is a key
 * press (power, level 1, level 2, the three function keys) that stays pressed until release().
 * The vendor library reached the bed over Bluetooth; this stand-in reaches whatever device is
 * registered for the MAC through {@link DeviceLink}.
 */
public class BedServiceManager {

    public static final String KEY_POWER_ON = "POWER_ON";
    public static final String KEY_POWER_OFF = "POWER_OFF";
    public static final String KEY_LEVEL_1 = "LEVEL_1";
    public static final String KEY_LEVEL_2 = "LEVEL_2";
    public static final String KEY_FIRST = "KEY_1";
    public static final String KEY_SECOND = "KEY_2";
    public static final String KEY_THIRD = "KEY_3";
    public static final String KEY_RELEASE = "RELEASE";

    /**
     * The bed as the library sees it: opened by MAC, then sent key codes.
     */
    public interface DeviceLink {
        boolean open(String mac);

        void send(String key);

        void close();
    }

    public interface BedConnectionListener {
        void onConnected();

        void onFailed();
    }

    private static final Map<String, DeviceLink> DEVICES = new HashMap<>();
    private static BedServiceManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bound;
    private volatile DeviceLink link;

    public static synchronized BedServiceManager getInstance() {
        if (instance == null) {
            instance = new BedServiceManager();
        }
        return instance;
    }

    /**
     * Makes a bed reachable under its MAC (the part a Bluetooth scan/connect did in the vendor
     * library).
     */
    public static synchronized void registerDevice(String mac, DeviceLink device) {
        if (device == null) {
            DEVICES.remove(mac);
        } else {
            DEVICES.put(mac, device);
        }
    }

    /**
     * Starts the library's service; the listener hears onConnected on the main thread once it is
     * ready, or onFailed without a context.
     */
    public void bind(Context context, final BedConnectionListener listener) {
        if (context == null) {
            if (listener != null) {
                mainHandler.post(listener::onFailed);
            }
            return;
        }
        bound = true;
        if (listener != null) {
            mainHandler.post(listener::onConnected);
        }
    }

    public void unbind() {
        disconnect();
        bound = false;
    }

    public boolean connect(String mac) {
        if (!bound || mac == null || mac.isEmpty()) {
            return false;
        }
        DeviceLink device;
        synchronized (BedServiceManager.class) {
            device = DEVICES.get(mac);
        }
        if (device == null || !device.open(mac)) {
            return false;
        }
        if (link != null && link != device) {
            link.close();
        }
        link = device;
        return true;
    }

    public boolean isConnected() {
        return link != null;
    }

    public void disconnect() {
        DeviceLink device = link;
        link = null;
        if (device != null) {
            device.close();
        }
    }

    private void press(String key) {
        DeviceLink device = link;
        if (device != null) {
            device.send(key);
        }
    }

    public void powerOn(Object option) {
        press(KEY_POWER_ON);
    }

    public void powerOff() {
        press(KEY_POWER_OFF);
    }

    public void sleepLevel1() {
        press(KEY_LEVEL_1);
    }

    public void sleepLevel2() {
        press(KEY_LEVEL_2);
    }

    public void sendFirstCommand(Object option) {
        press(KEY_FIRST);
    }

    public void sendSecondCommand() {
        press(KEY_SECOND);
    }

    public void sendThirdCommand() {
        press(KEY_THIRD);
    }

    /**
     * Lets go of the key pressed last.
     */
    public void release() {
        press(KEY_RELEASE);
    }
}
