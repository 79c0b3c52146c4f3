/*
 * Evaluates a polynomial in Newton form, c0 + c1(x−p0) + c2(x−p0)(x−p1) + …, which has one more
 * coefficient than centre points. The constructor checks and copies both arrays; value hands them
 * to the static evaluate, which checks them again on every call.
 */
package unnamed;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NoDataException;
import org.apache.commons.math3.exception.NullArgumentException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.util.MathUtils;

public class NewtonPolynomial implements UnivariateFunction {
    public final double[] coefficients;
    public final double[] points;
    public boolean initialized = false;
    public NewtonPolynomial(double[] coefficients, double[] points) throws NullArgumentException, NoDataException, DimensionMismatchException {
        checkArguments(coefficients, points);
        int n = coefficients.length;
        this.coefficients = new double[n];
        this.points = new double[points.length];

        System.arraycopy(coefficients, 0, this.coefficients, 0, n);
        System.arraycopy(points, 0, this.points, 0, points.length);
        this.initialized = false;
    }
    public static double evaluate(double[] coefficients, double[] points, double x) throws NullArgumentException, DimensionMismatchException, NoDataException {

        checkArguments(coefficients, points);
        int n = points.length;
        // Nested evaluation from the highest coefficient down; for coefficients {1,2,3}, points
        // {0,1} and x=2: start at 3, then 2+(2−1)·3=5, then 1+(2−0)·5=11.
        double value = coefficients[n];
        for (int i = n - 1; i >= 0; i--) {
            value = coefficients[i] + (x - points[i]) * value;
        }
        return value;
    }

    public static void checkArguments(final double[] coefficients, final double[] points) throws NullArgumentException, NoDataException, DimensionMismatchException {
        MathUtils.checkNotNull(coefficients);
        MathUtils.checkNotNull(points);
        // Either array being empty throws NoDataException; since points cannot be empty, at least
        // two coefficients are needed.
        if (coefficients.length == 0 || points.length == 0) {
            throw new NoDataException(LocalizedFormats.EMPTY_POLYNOMIALS_COEFFICIENTS_ARRAY);
        }
        if (coefficients.length != points.length + 1) {
            throw new DimensionMismatchException(LocalizedFormats.ARRAY_SIZES_SHOULD_HAVE_DIFFERENCE_1, coefficients.length, points.length);
        }
    }

    @Override
    public double value(double v) {
        return NewtonPolynomial.evaluate(coefficients, points, v);
    }
}
