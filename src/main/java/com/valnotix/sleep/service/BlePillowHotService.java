/*
 * Manages a Bluetooth LE GATT connection to the pillow device and turns its notifications into
 * EventBus events. A caller binds, calls initialize to get the adapter and start a CheckThread,
 * then calls connect(address). On connection the service starts discovery, discoverCharacteristics
 * picks the notify and write characteristics by UUID, setNotification writes the configuration
 * descriptor, and a successful write sends the handshake. Incoming values pass through
 * broadcastUpdate to PillowDataParser and, for status frames, to an EventBus event. The GATT
 * callback, the checker thread and callers all read the shared connection state, GATT handle and
 * chosen characteristics.
 */
package com.valnotix.sleep.service;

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
import android.os.IBinder;
import android.text.TextUtils;

import com.cyteria.common.util.ByteUtil;
import com.cyteria.common.util.MyLog;
import com.valnotix.sleep.bean.BleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppState;
import unnamed.MessageEvent;
import unnamed.PillowDataParser;
import unnamed.TaskRunner;
import unnamed.UuidNames;

public class BlePillowHotService extends Service {

    public static final String TAG = BlePillowHotService.class.getSimpleName();

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    /**
     * Set only during service discovery; writeCommand sends nothing and no notifications are
     * enabled until they are found.
     */
    public BluetoothGattCharacteristic notifyCharacteristic, writeCharacteristic;
    /**
     * One list per discovered service, in service order, rebuilt on each discovery.
     */
    public ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicGroups = new ArrayList<>();
    private static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    private static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public final UUID NOTIFY_UUID = UUID.fromString("0000ae04-0000-1000-8000-00805f9b34fb");
    public final UUID WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    /**
     * A characteristic with this UUID is read as a heart-rate value in broadcastUpdate instead of
     * going to the pillow parser.
     */
    public final UUID HEART_RATE_MEASUREMENT = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor; writing the enable value to it
     * turns on notifications at the device.
     */
    public final String CLIENT_CHARACTERISTIC_NOTIFY = "00002902-0000-1000-8000-00805f9b34fb";
    public final String NAME_KEY = "NAME";
    public final String UUID_KEY = "UUID";

    public CheckThread checkThread;

    /**
     * Holds one of the STATE_ constants. connect, disconnect and the GATT callback write it, and
     * CheckThread polls it.
     */
    public int connectionState = 0;
    public String deviceAddress;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Closes the GATT handle and clears both AppState.autoReconnect and the checker's connected
     * flag, so CheckThread stops trying to reconnect. Calling it with no open GATT does nothing.
     */
    public void disconnect() {
        if (this.bluetoothGatt == null) {
            return;
        }
        this.bluetoothGatt.close();
        this.bluetoothGatt = null;
        if (checkThread != null) {
            checkThread.setConnected(false);
        }
        AppState.autoReconnect = false;
        this.connectionState = BlePillowHotService.STATE_DISCONNECTED;
    }

    /**
     * Returns false unless initialize has set bluetoothAdapter. For the address already in use
     * with a live GATT, it calls connect() on the existing handle; for any other address, it
     * closes the old handle and opens a new one. A true result means the attempt started, not that
     * the link is up; the outcome arrives later through gattCallback.
     */
    public boolean connect(String address) {
        BluetoothDevice remoteDevice = null;
        if (this.bluetoothAdapter == null || address == null) {
            return false;
        }
        if ((this.deviceAddress != null) && address.equals(this.deviceAddress) && (this.bluetoothGatt != null)) {
            if (this.bluetoothGatt.connect()) {
                this.connectionState = BlePillowHotService.STATE_CONNECTING;
                return true;
            }
            return false;
        }
        try {
            // An invalid address returns false here; exceptions from getRemoteDevice are caught
            // and also end in false through the null check below.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                return false;
            }
            remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            exception.printStackTrace();
        }
        if (remoteDevice == null) {
            return false;
        }
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt.close();
        }
        // autoConnect false makes a direct connection attempt; CheckThread retries after a drop.
        this.bluetoothGatt = remoteDevice.connectGatt(this, false, this.gattCallback);
        this.deviceAddress = address;
        this.connectionState = BlePillowHotService.STATE_CONNECTING;
        return true;
    }

    /**
     * Walks every service and its characteristics, adding each to characteristicGroups and keeping
     * those whose UUID equals NOTIFY_UUID or WRITE_UUID. Those two fields are overwritten only
     * when a match is found, so a discovery without them leaves earlier values in place. UUIDs are
     * compared as the lowercase strings from UUID.toString.
     */
    public final void discoverCharacteristics(List<BluetoothGattService> gattServices) {
        String serviceUuid;
        String charUuid;
        if (gattServices == null) {
            return;
        }
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<>();
        this.characteristicGroups = new ArrayList<>();

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            serviceUuid = gattService.getUuid().toString();
            currentServiceData.put(NAME_KEY, UuidNames.lookup(serviceUuid, "unknown_service"));
            currentServiceData.put(UUID_KEY, serviceUuid);
            gattServiceData.add(currentServiceData);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<>();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<>();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<>();
                charUuid = gattCharacteristic.getUuid().toString();
                if (NOTIFY_UUID.toString().equals(charUuid)) {
                    notifyCharacteristic = gattCharacteristic;
                }
                if (WRITE_UUID.toString().equals(charUuid)) {
                    writeCharacteristic = gattCharacteristic;
                }
                currentCharaData.put(NAME_KEY, UuidNames.lookup(charUuid, "unknown_characteristic"));
                currentCharaData.put(UUID_KEY, charUuid);
                gattCharacteristicGroupData.add(currentCharaData);
            }
            characteristicGroups.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }

    /**
     * Runs on a Binder thread, not the main thread, and drives the setup chain through the state,
     * discovery and descriptor callbacks.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            notifyBroadcast(BlePillowHotService.this, ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyBroadcast(BlePillowHotService.this, ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                new StringBuilder().append("发送成功:").append(ByteUtil.byteArrayToHexString(characteristic.getValue()));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect it posts event code 5 with a connected BleBean, starts service discovery,
            // marks the checker connected and sets AppState.autoReconnect so that later drops are
            // retried.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = BlePillowHotService.STATE_CONNECTED;
                MessageEvent msg = MessageEvent.obtain(5);
                BleBean data = new BleBean();
                data.setConnected(true);
                data.setMac(gatt.getDevice().getAddress());
                data.setName(gatt.getDevice().getName());
                msg.setData(data);
                EventBus.getDefault().post(msg);

                new StringBuilder().append("Attempting to start service discovery:").append(bluetoothGatt.discoverServices());
                if (checkThread != null) {
                    checkThread.setConnected(true);
                }
                AppState.deviceConnected = true;
                AppState.autoReconnect = true;
                MyLog.d(TAG, "onConnectionStateChange connected: " + gatt.getDevice().getAddress());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop only updates the state and posts code 5 with a disconnected BleBean.
                // autoReconnect and the checker's flag stay set, so CheckThread retries within
                // about ten seconds.
                connectionState = BlePillowHotService.STATE_DISCONNECTED;
                MessageEvent msg = MessageEvent.obtain(5);
                BleBean data = new BleBean();
                data.setConnected(false);
                data.setMac(gatt.getDevice().getAddress());
                data.setName(gatt.getDevice().getName());
                msg.setData(data);
                EventBus.getDefault().post(msg);
                AppState.deviceConnected = false;
                MyLog.d(TAG, "onConnectionStateChange disconnected: " + gatt.getDevice().getAddress());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The handshake goes out only after the descriptor write completes, so notifications
            // are already on for the reply and the write does not overlap the pending descriptor
            // operation.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendHandshake();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                updateServices(BlePillowHotService.this, getGattServices());
                // Without the notify characteristic no descriptor is written, so no handshake
                // follows from here; CheckThread still sends it while connected.
                if (getNotifyCharacteristic(BlePillowHotService.this) != null) {
                    setNotification(getNotifyCharacteristic(BlePillowHotService.this), true);
                }
            } else {
                new StringBuilder().append("onServicesDiscovered received: ").append(status);
            }
        }
    };

    /**
     * A heart-rate UUID is read as an integer at byte offset 1, as UINT16 when bit 0 of the
     * characteristic's properties is set and as UINT8 otherwise, then stored as text in the
     * intent. Any other non-empty value goes to PillowDataParser, and a value of exactly
     * STATUS_FRAME_LENGTH bytes also posts event code 6 carrying its byte at index 4.
     */
    public final void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
            int flag = characteristic.getProperties();
            int format;
            if ((flag & 1) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }
            int heartRate = characteristic.getIntValue(format, 1);
            String.format("Received heart rate: %d", heartRate);
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                PillowDataParser.getInstance().parse(data);
                StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                new StringBuilder().append("读到PillowHot数据：").append(stringBuilder.toString());
                if (data.length == PillowDataParser.STATUS_FRAME_LENGTH) {
                    MessageEvent messageEvent = MessageEvent.obtain(6);
                    messageEvent.setData(data[4]);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }

    /**
     * Polls every ten seconds. While its connected flag is set and a GATT exists, it calls connect
     * when the service reports STATE_DISCONNECTED and autoReconnect is on; otherwise it resends
     * the handshake.
     */
    public class CheckThread extends Thread {
        /**
         * These are volatile because the GATT callback and other threads write the flags while
         * run() reads them.
         */
        public volatile boolean running = true;
        public volatile boolean connected = false;
        /**
         * Copied from deviceAddress the first time a reconnect is needed and never refreshed, so a
         * later connect to another address is not followed.
         */
        public String reconnectAddress;

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public void stopCheck() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            // running is checked once per loop, so stopCheck takes effect only after the current
            // sleep, which can last up to ten seconds.
            while (running) {
                if (connected && getGatt(BlePillowHotService.this) != null) {
                    String info = getConnectionState(BlePillowHotService.this) == BlePillowHotService.STATE_CONNECTED ? "connected" : "not connected";
                    MyLog.d(getTag(), "ble check thread is running ：" + info);
                    if (getConnectionState(BlePillowHotService.this) == BlePillowHotService.STATE_DISCONNECTED) {
                        MyLog.d(getTag(), "device is disconnected, reconnect device");
                        if (TextUtils.isEmpty(reconnectAddress)) {
                            reconnectAddress = BlePillowHotService.getDeviceAddress(BlePillowHotService.this);
                        }
                        if (!TextUtils.isEmpty(reconnectAddress) && AppState.autoReconnect) {
                            BlePillowHotService.this.connect(reconnectAddress);
                        }
                    } else {
                        sendHandshake();
                    }
                }
                try {
                    sleep(10 * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<BluetoothGattService> getGattServices() {
        if (this.bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    public final IBinder binder = new ServiceBinder();

    public static String getTag() {
        return TAG;
    }

    public boolean isConnected() {
        return connectionState == STATE_CONNECTED;
    }

    public class ServiceBinder extends Binder {
        public BlePillowHotService getService() {
            return BlePillowHotService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        MyLog.d(TAG, "onBind........, intent = " + (intent != null));
        return binder;
    }

    /**
     * Enables notifications locally and, for NOTIFY_UUID only, writes the enable value to its
     * configuration descriptor; the result of that write arrives in onDescriptorWrite. Does
     * nothing before initialize or without an open GATT.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        this.bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        if (NOTIFY_UUID.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_NOTIFY));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                this.bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * These static accessors let the anonymous callback and CheckThread reach the service's fields
     * through an explicit instance.
     */
    public static BluetoothGattCharacteristic getNotifyCharacteristic(BlePillowHotService service) {
        return service.notifyCharacteristic;
    }

    public static void updateServices(BlePillowHotService service, List gattServices) {
        service.discoverCharacteristics(gattServices);
    }

    public static void notifyBroadcast(BlePillowHotService service, String action, BluetoothGattCharacteristic characteristic) {
        service.broadcastUpdate(action, characteristic);
    }

    public static String getDeviceAddress(BlePillowHotService service) {
        return service.deviceAddress;
    }

    public static BluetoothGatt getGatt(BlePillowHotService service) {
        return service.bluetoothGatt;
    }

    public static int setConnectionState(BlePillowHotService service, int state) {
        service.connectionState = state;
        return state;
    }

    public static int getConnectionState(BlePillowHotService service) {
        return service.connectionState;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLog.d(TAG, "onUnbind........, intent = " + (intent != null));
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.d(TAG, "onCreate........");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d(TAG, "onStartCommand........, intent = " + (intent != null));
        return START_STICKY;
    }

    /**
     * Must run before connect. Returns false when the device has no Bluetooth service or adapter.
     * Each call starts a new CheckThread on TaskRunner; any previous checker is told to stop and
     * its connected flag is copied, so repeated calls leave one active poller once the old one
     * finishes its sleep.
     */
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            return false;
        }
        // 初始化ble连接监测线程
        CheckThread previous = checkThread;
        checkThread = new CheckThread();
        if (previous != null) {
            previous.stopCheck();
            checkThread.setConnected(previous.connected);
        }
        TaskRunner.getInstance().submit(checkThread);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.d(TAG, "onDestroy........");
        // Stops the poller and releases the GATT through disconnect().
        disconnect();
        // The checker ends after its current sleep; disconnect above has already cleared its
        // connected flag, so it makes no further attempts in the meantime.
        if (checkThread != null) {
            checkThread.stopCheck();
            checkThread = null;
        }
    }

    /**
     * Command strings are hex text that writeCommand converts to bytes.
     */
    public void sendHandshake() {
        writeCommand("AB1000C9");
    }

    public void startSleepMonitor() {
        writeCommand("AB2700C9");
    }

    public void stopSleepMonitor() {
        writeCommand("AB2701C9");
    }

    /**
     * The write is dropped without error when the write characteristic has not been discovered or
     * the GATT is closed; the result of a sent write arrives in onCharacteristicWrite.
     */
    public final void writeCommand(String cmd) {
        byte[] data = ByteUtil.HexStringToByteArray(cmd);
        if (writeCharacteristic != null) {
            writeCharacteristic.setValue(data);
            if (bluetoothGatt != null) {
                bluetoothGatt.writeCharacteristic(writeCharacteristic);
            }
        }
    }
}
