/* Stand-in for the Aliyun MPS push SDK's Logger (library not served; the code names it unnamed.Logger): only the members this app calls. */
package unnamed;

/**
 * A tagged logger of the push SDK; writes to the Android log.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void log(String message) {
        android.util.Log.d(tag, message);
    }
}
