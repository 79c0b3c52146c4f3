/* Stand-in for the Aliyun anet SDK's probe target (library not served; the code names it unnamed.DetectTarget): only the members this app calls. */
package unnamed;

/**
 * The address an HTTP/3 probe connects to.
 */
public class DetectTarget {

    public final String ip;
    public final int port;

    public DetectTarget(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
