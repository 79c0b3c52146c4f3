package valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces;

import android.bluetooth.BluetoothDevice;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;

/**
 * 蓝牙扫描回调
 */
public interface ScanListener {
    /**
     * 扫描到一个有名称的设备
     */
    void onScanResult(BluetoothDevice device);

    /**
     * 扫描结束
     */
    void onScanFinish(ScanResultEvent event);
}
