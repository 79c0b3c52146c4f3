/*
 * Single-method callback that is handed a RecordEventCode for each record event.
 */
package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

public interface RecordEventListener {
    /**
     * 消息回调
     */
    void onRecordEvent(RecordEventCode event);
}
