/*
 * Runs one BLE request that configures a characteristic and completes when the descriptor write
 * callback arrives.
 */
package unnamed;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public class GattCharacteristicReader extends BleRequest implements DescriptorWriteListener {

    public UUID serviceUuid;
    public UUID characteristicUuid;

    public GattCharacteristicReader(UUID serviceUuid, UUID characteristicUuid, GattConnection connection) {
        super(connection);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    @Override
    public void execute() {
        // only states 2 and 19 allow the request to proceed
        switch (getConnectState()) {
            case 2:
                readCharacteristic();
                break;
            case 19:
                readCharacteristic();
                break;
            case 0:
            default:
                // State 0 and any unlisted state end the request with -1 without touching the
                // device.
                finish(-1);
                break;
        }
    }

    public final void readCharacteristic() {
        // A false from configureCharacteristic ends the request with -1 at once; otherwise it
        // waits for onDescriptorWrite.
        if(!configureCharacteristic(serviceUuid, characteristicUuid, false)) {
            finish(-1);
        }else{
            beginWait();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // The wait ends before finishing; status 0, the GATT success value, gives result 0 and any
        // other status gives -1.
        endWait();
        if (status == 0) {
            finish(0);
        } else {
            finish(-1);
        }
    }
}
