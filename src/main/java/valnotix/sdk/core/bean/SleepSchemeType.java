/*
 * Lists sleep schemes with an int value and a Chinese label. The single schemes use the separate
 * bits 1, 2 and 4, and SCHEME_ALL's 65535 has all 16 low bits set.
 */
package valnotix.sdk.core.bean;

public enum SleepSchemeType {

    SCHEME_ALL(65535, "所有方案"),
    SCHEME_1(1, "改善睡眠"),
    SCHEME_2(2, "提升记忆力"),
    SCHEME_3(4, "轻柔唤醒");

    private int value;
    private String message;

    SleepSchemeType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
