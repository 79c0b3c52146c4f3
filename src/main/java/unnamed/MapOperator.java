/*
 * Applies a mapping function to each upstream item and passes the result downstream. MapSubscriber
 * handles two delivery paths: push delivery in onNext, and queue fusion, where the downstream
 * pulls through poll and the mapper runs on each polled item. In both paths, a null result from
 * the mapper becomes a NullPointerException.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.BasicFuseableObserver;

public final class MapOperator<T, U> extends AbstractObservable<T, U> {
    public final Function<? super T, ? extends U> mapper;

    public MapOperator(ObservableSource<T> upstream, Function<? super T, ? extends U> mapper) {
        super(upstream);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super U> observer) {
        this.source.subscribe(new MapSubscriber<>(observer, mapper));
    }

    public static final class MapSubscriber<T, U> extends BasicFuseableObserver<T, U> {

        // downstream是外部Observer，这里进行了封装，一方面保存外部Observer，另一方面从上游获取并携带到下游
        // 就像hook对事件处理一样的过程
        public final Function<? super T, ? extends U> mapper;

        public MapSubscriber(Observer<? super U> actual, Function<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // 处于融合模式时，只通知下游，由下游通过poll()取值
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                // 执行通过map()从外部经过的转换操作
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // fail disposes upstream and sends the error downstream, so a mapper that throws
                // or returns null ends the stream.
                fail(ex);
                return;
            }
            // 向下传递onNext()
            downstream.onNext(v);
        }

        @Override
        public int requestFusion(int mode) {
            // Fusion goes through to the upstream queue only for requests without the boundary
            // flag. This keeps the mapper from running on whatever thread later polls.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public U poll() throws Exception {
            T t = qd.poll();
            return t != null ? ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }
}
