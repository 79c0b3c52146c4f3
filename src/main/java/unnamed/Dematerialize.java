/*
 * Unwraps a stream of Notification items into plain onNext, onError and onComplete signals for the
 * downstream observer. subscribeActual wraps each downstream in a DematerializeSubscriber. That
 * subscriber forwards value notifications and turns the first error or completion notification
 * into a terminal signal after disposing upstream. A done flag lets the terminal signal happen at
 * most once; anything arriving afterwards is dropped, except errors, which go to
 * RxJavaPlugins.onError.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Notification;

/**
 * Turns a stream of Notification items back into plain signals; an error or complete notification
 * ends the stream.
 */
public final class Dematerialize<T> extends AbstractObservable<Notification<T>, T> {
    public Dematerialize(ObservableSource<Notification<T>> upstream) {
        super(upstream);
    }

    @Override
    public void subscribeActual(Observer<? super T> downstream) {
        this.source.subscribe(new DematerializeSubscriber<>(downstream));
    }

    public static final class DematerializeSubscriber<T> implements Observer<Notification<T>>, Disposable {
        public final Observer<? super T> downstream;

        public Disposable upstream;

        public boolean done;

        public DematerializeSubscriber(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second Disposable when one is already set, so the downstream
            // receives onSubscribe only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Notification<T> t) {
            // After termination, value and completion notifications are dropped, but error
            // notifications still reach the global error handler.
            if (done) {
                if (t.isOnError()) {
                    RxJavaPlugins.onError(t.getError());
                }
                return;
            }

            if (t.isOnError()) {
                // Upstream is disposed before the terminal signal so it stops emitting; the
                // terminal method then sets done.
                upstream.dispose();
                onError(t.getError());
            } else if (t.isOnComplete()) {
                upstream.dispose();
                onComplete();
            } else {
                downstream.onNext(t.getValue());
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;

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
