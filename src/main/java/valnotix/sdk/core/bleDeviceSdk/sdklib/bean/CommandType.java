/*
 * Numbers the command kinds 0 to 13 in declaration order, so each constant's value equals its
 * ordinal. getValue returns that number.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

public enum  CommandType {
    NULL(0),
    SAMPLE_DATA(1),
    QUERY(2),
    START_PULL(3),
    STOP_PULL(4),
    MODIFY_NAME(5),
    MODIFY_SN(6),
    QUERY_HGY(7),

    QUERY_BATTERY(8),
    FAULT_CODE(9),
    OFFLINE_HEAD(10),
    OFFLINE_DATA(11),
    OFFLINE_DATA_RES(12),
    CLEAR_FAULT_CODE(13);


    private int value;

    private CommandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
