/* Stand-in for the Aliyun logger SDK's log sender (library not served; the code names it unnamed.LogSender): only the members this app calls. */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entries at or above the settings' level into a batch; flush() puts the batch out
 * (to the Android log: the stand-in has no log server).
 */
public class LogSender {

    private final LogSettings settings;
    private final List<LogDispatcher.Entry> batch = new ArrayList<>();

    public LogSender(LogSettings settings) {
        this.settings = settings;
    }

    public synchronized void send(LogDispatcher.Entry entry) {
        if (settings.isLoggable(entry.level)) {
            batch.add(entry);
        }
    }

    public synchronized void flush() {
        for (LogDispatcher.Entry entry : batch) {
            String text = entry.throwable == null ? entry.message
                    : entry.message + "\n" + Log.getStackTraceString(entry.throwable);
            Log.println(entry.level.priority, entry.tag, String.valueOf(text));
        }
        batch.clear();
    }
}
