/*
 * An always-empty RxJava Observable: each subscriber gets an immediate completion with no items,
 * and call() returns null, which scalar-callable fusion treats as empty.
 */
package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.fuseable.ScalarCallable;

public final class EmptyCallableObservable extends Observable<Object> implements ScalarCallable<Object> {
    public static final Observable<Object> EMPTY = new EmptyCallableObservable();

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        EmptyDisposable.complete(observer);
    }

    @Override
    public Object call() {
        return null;
    }
}
