package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;

/**
 * Callbacks of the scan state machine (BleScanFSM).
 */
public interface ScanStateListener {
    void onStart();

    void onCancel();

    void onFinish(ScanResultEvent event);
}
