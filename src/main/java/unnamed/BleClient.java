/*
 * Keeps one Link per MAC in `links` and routes every platform callback of that device through it.
 * connect creates or reuses the Link, which opens a BluetoothGatt, arms a connect timeout, then
 * asks for service discovery under a second timeout, and answers the connect callback with the
 * discovered service and characteristic UUIDs. enableNotify and write become Operations on the
 * Link's queue, and each starts only after onDescriptorWrite or onCharacteristicWrite has ended
 * the one before. Closing the link fails the operation under way and every queued one. Status
 * listeners registered per MAC hear 16 and 32 from the link's state changes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BLE client addressed by MAC, on android.bluetooth: connect with time limits and service
 * discovery, connection-status listeners (16 connected, 32 disconnected), notifications and
 * writes. GATT operations of one device run one after the other, as the platform allows only one
 * at a time. Results are delivered on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleClient {

    /**
     * Values of Link.state, which getConnectStatus reports and which enableNotify, write and next
     * check before touching the GATT.
     */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTING = 1;
    public static final int STATUS_DEVICE_CONNECTED = 2;

    /**
     * Codes given to status listeners: 16 goes out on STATE_CONNECTED, before service discovery
     * has finished, and 32 goes out from close(true).
     */
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns notifications on at the device.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * All callbacks and listeners are posted through this handler, so none of them runs while a
     * Link lock is held.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the map itself. disconnect removes a Link, but a failed connect
     * leaves it in place, so the next connect for that MAC reuses it.
     */
    private final Map<String, Link> links = new HashMap<>();
    /**
     * Guarded by synchronizing on the map; dispatchStatus copies a list under that lock before
     * posting.
     */
    private final Map<String, List<NamedIntHandler>> statusListeners = new HashMap<>();

    public BleClient(Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager gives a null adapter, which connect answers with REQUEST_FAILED.
        return manager != null ? manager.getAdapter() : null;
    }

    public void connect(String mac, BleConnectOptions options, final GattProfileCallback callback) {
        BluetoothAdapter adapter = getAdapter();
        // Failure is posted, so the callback gets REQUEST_FAILED and a null profile on the main
        // thread, never inside this call.
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            respond(callback, REQUEST_FAILED, null);
            return;
        }
        Link link;
        // Get-or-create under the map lock, so two connects for the same MAC share one Link and
        // one pending connect.
        synchronized (links) {
            link = links.get(mac);
            if (link == null) {
                link = new Link(mac);
                links.put(mac, link);
            }
        }
        // Called outside the map lock; Link.connect synchronizes on the Link instead.
        link.connect(adapter.getRemoteDevice(mac), options, callback);
    }

    public void disconnect(String mac) {
        Link link;
        synchronized (links) {
            // Removed before closing, so findLink stops returning it. close(true) then tells
            // listeners 32 even if the device never connected.
            link = links.remove(mac);
        }
        if (link != null) {
            link.close(true);
        }
    }

    /**
     * Drops the requests of this device that have not started yet.
     */
    public void clearRequest(String mac) {
        Link link = findLink(mac);
        if (link != null) {
            // Only queued operations go; the one under way still ends through complete or close.
            link.clearQueue();
        }
    }

    public void registerConnectStatusListener(String mac, NamedIntHandler listener) {
        if (mac == null || listener == null) {
            return;
        }
        synchronized (statusListeners) {
            List<NamedIntHandler> list = statusListeners.get(mac);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                statusListeners.put(mac, list);
            }
            // Duplicates, judged by equals, are ignored, so a listener added twice hears each
            // status once.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterConnectStatusListener(String mac, NamedIntHandler listener) {
        synchronized (statusListeners) {
            List<NamedIntHandler> list = statusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * 2 connected, 1 connecting, 0 disconnected.
     */
    public int getConnectStatus(String mac) {
        Link link = findLink(mac);
        // An unknown MAC reads as disconnected. state is volatile, so it is read here without the
        // Link lock.
        return link != null ? link.state : STATUS_DEVICE_DISCONNECTED;
    }

    public void enableNotify(String mac, final UUID service, final UUID character, final ReadResponseCallback callback) {
        final Link link = findLink(mac);
        // Early check only; next checks the state again when the operation actually starts.
        if (link == null || link.state != STATUS_DEVICE_CONNECTED) {
            if (callback != null) {
                handler.post(() -> callback.onResponse(REQUEST_FAILED));
            }
            return;
        }
        link.enqueue(new Operation() {
            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = link.find(service, character);
                if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    return false;
                }
                // Stored before the descriptor write, so notifications that arrive right after
                // enabling are routed. If writeDescriptor returns false, finish removes it again.
                link.notifyCallbacks.put(key(service, character), callback);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void finish(int code) {
                // On success the callback stays registered until close clears notifyCallbacks.
                if (code != REQUEST_SUCCESS) {
                    link.notifyCallbacks.remove(key(service, character));
                }
                if (callback != null) {
                    handler.post(() -> callback.onResponse(code));
                }
            }
        });
    }

    public void write(String mac, final UUID service, final UUID character, final byte[] value, final WriteResponseCallback callback) {
        final Link link = findLink(mac);
        if (link == null || link.state != STATUS_DEVICE_CONNECTED || value == null) {
            if (callback != null) {
                handler.post(() -> callback.onResponse(REQUEST_FAILED));
            }
            return;
        }
        link.enqueue(new Operation() {
            @Override
            boolean start(BluetoothGatt gatt) {
                BluetoothGattCharacteristic characteristic = link.find(service, character);
                if (characteristic == null) {
                    return false;
                }
                // Value and write type sit on the shared characteristic object. The write type is
                // left as the characteristic has it, and the result comes back in
                // onCharacteristicWrite.
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            }

            @Override
            void finish(int code) {
                if (callback != null) {
                    handler.post(() -> callback.onResponse(code));
                }
            }
        });
    }

    private Link findLink(String mac) {
        synchronized (links) {
            return mac == null ? null : links.get(mac);
        }
    }

    private void dispatchStatus(final String mac, final int status) {
        final List<NamedIntHandler> list;
        synchronized (statusListeners) {
            List<NamedIntHandler> registered = statusListeners.get(mac);
            // Copied under the lock, then each listener is posted separately, with no lock held.
            list = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        for (final NamedIntHandler listener : list) {
            handler.post(() -> listener.dispatch(mac, status));
        }
    }

    private void respond(final GattProfileCallback callback, final int code, final BleGattProfile profile) {
        if (callback != null) {
            handler.post(() -> callback.onResponse(code, profile));
        }
    }

    private static String key(UUID service, UUID character) {
        // Same format that onCharacteristicChanged builds, so a notification finds the callback
        // stored by enableNotify, for example "<service uuid>/<characteristic uuid>".
        return service + "/" + character;
    }

    /**
     * One GATT operation: start returns false when it could not be issued; finish gets the result.
     */
    private abstract static class Operation {
        /**
         * Returning true means a platform callback will later call complete; returning false makes
         * next fail the operation at once.
         */
        abstract boolean start(BluetoothGatt gatt);

        abstract void finish(int code);
    }

    /**
     * The link to one device: its BluetoothGatt, state, pending connect and operation queue.
     */
    private class Link extends BluetoothGattCallback {
        final String mac;
        /**
         * Volatile so getConnectStatus, enableNotify and write can read it without the Link lock;
         * writes happen under the lock.
         */
        volatile int state = STATUS_DEVICE_DISCONNECTED;
        BluetoothGatt gatt;
        GattProfileCallback connectCallback;
        /**
         * Earlier callbacks replaced by a later connect while one was pending; they get the same
         * result when the connect ends.
         */
        final List<GattProfileCallback> waitingCallbacks = new ArrayList<>();
        BleConnectOptions options;
        /**
         * Guarded by the Link lock, like the queue and current.
         */
        final Map<String, ReadResponseCallback> notifyCallbacks = new HashMap<>();
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        Operation current;
        /**
         * Two runnables so takeConnectCallback can cancel each one separately; either firing fails
         * the pending connect.
         */
        final Runnable connectTimeout = () -> failConnect();
        final Runnable discoverTimeout = () -> failConnect();

        Link(String mac) {
            this.mac = mac;
        }

        synchronized void connect(BluetoothDevice device, BleConnectOptions options, GattProfileCallback callback) {
            // Already connected: answers at once with the current profile and leaves the link
            // untouched.
            if (state == STATUS_DEVICE_CONNECTED && gatt != null) {
                respond(callback, REQUEST_SUCCESS, profile());
                return;
            }
            if (callback != null) {
                // The same callback passed again is not queued twice.
                if (connectCallback != null && connectCallback != callback) {
                    waitingCallbacks.add(connectCallback);
                }
                this.connectCallback = callback;
            }
            this.options = options;
            // A connect already under way: the new callback only joins it. The new options affect
            // just the discovery timeout, because the connect timeout is already posted.
            if (state == STATUS_DEVICE_CONNECTING) {
                return;
            }
            state = STATUS_DEVICE_CONNECTING;
            try {
                if (gatt != null) {
                    // A GATT left over from an earlier attempt is closed before the new
                    // connectGatt with autoConnect false.
                    gatt.close();
                }
                gatt = device.connectGatt(context, false, this);
            } catch (SecurityException e) {
                e.printStackTrace();
                gatt = null;
            }
            // connectGatt returned null or threw, so the connect fails at once and the state goes
            // back to disconnected.
            if (gatt == null) {
                state = STATUS_DEVICE_DISCONNECTED;
                takeConnectCallback(REQUEST_FAILED, null);
                return;
            }
            // 30000 ms when no options were given.
            handler.postDelayed(connectTimeout, options != null ? options.getConnectTimeout() : 30000);
        }

        synchronized BluetoothGattCharacteristic find(UUID service, UUID character) {
            if (gatt == null) {
                return null;
            }
            BluetoothGattService gattService = gatt.getService(service);
            return gattService == null ? null : gattService.getCharacteristic(character);
        }

        BleGattProfile profile() {
            Map<UUID, List<UUID>> services = new HashMap<>();
            // Read once into a local, since this method is not synchronized and close may set gatt
            // to null meanwhile. A service with two characteristics becomes one map entry with two
            // UUIDs.
            BluetoothGatt current = gatt;
            if (current != null) {
                for (BluetoothGattService service : current.getServices()) {
                    List<UUID> characters = new ArrayList<>();
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        characters.add(characteristic.getUuid());
                    }
                    services.put(service.getUuid(), characters);
                }
            }
            return new BleGattProfile(services);
        }

        synchronized void takeConnectCallback(int code, BleGattProfile profile) {
            // Both timeouts are cancelled, whichever phase the connect was in. Superseded
            // callbacks are answered before the latest one.
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            GattProfileCallback callback = connectCallback;
            connectCallback = null;
            for (GattProfileCallback waiting : waitingCallbacks) {
                respond(waiting, code, profile);
            }
            waitingCallbacks.clear();
            respond(callback, code, profile);
        }

        void failConnect() {
            boolean wasUp;
            synchronized (this) {
                // No connect is pending, so a timeout firing after the connect was answered does
                // nothing.
                if (connectCallback == null) {
                    return;
                }
                wasUp = state == STATUS_DEVICE_CONNECTED;
            }
            takeConnectCallback(REQUEST_FAILED, null);
            // Listeners are told 32 only if they had already heard 16.
            close(wasUp);
        }

        synchronized void enqueue(Operation operation) {
            queue.add(operation);
            if (current == null) {
                // Starts at once when no operation is under way; otherwise complete starts it
                // later.
                next();
            }
        }

        synchronized void clearQueue() {
            queue.clear();
        }

        /**
         * Starts queued operations until one is under way; operations that cannot start fail at
         * once.
         */
        synchronized void next() {
            // Keeps starting until one is under way. For example, a write to a missing
            // characteristic fails and the notify queued behind it starts in the same call.
            while (current == null && !queue.isEmpty()) {
                Operation operation = queue.poll();
                // Set before start: the device may answer before start returns.
                current = operation;
                boolean started;
                try {
                    started = gatt != null && state == STATUS_DEVICE_CONNECTED && operation.start(gatt);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    started = false;
                }
                if (!started) {
                    if (current == operation) {
                        current = null;
                    }
                    // finish runs with the Link lock held, but it only posts, so callers' code
                    // runs later on the main thread.
                    operation.finish(REQUEST_FAILED);
                }
            }
        }

        void complete(int status) {
            Operation operation;
            synchronized (this) {
                // Taken and cleared under the lock, finished outside it. GATT_SUCCESS maps to
                // REQUEST_SUCCESS and any other status to REQUEST_FAILED.
                operation = current;
                current = null;
            }
            if (operation != null) {
                operation.finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
            }
            // Starts the next queued operation, or does nothing when the queue is empty.
            next();
        }

        /**
         * Ends the link; pending and queued operations fail. notify tells the status listeners.
         */
        void close(boolean notify) {
            Operation operation;
            List<Operation> dropped;
            synchronized (this) {
                state = STATUS_DEVICE_DISCONNECTED;
                // Cleared first: disconnect may report back at once, and that report must not
                // close again.
                BluetoothGatt closing = gatt;
                gatt = null;
                if (closing != null) {
                    try {
                        closing.disconnect();
                        closing.close();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                // Operations are collected under the lock and failed after it is released: the one
                // under way first, then the queue in order.
                operation = current;
                current = null;
                dropped = new ArrayList<>(queue);
                queue.clear();
                // Notification routes end with the link; enableNotify must be called again after
                // reconnecting.
                notifyCallbacks.clear();
            }
            if (operation != null) {
                operation.finish(REQUEST_FAILED);
            }
            for (Operation op : dropped) {
                op.finish(REQUEST_FAILED);
            }
            if (notify) {
                dispatchStatus(mac, STATUS_DISCONNECTED);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (this) {
                    // Events from an older GATT that was replaced or closed are ignored.
                    if (g != gatt) {
                        return;
                    }
                    state = STATUS_DEVICE_CONNECTED;
                    handler.removeCallbacks(connectTimeout);
                    if (connectCallback != null) {
                        // The discovery timeout is armed only while a connect callback is waiting.
                        handler.postDelayed(discoverTimeout, options != null ? options.getServiceDiscoverTimeout() : 30000);
                    }
                }
                dispatchStatus(mac, STATUS_CONNECTED);
                if (!g.discoverServices()) {
                    // With no connect pending, failConnect returns early, so the link stays up
                    // without discovered services.
                    failConnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasUp;
                synchronized (this) {
                    if (g != gatt) {
                        return;
                    }
                    wasUp = state == STATUS_DEVICE_CONNECTED;
                }
                // Answers any pending connect with failure; with none pending it only cancels the
                // timeouts.
                takeConnectCallback(REQUEST_FAILED, null);
                close(wasUp);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // On failure failConnect closes the link and, since the state was connected, listeners
            // hear 32.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                takeConnectCallback(REQUEST_SUCCESS, profile());
            } else {
                failConnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only one operation is ever under way, so any descriptor write result ends the
            // current one, whichever descriptor it was for.
            complete(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            complete(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            final UUID character = characteristic.getUuid();
            // Copied before posting, so the main-thread callback gets the bytes as they were when
            // this callback ran.
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            final ReadResponseCallback callback;
            synchronized (this) {
                // Looked up under the lock, since enableNotify and close change this map on other
                // threads.
                callback = notifyCallbacks.get(key(service, character));
            }
            if (callback != null) {
                handler.post(() -> callback.onNotify(service, character, value));
            }
        }
    }
}
