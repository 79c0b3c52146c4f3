package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executor: blocking work (waits, downloads, device checks) runs
 * here instead of on the UI thread.
 */
public class TaskExecutor2 {
    private static TaskExecutor2 instance;
    private ExecutorService executor;

    public static synchronized TaskExecutor2 getInstance() {
        if (instance == null) {
            instance = new TaskExecutor2();
        }
        return instance;
    }

    /**
     * Makes sure the worker pool exists (again after cancelAll).
     */
    public synchronized void start() {
        if (executor == null || executor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "task-executor-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public synchronized Future<?> execute(Runnable task) {
        start();
        return executor.submit(task);
    }

    /**
     * Interrupts running tasks and drops queued ones; the next execute starts a new pool.
     */
    public synchronized void cancelAll() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
