package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread watchdog run by BackService: every {@link #CHECK_INTERVAL_MS} it posts a tick to the
 * main thread and, when the tick has not run by the next check, writes to the event log that the
 * main thread is blocked, with the main thread's stack. One report per blocked period.
 */
public class Watchdog implements Runnable {

    public static final String TAG = "Watchdog";
    public static final long CHECK_INTERVAL_MS = 5000L;

    private static final Watchdog instance = new Watchdog();

    public static Watchdog getInstance() {
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private volatile boolean running;
    private volatile long tick;
    private volatile long handledTick;
    private volatile boolean reported;
    private final Runnable ticker = () -> handledTick = tick;

    private Watchdog() {
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * True while a posted tick has waited longer than one interval.
     */
    public boolean isMainThreadBlocked() {
        return reported;
    }

    @Override
    public void run() {
        running = true;
        handledTick = tick;
        while (running) {
            tick++;
            mainHandler.post(ticker);
            synchronized (lock) {
                try {
                    lock.wait(CHECK_INTERVAL_MS);
                } catch (InterruptedException e) {
                    running = false;
                    break;
                }
            }
            if (!running) {
                break;
            }
            if (handledTick != tick) {
                if (!reported) {
                    reported = true;
                    EventLogger.getInstance().log(TAG, "main thread blocked for more than "
                            + CHECK_INTERVAL_MS + " ms:\n" + mainThreadStack());
                }
            } else if (reported) {
                reported = false;
                EventLogger.getInstance().log(TAG, "main thread responsive again");
            }
        }
        mainHandler.removeCallbacks(ticker);
    }

    public void stop() {
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static String mainThreadStack() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("    at ").append(e).append('\n');
        }
        return sb.toString();
    }
}
