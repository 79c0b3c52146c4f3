/* Stand-in for the Aliyun logger SDK's LogLevel (library not served): only the members this app calls. */
package com.alibaba.sdk.android.logger;

import android.util.Log;

/**
 * Log levels from the most to the least verbose, each with its Android log priority.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
