/* Stand-in for AndroidAutoSize's AutoSizeCompat (library not served): only the member this app calls.
 * Layouts are used at the system density, so there is no density to convert. */
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
