/*
 * Provides one set of reusable geometry scratch objects per thread (bounds, affine transforms, a
 * point, a vector and a general 3D transform), so callers can do bounds and transform work without
 * allocating. current() returns the calling thread's instance, which the ThreadLocal creates on
 * first use.
 */
package unnamed;

import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.Point2D;
import com.sun.javafx.geom.RectBounds;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.geom.transform.Affine3D;
import com.sun.javafx.geom.Vec3d;
import com.sun.javafx.geom.transform.GeneralTransform3D;

public final class GeometryContext {
    public BaseBounds bounds;

    public final BaseTransform transform;

    public final Affine3D tempTransform;

    public final Affine3D tempTransform2;

    public final Point2D point;

    public final Vec3d vector;

    public final GeneralTransform3D tempVector;

    public static GeometryContext current() {
        return threadLocal.get();
    }

    public GeometryContext() {
        // Starts with max below min, which RectBounds treats as empty; bounds is the only
        // non-final field, so callers may replace it.
        bounds = new RectBounds(0f, 0f, -1f, -1f);
        transform = new Affine3D();
        tempTransform = new Affine3D();
        point = new Point2D(0f, 0f);
        vector = new Vec3d(0.0, 0.0, 0.0);
        tempVector = new GeneralTransform3D();
        tempTransform2 = new Affine3D();
    }

    public static final ThreadLocal<GeometryContext> threadLocal = new ThreadLocal<GeometryContext>() {
        @Override
        public GeometryContext initialValue() {
            return new GeometryContext();
        }
    };
}
