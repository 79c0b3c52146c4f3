/* Stand-in for the Aliyun logger SDK's send handler (library not served; the code names it unnamed.SendHandler): only the members this app calls. */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted send tasks one after another off the caller's thread and flushes the sender after
 * each.
 */
public class SendHandler {

    private final LogSender sender;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SendHandler(LogSender sender) {
        this.sender = sender;
    }

    public void post(Runnable task) {
        executor.execute(() -> {
            task.run();
            sender.flush();
        });
    }
}
