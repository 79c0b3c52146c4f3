/*
 * Declares the Bluetooth LE operations a client offers for a device addressed by its MAC string:
 * connecting with options, reading and writing characteristics by service and characteristic UUID,
 * registering notification handlers, clearing the GATT cache, disconnecting and closing, with
 * results delivered through callbacks.
 */
package unnamed;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;

import java.util.UUID;

public interface BleGattClient {
    void writeCharacteristic(String mac, UUID service, UUID character, byte[] value, WriteResponseCallback callback);

    void readCharacteristic(String mac, UUID service, UUID character, ReadResponseCallback callback);

    void registerNotify(String mac, NamedIntHandler handler);

    void unregisterNotify(String mac, NamedIntHandler handler);

    void clearGattCache(String mac);

    void connect(String mac, BleConnectOptions options, GattProfileCallback callback);

    void disconnect(String mac);

    void close();
}
