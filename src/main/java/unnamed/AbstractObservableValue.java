package unnamed;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

public abstract class AbstractObservableValue<T> implements ObservableObjectValue<T> {

    /**
     * Creates a binding from this value and the given one.
     *
     * @param property - the other value
     */
    public BooleanBinding toBinding(ObservableObjectValue<?> property) {
        return Bindings.equal(this, property);
    }

    /**
     * getValue only forwards to get(), so subclasses supply get().
     */
    @Override
    public T getValue() {
        return get();
    }
}
