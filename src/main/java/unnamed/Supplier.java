package unnamed;

/**
 * Marker of FloatSupplier (which can't extend java.util.function.Supplier: its get() returns float).
 */
public interface Supplier {
}
