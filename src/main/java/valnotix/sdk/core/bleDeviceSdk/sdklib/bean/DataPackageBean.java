package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

/**
 * One notification frame received from the patch (a "7E 01" real-time frame).
 */
public class DataPackageBean {
    private final byte[] data;
    private final long time;

    public DataPackageBean(byte[] data) {
        this.data = data;
        this.time = System.currentTimeMillis();
    }

    public byte[] getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
