/*
 * Buffers byte-array packets between producers and a consumer through a lazily created shared
 * instance; put drops the oldest packet once the buffer is over capacity, and take blocks until a
 * packet arrives.
 */
package unnamed;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class ByteArrayQueue {

    public static ByteArrayQueue instance;

    public BlockingDeque<byte[]> queue;

    //最多缓冲 3000
    public final int capacity = 3000;

    public static synchronized ByteArrayQueue getInstance() {
        if (instance == null) {
            instance = new ByteArrayQueue();
        }
        return instance;
    }

    /**
     * The deque itself is unbounded, so the only limit is the trimming done in put.
     */
    public ByteArrayQueue() {
        queue = new LinkedBlockingDeque<>();
    }

    synchronized public void put(byte[] buffer) {
        try {
            // The test is size > capacity, so the deque can reach capacity + 1 (3001) entries: at
            // 3001 one is polled and the new one added, back to 3001.
            if (queue.size() > capacity) {
                //如果超出缓存，则移除最久的一包
                queue.poll();
            }
            queue.put(buffer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 数据包，或者null.(中断)
     */
    public byte[] take() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Callers must check for null, which means the waiting thread was interrupted.
            return null;
        }
    }

}
