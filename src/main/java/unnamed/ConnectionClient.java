/*
 * Builds a logging pipeline for one host: entries go through the dispatcher to a store writer and
 * a send task, with a send handler added, and createRequest returns loggers that share that
 * dispatcher.
 */
package unnamed;

import com.alibaba.sdk.android.logger.LogLevel;

public class ConnectionClient {

    public LogSettings logger;
    public LogDispatcher dispatcher;
    public LogStore store;
    public ClientConfig config;
    public LogSender sender;

    public ConnectionClient(String host, boolean debug) {
        store = new LogStore();
        logger = new LogSettings();
        config = new ClientConfig(host);
        sender = new LogSender(logger);
        dispatcher = new LogDispatcher(new StoreWriter(new StoreAdapter(store)), new SendTask(sender));
        dispatcher.addHandler(new SendHandler(sender));

        // Debug mode lowers the log level to DEBUG and adds a DebugHandler listener.
        if (debug) {
            logger.setLevel(LogLevel.DEBUG);
            dispatcher.addListener(new DebugHandler());
        }
    }

    public AppLogger createRequest(Object object) {
        return new ClientLogger(config.create(object), dispatcher);
    }
}
