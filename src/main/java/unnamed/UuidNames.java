/*
 * Maps a UUID string to a display name from a fixed table filled once in the static block, falling
 * back to the caller's default. The keys are stored in lower case, and lookup lowercases its input
 * the same way, so upper- and lower-case spellings of a UUID find the same entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Readable names of GATT services and characteristics by UUID (standard Bluetooth SIG ones and the
 * pillow's own), for logging what a device offers.
 */
public class UuidNames {

    /**
     * Written only by the static initializer and only read afterwards, so concurrent lookups read
     * a map that no longer changes.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        NAMES.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        NAMES.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        NAMES.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        NAMES.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate");
        NAMES.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
        NAMES.put("00002a01-0000-1000-8000-00805f9b34fb", "Appearance");
        NAMES.put("00002a05-0000-1000-8000-00805f9b34fb", "Service Changed");
        NAMES.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery Level");
        NAMES.put("00002a24-0000-1000-8000-00805f9b34fb", "Model Number String");
        NAMES.put("00002a25-0000-1000-8000-00805f9b34fb", "Serial Number String");
        NAMES.put("00002a26-0000-1000-8000-00805f9b34fb", "Firmware Revision String");
        NAMES.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        NAMES.put("00002a37-0000-1000-8000-00805f9b34fb", "Heart Rate Measurement");
        NAMES.put("00002902-0000-1000-8000-00805f9b34fb", "Client Characteristic Configuration");
        NAMES.put("0000ae00-0000-1000-8000-00805f9b34fb", "Pillow Service");
        NAMES.put("0000ae01-0000-1000-8000-00805f9b34fb", "Pillow Write");
        NAMES.put("0000ae04-0000-1000-8000-00805f9b34fb", "Pillow Notify");
    }

    public static String lookup(String uuid, String defaultName) {
        if (uuid == null) {
            return defaultName;
        }
        // Locale.ROOT keeps the case conversion the same on every device locale; for example
        // "0000180F-0000-1000-8000-00805F9B34FB" becomes the stored key and gives "Battery
        // Service".
        String name = NAMES.get(uuid.toLowerCase(Locale.ROOT));
        // Both a null uuid and an unknown one give defaultName, which the caller may pass as null.
        return name == null ? defaultName : name;
    }
}
