/*
 * Runs as a foreground Android service that holds at most one GATT link to the patch. connect
 * opens the link, and the callbacks then chain connected, MTU request, service discovery, CCCD
 * write and onNotificationsEnabled, which marks the link usable and starts polling RSSI. Every
 * notification passes through handleFrame, which routes it by its leading bytes to the real-time
 * source, the offline queue or reply handling. Query replies fill deviceInfo and answer the single
 * pending DeviceSettings. One two-thread scheduler runs the settings timeout, RSSI polling and the
 * EDF block task, so the flags are volatile and are read from binder callers, GATT callback
 * threads and scheduler threads alike.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.ble;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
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
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ArrayUtil;
import unnamed.BleDataSource;
import unnamed.ByteUtils;
import unnamed.DeviceFrameParser;
import unnamed.DeviceManager;
import unnamed.DeviceSettings;
import unnamed.EdfRecorder;
import unnamed.OfflineDataQueue;
import unnamed.OfflinePacket;
import unnamed.PackageCodec;

/**
 * Foreground BLE service for the EEG patch, written on android.bluetooth like the pillow service.
 * <p>
 * Link: GATT service {@link #SERVICE_UUID}; the app writes commands (hex strings turned into
 * bytes) to {@link #WRITE_UUID} and receives notifications on {@link #NOTIFY_UUID} after the CCCD
 * write. An MTU of {@link #MTU} is asked for, so each notification carries one whole frame:
 * <ul>
 * <li>{@code 7E 01 ...} real-time frame (EEG, IMU, battery) → {@link BleDataSource}</li>
 * <li>{@code AA 01 C1 <model 8 ASCII> <fw major minor patch> <uid 4> BB} reply to the query
 * {@code AA01C1BB} → {@link DeviceInfo}</li>
 * <li>{@code AA 01 D1 <action> <sub> <status> BB} reply to a D1 command</li>
 * <li>{@code AB 01 ...} offline header, {@code AB 02 ...} offline chunk, {@code AB 03 ...} resend
 * reply → {@link OfflineDataQueue}</li>
 * </ul>
 * A link lost without disconnectGatt is recorded as DEVICE_DISCONNECT and reconnected; once the
 * notifications run again it is recorded as DEVICE_RECONNECT and the start command is resent.
 * While recording, EdfRecorder.run writes one 5-s block every 5 s.
 */
@SuppressLint("MissingPermission")
public class BleEEGService extends Service {
    public static final String TAG = "BleEEGService";
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * After a successful exchange, one notification can carry up to MTU minus the 3-byte ATT
     * header, that is 244 payload bytes.
     */
    public static final int MTU = 247;
    /**
     * The length is 3 header bytes, 8 model bytes, 3 version bytes, 4 UID bytes and 1 trailer
     * byte, which makes 19. The 0xBB trailer is therefore at index 18.
     */
    public static final int QUERY_REPLY_LENGTH = 19;
    private static final int NOTIFICATION_ID = 0x5EE6;
    private static final String CHANNEL_ID = "eeg_patch";
    /**
     * If no query reply arrives within this time, queryDeviceInfo's listener gets
     * onSettingsTimeout.
     */
    private static final long SETTINGS_TIMEOUT_MS = 5000;

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public BleEEGService getService() {
            return BleEEGService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Unpack version of the connected model (DeviceFrameParser.getModelType).
     */
    public volatile int deviceType = 1;
    /**
     * Set when a query or D1 reply arrives; the connect state machine clears it before sending.
     */
    public volatile boolean queryReceived = false;
    /**
     * Whether the last query reply could be read.
     */
    public volatile boolean pulling = false;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private volatile BluetoothGatt bluetoothGatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Holds BluetoothProfile state constants. It is CONNECTING both during connect and while an
     * automatic reconnect is pending.
     */
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private volatile boolean servicesDiscovered = false;
    /**
     * Cleared by connect and set by disconnectGatt. While it is true, a disconnect callback does
     * not trigger a reconnect.
     */
    private volatile boolean manualDisconnect = false;
    /**
     * Set on the first unexpected disconnect, so one outage records only one DEVICE_DISCONNECT.
     * onNotificationsEnabled clears it and records DEVICE_RECONNECT.
     */
    private volatile boolean linkLost = false;
    /**
     * Last successfully read RSSI. It is 0 until the first read succeeds.
     */
    private volatile int rssi = 0;
    private String deviceAddress;
    private String deviceName;
    private byte[] scanData;
    private volatile DeviceInfo deviceInfo;
    /**
     * Only one query listener is held at a time, and a new queryDeviceInfo call replaces the
     * earlier one.
     */
    private volatile DeviceSettings pendingSettings;
    private ScheduledFuture<?> settingsTimeout;

    private EdfRecorder edfRecorder;
    private volatile boolean recordingStarted = false;
    private ScheduledFuture<?> recordTask;
    private ScheduledFuture<?> rssiTask;
    /**
     * Shared by the recording task, RSSI polling and the settings timeout. A long EDF block write
     * can therefore delay the other two.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /**
     * Serialises sendCommand, because the characteristic's value is shared. Without it, two
     * threads could overwrite each other's bytes between setValue and writeCharacteristic.
     */
    private final Object writeLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // If the manager is unavailable, it falls back to the default adapter. Both can be null on
        // a device without Bluetooth, and connect then refuses.
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        goForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        goForeground();
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then receives a null intent, which is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The recording is stopped first so its remaining data is written and its task is
        // cancelled. Only then is the link closed and the scheduler interrupted by shutdownNow.
        stopRecording();
        disconnectGatt();
        scheduler.shutdownNow();
        super.onDestroy();
    }

    private void goForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel, which is created once. Low importance shows
        // the notification without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "脑贴连接", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("脑贴")
                .setContentText("脑电设备服务运行中")
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setOngoing(true)
                .build();
        // Reusing the same ID on every call updates one notification instead of adding more.
        startForeground(NOTIFICATION_ID, notification);
    }

    // ---------------------------------------------------------------- connection

    /**
     * Starts a GATT connection to mac; the result arrives through the callbacks.
     */
    public boolean connect(byte[] scanData, String mac, String name) {
        // Rejects a missing adapter or a malformed MAC before touching the existing link, so a bad
        // call leaves the current connection up.
        if (bluetoothAdapter == null || TextUtils.isEmpty(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        // The previous GATT is closed first, so only one connection exists. Late callbacks from
        // the old object fail the identity check in onConnectionStateChange.
        closeGatt();
        this.scanData = scanData;
        this.deviceAddress = mac;
        this.deviceName = name;
        manualDisconnect = false;
        linkLost = false;
        servicesDiscovered = false;
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        connectionState = BluetoothProfile.STATE_CONNECTING;
        if (Build.VERSION.SDK_INT >= 23) {
            // autoConnect false makes a direct attempt. TRANSPORT_LE keeps dual-mode devices from
            // trying classic Bluetooth.
            bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
        }
        MyLog.d(TAG, "connect " + name + " " + mac);
        // True only means the attempt started. Success is known only once isServicesDiscovered
        // turns true.
        return bluetoothGatt != null;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isServicesDiscovered() {
        // Requires both a live link and completed notification set-up. Only at that point do
        // commands have a write characteristic and replies have a path back.
        return servicesDiscovered && connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Per-connection flags are cleared when no link is up; queued real-time data is always dropped
     * so what is read next is fresh.
     */
    public void resetConnectionState() {
        // While a link is up, its flags are kept so a connected session is not marked
        // undiscovered.
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            servicesDiscovered = false;
            queryReceived = false;
            pulling = false;
        }
        unnamed.EegHandler.getInstance().clearQueue();
    }

    /**
     * Disconnects on purpose: no disconnect event and no reconnect follow.
     */
    public void disconnectGatt() {
        // The flag is set before closing so no reconnect is attempted, and unlike connect this
        // leaves the flag set until the next connect.
        manualDisconnect = true;
        closeGatt();
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        servicesDiscovered = false;
    }

    private void closeGatt() {
        cancel(rssiTask);
        // The field is nulled before disconnect and close. Any callback from this object then
        // fails the identity check, and the scheduled RSSI reads find no GATT.
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        writeCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            // close releases the client slot in the Bluetooth stack. After it, this object
            // delivers no further callbacks.
            gatt.close();
        }
    }

    /**
     * 1 high (fast streaming), 2 low power, otherwise balanced.
     */
    public void setConnectionPriority(int mode) {
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        // For example, mode 0 or 3 falls through to BALANCED.
        int priority = mode == 1 ? BluetoothGatt.CONNECTION_PRIORITY_HIGH
                : mode == 2 ? BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER : BluetoothGatt.CONNECTION_PRIORITY_BALANCED;
        gatt.requestConnectionPriority(priority);
    }

    /**
     * Writes a command given as hex text ("AA01C1BB").
     */
    public boolean sendCommand(String hex) {
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (gatt == null || characteristic == null || TextUtils.isEmpty(hex)) {
            return false;
        }
        // The hex text becomes raw bytes, so "AA01C1BB" becomes the four bytes AA 01 C1 BB.
        byte[] value = ArrayUtil.hexToBytes(hex);
        synchronized (writeLock) {
            // writeCharacteristic returns false while another GATT operation is still pending. It
            // is retried up to 10 times with 20 ms sleeps, so a busy link costs about 200 ms
            // before giving up. A true result only means the write was queued, and any reply
            // arrives through handleFrame.
            for (int attempt = 0; attempt < 10; attempt++) {
                characteristic.setValue(value);
                // The default write type asks for a write response from the device.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                if (gatt.writeCharacteristic(characteristic)) {
                    MyLog.d(TAG, "send " + hex);
                    return true;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        MyLog.d(TAG, "send failed " + hex);
        return false;
    }

    // ---------------------------------------------------------------- device info

    /**
     * Asks the patch for its information; the answer (or a timeout after 5 s, or an error when
     * nothing can be sent) goes to settings once.
     */
    public void queryDeviceInfo(DeviceSettings settings) {
        if (settings == null) {
            return;
        }
        // Without a ready link, the listener gets onSettingsError at once and no timeout is
        // scheduled.
        if (!isServicesDiscovered()) {
            settings.onSettingsError();
            return;
        }
        pendingSettings = settings;
        // Any earlier timeout is cancelled, so only the newest query can time out.
        cancel(settingsTimeout);
        settingsTimeout = scheduler.schedule(() -> {
            // The timeout and handleQueryReply both take pendingSettings and null it. Whichever
            // runs second finds null, so the listener hears one outcome.
            DeviceSettings s = pendingSettings;
            pendingSettings = null;
            if (s != null) {
                s.onSettingsTimeout();
            }
        }, SETTINGS_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // If the query could not even be queued, the timeout is withdrawn and the listener gets an
        // error instead of waiting 5 s.
        if (!sendCommand("AA01C1BB")) {
            cancel(settingsTimeout);
            pendingSettings = null;
            settings.onSettingsError();
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    // ---------------------------------------------------------------- recording

    public void initRecorder() {
        // Created lazily and kept for the life of the service. Recordings reuse this single
        // recorder.
        if (edfRecorder == null) {
            edfRecorder = new EdfRecorder();
        }
    }

    public boolean isRecorderReady() {
        return edfRecorder != null;
    }

    /**
     * Starts an EDF recording (header at the next whole second) and writes a block every 5 s.
     *
     * @param sex 0 female, 1 male
     */
    public void startRecording(String edfPath, String name, String birthday, int sex, StorageListener listener) {
        initRecorder();
        // A second start first finishes the running recording, so two block tasks never write to
        // the recorder at once.
        if (recordingStarted) {
            stopRecording();
        }
        recordingStarted = true;
        edfRecorder.startRecord(this, edfPath, name, birthday, sex, deviceName, null, listener);
        // Runs every bufferSeconds, first after one full period. The RuntimeException is caught
        // because a periodic ScheduledExecutorService task that throws is never run again, which
        // would silently end block writing.
        recordTask = scheduler.scheduleAtFixedRate(() -> {
            try {
                edfRecorder.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, edfRecorder.bufferSeconds, edfRecorder.bufferSeconds, TimeUnit.SECONDS);
    }

    /**
     * Writes what is left and closes the file; nothing happens when no recording runs.
     */
    public void stopRecording() {
        if (!recordingStarted) {
            return;
        }
        // The flag is cleared before cancelling. cancel(false) lets a block write already in
        // progress finish before stopRecord closes the file.
        recordingStarted = false;
        cancel(recordTask);
        recordTask = null;
        if (edfRecorder != null) {
            edfRecorder.stopRecord();
        }
    }

    public boolean isRecording() {
        return recordingStarted;
    }

    /**
     * Annotation from begin to end (ms since 1970) in the running recording.
     */
    public void recordSegment(long begin, long end, String text) {
        // Ignored when no recording runs, so annotations are never queued for a later file.
        if (edfRecorder != null && recordingStarted) {
            edfRecorder.addEventByTime(begin, end, text);
        }
    }

    // ---------------------------------------------------------------- incoming frames

    /**
     * Routes one notification.
     */
    public void handleFrame(byte[] data) {
        // Routing needs at least the two leading bytes, so shorter notifications are dropped.
        if (data == null || data.length < 2) {
            return;
        }
        // Bytes are masked to unsigned before comparing, because Java bytes are signed: 0xAA
        // arrives as -86 and would never equal 0xAA.
        int b0 = data[0] & 0xff;
        int b1 = data[1] & 0xff;
        if (b0 == 0x7E && b1 == 0x01) {
            BleDataSource.getInstance().put(data);
        } else if (b0 == 0xAB) {
            OfflineDataQueue.getInstance().put(new OfflinePacket(b1, data));
        } else if (b0 == 0xAA && b1 == 0x01 && data.length >= 3) {
            int cmd = data[2] & 0xff;
            if (cmd == 0xC1) {
                handleQueryReply(data);
            } else if (cmd == 0xD1) {
                MyLog.d(TAG, "D1 reply " + ByteUtils.toHex(data));
                // A D1 reply only sets queryReceived. Its action and status bytes are logged but
                // not interpreted.
                queryReceived = true;
            }
        }
    }

    /**
     * On a bad reply the previous deviceInfo and deviceType are kept, but pulling turns false.
     * queryReceived is set either way, so a waiting sender knows an answer came.
     */
    private void handleQueryReply(byte[] data) {
        DeviceInfo info = parseQueryReply(data, deviceName, deviceAddress);
        if (info != null) {
            deviceInfo = info;
            deviceType = DeviceFrameParser.getModelType(info.getType());
        }
        pulling = info != null;
        queryReceived = true;
        DeviceSettings settings = pendingSettings;
        pendingSettings = null;
        // The timeout is cancelled after pendingSettings is taken. If the timeout fires in
        // between, it finds null and does nothing.
        cancel(settingsTimeout);
        if (settings != null) {
            if (info != null) {
                settings.onDeviceInfoReceived(info);
            } else {
                settings.onSettingsError();
            }
        }
    }

    /**
     * {@code AA 01 C1 <model 8 ASCII, 0-padded> <major> <minor> <patch> <uid 4> BB}; null when the
     * frame is not such a reply.
     */
    public static DeviceInfo parseQueryReply(byte[] data, String name, String mac) {
        // Rejects short frames and frames without 0xBB at index 18. Bytes after index 18 are
        // ignored.
        if (data == null || data.length < QUERY_REPLY_LENGTH || (data[QUERY_REPLY_LENGTH - 1] & 0xff) != 0xBB) {
            return null;
        }
        int end = 3;
        // The model is read from bytes 3 to 10 up to the first zero. For example, "BM05BF"
        // followed by two zeros stops at 9 and yields six characters. A model of all zeros or all
        // spaces becomes empty and rejects the reply.
        while (end < 11 && data[end] != 0) {
            end++;
        }
        String model = new String(data, 3, end - 3, StandardCharsets.US_ASCII).trim();
        if (model.isEmpty()) {
            return null;
        }
        // The three version bytes read unsigned, so 1, 2, 200 gives "V1.2.200" rather than a
        // negative number.
        String version = "V" + (data[11] & 0xff) + "." + (data[12] & 0xff) + "." + (data[13] & 0xff);
        // Bytes 14 to 17 hold the UID time, which is decoded to a Date and formatted back to text.
        Date uidDate = ByteUtils.decodeDate(Arrays.copyOfRange(data, 14, 18));
        String uid = PackageCodec.formatTime(uidDate);
        return new DeviceInfo(model, name, version, mac, uid);
    }

    // ---------------------------------------------------------------- GATT callbacks

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Callbacks from a GATT that connect or closeGatt has replaced are ignored.
            if (gatt != bluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BluetoothProfile.STATE_CONNECTED;
                MyLog.d(TAG, "connected " + gatt.getDevice().getAddress());
                // From API 21 service discovery waits for onMtuChanged. If the MTU request cannot
                // be queued, discovery starts right away, and below API 21 there is no MTU step.
                if (Build.VERSION.SDK_INT >= 21 && !gatt.requestMtu(MTU)) {
                    gatt.discoverServices();
                } else if (Build.VERSION.SDK_INT < 21) {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clears everything tied to the dead link, so sendCommand fails and
                // isServicesDiscovered is false until set-up completes again.
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                servicesDiscovered = false;
                writeCharacteristic = null;
                cancel(rssiTask);
                MyLog.d(TAG, "disconnected " + gatt.getDevice().getAddress() + " status " + status);
                if (!manualDisconnect) {
                    if (!linkLost) {
                        linkLost = true;
                        Date now = new Date();
                        DeviceManager.getInstance().recordEvent(now, now, RecordEventCode.DEVICE_DISCONNECT);
                    }
                    // Reconnects when the patch comes back in range.
                    connectionState = BluetoothProfile.STATE_CONNECTING;
                    // connect on the same GATT object retries the link. If even that cannot start,
                    // the state drops back to disconnected and no further retry is made here.
                    if (!gatt.connect()) {
                        connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    }
                }
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Discovery runs whatever the status, so a refused MTU still leads on with the default
            // size.
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is not retried, and the link stays connected but not ready.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                MyLog.d(TAG, "service discovery failed " + status);
                return;
            }
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                MyLog.d(TAG, "no EEG service on " + gatt.getDevice().getAddress());
                return;
            }
            // This may be null if the peripheral lacks it, and then every sendCommand returns
            // false.
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            if (notify == null) {
                return;
            }
            // The local switch makes the stack deliver notifications, while the CCCD write is what
            // tells the patch to send them.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // If the CCCD write cannot be queued, or there is no CCCD, the link is marked
                // ready anyway without waiting for a callback.
                if (!gatt.writeDescriptor(descriptor)) {
                    onNotificationsEnabled(gatt);
                }
            } else {
                onNotificationsEnabled(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed CCCD write leaves the link not ready, and nothing retries it.
            if (CCCD_UUID.equals(descriptor.getUuid()) && status == BluetoothGatt.GATT_SUCCESS) {
                onNotificationsEnabled(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (NOTIFY_UUID.equals(characteristic.getUuid())) {
                byte[] value = characteristic.getValue();
                // The value is copied, so later changes to the characteristic's stored value
                // cannot alter a frame already handed on.
                handleFrame(value == null ? null : value.clone());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Failed reads keep the previous value.
                rssi = value;
            }
        }
    };

    private void onNotificationsEnabled(BluetoothGatt gatt) {
        // Runs once per link. servicesDiscovered is cleared on every disconnect, so it runs again
        // after a reconnect.
        if (servicesDiscovered) {
            return;
        }
        servicesDiscovered = true;
        gatt.readRemoteRssi();
        cancel(rssiTask);
        // Polls every 2 s, first after 2 s, and does nothing while no link is connected.
        rssiTask = scheduler.scheduleAtFixedRate(() -> {
            BluetoothGatt g = bluetoothGatt;
            if (g != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
                g.readRemoteRssi();
            }
        }, 2, 2, TimeUnit.SECONDS);
        // This is only true when the link returned after an unexpected loss, not on a first
        // connect. The query is re-sent so deviceInfo is refreshed.
        if (linkLost) {
            linkLost = false;
            Date now = new Date();
            DeviceManager.getInstance().recordEvent(now, now, RecordEventCode.DEVICE_RECONNECT);
            sendCommand("AA01C1BB");
        }
    }

    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            // false lets a task already running finish instead of interrupting it.
            future.cancel(false);
        }
    }
}
