package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.util.ObservableQueueDrain;
import io.reactivex.internal.util.QueueDrainHelper;

/**
 * 带队列排空逻辑的观察者基类。
 *
 * @param <T> the input value type
 * @param <U> the queue item type
 * @param <V> the output value type
 */
public abstract class QueueDrainObserver<T, U, V> extends WipCounter implements Observer<T>, ObservableQueueDrain<U, V> {

    /** 是否已取消。 */
    public volatile boolean          cancelled;

    /** 我们正在排水的集合。 */
    public final SimplePlainQueue<U> queue;

    /** 导向事件的实际观察者。 */
    public final Observer<? super V>       downstream;

    /** 是否已完成。 */
    public volatile boolean                    done;
    public Throwable error;

    public QueueDrainObserver(final Observer<? super V> actual, final SimplePlainQueue<U> queue) {
        this.downstream = actual;
        this.queue = queue;
    }

    @Override
    public void accept(final Observer<? super V> a, final U v) {
        // accept will be overridden eventually
    }

    @Override
    public final boolean cancelled() {
        return cancelled;
    }

    @Override
    public final boolean done() {
        return done;
    }

    @Override
    public final Throwable error() {
        return error;
    }

    @Override
    public final int leave(final int value) {
        return a.addAndGet(value);
    }

    /**
     * 增加 wip 计数。
     * @return true 表示当前线程进入了排空循环
     */
    public final boolean enter() {
        return a.getAndIncrement() == 0;
    }

    /**
     * 快速路径：wip 为 0 时尝试将其置为 1。
     * @return true 表示进入成功
     */
    public final boolean tryEnter() {
        return a.get() == 0 && a.compareAndSet(0, 1);
    }

    /**
     * Only the thread that finds no emission in progress delivers directly. Other threads queue
     * the value, and the thread whose enter() returns true runs the drain. If leave(-1) is not
     * zero, values arrived meanwhile and this thread drains them.
     */
    public final void emit(final U v, final boolean delayError, final Disposable dispose) {
        final Observer<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;

        if (a.get() == 0 && a.compareAndSet(0, 1)) {
            accept(s, v);
            if (leave(-1) == 0) {
                return;
            }
        } else {
            q.offer(v);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, s, delayError, dispose, this);
    }

    /**
     * Unlike emit(), a value is queued behind items already waiting, so the order is kept. The
     * thread keeps its entry and drains.
     */
    public final void emitFast(final U v, final boolean delayError, final Disposable dispose) {
        final Observer<? super V> s = downstream;
        final SimplePlainQueue<U> q = queue;

        if (a.get() == 0 && a.compareAndSet(0, 1)) {
            if (q.isEmpty()) {
                accept(s, v);
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                // There is no leave(-1) here, so control falls through to drainLoop while this
                // thread still holds the entry.
                q.offer(v);
            }
        } else {
            q.offer(v);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainLoop(q, s, delayError, dispose, this);
    }
}
