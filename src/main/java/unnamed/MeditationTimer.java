package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown that can be paused and resumed. Every interval ms (on the main thread) onTick gets
 * the remaining time and the elapsed share in percent; onFinish follows when no time is left. The
 * remaining time moves in whole steps of interval (the last step takes what is left), so a total
 * of 600100 ms with 500 ms steps reports 599600, 599100, ... and a paused timer keeps its step.
 */
public abstract class MeditationTimer {
    private final long totalTime;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainingTime;
    private boolean running = false;
    private boolean finished = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainingTime = Math.max(0, remainingTime - Math.min(interval, remainingTime));
            if (remainingTime <= 0) {
                running = false;
                finished = true;
                onFinish();
                return;
            }
            onTick(remainingTime, (int) ((totalTime - remainingTime) * 100 / totalTime));
            scheduleNext();
        }
    };

    public MeditationTimer(long totalTime, long interval) {
        this.totalTime = totalTime;
        this.interval = interval;
        this.remainingTime = totalTime;
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished, int progress);

    public abstract void onFinish();

    private void scheduleNext() {
        if (running) {
            handler.postDelayed(tick, Math.min(interval, remainingTime));
        }
    }

    public void start() {
        handler.removeCallbacks(tick);
        remainingTime = totalTime;
        finished = false;
        running = true;
        onStart();
        scheduleNext();
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (running || finished) {
            return;
        }
        running = true;
        scheduleNext();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public boolean isRunning() {
        return running;
    }
}
