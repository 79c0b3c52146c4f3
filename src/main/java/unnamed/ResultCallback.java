package unnamed;

/**
 * Result of one BLE request: code 0 is success, any other value a failure; data may be null.
 */
public interface ResultCallback<T> {

    void onResponse(int code, T data);
}
