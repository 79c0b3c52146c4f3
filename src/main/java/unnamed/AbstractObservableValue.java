package unnamed;

public abstract class AbstractObservableValue<T> implements ValueSource<T> {

    /**
     * Creates a binding from this value and the given one.
     *
     * @param property - the other value
     */
    public BooleanValueBinding toBinding(ValueSource<?> property) {
        return BindingHelper.equal(this, property);
    }

    /**
     * getValue only forwards to get(), so subclasses supply get().
     */
    @Override
    public T getValue() {
        return get();
    }
}
