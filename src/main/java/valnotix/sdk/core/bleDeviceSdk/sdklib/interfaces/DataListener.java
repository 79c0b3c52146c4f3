package valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces;

/**
 * 实时脑电数据回调
 */
public interface DataListener {
    /**
     * 原始数据
     *
     * @param data   一帧解码后的脑电数据(uV)
     * @param change 设备是否处于佩戴状态
     */
    void onRealTimeData(float[] data, boolean change);

    /**
     * 滤波后的数据
     */
    void onRealTimeFilterData(float[] data);
}
