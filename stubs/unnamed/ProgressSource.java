/* Stand-in for the Aliyun anetwork SDK's received-data chunk (library not served; the code names it unnamed.ProgressSource): only the members this app calls. */
package unnamed;

/**
 * A chunk of received bytes; getSize() of them in getData() are valid.
 */
public class ProgressSource {

    private final byte[] data;
    private final int size;

    public ProgressSource(byte[] data, int size) {
        this.data = data;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
