package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

/**
 * Connection outcomes numbered 0 to 4, each with a Chinese label returned by getMessage. Each
 * value equals the constant's ordinal.
 */
public enum  ConnectResultType {
    NULL(0, "空指针"),
    SUCCESS(1, "连接成功"),
    FAILURE(2, "连接失败"),
    TIMEOUT(3, "连接超时"),
    INTERRUPT(4, "连接中断");

    private int value;
    private String message;
    private ConnectResultType(int value, String message) {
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
