package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.internal.fuseable.HasUpstreamObservableSource;

/**
 * Base of the Observable operators that wrap one upstream source. RxJava's own base for this
 * (AbstractObservableWithUpstream) is package-private, so the operators here extend this copy of
 * its contract.
 */
public abstract class AbstractObservable<T, U> extends Observable<U> implements HasUpstreamObservableSource<T> {

    protected final ObservableSource<T> source;

    public AbstractObservable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public final ObservableSource<T> source() {
        return source;
    }
}
