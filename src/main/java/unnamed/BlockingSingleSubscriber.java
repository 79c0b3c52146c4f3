package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

/**
 * Base of the blocking observers that wait for one value: subclasses fill value or error and call
 * countDown(); blockingGet() waits for that and returns the value or throws the error. RxJava's
 * own base (BlockingBaseObserver) keeps these fields package-private.
 */
public abstract class BlockingSingleSubscriber<T> extends CountDownLatch implements Observer<T>, Disposable {

    public T value;
    public Throwable error;
    public Disposable subscription;
    public volatile boolean cancelled;

    public BlockingSingleSubscriber() {
        super(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.subscription = d;
        if (cancelled) {
            d.dispose();
        }
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void dispose() {
        cancelled = true;
        Disposable d = this.subscription;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return cancelled;
    }

    /**
     * Waits for the value; an interrupt disposes the subscription and is rethrown wrapped.
     */
    public final T blockingGet() {
        if (getCount() != 0) {
            try {
                await();
            } catch (InterruptedException ex) {
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }
}
