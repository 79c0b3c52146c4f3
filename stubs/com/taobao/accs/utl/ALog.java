/* Stand-in for ACCS's ALog (Aliyun/Taobao ACCS SDK, not served): only the members this app calls. */
package com.taobao.accs.utl;

import android.util.Log;

/**
 * Logging front of the ACCS code; c() logs an error with its throwable.
 */
public class ALog {

    public static void c(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
