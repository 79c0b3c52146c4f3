/*
 * Implements Log.LogDelegate by forwarding each call to an AppLogger named "NetworkSdk". Every
 * level is reported as enabled, and each message is prefixed with its tag in brackets.
 */
package unnamed;

public class NetworkSdkLogger implements Log.LogDelegate {

    public AppLogger logger = AppLoggerFactory.getLogger("NetworkSdk");

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLoggable(int level) {
        return true;
    }

    @Override
    public void d(String tag, String text) {
        logger.logDebug(format(tag, text));
    }

    @Override
    public void e(String tag, String text) {
        logger.logError(format(tag, text));
    }

    @Override
    public void i(String tag, String text) {
        logger.logInfo(format(tag, text));
    }

    @Override
    public void d(String tag, String text, Throwable throwable) {
        logger.logDebugWithThrowable(format(tag, text), throwable);
    }

    @Override
    public void error(String tag, String text, Throwable throwable) {
        logger.logErrorWithThrowable(format(tag, text), throwable);
    }

    @Override
    public void w(String tag, String text) {
        logger.logWarn(format(tag, text));
    }

    /**
     * No separator follows the bracket: tag "Http" and text "ok" give "[Http]ok".
     */
    public final String format(String tag, String text) {
        return "["+tag +"]"+ text;
    }
}
