/*
 * Resubscribes to the source after an error for as long as a predicate allows it; the predicate is
 * given the attempt number and the error. subscribeActual hands the downstream one
 * SequentialDisposable up front. Each new upstream Disposable then replaces the current one in it,
 * so disposing it cancels whichever attempt is live and stops further retries. Values and
 * completion pass straight through.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.exceptions.Exceptions;

/**
 * 断言判断是否进行重试操作
 *
 */
public final class RetryPredicateOperator<T> extends AbstractObservable<T, T> {
    public final BiPredicate<? super Integer, ? super Throwable> predicate;

    public RetryPredicateOperator(Observable<T> source, BiPredicate<? super Integer, ? super Throwable> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // The observer gets sd before any subscription starts, so it can dispose during the first
        // attempt.
        SequentialDisposable sd = new SequentialDisposable();
        observer.onSubscribe(sd);

        RetrySubscriber<T> parent = new RetrySubscriber<>(observer, predicate, sd, source);
        parent.subscribeNext();
    }

    /**
     * 作为中间的Observer订阅上游，出错时按断言决定是否重新订阅
     */
    public static final class RetrySubscriber<T> extends AtomicInteger implements Observer<T> {

        private static final long serialVersionUID = -7098360935104053232L;

        public final Observer<? super T> downstream;

        public final SequentialDisposable sd;

        public final ObservableSource<? extends T> source;

        public final BiPredicate<? super Integer, ? super Throwable> retryPredicate;

        public int retryCount;

        public RetrySubscriber(Observer<? super T> downstream, BiPredicate<? super Integer, ? super Throwable> retryPredicate, SequentialDisposable sd, ObservableSource<? extends T> source) {
            this.downstream = downstream;
            this.sd = sd;
            this.source = source;
            this.retryPredicate = retryPredicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // 更新sd为当前最新的disposable
            sd.update(d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            boolean canRetry;
            try {
                // The counter is pre-incremented, so the predicate sees 1 on the first failure, 2
                // on the second, and so on.
                canRetry = retryPredicate.test(++retryCount, t);
            } catch (Throwable e) {
                // A non-fatal predicate failure ends the stream with the original error and the
                // predicate's error combined.
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(t, e));
                return;
            }

            if (!canRetry) {
                downstream.onError(t);
                return;
            }
            subscribeNext();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        public void subscribeNext() {
            // Only the call that moves the counter from 0 runs the loop. A retry triggered
            // synchronously inside source.subscribe just bumps the counter, and the loop
            // resubscribes after that call returns, so it does not recurse. For example, the
            // counter goes from 0 to 1 and the subscribe errors at once. The nested call moves the
            // counter from 1 to 2 and returns, and addAndGet(-1) gives 1, so the loop subscribes
            // again. If that attempt does not error synchronously, the next addAndGet(-1) gives 0
            // and the loop exits.
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    if (sd.isDisposed()) {
                        return;
                    }

                    source.subscribe(this);

                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }
}
