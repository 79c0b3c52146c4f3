/* Stand-in for an ACCS SDK switch holder (Aliyun/Taobao ACCS SDK, not served; obfuscated name kept as the code names it): only the members this app calls. */
package com.taobao.accs;

import android.content.Context;

/**
 * c(context, enabled) switches the ACCS channel for the app on or off.
 */
public class a_2 {

    private static volatile boolean enabled;

    public static void c(Context context, boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
