/*
 * Declares a logging contract with info, debug, verbose, trace, warning and error levels; levels
 * take a message, a message with a throwable, or varargs, though not every level offers every
 * form.
 */
package unnamed;

public interface AppLogger {
    void logInfo(String message);

    void logError(String message, Throwable throwable);

    void logDebug(String message);

    void logWarning(String message, Throwable throwable);

    void logInfoArgs(Object... args);

    void logVerbose(String message);

    void logDebugArgs(Object... args);

    void logWarningArgs(Object... args);

    void logTrace(String message);

    void logErrorArgs(Object... args);

    void logError(String message);

    void logDebugWithThrowable(String message, Throwable throwable);

    void logErrorWithThrowable(String message, Throwable throwable);

    void logWarn(String message);
}
