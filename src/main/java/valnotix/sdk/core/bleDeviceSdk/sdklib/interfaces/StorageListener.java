/*
 * Callbacks through which EDF recording reports its start with a file path, progress, stopping,
 * automatic stopping and failure codes.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

/**
 * EDF存储回调
 */
public interface StorageListener {
    void onStartRecord(String path);

    void onRecording();

    void onStopRecord();

    void onAutoStopRecord();

    void onRecordFailure(RecordEventCode code);
}
