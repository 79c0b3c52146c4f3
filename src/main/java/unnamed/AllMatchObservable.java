/*
 * Reactive operator that reduces an upstream sequence to one Boolean: true when the source
 * completes and no item failed the predicate, false at the first item that fails. subscribeActual
 * wraps each downstream observer in an AllMatchObserver. That observer tests items as they arrive
 * and stops early by disposing upstream on the first mismatch. Its done flag makes it ignore
 * signals that arrive after a result or error has already been sent.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Emits true if every upstream item satisfies the predicate, false otherwise.
 */
public final class AllMatchObservable<T> extends AbstractObservable<T, Boolean> {
  public final Predicate<? super T> predicate;

  public AllMatchObservable(ObservableSource<T> source, Predicate<? super T> predicate) {
    super(source);
    this.predicate = predicate;
  }

  @Override
  public void subscribeActual(Observer<? super Boolean> observer) {
    source.subscribe(new AllMatchObserver<T>(observer, predicate));
  }

  public static final class AllMatchObserver<T> implements Observer<T>, Disposable {

    public final Observer<? super Boolean> downstream;

    public final Predicate<? super T> predicate;

    public Disposable upstream;

    /**
     * Set once a verdict or error has been sent; later onNext and onComplete calls are dropped,
     * and later errors go to the global RxJava error handler.
     */
    public boolean done;

    public AllMatchObserver(Observer<? super Boolean> downstream, Predicate<? super T> predicate) {
      this.downstream = downstream;
      this.predicate = predicate;
    }

    @Override
    public void onSubscribe(Disposable upstream) {
      if (DisposableHelper.validate(this.upstream, upstream)) {
        this.upstream = upstream;

        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onNext(T value) {
      if (done) {
        return;
      }

      boolean b;

      try {
        b = predicate.test(value);
      } catch (Throwable e) {
        // A predicate exception cancels upstream and is forwarded downstream as the error, while
        // fatal errors such as VirtualMachineError are rethrown instead.
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
        return;
      }

      if (!b) {
        done = true;
        // Upstream is disposed before false is emitted, so no further items are tested once the
        // answer is known.
        upstream.dispose();
        downstream.onNext(false);
        downstream.onComplete();
      }
    }

    @Override
    public void onError(Throwable e) {
      if (done) {
        RxJavaPlugins.onError(e);
        return;
      }
      done = true;

      downstream.onError(e);
    }

    @Override
    public void onComplete() {
      if (done) {
        return;
      }

      // An empty source reaches this point with nothing tested, so it yields true.
      done = true;
      downstream.onNext(true);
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
