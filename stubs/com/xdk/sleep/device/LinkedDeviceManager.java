/* Stand-in part shared by the bed and aroma vendor library stand-ins (BedServiceManager, AromaServiceManager): the
 * library's service and the one device it talks to, reached under its MAC through a registered DeviceLink. */
package com.xdk.sleep.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The vendor libraries reached their device over Bluetooth; these stand-ins reach whatever device is registered for
 * the MAC (the part a Bluetooth scan/connect did in the library) and send it the library's commands as text.
 */
public class LinkedDeviceManager {

    /**
     * The device as the library sees it: opened by MAC, then sent commands.
     */
    public interface DeviceLink {
        boolean open(String mac);

        void send(String command);

        void close();
    }

    public interface ConnectionListener {
        void onConnected();

        void onFailed();
    }

    private final Map<String, DeviceLink> devices = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean bound;
    private volatile DeviceLink link;

    /** Makes a device reachable under its MAC (the part a Bluetooth scan did in the library); null removes it. */
    protected synchronized void register(String mac, DeviceLink device) {
        if (device == null) {
            devices.remove(mac);
        } else {
            devices.put(mac, device);
        }
    }

    /**
     * Starts the library's service; the listener hears onConnected on the main thread once it is
     * ready, or onFailed without a context.
     */
    public void bind(Context context, final ConnectionListener listener) {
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
        synchronized (this) {
            device = devices.get(mac);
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

    protected void send(String command) {
        DeviceLink device = link;
        if (device != null) {
            device.send(command);
        }
    }
}
