/*
 * An RxJava operator that counts upstream items and emits one total. CountObserver increments its
 * counter on each onNext, then on completion sends the count downstream followed by onComplete.
 * Errors are passed on with no count.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public final class ObservableCount<T> extends AbstractObservable<T, Long> {
    public ObservableCount(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super Long> t) {
        source.subscribe(new CountObserver(t));
    }

    public static final class CountObserver implements Observer<Object>, Disposable {
        public final Observer<? super Long> downstream;

        public Disposable upstream;

        public long count;

        public CountObserver(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second upstream subscription.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                // The downstream disposes through this observer, which forwards to the upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Object t) {
            count++;
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // An empty source emits 0 because count starts at zero; three items emit 3.
            downstream.onNext(count);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }


}
