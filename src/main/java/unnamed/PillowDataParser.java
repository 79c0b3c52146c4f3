package unnamed;

/**
 * Reads the frames the pillow notifies. The 10-byte status frame carries the heating level at
 * index 4 (the same byte the services post as event 6).
 */
public class PillowDataParser {

    public static final int STATUS_FRAME_LENGTH = 10;

    private static PillowDataParser instance;

    private byte[] lastFrame;
    private int level = -1;

    public static synchronized PillowDataParser getInstance() {
        if (instance == null) {
            instance = new PillowDataParser();
        }
        return instance;
    }

    /**
     * Keeps the latest frame and, from a status frame, the heating level.
     */
    public synchronized void parse(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        lastFrame = data.clone();
        if (data.length == STATUS_FRAME_LENGTH) {
            level = data[4];
        }
    }
}
