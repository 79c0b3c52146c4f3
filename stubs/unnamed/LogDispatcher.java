/* Stand-in for the Aliyun logger SDK's log dispatcher (library not served; the code names it unnamed.LogDispatcher): only the members this app calls. */
package unnamed;

import com.alibaba.sdk.android.logger.LogLevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every entry is written to the store and shown to the listeners; then each handler is given the
 * send task, which sends what the store holds. Without a handler entries stay stored.
 */
public class LogDispatcher {

    private final StoreWriter writer;
    private final SendTask task;
    private final List<SendHandler> handlers = new CopyOnWriteArrayList<>();
    private final List<DebugHandler> listeners = new CopyOnWriteArrayList<>();

    public LogDispatcher(StoreWriter writer, SendTask task) {
        this.writer = writer;
        this.task = task;
        task.setWriter(writer);
    }

    public void addHandler(SendHandler handler) {
        handlers.add(handler);
    }

    public void addListener(DebugHandler listener) {
        listeners.add(listener);
    }

    public void dispatch(Entry entry) {
        writer.write(entry);
        for (DebugHandler listener : listeners) {
            listener.onLog(entry);
        }
        for (SendHandler handler : handlers) {
            handler.post(task);
        }
    }

    /**
     * One log line: level, tag, message and the throwable if any.
     */
    public static class Entry {
        public final LogLevel level;
        public final String tag;
        public final String message;
        public final Throwable throwable;

        public Entry(LogLevel level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }
}
