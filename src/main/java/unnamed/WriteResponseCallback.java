package unnamed;

/**
 * Result of one characteristic write: 0 when the device accepted it, otherwise a failure code.
 */
public interface WriteResponseCallback {

    void onResponse(int code);
}
