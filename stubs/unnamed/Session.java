/* Stand-in for the Aliyun anet SDK's Session (library not served; the code names it unnamed.Session): only the members this app calls. */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One network session: the callbacks registered with the event mask each wants, its sequence
 * name, and its closed state with the reason given.
 */
public class Session {

    public final Map<SessionCallback, Integer> callbacks = new LinkedHashMap<>();
    public final String seq;
    private volatile boolean closed;
    private volatile String closeReason;

    public Session(String seq) {
        this.seq = seq;
    }

    /**
     * Closes the session; autoCreate asks for a new one to be made (not done by this stand-in).
     */
    public void close(boolean autoCreate) {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setCloseReason(String reason) {
        this.closeReason = reason;
    }

    public String getCloseReason() {
        return closeReason;
    }
}
