/* Stand-in for the Aliyun logger SDK's send task (library not served; the code names it unnamed.SendTask): only the members this app calls. */
package unnamed;

/**
 * Takes everything the writer has stored and hands it to the sender.
 */
public class SendTask implements Runnable {

    private final LogSender sender;
    private volatile StoreWriter writer;

    public SendTask(LogSender sender) {
        this.sender = sender;
    }

    public void setWriter(StoreWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        StoreWriter w = writer;
        if (w == null) {
            return;
        }
        for (LogDispatcher.Entry entry : w.drain()) {
            sender.send(entry);
        }
    }
}
