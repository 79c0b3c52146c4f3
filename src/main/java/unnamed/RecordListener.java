/*
 * Callbacks for a recording session: start with the record name, ongoing recording, automatic
 * stop, changes of recording state, and failure with an event code.
 */
package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

/**
 * 记录状态回调
 *
 */

public interface RecordListener {

    void onStartRecord(String recordName);

    void onRecording();

    void onAutoStopRecord();

    void onStateChanged(boolean isRecording);

    void onRecordFailure(RecordEventCode errCode);

}
