/* Stand-in for the Aliyun anetwork SDK's download task holder (library not served; the code names it unnamed.ProgressTaskHost): only the members this app calls. */
package unnamed;

/**
 * A download's delivery state: whether chunks go to one shared stream (stream mode), that
 * stream once made, and the read timeout the stream is given.
 */
public class ProgressTaskHost {

    private final boolean streamMode;
    private final int readTimeoutMs;
    private volatile RemoteStreamWriter streamWriter;

    public ProgressTaskHost(boolean streamMode, int readTimeoutMs) {
        this.streamMode = streamMode;
        this.readTimeoutMs = readTimeoutMs;
    }

    public static boolean isStreamMode(ProgressTaskHost host) {
        return host.streamMode;
    }

    public static RemoteStreamWriter getStreamWriter(ProgressTaskHost host) {
        return host.streamWriter;
    }

    public static void setStreamWriter(ProgressTaskHost host, RemoteStreamWriter writer) {
        host.streamWriter = writer;
    }

    public static int getStreamConfig(ProgressTaskHost host) {
        return host.readTimeoutMs;
    }
}
