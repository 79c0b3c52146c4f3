package unnamed;

public final class ObservableDoOnSubscribe<T> extends AbstractObservable<T, T> {

    public final ValueConsumer<? super jq> onSubscribe;
    public final CallbackAction onDispose;

    public ObservableDoOnSubscribe(nr0<T> source, ValueConsumer<? super jq> onSubscribe,
                                   CallbackAction onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    /**
     * Each subscription gets its own LifecycleHookObserver, which carries both callbacks around
     * the downstream observer.
     */
    @Override
    public void subscribeActual(px0<? super T> t) {
        source.subscribe(new LifecycleHookObserver<T>(t, onSubscribe, onDispose));
    }
}
