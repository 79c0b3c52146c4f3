/* Stand-in for the Aliyun anet SDK's SessionRequest (library not served; the code names it unnamed.SessionRequest): only the members this app calls. */
package unnamed;

/**
 * The request that led to a session event (passed through; no member is called).
 */
public class SessionRequest {
}
