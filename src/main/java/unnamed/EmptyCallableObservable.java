package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class EmptyCallableObservable extends BaseObservable<Object> implements ScalarValueCallable<Object> {
    public static final BaseObservable<Object> EMPTY = new EmptyCallableObservable();

    /**
     * Each subscriber gets onSubscribe and then onComplete at once, and never receives an item.
     */
    @Override
    public void subscribeActual(BaseObserver<? super Object> observer) {
        EmptyDisposable.complete(observer);
    }

    @Override
    public Object call() {
        return null;
    }
}
