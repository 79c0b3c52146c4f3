package unnamed;

/**
 * 在线睡眠分期回调
 */
public interface AlarmListener {
    /**
     * @param stage 0 深睡, 1 浅睡, 2 REM, 3 清醒
     */
    void onOnlineStage(int stage);

    void onOnlineCntN2(int count);

    void onOnlineCntN3(int count);

    void onOnlineCntWK(int count);

    /**
     * @param quality 1 良好, 0 不佳
     */
    void onSignalQuality(int quality);

    void onStableSleep();
}
