/* Stand-in for the Aliyun anet SDK's log front (library not served; the code names it unnamed.Log): only the members this app calls. */
package unnamed;

/**
 * Logging front of the network SDK: writes through the delegate that is set (a LogDelegate such
 * as NetworkSdkLogger or TLogLogger), else to the Android log. seq names the session.
 */
public class Log {

    /**
     * Where the SDK's log lines go.
     */
    public interface LogDelegate {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        boolean isLoggable(int level);

        default void w(String tag, String msg, Throwable tr) {
            w(tag, msg + ": " + tr);
        }

        default void error(String tag, String msg, Throwable tr) {
            e(tag, msg + ": " + tr);
        }

        default boolean isValid() {
            return true;
        }

        default boolean isEnabled() {
            return isValid();
        }
    }

    private static volatile LogDelegate delegate;

    public static void setLog(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void e(String tag, String msg, String seq) {
        LogDelegate d = delegate;
        if (d != null) {
            d.e(tag, "[seq:" + seq + "]" + msg);
        } else {
            android.util.Log.e(tag, "[seq:" + seq + "]" + msg);
        }
    }

    public static void d(String tag, String msg, String seq, Throwable tr) {
        LogDelegate d = delegate;
        if (d != null) {
            d.d(tag, "[seq:" + seq + "]" + msg, tr);
        } else {
            android.util.Log.d(tag, "[seq:" + seq + "]" + msg, tr);
        }
    }
}
