/*
 * Codes for events and errors recorded around EDF files. NULL is 0 and the rest run from 3 to 13,
 * each paired with a label.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

/**
 * edf记录事件errorcode
 */
public enum RecordEventCode {
    /**
     * 默认值
     */
    NULL(0, "空"),
    /**
     * Values do not match ordinals here: STIMULATE has ordinal 1 but value 3, so lookups by code
     * must compare getValue.
     */
    STIMULATE(3, "stimulate"),
    DEVICE_DISCONNECT(4, "disconnect"),
    DEVICE_RECONNECT(5, "connected"),
    DEVICE_FALL(6, "device fall"),
    DEVICE_WEAR(7, "device wear"),
    AGE_ERROR(8, "年龄格式错误"),
    NAME_ERROR(9, "姓名格式错误"),
    EDF_PATH_ERROR(10, "edf路径错误"),
    BIRTHDAY_ERROR(11, "生日格式错误"),
    SEX_ERROR(12, "性别格式错误"),
    CREATE_EDF_ERROR(13, "创建EDF文件失败");

    private int value;
    private String message;

    private RecordEventCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getValue() {
        return this.value;
    }
}
