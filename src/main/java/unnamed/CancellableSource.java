package unnamed;

import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;

/**
 * Acts as both a ReadOnlyProperty and a WritableValue of T. Its source may be any provider of a subtype of
 * T.
 */
public interface CancellableSource<T> extends ReadOnlyProperty<T>, WritableValue<T> {
    void setSource(ObservableValue<? extends T> source);

    void cancel();

    boolean isStarted();
}
