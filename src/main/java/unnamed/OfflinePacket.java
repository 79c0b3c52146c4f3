package unnamed;

/**
 * One notification of an offline transfer: type 1 header, 2 chunk of a compressed package,
 * 3 reply to a resend request.
 */
public class OfflinePacket {
    private final int type;
    private final byte[] data;

    public OfflinePacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
