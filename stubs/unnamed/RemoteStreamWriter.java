/* Stand-in for the Aliyun anetwork SDK's parcelable input stream (library not served; the code names it unnamed.RemoteStreamWriter): only the members this app calls. */
package unnamed;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The stream a download's chunks are written to, in order, for the listener to read; sized and
 * given its read timeout by init.
 */
public class RemoteStreamWriter {

    public final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    public volatile int readTimeoutMs;
    public volatile int contentLength;
    public volatile int written;
    public volatile boolean closed;

    public void init(int readTimeoutMs, int contentLength) {
        this.readTimeoutMs = readTimeoutMs;
        this.contentLength = contentLength;
    }

    public void write(ProgressSource source) throws RemoteException {
        if (closed) {
            throw new RemoteException("stream closed");
        }
        chunks.offer(Arrays.copyOf(source.getData(), source.getSize()));
        written += source.getSize();
    }

    public void close() throws RemoteException {
        closed = true;
    }
}
