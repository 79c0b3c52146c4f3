package unnamed;

/**
 * 深睡刺激状态机回调
 */
public interface StateListener {
    void onArousalCnt(int count);

    void onArousal();

    /**
     * @param volume 刺激音量 0-100
     */
    void onStimulateVolume(float volume);

    void onSleepDepth(float depth);
}
