/* Stand-in for TLog's AdapterForTLog (Taobao TLog SDK, not served): only the members this app calls. */
package com.taobao.tlog.adapter;

import android.util.Log;

/**
 * Static front of the TLog file logger; this stand-in writes to the Android log. The log level is
 * one of "V", "D", "I", "W", "E" (default "D").
 */
public class AdapterForTLog {

    private static volatile String logLevel = "D";

    public static void setLogLevel(String level) {
        logLevel = level;
    }

    public static String getLogLevel() {
        return logLevel;
    }

    public static boolean isValid() {
        return true;
    }

    public static void logd(String module, String info) {
        Log.d(module, info);
    }

    public static void logi(String module, String info) {
        Log.i(module, info);
    }

    public static void logw(String module, String info) {
        Log.w(module, info);
    }

    public static void logw(String module, String info, Throwable e) {
        Log.w(module, info, e);
    }

    public static void loge(String module, String info) {
        Log.e(module, info);
    }

    public static void loge(String module, String info, Throwable e) {
        Log.e(module, info, e);
    }
}
