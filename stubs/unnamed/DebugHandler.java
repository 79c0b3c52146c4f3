/* Stand-in for the Aliyun logger SDK's debug listener (library not served; the code names it unnamed.DebugHandler): only the members this app calls. */
package unnamed;

import android.util.Log;

/**
 * In debug mode, shows every entry in the Android log at once, whatever its level.
 */
public class DebugHandler {

    public void onLog(LogDispatcher.Entry entry) {
        String text = entry.throwable == null ? entry.message
                : entry.message + "\n" + Log.getStackTraceString(entry.throwable);
        Log.println(entry.level.priority, entry.tag, String.valueOf(text));
    }
}
