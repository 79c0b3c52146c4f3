/*
 * DoubleOperator whose apply returns the product of its two operands.
 */
package unnamed;

public class MultiplyOperator implements DoubleOperator {

    @Override
    public double apply(double a, double b) {
        return a * b;
    }
}
