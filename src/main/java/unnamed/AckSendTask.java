/*
 * Handles a failed send for one message id: it logs the code and reason, then, for a positive id,
 * looks up the matching pending entry in the manager's message handler. Without resend it reports
 * an error result right away. With resend it retries through trySend and reports the error only if
 * that retry fails. A negative id with resend set is passed to the manager's failed-ack handling
 * instead.
 */
package unnamed;

import com.taobao.accs.data.Message;

import java.util.Iterator;

/**
 * 处理消息发送失败：按消息 id 查找待处理的消息，按需尝试重发，否则回调错误结果。
 */
public class AckSendTask implements Runnable {
    public final BindManager manager;
    public final boolean resend;
    public final int code;
    public final String reason;
    public final int msgId;

    public AckSendTask(BindManager pn, int code, String reason, int msgId, boolean resend) {
        this.manager = pn;
        this.code = code;
        this.reason = reason;
        this.msgId = msgId;
        this.resend = resend;
    }

    @Override
    public void run() {
        EventLogger.getInstance().log(this.manager.tag, "re", "oe " + this.code + " " + this.reason);
        int id = this.msgId;
        if (id > 0) {
            // Probe key built from the id and an empty string; matching relies on
            // Message.a_2.equals, and the loop keeps the first equal pending entry.
            Message.a_2 key = new Message.a_2(id, "");
            Message.a_2 found = null;
            Iterator<Message.a_2> iterator = this.manager.messageHandler.getPendingIds().iterator();

            while (iterator.hasNext()) {
                Message.a_2 temp = iterator.next();
                if (temp.equals(key)) {
                    found = temp;
                    break;
                }
            }

            if (found != null) {
                Message msg = this.manager.messageHandler.getMessage(found.b());
                if (msg != null) {
                    if (!this.resend) {
                        this.manager.messageHandler.onResult(msg, ErrorResults.create(this.code, this.reason).withExtras(ErrorResults.buildExtras(null)).build());
                    } else {
                        // A false return means the retry did not go out, so the caller still
                        // receives the same error result as in the no-resend branch.
                        if (!this.manager.trySend(msg, 2000)) {
                            this.manager.messageHandler.onResult(msg, ErrorResults.create(this.code, this.reason).withExtras(ErrorResults.buildExtras(null)).build());
                        }

                        // Counted whenever msg.z() is non-null, whether or not the retry
                        // succeeded.
                        if (msg.z() != null) {
                            StatCounter.commit("accs", "resend", "total_tnet", 0.0);
                        }
                    }
                }
            }
        }

        // An id of zero takes neither branch, so only the log entry is written.
        int id2 = this.msgId;
        if (id2 < 0 && this.resend) {
            this.manager.handleFailedAck(id2);
        }

    }
}
