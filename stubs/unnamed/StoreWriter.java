/* Stand-in for the Aliyun logger SDK's store writer (library not served; the code names it unnamed.StoreWriter): only the members this app calls. */
package unnamed;

import java.util.List;

/**
 * Writes entries through a StoreAdapter; drain() takes the written ones back for sending.
 */
public class StoreWriter {

    private final StoreAdapter adapter;

    public StoreWriter(StoreAdapter adapter) {
        this.adapter = adapter;
    }

    public void write(LogDispatcher.Entry entry) {
        adapter.save(entry);
    }

    public List<LogDispatcher.Entry> drain() {
        return adapter.load();
    }
}
