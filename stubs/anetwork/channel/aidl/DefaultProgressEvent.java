/* Stand-in for the Aliyun anetwork SDK's DefaultProgressEvent (library not served): only the members this app calls. */
package anetwork.channel.aidl;

/**
 * One chunk of a download: its task index, chunk size, total length and the bytes.
 */
public class DefaultProgressEvent {

    public final int index;
    public final int size;
    public final int total;
    public final byte[] bytedata;

    public DefaultProgressEvent(int index, int size, int total, byte[] bytedata) {
        this.index = index;
        this.size = size;
        this.total = total;
        this.bytedata = bytedata;
    }
}
