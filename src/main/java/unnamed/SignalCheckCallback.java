package unnamed;

/**
 * 信号质量检测结果
 */
public interface SignalCheckCallback {
    /**
     * @param isGood 信号是否良好
     * @param data   信号不佳时的原始数据, 良好时为 null
     */
    void onResult(boolean isGood, float[] data);
}
