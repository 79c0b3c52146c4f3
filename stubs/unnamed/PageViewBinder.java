/* Stand-in for the welcome-pages library's page view binder (library not served), kept under the name the
 * code uses: binds one view of a welcome page and shows or hides it as the pages scroll. Only the
 * members WelcomeParallaxPage uses. */
package unnamed;

import android.view.View;

import com.stephentuso.welcome.WelcomeConfiguration;

public class PageViewBinder {

    /** Right-to-left page order, from the configuration. */
    public boolean rtl;

    private final View view;

    public PageViewBinder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** Readies the view before the first page change; shown at start. */
    public void prepareView() {
        setShown(true);
    }

    public void setup(WelcomeConfiguration configuration) {
        rtl = configuration.isRtl();
    }

    /**
     * Called as the pages scroll: position of the page, offset fraction in percent and offset in
     * pixels.
     */
    public void onPageSelected(int position, int offset, int pxOffset) {
    }

    public void setShown(boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
