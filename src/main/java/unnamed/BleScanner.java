package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

/**
 * BLE scanner of the device layer. startScan looks for the EEG patch (low latency BLE scan);
 * startAlternateScan looks for the other sleep devices (balanced BLE scan plus classic discovery
 * for the Bluetooth speaker). scanForName remembers the first device whose name contains the
 * given name, for connecting by name.
 */
@SuppressLint("MissingPermission")
public class BleScanner {

    public interface ResultCallback {
        void onScanStart();

        void onScanResult(ScanResult result);

        void onScanStop();
    }

    private final Context context;
    private volatile ResultCallback resultCallback;
    private volatile String targetName;
    private volatile BluetoothDevice foundDevice;
    private volatile byte[] scanData;
    private boolean scanning = false;
    private boolean discovering = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }
    };

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (device != null) {
                    handleResult(new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
                }
            }
        }
    };

    public BleScanner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public synchronized void startScan() {
        startBle(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    public synchronized void startAlternateScan() {
        startBle(ScanSettings.SCAN_MODE_BALANCED);
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && !discovering) {
            context.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            discovering = true;
            adapter.startDiscovery();
        }
    }

    /**
     * Scans until a device whose name contains name is seen (getFoundDevice).
     */
    public synchronized void scanForName(String name) {
        targetName = name;
        foundDevice = null;
        scanData = null;
        startBle(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    public synchronized void stopScan() {
        BluetoothAdapter adapter = getAdapter();
        if (scanning) {
            scanning = false;
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                try {
                    scanner.stopScan(scanCallback);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            ResultCallback callback = resultCallback;
            if (callback != null) {
                callback.onScanStop();
            }
        }
        if (discovering) {
            discovering = false;
            try {
                context.unregisterReceiver(discoveryReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    public BluetoothDevice getFoundDevice() {
        return foundDevice;
    }

    /**
     * Advertising record of the found device (null when none was seen).
     */
    public byte[] getScanData() {
        return scanData;
    }

    private void startBle(int mode) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        if (scanning) {
            scanner.stopScan(scanCallback);
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(mode).build();
        scanner.startScan(null, settings, scanCallback);
        scanning = true;
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onScanStart();
        }
    }

    private void handleResult(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        String name = result.getDevice().getName();
        String target = targetName;
        if (foundDevice == null && target != null && !TextUtils.isEmpty(name) && name.contains(target)) {
            foundDevice = result.getDevice();
            scanData = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        }
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onScanResult(result);
        }
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null && manager.getAdapter() != null) {
            return manager.getAdapter();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }
}
