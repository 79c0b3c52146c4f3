package unnamed;

import java.util.Locale;

/**
 * An electrode's position as a point (x, y, z) on the unit head sphere.
 */
public class ElectrodePosition {
    public final double x;
    public final double y;
    public final double z;

    public ElectrodePosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%.4f, %.4f, %.4f)", x, y, z);
    }
}
