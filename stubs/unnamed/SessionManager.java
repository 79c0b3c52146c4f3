/* Stand-in for the Aliyun anet/ACCS SDK's SessionManager (library not served; the code names it unnamed.SessionManager): only the members this app calls. */
package unnamed;

/**
 * Owns the current session; shutdown() closes it. Waiters synchronize on its lock.
 */
public class SessionManager {

    private final Object lock = new Object();
    private volatile Session session;

    public SessionManager(Session session) {
        this.session = session;
    }

    public static Session getSession(SessionManager manager) {
        return manager.session;
    }

    public static Object getLock(SessionManager manager) {
        return manager.lock;
    }

    public void shutdown() {
        Session s = session;
        if (s != null) {
            s.close(false);
        }
    }
}
