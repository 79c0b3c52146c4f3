package unnamed;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DataPackageBean;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Real-time frames from the patch (BleEEGService) waiting for the EegHandler thread.
 */
public class BleDataSource {
    private static final int CAPACITY = 2000;
    private static BleDataSource instance;
    private final LinkedBlockingQueue<DataPackageBean> queue = new LinkedBlockingQueue<>(CAPACITY);

    public static synchronized BleDataSource getInstance() {
        if (instance == null) {
            instance = new BleDataSource();
        }
        return instance;
    }

    /**
     * Adds a frame; when full, the oldest frame is dropped.
     */
    public void put(byte[] frame) {
        DataPackageBean bean = new DataPackageBean(frame);
        while (!queue.offer(bean)) {
            queue.poll();
        }
    }

    /**
     * Waits up to 100 ms for the next frame; null when none came.
     */
    public DataPackageBean poll() {
        try {
            return queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void reset() {
        queue.clear();
    }

    public int size() {
        return queue.size();
    }
}
