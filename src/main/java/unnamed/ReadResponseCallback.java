package unnamed;

import java.util.UUID;

/**
 * Notifications of one characteristic. onResponse reports whether enabling them worked (0 = yes);
 * afterwards every value the device sends arrives in onNotify.
 */
public interface ReadResponseCallback {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
