/*
 * RxJava 2 Scheduler backed by a single ScheduledExecutorService held in an AtomicReference, set
 * once in the constructor and read with get() on each call. Each worker captures the executor
 * current at creation and tracks its own tasks in a CompositeDisposable, so disposing one worker
 * cancels only that worker's tasks. Direct scheduling submits at once when the delay is zero or
 * less and schedules otherwise. Every path first passes the runnable through
 * RxJavaPlugins.onSchedule. On RejectedExecutionException every path reports the error through
 * RxJavaPlugins.onError and returns EmptyDisposable.INSTANCE; the worker additionally disposes
 * itself.
 */
package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;

public final class SingleScheduler extends Scheduler {
    public static final RxThreadFactory defaultThreadFactory;
    public static final ScheduledExecutorService shutdownExecutor;
    public final AtomicReference<ScheduledExecutorService> executorRef = new AtomicReference<>();
    public final ThreadFactory threadFactory;

    public static final class SingleWorker extends Scheduler.Worker {
        /**
         * Volatile so a schedule call on another thread sees a completed dispose and returns the
         * empty disposable.
         */
        public volatile boolean disposed;
        public final ScheduledExecutorService executor;
        public final CompositeDisposable tasks = new CompositeDisposable();

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public void dispose() {
            if (!this.disposed) {
                this.disposed = true;
                this.tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
            // Registered in tasks before submission, so disposing the worker also reaches a task
            // whose future is not yet set.
            ScheduledRunnable task = new ScheduledRunnable(decoratedRun, this.tasks);
            this.tasks.add(task);
            try {
                // Delay zero or negative means run now. The cast picks the Callable overloads of
                // submit and schedule; ScheduledRunnable is passed where either a Runnable or a
                // Callable would fit.
                Future<?> f = delay <= 0 ? this.executor.submit((Callable) task) : this.executor.schedule((Callable) task, delay, unit);
                task.setFuture(f);
                return task;
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, cancelling its other pending tasks,
                // before the error is reported.
                dispose();
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    static {
        // Created with zero core threads and shut down immediately; no other use of it appears in
        // this class.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(0);
        shutdownExecutor = executor;
        executor.shutdown();
        // The priority comes from the rx2.single-priority system property, defaulting to 5 when it
        // is absent or not a number, then clamped to 1..10: a value of 12 becomes 10 and 0 becomes
        // 1.
        int fromProperty = Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", 5).intValue()));
        defaultThreadFactory = new RxThreadFactory("RxSingleScheduler", fromProperty, true);
    }

    public SingleScheduler() {
        this(defaultThreadFactory);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        // createWorker and both direct-scheduling methods read this reference through get().
        this.executorRef.lazySet(createExecutor(threadFactory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new SingleWorker(this.executorRef.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        ScheduledDirectTask task = new ScheduledDirectTask(decoratedRun);
        try {
            // Same delay rule as the worker; only one branch runs, so the reference is read once
            // per call.
            Future<?> f = delay <= 0 ? this.executorRef.get().submit(task) : this.executorRef.get().schedule(task, delay, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            // A rejection is reported to RxJavaPlugins, and an empty disposable is returned instead of
            // throwing.
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        // scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less, so
        // that case goes to ImmediatePeriodicTask on the same executor.
        if (period <= 0) {
            ScheduledExecutorService executor = this.executorRef.get();
            ImmediatePeriodicTask periodicDirectTask = new ImmediatePeriodicTask(decoratedRun, executor);
            try {
                // The first run follows the same zero-or-negative-means-now rule on initialDelay.
                Future<?> f = initialDelay <= 0 ? executor.submit(periodicDirectTask) : executor.schedule(periodicDirectTask, initialDelay, unit);
                periodicDirectTask.setFirstFuture(f);
                return periodicDirectTask;
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
        ScheduledDirectPeriodicTask task = new ScheduledDirectPeriodicTask(decoratedRun);
        try {
            // Fixed-rate scheduling with initialDelay passed through unchanged.
            Future<?> f2 = this.executorRef.get().scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f2);
            return task;
        } catch (RejectedExecutionException ex2) {
            RxJavaPlugins.onError(ex2);
            return EmptyDisposable.INSTANCE;
        }
    }
}
