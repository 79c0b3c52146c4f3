package unnamed;

import com.cyteria.common.util.MMKVUtil;

/**
 * The devices of the signed-in user kept in MMKV (name and MAC per kind, id of the EEG patch).
 */
public class DeviceCache {

    /**
     * Forgets every cached device, so that a freshly fetched device list is stored in full.
     */
    public static void clear() {
        MMKVUtil.saveAromatherapyDeviceName("");
        MMKVUtil.saveAromatherapyDeviceMac("");
        MMKVUtil.saveBedDeviceName("");
        MMKVUtil.saveBedDeviceMac("");
        MMKVUtil.savePillowDeviceName("");
        MMKVUtil.savePillowDeviceMac("");
        MMKVUtil.saveEEGDeviceName("");
        MMKVUtil.saveEEGDeviceMac("");
        MMKVUtil.saveEEGDeviceID("0");
    }
}
