/*
 * Outcome codes for merging pulled data, numbered 0 to 11 in declaration order. Each is exposed
 * through getValue and getMessage.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

/**
 * 拉取脑电数据异常枚举类
 * <p>
 * 1：edf不存在
 * 2：UID为空
 * 3：没有离线数据
 * 4：设备未连接
 * 5：未获取到设备信息
 * <p>
 * 6：其他错误
 * 7:没有离线数据
 * 8:包错误
 * 9:蓝牙超时退出
 */
public enum MergeDataEvent {

    NULL(0, "空指针"),
    EVENT_1(1, "edf不存在"),
    EVENT_2(2, "UID为空"),
    EVENT_3(3, "没有离线数据"),
    EVENT_4(4, "设备未连接"),
    EVENT_5(5, "未获取到设备信息"),
    EVENT_6(6, "其他错误"),
    /**
     * Shares its message with EVENT_3, so the two can only be told apart by value or by constant,
     * never by text.
     */
    EVENT_7(7, "没有离线数据"),
    EVENT_8(8, "包错误"),
    EVENT_9(9, "蓝牙超时退出"),
    EVENT_10(10, "UID不匹配"),
    EVENT_11(11, "原始edf读取出错");

    private int value;
    private String message;

    private MergeDataEvent(int value, String message) {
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
