/*
 * Operator that passes items from source through unchanged. It runs onSubscribe with the upstream
 * Disposable when a subscription starts, and onDispose when the downstream disposes. The wrapping
 * observer does both, so an onSubscribe that throws ends that subscription with an error instead
 * of delivering items.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.DisposableLambdaObserver;

public final class ObservableDoOnSubscribe<T> extends AbstractObservable<T, T> {

    public final Consumer<? super Disposable> onSubscribe;
    public final Action onDispose;

    public ObservableDoOnSubscribe(ObservableSource<T> source, Consumer<? super Disposable> onSubscribe,
                                   Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    /**
     * Each subscription gets its own DisposableLambdaObserver, which carries both callbacks around
     * the downstream observer.
     */
    @Override
    public void subscribeActual(Observer<? super T> t) {
        source.subscribe(new DisposableLambdaObserver<T>(t, onSubscribe, onDispose));
    }
}
