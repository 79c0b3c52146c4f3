/* Stand-in for the Aliyun logger SDK's store adapter (library not served; the code names it unnamed.StoreAdapter): only the members this app calls. */
package unnamed;

import java.util.List;

/**
 * Saves entries into a LogStore and loads (takes) them back.
 */
public class StoreAdapter {

    private final LogStore store;

    public StoreAdapter(LogStore store) {
        this.store = store;
    }

    public void save(LogDispatcher.Entry entry) {
        store.add(entry);
    }

    public List<LogDispatcher.Entry> load() {
        return store.drain();
    }
}
