/*
 * Emits at most one item per period: the latest item from the source, overwritten by each onNext
 * and taken and cleared on each timer tick, so a tick with no new item emits nothing.
 * subscribeActual wraps the downstream in a SerializedObserver, because the scheduler thread and
 * the source thread may both signal it. It then picks SampleEmitLast or SampleNoLast by emitLast.
 * The timer starts in onSubscribe and is cancelled on error, completion or dispose.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.SerializedObserver;

public final class SampleTimed<T> extends AbstractObservable<T, T> {
    public final long period;
    public final Scheduler scheduler;
    public final TimeUnit unit;

    public final boolean emitLast;

    public SampleTimed(ObservableSource<T> source, long period, TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(Observer<? super T> downstream) {
        SerializedObserver<T> serial = new SerializedObserver<T>(downstream);
        if (emitLast) {
            source.subscribe(new SampleEmitLast<T>(serial, period, unit, scheduler));
        } else {
            source.subscribe(new SampleNoLast<T>(serial, period, unit, scheduler));
        }
    }

    /**
     * On completion the pending item, if any, is dropped.
     */
    public static final class SampleNoLast<T> extends SampleTimedEmitter<T> {

        /**
         * Serial UID.
         */
        private static final long serialVersionUID = -7139995637533111443L;

        public SampleNoLast(Observer<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
        }

        @Override
        public void complete() {
            downstream.onComplete();
        }

        @Override
        public void run() {
            emit();
        }
    }

    public static final class SampleEmitLast<T> extends SampleTimedEmitter<T> {

        /**
         * Serial UID.
         */
        private static final long serialVersionUID = -7139995637533111443L;

        /**
         * wip starts at 1 for the running source, and a tick raises it to 2 while it emits.
         * Whichever of tick or completion brings it to 0 sends onComplete, so completion is
         * signalled once and never in the middle of a tick's emission.
         */
        public final AtomicInteger wip;

        public SampleEmitLast(Observer<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            super(downstream, period, unit, scheduler);
            this.wip = new AtomicInteger(1);
        }

        @Override
        public void complete() {
            // If a tick is mid-emit (wip 2), complete emits and drops wip to 1, and the tick's
            // decrement then reaches 0 and completes. If completion already reached 0, a late tick
            // raises wip to 1, not 2, and does nothing.
            emit();
            if (wip.decrementAndGet() == 0) {
                downstream.onComplete();
            }
        }

        @Override
        public void run() {
            if (wip.incrementAndGet() == 2) {
                emit();
                if (wip.decrementAndGet() == 0) {
                    downstream.onComplete();
                }
            }
        }
    }

    /**
     * The emitter itself is the AtomicReference holding the latest unsent item, with null meaning
     * nothing is pending; it is also the source's observer and the periodic task.
     */
    public abstract static class SampleTimedEmitter<T> extends AtomicReference<T> implements Observer<T>,
            Disposable, Runnable {
        /**
         * Serial UID.
         */
        private static final long serialVersionUID = -3517602651313910099L;

        /** The downstream observer receiving the sampled values. */
        public final Observer<? super T> downstream;
        /** The sampling frequency. */
        public final long period;
        /** The sampling frequency time unit. */
        public final TimeUnit unit;
        /** The scheduler where the timed sampling happens. */
        public final Scheduler scheduler;

        /** The repeating task representing the sampling. */
        public final AtomicReference<Disposable> timer = new AtomicReference<Disposable>();

        /** The upstream's disposable; no need to be atomic because the onXXX methods can't overlap. */
        public Disposable upstream;

        public SampleTimedEmitter(Observer<? super T> downstream, long period, TimeUnit unit, Scheduler scheduler) {
            this.downstream = downstream;
            this.period = period;
            this.unit = unit;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);

                Scheduler sch = scheduler;
                long p = period;
                // The first tick fires one period after subscription and then once every period;
                // replace stores the task so cancelTimer can dispose it.
                DisposableHelper.replace(timer, sch.schedulePeriodicallyDirect(this, p, p, unit));
            }
        }

        @Override
        public void onNext(T t) {
            // lazySet is enough because only the getAndSet in emit reads the value; overwriting
            // drops any item not yet sampled.
            lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            cancelTimer();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            cancelTimer();
            complete();
        }

        public abstract void complete();

        @Override
        public void dispose() {
            cancelTimer();
            upstream.dispose();
        }

        public void cancelTimer() {
            DisposableHelper.dispose(timer);
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        /**
         * Emit the contents of the AtomicReference if any.
         */
        public void emit() {
            T value = getAndSet(null);
            if (value != null) {
                downstream.onNext(value);
            }
        }
    }
}
