package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Offline transfer packets from BleEEGService waiting for OfflineDataDownloadThread.
 */
public class OfflineDataQueue {
    private static OfflineDataQueue instance;
    private final ConcurrentLinkedQueue<OfflinePacket> queue = new ConcurrentLinkedQueue<>();

    public static synchronized OfflineDataQueue getInstance() {
        if (instance == null) {
            instance = new OfflineDataQueue();
        }
        return instance;
    }

    public void put(OfflinePacket packet) {
        queue.offer(packet);
    }

    /**
     * The next packet, or null at once when there is none.
     */
    public OfflinePacket poll() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }
}
