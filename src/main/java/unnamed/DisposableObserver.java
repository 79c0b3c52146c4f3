/*
 * Base observer that is also its own Disposable: onSubscribe stores the upstream once in an atomic
 * reference and then calls the onStart hook, while dispose and isDisposed work through
 * DisposableHelper's DISPOSED sentinel.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

public abstract class DisposableObserver<T> implements Observer<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this.upstream);
    }

    @Override
    public final boolean isDisposed() {
        return this.upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // onStart runs only when the helper accepts the new upstream
        if (EndConsumerHelper.setOnce(this.upstream, d, getClass())) {
            onStart();
        }
    }

    /**
     * Empty by default, so subclasses override it only when they need setup work at subscription
     * time.
     */
    public void onStart() {
    }
}
