/*
 * Builds ThreadPoolExecutors whose threads are named from a pool prefix and are always non-daemon
 * with normal priority. The fixed pool runs up to nThreads threads over an unbounded queue, while
 * the cached pool hands each task to an idle or new thread. In both, idle threads end after 15
 * seconds.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ThreadPoolExecutor newFixedThreadPool(int nThreads, String prefix) {
        return createPool(nThreads, new LinkedBlockingQueue<>(), prefix);
    }

    public static ThreadPoolExecutor createPool(int nThreads, LinkedBlockingQueue<Runnable> queue, String prefix) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 15L, TimeUnit.SECONDS, queue, new NamedThreadFactory(prefix));
        // Lets core threads time out too, so an idle fixed pool shrinks to zero threads and
        // recreates them as tasks arrive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ThreadPoolExecutor newCachedThreadPool(String prefix) {
            // A SynchronousQueue holds no tasks, so each submit either reuses a waiting idle
            // thread or starts a new one, with no upper limit.
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory(prefix));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory(String poolName) {
            group = Thread.currentThread().getThreadGroup();
            namePrefix = ThreadNaming.prefix(poolName);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered 1, 2, 3 in creation order per factory, and a stack size of 0
            // leaves the default. Daemon status and priority are inherited from the creating
            // thread, so both are reset here.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
