/* Stand-in for the Aliyun anet SDK's session callback (library not served; the code names it unnamed.SessionCallback): only the members this app calls. */
package unnamed;

/**
 * Told the events of a session that match the mask it was registered with.
 */
public interface SessionCallback {

    void onSessionEvent(Session session, int event, SessionRequest request);
}
