package unnamed;

/**
 * An operation on two doubles (MultiplyOperator).
 */
public interface DoubleOperator {

    double apply(double a, double b);
}
