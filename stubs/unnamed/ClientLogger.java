/* Stand-in for the Aliyun logger SDK's per-owner logger (library not served; the code names it unnamed.ClientLogger): only the members this app calls. */
package unnamed;

import com.alibaba.sdk.android.logger.LogLevel;

/**
 * An AppLogger that hands each line, tagged, to the client's dispatcher.
 */
public class ClientLogger implements AppLogger {

    private final String tag;
    private final LogDispatcher dispatcher;

    public ClientLogger(String tag, LogDispatcher dispatcher) {
        this.tag = tag;
        this.dispatcher = dispatcher;
    }

    private void log(LogLevel level, String message, Throwable throwable) {
        dispatcher.dispatch(new LogDispatcher.Entry(level, tag, message, throwable));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(arg);
            }
        }
        return sb.toString();
    }

    @Override public void logInfo(String message) { log(LogLevel.INFO, message, null); }
    @Override public void logError(String message, Throwable throwable) { log(LogLevel.ERROR, message, throwable); }
    @Override public void logDebug(String message) { log(LogLevel.DEBUG, message, null); }
    @Override public void logWarning(String message, Throwable throwable) { log(LogLevel.WARN, message, throwable); }
    @Override public void logInfoArgs(Object... args) { log(LogLevel.INFO, join(args), null); }
    @Override public void logVerbose(String message) { log(LogLevel.VERBOSE, message, null); }
    @Override public void logDebugArgs(Object... args) { log(LogLevel.DEBUG, join(args), null); }
    @Override public void logWarningArgs(Object... args) { log(LogLevel.WARN, join(args), null); }
    @Override public void logTrace(String message) { log(LogLevel.VERBOSE, message, null); }
    @Override public void logErrorArgs(Object... args) { log(LogLevel.ERROR, join(args), null); }
    @Override public void logError(String message) { log(LogLevel.ERROR, message, null); }
    @Override public void logDebugWithThrowable(String message, Throwable throwable) { log(LogLevel.DEBUG, message, throwable); }
    @Override public void logErrorWithThrowable(String message, Throwable throwable) { log(LogLevel.ERROR, message, throwable); }
    @Override public void logWarn(String message) { log(LogLevel.WARN, message, null); }
}
