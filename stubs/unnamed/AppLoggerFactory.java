/* Stand-in for the Aliyun logger SDK's logger factory (library not served; the code names it unnamed.AppLoggerFactory): only the members this app calls. */
package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * Gives an AppLogger that writes to the Android log under the given tag.
 */
public class AppLoggerFactory {

    public static AppLogger getLogger(String tag) {
        return new AndroidAppLogger(tag);
    }

    static final class AndroidAppLogger implements AppLogger {
        private final String tag;

        AndroidAppLogger(String tag) {
            this.tag = tag;
        }

        @Override public void logInfo(String message) { Log.i(tag, message); }
        @Override public void logError(String message, Throwable throwable) { Log.e(tag, message, throwable); }
        @Override public void logDebug(String message) { Log.d(tag, message); }
        @Override public void logWarning(String message, Throwable throwable) { Log.w(tag, message, throwable); }
        @Override public void logInfoArgs(Object... args) { Log.i(tag, Arrays.toString(args)); }
        @Override public void logVerbose(String message) { Log.v(tag, message); }
        @Override public void logDebugArgs(Object... args) { Log.d(tag, Arrays.toString(args)); }
        @Override public void logWarningArgs(Object... args) { Log.w(tag, Arrays.toString(args)); }
        @Override public void logTrace(String message) { Log.v(tag, message); }
        @Override public void logErrorArgs(Object... args) { Log.e(tag, Arrays.toString(args)); }
        @Override public void logError(String message) { Log.e(tag, message); }
        @Override public void logDebugWithThrowable(String message, Throwable throwable) { Log.d(tag, message, throwable); }
        @Override public void logErrorWithThrowable(String message, Throwable throwable) { Log.e(tag, message, throwable); }
        @Override public void logWarn(String message) { Log.w(tag, message); }
    }
}
