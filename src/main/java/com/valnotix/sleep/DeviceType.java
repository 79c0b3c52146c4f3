package com.valnotix.sleep;

/**
 * The kinds of sleep device; the code is the deviceType the server stores.
 */
public enum DeviceType {
    DEVICE_PATCH(0, "脑贴"),
    DEVICE_PILLOW(1, "枕头"),
    DEVICE_MATTRESS(2, "床垫"),
    DEVICE_AROMA(3, "香薰"),
    DEVICE_A2DP(4, "蓝牙音箱");

    private final int code;
    private final String string;

    DeviceType(int code, String string) {
        this.code = code;
        this.string = string;
    }

    public int getCode() {
        return code;
    }

    public String getString() {
        return string;
    }

    /**
     * The type with this server code, or null.
     */
    public static DeviceType fromCode(long code) {
        for (DeviceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
