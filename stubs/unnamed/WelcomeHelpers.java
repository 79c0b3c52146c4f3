/* Stand-in for the welcome-pages library's helper functions (library not served), kept under the name the
 * code uses. Only the members WelcomeParallaxPage calls. */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class WelcomeHelpers {

    /**
     * Sets the typeface found at the asset path; leaves the view unchanged when there is none.
     */
    public static void applyTypeface(TextView view, String typefacePath, Context context) {
        if (typefacePath == null || context == null) {
            return;
        }
        try {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), typefacePath));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the page is being scrolled back toward the previous page (leftward offset, or
     * rightward when the order is right-to-left).
     */
    public static boolean isBeforeLastPage(int position, int pxOffset, boolean rtl) {
        return position < 0 || (rtl ? pxOffset > 0 : pxOffset < 0);
    }
}
