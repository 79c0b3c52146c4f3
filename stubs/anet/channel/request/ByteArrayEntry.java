/* Stand-in for the Aliyun anet SDK's ByteArrayEntry (library not served): only the members this app calls. */
package anet.channel.request;

/**
 * A request body held as bytes: the array, the offset and count of the used part, and the content
 * type. The static accessors (b: read the array; c, d, e, f: set array, offset, count, content
 * type) are how its Parcelable creator fills it.
 */
public class ByteArrayEntry {
    private byte[] bytes;
    private int offset;
    private int count;
    private String contentType;

    public ByteArrayEntry() {
    }

    public static byte[] b(ByteArrayEntry entry) {
        return entry.bytes;
    }

    public static void c(ByteArrayEntry entry, byte[] bytes) {
        entry.bytes = bytes;
    }

    public static void d(ByteArrayEntry entry, int offset) {
        entry.offset = offset;
    }

    public static void e(ByteArrayEntry entry, int count) {
        entry.count = count;
    }

    public static void f(ByteArrayEntry entry, String contentType) {
        entry.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public String getContentType() {
        return contentType;
    }
}
