/*
 * Reactive operator that re-emits upstream signals after a fixed delay, on a worker from the given
 * scheduler. subscribeActual creates one worker per subscription and hands it to a DelayObserver.
 * The DelayObserver turns each onNext, onError and onComplete into a task scheduled on that
 * worker. Terminal tasks dispose the worker after delivering, which also cancels any tasks still
 * queued on it.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.SerializedObserver;

public final class DelayObservable<T> extends AbstractObservable<T, T> {
  public final long delay;
  public final TimeUnit unit;
  public final Scheduler scheduler;
  public final boolean delayError;

  public DelayObservable(ObservableSource<T> source, long delay, TimeUnit unit,
                         Scheduler scheduler, boolean delayError) {
    super(source);
    this.delay = delay;
    this.unit = unit;
    this.scheduler = scheduler;
    this.delayError = delayError;
  }

  @Override
  public void subscribeActual(Observer<? super T> t) {
    // Without delayed errors the downstream is wrapped in a SerializedObserver, which serializes
    // calls to it; with delayed errors it is used directly.
    Observer<T> observer = delayError ? (Observer<T>) t : new SerializedObserver<T>(t);

    Scheduler.Worker w = scheduler.createWorker();

    source.subscribe(new DelayObserver<T>(observer, delay, unit, w, delayError));
  }

  public static final class DelayObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler.Worker w;
    public final boolean delayError;

    public Disposable upstream;

    public DelayObserver(Observer<? super T> actual, long delay, TimeUnit unit, Scheduler.Worker w, boolean delayError) {
      this.downstream = actual;
      this.delay = delay;
      this.unit = unit;
      this.w = w;
      this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable d) {
      if (DisposableHelper.validate(this.upstream, d)) {
        this.upstream = d;

        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onNext(final T t) {
      // Each item gets its own task with the full delay, so relative spacing between items is
      // kept.
      w.schedule(new NextTask(t), delay, unit);
    }

    @Override
    public void onError(final Throwable t) {
      // With delayError false the error is scheduled at once and can overtake items still waiting.
      // For example, with a one-second delay, an item at 0 ms and an error at 500 ms deliver the
      // error at 500 ms. ErrorTask then disposes the worker, and the pending item is dropped.
      w.schedule(new ErrorTask(t), delayError ? delay : 0, unit);
    }

    @Override
    public void onComplete() {
      // Completion always gets the full delay, so it follows items scheduled before it.
      w.schedule(new CompleteTask(), delay, unit);
    }

    @Override
    public void dispose() {
      // Both are disposed: upstream to stop new signals, and the worker to cancel tasks already
      // scheduled.
      upstream.dispose();
      w.dispose();
    }

    @Override
    public boolean isDisposed() {
      // Disposed state is read from the worker, so it also reports true once a terminal task has
      // run and disposed it.
      return w.isDisposed();
    }

    public final class CompleteTask implements Runnable {
      @Override
      public void run() {
        try {
          downstream.onComplete();
        } finally {
          // The worker is disposed even if the downstream throws, so a terminal signal always
          // releases the worker.
          w.dispose();
        }
      }
    }

    public final class ErrorTask implements Runnable {
      public final Throwable error;

      public ErrorTask(Throwable error) {
        this.error = error;
      }

      @Override
      public void run() {
        try {
          downstream.onError(error);
        } finally {
          w.dispose();
        }
      }
    }

    public final class NextTask implements Runnable {
      public final T value;

      public NextTask(T value) {
        this.value = value;
      }

      @Override
      public void run() {
        // The worker is not disposed here, since more items or a terminal signal may still follow.
        downstream.onNext(value);
      }
    }
  }
}
