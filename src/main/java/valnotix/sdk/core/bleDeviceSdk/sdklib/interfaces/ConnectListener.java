/*
 * Callback through which a device connection attempt reports its result type.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ConnectResultType;

/**
 * 设备连接结果回调
 */
public interface ConnectListener {
    void onConnectResult(ConnectResultType connectResultType);
}
