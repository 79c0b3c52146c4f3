package unnamed;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * Told when a descriptor write of the connection has completed (status 0 = success).
 */
public interface DescriptorWriteListener {

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
