/* Stand-in for the heated AI pillow ("hotup", a hardware device): plays the pillow on Robolectric's Bluetooth (reached
 * by reflection, like PatchSimulator) - it advertises to running BLE scans, serves the ae00 service to the app and
 * answers the app's frames with the pillow's status frames. */
package com.xdk.sleep.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pillow: a named device at a MAC that advertises while no phone is connected, accepts a GATT
 * connection and offers service 0000ae00 with the write characteristic 0000ae01 and the notify characteristic
 * 0000ae04 (with its 2902 descriptor). It answers the app's frames: AB1000C9 handshake, AB2701C9 / AB2700C9 heating
 * on / off, AB24xxC9 heating level xx. Every answer, once notifications are on, is a 10-byte status frame
 * AB 10 heating 00 level 00 00 00 00 C9 (level at index 4, as the app reads it).
 */
public class FakePillow {

    public static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ae04-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final BluetoothDevice device;
    /** Every frame the app wrote, as upper-case hex. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile boolean heating;
    public volatile int level = 0x23;
    public volatile boolean connected;
    public volatile boolean notifying;
    /** False: the pillow is out of reach; it neither advertises nor accepts connections. */
    public volatile boolean reachable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public FakePillow(String mac, String name) {
        this.mac = mac;
        this.device = new Advertiser(mac, name, () -> reachable && !linked()).device;
        try {
            Class<?> interceptor = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor",
                    true, FakePillow.class.getClassLoader());
            Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class[]{interceptor}, (p, m, args) -> {
                if ("onNewGattConnection".equals(m.getName())) {
                    onNewGattConnection((BluetoothGatt) args[0]);
                }
                return null;
            });
            call(shadow(device), "setGattConnectionInterceptor", new Class[]{interceptor}, proxy);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("FakePillow needs Robolectric's Bluetooth shadows", e);
        }
    }

    /** True while a phone holds the link; the phone closing its GATT client ends it. */
    private boolean linked() {
        if (connected && gatt != null && (Boolean) call(shadow(gatt), "isClosed", new Class[0])) {
            connected = false;
            notifying = false;
        }
        return connected;
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!reachable) {
            return;
        }
        Object shadow = shadow(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        call(shadow, "addDiscoverableService", new Class[]{BluetoothGattService.class}, service);
        call(shadow, "allowCharacteristicNotification", new Class[]{BluetoothGattCharacteristic.class}, notify);
        gatt = newGatt;
        notifyCharacteristic = notify;
        notifying = false;
        appCallback = (BluetoothGattCallback) call(shadow, "getGattCallback", new Class[0]);
        call(shadow, "setGattCallback", new Class[]{BluetoothGattCallback.class}, new Peer(appCallback));
        // Accepted after connectGatt has returned, as a real link comes up later.
        handler.post(() -> {
            connected = true;
            call(shadow, "notifyConnection", new Class[]{String.class}, mac);
        });
    }

    /** The pillow drops the link (out of range, switched off) and advertises again. */
    public void dropConnection() {
        if (gatt != null && connected) {
            connected = false;
            notifying = false;
            call(shadow(gatt), "notifyDisconnection", new Class[]{String.class}, mac);
        }
    }

    /** Sends the current status frame, as the pillow does on its own when its state changes. */
    public void sendStatus() {
        if (!notifying || notifyCharacteristic == null || appCallback == null) {
            return;
        }
        byte[] frame = {(byte) 0xAB, 0x10, (byte) (heating ? 1 : 0), 0x00, (byte) level, 0, 0, 0, 0, (byte) 0xC9};
        notifyCharacteristic.setValue(frame);
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    private void onFrame(byte[] frame) {
        if (frame == null) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        received.add(hex.toString());
        if (frame.length != 4 || (frame[0] & 0xFF) != 0xAB || (frame[3] & 0xFF) != 0xC9) {
            return;
        }
        int command = frame[1] & 0xFF;
        if (command == 0x27) {
            heating = frame[2] == 1;
        } else if (command == 0x24) {
            level = frame[2] & 0xFF;
        } else if (command != 0x10) {
            return;
        }
        handler.post(this::sendStatus);
    }

    /** Sees what the app writes, then lets the app's own callback run. */
    private class Peer extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Peer(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED && !connected) {
                // The app reconnects the same link (BluetoothGatt.connect); it comes up later, as a real link does.
                handler.post(() -> {
                    connected = reachable;
                    if (reachable) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
                return;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid()) && NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid())) {
                onFrame(value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }
    }

    private static Object shadow(Object instance) {
        return Advertiser.shadow(instance);
    }

    private static Object call(Object target, String method, Class<?>[] types, Object... args) {
        return Advertiser.call(target, method, types, args);
    }
}
