package unnamed;

/**
 * Acts as both a NumberProvider and a Target of T. Its source may be any provider of a subtype of
 * T.
 */
public interface CancellableSource<T> extends NumberProvider<T>, Target<T> {
    void setSource(DataProvider<? extends T> source);

    void cancel();

    boolean isStarted();
}
