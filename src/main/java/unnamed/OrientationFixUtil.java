package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 8.0 refuses a fixed orientation on a translucent activity ("Only fullscreen opaque
 * activities can request orientation"). These helpers tell whether the activity is such a case and
 * clear its requested orientation before onCreate.
 */
public class OrientationFixUtil {

    /**
     * True when the activity's theme makes it translucent or floating.
     */
    public static boolean needsOrientationFix(Activity activity) {
        try {
            Class<?> styleable = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleable.getField("Window");
            int[] windowAttrs = (int[]) windowField.get(null);
            TypedArray array = activity.obtainStyledAttributes(windowAttrs);
            try {
                Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                isTranslucentOrFloating.setAccessible(true);
                return (boolean) isTranslucentOrFloating.invoke(null, array);
            } finally {
                array.recycle();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the activity's requested orientation to "unspecified".
     */
    public static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
