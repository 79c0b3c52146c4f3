package unnamed;

/**
 * 入睡淡出状态机回调
 */
public interface EventListener {
    void onPValue(float value);

    /**
     * @param value 音乐音量
     */
    void onVValue(float value);

    /**
     * @param seconds 状态机运行总时长(秒)
     */
    void onTotalRunningTime(int seconds);

    void onTimeout(int code, String message);
}
