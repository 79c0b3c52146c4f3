/* Stand-in for the Aliyun logger SDK's log store (library not served; the code names it unnamed.LogStore): only the members this app calls. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries not yet sent, in order.
 */
public class LogStore {

    private final List<LogDispatcher.Entry> entries = new ArrayList<>();

    public synchronized void add(LogDispatcher.Entry entry) {
        entries.add(entry);
    }

    /**
     * Takes all held entries out of the store.
     */
    public synchronized List<LogDispatcher.Entry> drain() {
        List<LogDispatcher.Entry> out = new ArrayList<>(entries);
        entries.clear();
        return out;
    }
}
