/*
 * Interpolator that carries in and out values with their durations, but whose curve is linear and
 * returns the fraction unchanged. The durations are longs that toString converts with
 * TickCalculation.toMillis. equals and hashCode cover the same four fields, so equal instances
 * hash alike.
 */
package unnamed;

import javafx.animation.Interpolator;
import com.sun.javafx.animation.TickCalculation;

public class NumberTangentInterpolator extends Interpolator {

    public double inValue;

    public long inDuration;

    public double outValue;

    public long outDuration;

    @Override
    public double curve(double value) {
        return value;
    }


    @Override
    public String toString() {
        return "NumberTangentInterpolator [inValue=" + inValue + ", inDuration=" + TickCalculation.toMillis(inDuration)
            + ", outValue=" + outValue + ", outDuration=" + TickCalculation.toMillis(outDuration) + "]";
    }

    @Override
    public int hashCode() {
        // Starts at 7 and multiplies by 59 before adding each field, folding every 64-bit value
        // into an int by XOR of its upper and lower halves.
        final int prime = 59;
        int result = 7;
        long f0 = Double.doubleToLongBits(inValue);
        result = prime * result + (int) (f0 ^ (f0 >>> 32));
        long f1 = Double.doubleToLongBits(outValue);
        result = prime * result + (int) (f1 ^ (f1 >>> 32));
        result = prime * result + (int) (inDuration ^ (inDuration >>> 32));
        result = prime * result + (int) (outDuration ^ (outDuration >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance is never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NumberTangentInterpolator other = (NumberTangentInterpolator) obj;
        // Comparing bit patterns makes NaN equal NaN and keeps 0.0 apart from -0.0, matching how
        // hashCode reads them.
        if (Double.doubleToLongBits(inValue) != Double.doubleToLongBits(other.inValue)) {
            return false;
        }
        if (Double.doubleToLongBits(outValue) != Double.doubleToLongBits(other.outValue)) {
            return false;
        }
        if (inDuration != other.inDuration) {
            return false;
        }
        if (outDuration != other.outDuration) {
            return false;
        }
        return true;
    }

    public double getInValue() {
        return inValue;
    }

    /**
     * The long duration is widened to double on return.
     */
    public double getInDuration() {
        return inDuration;
    }

    public double getOutValue() {
        return outValue;
    }

    public double getOutDuration() {
        return outDuration;
    }
}
