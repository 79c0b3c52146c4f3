/* Stand-in for the aroma vendor library's AromaServiceManager (vendor library not served): only the members this app calls. */
package com.valnotix.aromatherapylib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls the aroma diffuser: power on/off, play/pause of the scent program and a status query.
 * The vendor library reached the diffuser over Bluetooth; this stand-in reaches whatever device is
 * registered for the MAC through {@link DeviceLink}.
 */
public class AromaServiceManager {

    public static final String CMD_POWER_ON = "POWER_ON";
    public static final String CMD_POWER_OFF = "POWER_OFF";
    public static final String CMD_PLAY = "PLAY";
    public static final String CMD_PAUSE = "PAUSE";
    public static final String CMD_STATUS = "STATUS";

    /**
     * The diffuser as the library sees it: opened by MAC, then sent commands.
     */
    public interface DeviceLink {
        boolean open(String mac);

        void send(String command);

        void close();
    }

    public interface AromaConnectionListener {
        void onConnected();

        void onFailed();
    }

    private static final Map<String, DeviceLink> DEVICES = new HashMap<>();
    private static AromaServiceManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bound;
    private volatile DeviceLink link;

    public static synchronized AromaServiceManager getInstance() {
        if (instance == null) {
            instance = new AromaServiceManager();
        }
        return instance;
    }

    /**
     * Makes a diffuser reachable under its MAC (the part a Bluetooth scan/connect did in the
     * vendor library).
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
    public void bind(Context context, final AromaConnectionListener listener) {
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
        synchronized (AromaServiceManager.class) {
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

    private void send(String command) {
        DeviceLink device = link;
        if (device != null) {
            device.send(command);
        }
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
