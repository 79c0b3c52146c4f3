package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task repeated with no pause: each run submits the next one to the same executor, until the
 * task is disposed or a run throws (the error goes to RxJavaPlugins). Used by SingleScheduler for
 * periods of zero or less, which the executor's own fixed-rate scheduling rejects; RxJava's own
 * class for this is package-private.
 */
public final class ImmediatePeriodicTask implements Callable<Void>, Disposable {

    private final Runnable task;
    private final ExecutorService executor;
    private final AtomicReference<Future<?>> first = new AtomicReference<>();
    private final AtomicReference<Future<?>> rest = new AtomicReference<>();
    private volatile boolean disposed;

    public ImmediatePeriodicTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() {
        if (disposed) {
            return null;
        }
        try {
            task.run();
        } catch (Throwable ex) {
            RxJavaPlugins.onError(ex);
            return null;
        }
        if (!disposed) {
            try {
                setFuture(rest, executor.submit(this));
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
            }
        }
        return null;
    }

    /**
     * The future of the first run, so that dispose can cancel it.
     */
    public void setFirstFuture(Future<?> future) {
        setFuture(first, future);
    }

    private void setFuture(AtomicReference<Future<?>> ref, Future<?> future) {
        ref.set(future);
        if (disposed) {
            future.cancel(false);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        Future<?> f = first.get();
        if (f != null) {
            f.cancel(false);
        }
        f = rest.get();
        if (f != null) {
            f.cancel(false);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
