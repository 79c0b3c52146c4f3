/*
 * Fixed set of scan outcomes, each pairing a numeric code with a user-facing message. Codes run 0
 * to 5 in declaration order. BleScanFSM reports EVENT_1 to EVENT_4.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

public enum ScanResultEvent {
    NULL(0, "空指针"),
    EVENT_1(1, "蓝牙未开启，请开启蓝牙后重试"),
    EVENT_2(2, "蓝牙权限未授予，请授予权限后重试"),
    EVENT_3(3, "定位服务未开启，请开启定位后重试"),
    EVENT_4(4, "扫描结束"),
    EVENT_5(5, "正在扫描中");

    private int value;
    private String message;

    private ScanResultEvent(int value, String message) {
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
