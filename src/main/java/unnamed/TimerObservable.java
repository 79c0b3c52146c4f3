/*
 * Emits 0, 1, 2 and so on as Long values to each subscriber, first after delay and then every
 * period on the given scheduler, until disposed. Each subscription gets a TimerObserver that is
 * both the Runnable the scheduler fires and the Disposable handed downstream. It holds the
 * scheduled task as its resource, so disposing it cancels the timer. No completion or error is
 * ever signalled.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.TrampolineScheduler;

public final class TimerObservable extends Observable<Long> {

    public final long delay;

    public final long period;

    public final TimeUnit unit;

    public final Scheduler scheduler;

    public TimerObservable(long delay, long period, TimeUnit unit, Scheduler scheduler) {

        this.delay = delay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;

    }
    @Override
    public void subscribeActual(Observer<? super Long> s) {
        TimerObserver timIs = new TimerObserver(s);
        // onSubscribe comes before scheduling, so the downstream may dispose before the first
        // tick; the later setResource then disposes the new task at once through setOnce.
        s.onSubscribe(timIs);

        Scheduler sched = scheduler;
        // For a TrampolineScheduler a dedicated worker becomes the resource, so disposing the observer
        // disposes the worker. Other schedulers hand back the periodic task directly.
        if (sched instanceof TrampolineScheduler) {
            Scheduler.Worker w = sched.createWorker();
            timIs.setResource(w);
            w.schedulePeriodically(timIs, delay, period, unit);
        } else {
            Disposable d = sched.schedulePeriodicallyDirect(timIs, delay, period, unit);
            timIs.setResource(d);
        }
    }

    public static final class TimerObserver extends AtomicReference<Disposable> implements Disposable, Runnable {

        private static final long serialVersionUID = 346773832286157679L;

        public final Observer<? super Long> downstream;

        public long counter;

        public TimerObserver(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        public void setResource(Disposable d) {
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        @Override
        public void run() {
            if (get() != DisposableHelper.DISPOSED) {
                // The post-increment makes the first value 0, and the disposed check drops ticks
                // that arrive after dispose.
                downstream.onNext(counter++);
            }
        }
    }
}
