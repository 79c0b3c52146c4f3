package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;

/**
 * 离线数据下载与合并的进度回调
 */
public interface DownloadListener {
    /**
     * 下载开始
     *
     * @param total 离线压缩包总数
     */
    void onMergeStart(int total);

    /**
     * 进度 0-100
     */
    void onMergeProgress(int progress);

    /**
     * 合并完成
     *
     * @param edfPath 合并后的edf文件
     */
    void onMergeFinished(String edfPath);

    void onMergeError(MergeDataEvent event);
}
