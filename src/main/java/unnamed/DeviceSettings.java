package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;

/**
 * Result of a device information query (DeviceController.setDeviceListener).
 */
public interface DeviceSettings {
    void onDeviceInfoReceived(DeviceInfo deviceInfo);

    void onSettingsError();

    void onSettingsTimeout();
}
