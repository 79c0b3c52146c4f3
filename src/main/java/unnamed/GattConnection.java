package unnamed;

import java.util.UUID;

/**
 * The GATT link a BleRequest works on: its state (0 disconnected, 2 connected, 19 services
 * discovered), switching notifications of a characteristic (local routing plus the write of its
 * configuration descriptor, whose completion goes to the registered DescriptorWriteListener).
 */
public interface GattConnection {

    int getConnectState();

    boolean setCharacteristicNotification(UUID service, UUID character, boolean enable);

    void setDescriptorWriteListener(DescriptorWriteListener listener);
}
