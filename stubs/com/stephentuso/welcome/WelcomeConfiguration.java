/* Stand-in for the welcome-pages library's WelcomeConfiguration (library not served): only the members
 * WelcomeParallaxPage and PageViewBinder call, under the short names the code uses. */
package com.stephentuso.welcome;

import android.content.Context;

public class WelcomeConfiguration {

    private final Context context;
    private final String typefacePath;
    private final boolean rtl;
    private final boolean animationsDisabled;

    public WelcomeConfiguration(Context context, String typefacePath, boolean rtl, boolean animationsDisabled) {
        this.context = context;
        this.typefacePath = typefacePath;
        this.rtl = rtl;
        this.animationsDisabled = animationsDisabled;
    }

    /** The context the pages are built in. */
    public Context i() {
        return context;
    }

    /** Asset path of the typeface for the pages' texts, or null for the default one. */
    public String m() {
        return typefacePath;
    }

    /** True when page animations are switched off. */
    public boolean u() {
        return animationsDisabled;
    }

    public boolean isRtl() {
        return rtl;
    }
}
