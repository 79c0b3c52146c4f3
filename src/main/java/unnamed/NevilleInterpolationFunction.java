/*
 * Interpolates a function through sample points with Neville's algorithm. The constructor copies
 * the arrays and, if the x values are not strictly increasing, sorts the copies together and
 * checks again, throwing on duplicates. value then evaluates the polynomial through all points at
 * the requested x. interpolate is static and performs no checks of its own, so its arrays must
 * already satisfy checkSequence.
 */
package unnamed;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NonMonotonicSequenceException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.util.MathArrays;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.util.FastMath;

/**
 * 使用Neville算法进行插值。
 *
 */
public class NevilleInterpolationFunction implements UnivariateFunction {

    //点
    public final double[] xValues;
    //点值
    public final double[] yValues;
    public boolean checked;

    /**
     * @param x 点
     * @param y 每个点的点值
     * @throws DimensionMismatchException 如果数组长度不匹配
     * @throws NumberIsTooSmallException 如果数组长度小于2
     * @throws NonMonotonicSequenceException 如果排序后数组仍不是严格递增（存在重复点）
     */
    public NevilleInterpolationFunction(double[] x, double[] y)
        throws DimensionMismatchException, NumberIsTooSmallException, NonMonotonicSequenceException {

        // Copies are made so that sorting never reorders the caller's arrays; a length mismatch is
        // only detected afterwards, in checkSequence.
        xValues = new double[x.length];
        yValues = new double[y.length];
        System.arraycopy(x, 0, xValues, 0, x.length);
        System.arraycopy(y, 0, yValues, 0, y.length);
        this.checked = false;

        // The first check only reports order (abort false) but still throws on a length mismatch
        // or fewer than two points. For example, x = {3, 1, 2} fails it, is sorted to {1, 2, 3}
        // with y reordered the same way, and then passes the second, throwing check.
        if (!checkSequence(x, y, false)) {
            MathArrays.sortInPlace(xValues, yValues);
            checkSequence(xValues, yValues, true);
        }
    }

    /**
     * 插值
     */
    public static double interpolate(double[] xValues, double[] yValues, double x) {

        final int n = xValues.length;
        // The tableau starts from the y value of the sample nearest x; on a tie the lower index is
        // kept because the comparison is strict.
        int nearestIndex = 0;
        double smallestDifference = Double.POSITIVE_INFINITY;
        final double[] c = new double[n];
        final double[] d = new double[n];
        for (int i = 0; i < n; i++) {
            c[i] = yValues[i];
            d[i] = yValues[i];
            final double difference = FastMath.abs(x - xValues[i]);
            if (difference < smallestDifference) {
                nearestIndex = i;
                smallestDifference = difference;
            }
        }
        double value = yValues[nearestIndex];
        // Each pass m updates c and d in place over the first n - m slots, as differences between
        // tableau entries of order m and m - 1; den is never zero because x is strictly
        // increasing.
        for (int m = 1; m < n; m++) {
            for (int i = 0; i < n - m; i++) {
                final double ho = xValues[i] - x;
                final double hp = xValues[i + m] - x;
                final double w = c[i + 1] - d[i];
                final double den = xValues[i] - xValues[i + m];
                final double div = w / den;
                d[i] = hp * div;
                c[i] = ho * div;
            }
            // The correction path stays centred on the nearest point: while the index lies in the
            // lower half of the remaining column it adds c there, otherwise it moves the index
            // down one and adds d at the new index.
            value += (nearestIndex < 0.5 * (n - m + 1)) ? c[nearestIndex] : d[--nearestIndex];
        }
        return value;
    }

    /**
     * 确认 {@code x} 和 {@code y} 数组的长度相同，且 {@code x} 严格递增。
     *
     * @param x 样本点处的插值变量值。
     * @param y 样本点处的插值变量点值。
     * @param abort 为 true 时顺序不符将抛出异常，否则仅返回 {@code false}。
     * @return 如果数组按递增顺序进行排序则返回 {@code true}，否则返回 {@code false}。
     * @throws DimensionMismatchException 如果数组长度不匹配
     * @throws NumberIsTooSmallException 如果数组长度小于2
     * @throws NonMonotonicSequenceException 如果数组不是单调排序
     *         (依据上面的 {@code abort} 参数)。
     */
    public static boolean checkSequence(double[] x, double[] y, boolean abort)
        throws DimensionMismatchException, NumberIsTooSmallException,
               NonMonotonicSequenceException {

        if (x.length != y.length) {
            throw new DimensionMismatchException(x.length, y.length);
        }
        if (x.length < 2) {
            throw new NumberIsTooSmallException(LocalizedFormats.WRONG_NUMBER_OF_POINTS, 2, x.length, true);
        }
        // Strictly increasing order is required, so equal x values also fail.
        return MathArrays.checkOrder(x, MathArrays.OrderDirection.INCREASING, true, abort);
    }

    @Override
    public double value(double x) {
        return interpolate(xValues, yValues, x);
    }
}
