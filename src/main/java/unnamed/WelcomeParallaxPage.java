/*
 * Welcome page binder that prepares its view only when one is given. setup stores the negation of
 * configuration.u() as enabled and passes a TextView to WelcomeHelpers.applyTypeface. On page
 * selection, the view is shown only while enabled is true and WelcomeHelpers.isBeforeLastPage is
 * false for the position, pixel offset and rtl.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.stephentuso.welcome.WelcomeConfiguration;

public class WelcomeParallaxPage extends PageViewBinder {
    public boolean enabled = true;

    public WelcomeParallaxPage(View v) {
        super(v);
        if (v != null) {
            prepareView();
        }
    }

    @Override
    public void setup(WelcomeConfiguration configuration) {
        super.setup(configuration);
        enabled = !configuration.u();
        View text = getView();
        if (text instanceof TextView) {
            WelcomeHelpers.applyTypeface((TextView) text, configuration.m(), configuration.i());
        }
    }

    @Override
    public void onPageSelected(int v, int offset, int pxOffset) {
        setShown(enabled && !WelcomeHelpers.isBeforeLastPage(v, pxOffset, rtl));
    }
}
