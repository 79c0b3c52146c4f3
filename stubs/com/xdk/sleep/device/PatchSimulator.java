/* Stand-in for the EEG forehead patch (a hardware device): plays the patch on Robolectric's Bluetooth - it advertises
 * to running BLE scans, serves the patch's GATT service to the app and answers the app's commands with frames in the
 * format the app parses (7E 01 real-time frames, the query reply, D1 replies, offline transfer packets). */
package com.xdk.sleep.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleEEGService;
import valnotix.sdk.core.natives.QuickLz;

/**
 * One EEG patch. The protocol it speaks (see BleEEGService):
 * <ul>
 * <li>GATT service 0000ff10, write characteristic 0000ff11, notify characteristic 0000ff12 with CCCD.</li>
 * <li>{@code AA01C1BB} (start/query): answers {@code AA 01 C1 <model 8> <fw 3> <uid 4> BB} and streams real-time
 * frames {@code 7E 01 5E <worn> <25 EEG samples × 3 B> <battery> 00 01 <accel 6 B> <gyro 6 B>} (94 bytes) ten times a
 * second: 250 EEG samples (24-bit, 0.0224 µV per count) and 10 IMU samples per second. An "AirDream" model sends the
 * short layout {@code 7E 01 22 <5 EEG samples × 3 B> 00 <battery> 00 01 <accel> <gyro>} (34 bytes) 50 times a
 * second.</li>
 * <li>{@code EF01010002BB}: stops streaming.</li>
 * <li>{@code AA01D1 <action> <sub> <file> <param> <date 4> BB}: action 21 sub 00 file 01 stores (param 1) or clears
 * (param 0) the night UID; sub 01 sets or clears the reconnect time. Answered with {@code AA 01 D1 <action> <sub> 00 BB}.
 * The short form {@code AA01D1 <mode> BB} is answered the same way.</li>
 * <li>{@code AA01F100BB}: offline transfer. Header {@code AB 01 00 <state> <uid 4> <total 2> <mode> <seg 2> <flags>
 * <index 2> BB} (state 1 compressing, 2 transfer, 3 first pass done, 0 nothing stored), then for every package its
 * chunks {@code AB 02 <seq 2> <count> <index> <len> <data>}: a package is one QuickLZ block of the stored stream
 * {@code 80 DD EE <start 4>} + one block per second {@code 7A 01F4 78 <250 EEG int16, 0.1 µV> <30 accel int16>
 * <30 gyro int16>}.</li>
 * <li>{@code AA01F200 <seq 4> BB}: resend one package: {@code AB 03 00 01 <seq 2> BB} and its chunks.</li>
 * </ul>
 * While the link is lost and a night UID is stored, the patch keeps recording into its offline store.
 */
public class PatchSimulator {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** µV per count of the 24-bit real-time samples (4.5 V reference, gain 24). */
    private static final double UV_PER_COUNT = 4.5e6 / 24 / 8388607.0;
    private static final int FS = 250;
    private static final int SAMPLES_PER_FRAME = 25;
    private static final int PACKAGE_BYTES = 4096;
    private static final int CHUNK_BYTES = 200;

    /** What the electrode picks up. */
    public enum Signal {
        /** Alpha and theta rhythm with some noise. */
        GOOD,
        /** Electrode off the skin: a flat line. */
        FLAT,
        /** Amplifier saturated. */
        SATURATED,
        /** Deep sleep: large slow waves. */
        DEEP_SLEEP
    }

    public final String name;
    public final String mac;
    public final String model;
    private final int[] firmware = {2, 1, 3};
    private final BluetoothDevice device;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final Random random = new Random(7);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Every command the app wrote, as hex text. */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    private volatile boolean poweredOn = false;
    private volatile boolean inRange = true;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback appCallback;
    private volatile Wrapper wrapper;
    private volatile BluetoothGattCharacteristic notifyCharacteristic;
    private volatile boolean connected = false;
    private volatile boolean notifying = false;
    private volatile boolean streaming = false;
    private volatile boolean worn = true;
    private volatile Signal signal = Signal.GOOD;
    private volatile int battery = 90;
    private volatile byte[] uid = new byte[4];
    private volatile byte[] reconnectTime = new byte[4];
    private volatile int dropPackageOnce = -1;
    private long sampleIndex = 0;
    private long streamedFrames = 0;
    private ScheduledFuture<?> streamTask;
    private ScheduledFuture<?> advertiseTask;
    private Date linkLostAt;
    /** Offline store: segments of {start, seconds}. */
    private final List<long[]> offlineSegments = new CopyOnWriteArrayList<>();
    private List<byte[]> transferPackages = new ArrayList<>();

    public PatchSimulator(Context context, String name, String mac, String model) {
        this.name = name;
        this.mac = mac;
        this.model = model;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        this.device = adapter.getRemoteDevice(mac);
        Object shadowDevice = shadow(device);
        call(shadowDevice, "setName", new Class[]{String.class}, name);
        try {
            Class<?> interceptor = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor",
                    true, PatchSimulator.class.getClassLoader());
            Object proxy = Proxy.newProxyInstance(interceptor.getClassLoader(), new Class[]{interceptor}, (p, m, args) -> {
                if ("onNewGattConnection".equals(m.getName())) {
                    onNewGatt((BluetoothGatt) args[0]);
                }
                return null;
            });
            call(shadowDevice, "setGattConnectionInterceptor", new Class[]{interceptor}, proxy);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("PatchSimulator needs Robolectric's Bluetooth shadows", e);
        }
    }

    /**
     * The phone's side under Robolectric: switches Bluetooth on, grants the app the Bluetooth and
     * location permissions, and lets binding to the app's EEG service reach a created service
     * (Robolectric creates no service by itself).
     */
    public static void preparePhone(Context context) {
        Object shadowAdapter = shadow(BluetoothAdapter.getDefaultAdapter());
        call(shadowAdapter, "setEnabled", new Class[]{boolean.class}, true);
        Object shadowApp = shadow(context.getApplicationContext());
        call(shadowApp, "grantPermissions", new Class[]{String[].class}, (Object) new String[]{
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_ADVERTISE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"});
        try {
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric", true, PatchSimulator.class.getClassLoader());
            android.app.Service service = (android.app.Service) robolectric.getMethod("setupService", Class.class)
                    .invoke(null, BleEEGService.class);
            call(shadowApp, "setComponentNameAndServiceForBindService", new Class[]{ComponentName.class, IBinder.class},
                    new ComponentName(context.getApplicationContext(), BleEEGService.class), service.onBind(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PatchSimulator runs only under Robolectric", e);
        }
    }

    // ------------------------------------------------------------------ user's side of the patch

    /** Switches the patch on: it advertises until a phone connects. */
    public synchronized void powerOn() {
        if (poweredOn) {
            return;
        }
        poweredOn = true;
        advertiseTask = executor.scheduleAtFixedRate(this::advertise, 0, 300, TimeUnit.MILLISECONDS);
    }

    public synchronized void powerOff() {
        poweredOn = false;
        if (advertiseTask != null) {
            advertiseTask.cancel(false);
        }
        stopStreaming();
        if (connected) {
            linkDown(8);
        }
    }

    public void setWorn(boolean worn) {
        this.worn = worn;
    }

    public void setSignal(Signal signal) {
        this.signal = signal;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    /** The next offline transfer leaves out package seq once (it is sent again on request). */
    public void dropPackageOnce(int seq) {
        this.dropPackageOnce = seq;
    }

    /** Stores an offline segment as if the patch had recorded it alone. */
    public void addOfflineSegment(Date start, int seconds) {
        offlineSegments.add(new long[]{start.getTime(), seconds});
    }

    public int getOfflineSegmentCount() {
        return offlineSegments.size();
    }

    /** Night UID stored on the patch ("yyyy-MM-dd HH:mm:ss"), "" when none. */
    public String getUid() {
        Date date = decodeDate(uid);
        return date == null ? "" : String.format(Locale.US, "%tF %<tT", date);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public long getStreamedFrames() {
        return streamedFrames;
    }

    /** The patch goes out of range: the phone loses the link and cannot reconnect until back in range. */
    public void leaveRange() {
        inRange = false;
        if (connected) {
            stopStreaming();
            linkDown(8);
        }
    }

    /** Back in range: a phone waiting to reconnect gets the link again. */
    public void enterRange() {
        inRange = true;
        BluetoothGatt g = gatt;
        if (g != null && !connected && wrapper != null && poweredOn) {
            executor.schedule(() -> g.connect(),
                    50, TimeUnit.MILLISECONDS);
        }
    }

    public void shutdown() {
        powerOff();
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ radio

    private void advertise() {
        if (!poweredOn || !inRange || connected) {
            return;
        }
        try {
            Object shadowScanner = shadow(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            @SuppressWarnings("unchecked")
            Collection<ScanCallback> callbacks = (Collection<ScanCallback>) call(shadowScanner, "getScanCallbacks", new Class[0]);
            if (callbacks == null) {
                return;
            }
            ScanResult result = new ScanResult(device, null, -55 - random.nextInt(10), SystemClock.elapsedRealtimeNanos());
            // Android hands scan results to the app on its main thread.
            for (ScanCallback callback : new ArrayList<>(callbacks)) {
                mainHandler.post(() -> callback.onScanResult(1, result));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        Object shadowGatt = shadow(newGatt);
        call(shadowGatt, "addDiscoverableService", new Class[]{BluetoothGattService.class}, service);
        call(shadowGatt, "allowCharacteristicNotification", new Class[]{BluetoothGattCharacteristic.class}, notify);
        call(shadowGatt, "setRssi", new Class[]{int.class}, -58);
        appCallback = (BluetoothGattCallback) call(shadowGatt, "getGattCallback", new Class[0]);
        Wrapper w = new Wrapper();
        call(shadowGatt, "setGattCallback", new Class[]{BluetoothGattCallback.class}, w);
        synchronized (this) {
            gatt = newGatt;
            wrapper = w;
            notifyCharacteristic = notify;
            connected = false;
            notifying = false;
        }
        if (poweredOn && inRange) {
            // through the GATT's own connect, so that Robolectric's GATT also knows the link and reports
            // the app's later disconnect to the patch
            executor.schedule(() -> newGatt.connect(),
                    80, TimeUnit.MILLISECONDS);
        }
    }

    private void linkDown(int status) {
        BluetoothGatt g = gatt;
        Wrapper w = wrapper;
        if (g != null && w != null) {
            w.onConnectionStateChange(g, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** Sits between Robolectric's GATT and the app's callback, so the patch sees what the app does. */
    private class Wrapper extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!poweredOn || !inRange) {
                    return;
                }
                connected = true;
                if (linkLostAt != null) {
                    long seconds = (System.currentTimeMillis() - linkLostAt.getTime()) / 1000;
                    if (seconds > 0 && decodeDate(uid) != null) {
                        offlineSegments.add(new long[]{linkLostAt.getTime(), seconds});
                    }
                    linkLostAt = null;
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (connected && status != BluetoothGatt.GATT_SUCCESS) {
                    linkLostAt = new Date();
                }
                connected = false;
                notifying = false;
                stopStreaming();
            }
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onMtuChanged(g, 247, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                notifying = true;
            }
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (WRITE_UUID.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                byte[] command = characteristic.getValue().clone();
                executor.execute(() -> onCommand(command));
            }
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BluetoothGattCallback c = appCallback;
            if (c != null) c.onCharacteristicChanged(g, characteristic);
        }
    }

    /** One notification to the app. */
    private synchronized void notifyApp(byte[] frame) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic n = notifyCharacteristic;
        Wrapper w = wrapper;
        if (!connected || !notifying || g == null || n == null || w == null) {
            return;
        }
        n.setValue(frame);
        w.onCharacteristicChanged(g, n);
    }

    // ------------------------------------------------------------------ commands

    private void onCommand(byte[] c) {
        commands.add(hex(c));
        if (c.length >= 4 && u(c[0]) == 0xAA && u(c[1]) == 0x01 && u(c[2]) == 0xC1) {
            notifyApp(queryReply());
            startStreaming();
        } else if (c.length >= 6 && u(c[0]) == 0xEF && u(c[1]) == 0x01) {
            stopStreaming();
        } else if (c.length >= 4 && u(c[0]) == 0xAA && u(c[1]) == 0x01 && u(c[2]) == 0xD1) {
            int action = u(c[3]);
            int sub = c.length > 5 ? u(c[4]) : 0;
            if (c.length >= 12 && action == 0x21) {
                int file = u(c[5]);
                int param = u(c[6]);
                byte[] date = {c[7], c[8], c[9], c[10]};
                if (sub == 0x00 && file == 0x01) {
                    if (param == 1) {
                        uid = date;
                    } else {
                        uid = new byte[4];
                        offlineSegments.clear();
                    }
                } else if (sub == 0x01 && file == 0x01) {
                    reconnectTime = param == 1 ? date : new byte[4];
                }
            }
            notifyApp(new byte[]{(byte) 0xAA, 0x01, (byte) 0xD1, (byte) action, (byte) sub, 0x00, (byte) 0xBB});
        } else if (c.length >= 5 && u(c[0]) == 0xAA && u(c[1]) == 0x01 && u(c[2]) == 0xF1) {
            executor.execute(this::offlineTransfer);
        } else if (c.length >= 9 && u(c[0]) == 0xAA && u(c[1]) == 0x01 && u(c[2]) == 0xF2) {
            int seq = ((c[4] & 0xff) << 24) | ((c[5] & 0xff) << 16) | ((c[6] & 0xff) << 8) | (c[7] & 0xff);
            executor.execute(() -> resend(seq));
        }
    }

    private byte[] queryReply() {
        byte[] r = new byte[19];
        r[0] = (byte) 0xAA;
        r[1] = 0x01;
        r[2] = (byte) 0xC1;
        byte[] m = model.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(m, 0, r, 3, Math.min(8, m.length));
        r[11] = (byte) firmware[0];
        r[12] = (byte) firmware[1];
        r[13] = (byte) firmware[2];
        System.arraycopy(uid, 0, r, 14, 4);
        r[18] = (byte) 0xBB;
        return r;
    }

    // ------------------------------------------------------------------ real-time data

    private synchronized void startStreaming() {
        if (streaming) {
            return;
        }
        streaming = true;
        streamTask = executor.scheduleAtFixedRate(this::sendFrame, 0, isV1() ? 20 : 100, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopStreaming() {
        streaming = false;
        if (streamTask != null) {
            streamTask.cancel(false);
            streamTask = null;
        }
    }

    /** The older HGY patches ("AirDream") send the short layout: 5 samples at bytes 3..17, 50 frames a second. */
    private boolean isV1() {
        return model.contains("AirDream");
    }

    private void sendFrame() {
        if (!streaming || !connected) {
            return;
        }
        boolean v1 = isV1();
        int samples = v1 ? 5 : SAMPLES_PER_FRAME;
        int eegAt = v1 ? 3 : 4;
        int batteryAt = v1 ? 19 : 79;
        byte[] f = new byte[v1 ? 34 : 94];
        f[0] = 0x7E;
        f[1] = 0x01;
        f[2] = (byte) (v1 ? 0x22 : 0x5E);
        if (!v1) {
            f[3] = (byte) (worn ? 1 : 0);
        }
        for (int i = 0; i < samples; i++) {
            int raw = (int) Math.round(eegMicroVolts(sampleIndex++) / UV_PER_COUNT);
            raw = Math.max(-8388608, Math.min(8388607, raw));
            f[eegAt + i * 3] = (byte) (raw >> 16);
            f[eegAt + 1 + i * 3] = (byte) (raw >> 8);
            f[eegAt + 2 + i * 3] = (byte) raw;
        }
        f[batteryAt] = (byte) battery;
        f[batteryAt + 2] = 1;
        short[] imu = imuSample();
        for (int i = 0; i < 6; i++) {
            f[batteryAt + 3 + i * 2] = (byte) (imu[i] >> 8);
            f[batteryAt + 4 + i * 2] = (byte) imu[i];
        }
        notifyApp(f);
        streamedFrames++;
        // One percent of battery every ten minutes.
        if (streamedFrames % (v1 ? 30000 : 6000) == 0 && battery > 1) {
            battery--;
        }
    }

    private double eegMicroVolts(long n) {
        double t = n / (double) FS;
        if (!worn) {
            return 0;
        }
        switch (signal) {
            case FLAT:
                return 12;
            case SATURATED:
                return 180000;
            case DEEP_SLEEP:
                return 60 * Math.sin(2 * Math.PI * 1.2 * t) + 25 * Math.sin(2 * Math.PI * 2.5 * t) + random.nextGaussian() * 4;
            default:
                return 20 * Math.sin(2 * Math.PI * 10 * t) + 8 * Math.sin(2 * Math.PI * 6 * t) + random.nextGaussian() * 5;
        }
    }

    /** Lying on the back: gravity along +z (1 g = 16384), gyroscope near 0. */
    private short[] imuSample() {
        return new short[]{(short) (random.nextGaussian() * 80), (short) (random.nextGaussian() * 80),
                (short) (16384 + random.nextGaussian() * 80), (short) (random.nextGaussian() * 10),
                (short) (random.nextGaussian() * 10), (short) (random.nextGaussian() * 10)};
    }

    // ------------------------------------------------------------------ offline data

    private void offlineTransfer() {
        byte[] stream = offlineStream();
        if (stream.length == 0) {
            notifyApp(header(0, 0, 0));
            return;
        }
        List<byte[]> packages = new ArrayList<>();
        for (int pos = 0; pos < stream.length; pos += PACKAGE_BYTES) {
            int len = Math.min(PACKAGE_BYTES, stream.length - pos);
            byte[] part = new byte[len];
            System.arraycopy(stream, pos, part, 0, len);
            packages.add(QuickLz.compress(part));
        }
        transferPackages = packages;
        int total = packages.size();
        for (int i = 0; i <= total; i += Math.max(1, total / 3)) {
            notifyApp(header(1, total, i));
            pause(20);
        }
        notifyApp(header(2, total, 0));
        for (int seq = 1; seq <= total; seq++) {
            if (seq == dropPackageOnce) {
                dropPackageOnce = -1;
                continue;
            }
            sendPackage(seq);
        }
        notifyApp(header(3, total, total));
    }

    private void resend(int seq) {
        notifyApp(new byte[]{(byte) 0xAB, 0x03, 0x00, 0x01, (byte) (seq >> 8), (byte) seq, (byte) 0xBB});
        if (seq >= 1 && seq <= transferPackages.size()) {
            sendPackage(seq);
        }
    }

    private void sendPackage(int seq) {
        byte[] data = transferPackages.get(seq - 1);
        int count = (data.length + CHUNK_BYTES - 1) / CHUNK_BYTES;
        for (int i = 0; i < count; i++) {
            int len = Math.min(CHUNK_BYTES, data.length - i * CHUNK_BYTES);
            byte[] chunk = new byte[7 + len];
            chunk[0] = (byte) 0xAB;
            chunk[1] = 0x02;
            chunk[2] = (byte) (seq >> 8);
            chunk[3] = (byte) seq;
            chunk[4] = (byte) count;
            chunk[5] = (byte) (i + 1);
            chunk[6] = (byte) len;
            System.arraycopy(data, i * CHUNK_BYTES, chunk, 7, len);
            notifyApp(chunk);
            pause(2);
        }
    }

    private byte[] header(int state, int total, int index) {
        return new byte[]{(byte) 0xAB, 0x01, 0x00, (byte) state, uid[0], uid[1], uid[2], uid[3],
                (byte) (total >> 8), (byte) total, 0x01, (byte) (PACKAGE_BYTES >> 8), (byte) PACKAGE_BYTES, 0x00,
                (byte) (index >> 8), (byte) index, (byte) 0xBB};
    }

    /** The stored segments as the patch keeps them: 80 DD EE + start, then one 7A block per second. */
    private byte[] offlineStream() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long n = 0;
        for (long[] segment : offlineSegments) {
            out.write(0x80);
            out.write(0xDD);
            out.write(0xEE);
            byte[] start = encodeDate(new Date(segment[0]));
            out.write(start, 0, 4);
            for (int s = 0; s < segment[1]; s++) {
                out.write(0x7A);
                out.write(0x01);
                out.write(0xF4);
                out.write(120);
                for (int i = 0; i < FS; i++) {
                    int v = (int) Math.round(eegMicroVolts(n++) * 10);
                    v = Math.max(-32768, Math.min(32767, v));
                    out.write(v >> 8);
                    out.write(v);
                }
                short[][] imu = new short[10][];
                for (int i = 0; i < 10; i++) imu[i] = imuSample();
                for (int k = 0; k < 2; k++) {
                    for (int i = 0; i < 10; i++) {
                        for (int axis = 0; axis < 3; axis++) {
                            short v = imu[i][k * 3 + axis];
                            out.write(v >> 8);
                            out.write(v);
                        }
                    }
                }
            }
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    /** Same 4-byte date as the app: year-2000 (6 bits), month, day, hour, minute, second. */
    public static byte[] encodeDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int v = ((c.get(Calendar.YEAR) - 2000) << 26) | ((c.get(Calendar.MONTH) + 1) << 22) | (c.get(Calendar.DAY_OF_MONTH) << 17)
                | (c.get(Calendar.HOUR_OF_DAY) << 12) | (c.get(Calendar.MINUTE) << 6) | c.get(Calendar.SECOND);
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static Date decodeDate(byte[] b) {
        long v = ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
        if (v == 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) ((v >> 26) & 0x3f) + 2000, (int) ((v >> 22) & 0x0f) - 1, (int) ((v >> 17) & 0x1f),
                (int) ((v >> 12) & 0x1f), (int) ((v >> 6) & 0x3f), (int) (v & 0x3f));
        return c.getTime();
    }

    private static int u(byte b) {
        return b & 0xff;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object shadow(Object instance) {
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow", true, PatchSimulator.class.getClassLoader());
            return shadow.getMethod("extract", Object.class).invoke(null, instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PatchSimulator runs only under Robolectric", e);
        }
    }

    private static Object call(Object target, String method, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getMethod(method, types);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric shadow call " + method + " failed", e);
        }
    }
}
