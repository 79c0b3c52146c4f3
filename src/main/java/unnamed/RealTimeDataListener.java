package unnamed;

/**
 * 实时脑电数据监听
 */
public interface RealTimeDataListener {
    /**
     * 原始数据
     */
    void onRealTimeData(float[] data);

    /**
     * 滤波后的数据
     */
    void onRealTimeFilterData(float[] data);
}
