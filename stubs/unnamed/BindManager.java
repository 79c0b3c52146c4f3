/* Stand-in for the ACCS/agoo SDK's connection and bind manager (library not served; the code names it unnamed.BindManager): only the members this app calls. */
package unnamed;

import com.taobao.accs.data.Message;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Binds the app's device to the push server and keeps the messages that wait for their ack.
 * Resent messages go into sendQueue, from which the channel takes them; a failed control ack
 * (negative id) makes it try the bind again.
 */
public class BindManager {

    private static final int MAX_RETRY = 3;
    private static final long REBIND_DELAY_MS = 5000;

    public final String tag;
    public final MessageHandler messageHandler = new MessageHandler();
    public final BlockingQueue<Message> sendQueue = new LinkedBlockingQueue<>();
    public volatile String device;
    public volatile String boundDevice;
    private final String serverUrl;
    private final Logger logger;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public BindManager(String tag, String serverUrl, String device) {
        this.tag = tag;
        this.serverUrl = serverUrl;
        this.device = device;
        this.logger = Logger.getLogger(tag);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public static Logger getLogger(BindManager manager) {
        return manager.logger;
    }

    /**
     * Binds the device to the server at getServerUrl().
     */
    public void bindApp(String device) {
        boundDevice = device;
        logger.log("bindApp " + device + " -> " + serverUrl);
    }

    /**
     * Sends msg again after delayMs, waiting for its ack anew; false once it was resent too often.
     */
    public boolean trySend(Message msg, long delayMs) {
        if (msg.retryTimes >= MAX_RETRY) {
            return false;
        }
        msg.retryTimes++;
        scheduler.schedule(() -> {
            messageHandler.pending.put(new Message.a_2(msg.id, msg.dataId), msg);
            sendQueue.offer(msg);
        }, delayMs, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * A control frame (negative id) was not acked: the bind is tried again after a pause.
     */
    public void handleFailedAck(int id) {
        logger.log("handleFailedAck " + id);
        scheduler.schedule(new BindAppRunnable(this), REBIND_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * The messages waiting for their ack, by key.
     */
    public static class MessageHandler {
        final Map<Message.a_2, Message> pending = new ConcurrentHashMap<>();

        public Set<Message.a_2> getPendingIds() {
            return pending.keySet();
        }

        public Message getMessage(String dataId) {
            for (Message msg : pending.values()) {
                if (dataId == null ? msg.dataId == null : dataId.equals(msg.dataId)) {
                    return msg;
                }
            }
            return null;
        }

        /**
         * The message is done: it no longer waits and its result is logged.
         */
        public void onResult(Message msg, ErrorResults result) {
            pending.remove(new Message.a_2(msg.id, msg.dataId));
            android.util.Log.d("MessageHandler", "message " + msg.dataId + " result " + result);
        }
    }
}
