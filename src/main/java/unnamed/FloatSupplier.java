package unnamed;

/**
 * A supplier of primitive {@code float} values.
 */
public interface FloatSupplier extends Supplier {

    /**
     * Gets a result.
     *
     * @return a result
     */
    float get();
}
