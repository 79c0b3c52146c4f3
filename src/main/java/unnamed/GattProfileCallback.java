package unnamed;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * GATT服务回调
 */

public interface GattProfileCallback extends ResultCallback<BleGattProfile> {
}
