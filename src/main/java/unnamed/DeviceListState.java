package unnamed;

/**
 * Whether the signed-in user's device list has been fetched from the server in this process.
 */
public class DeviceListState {

    public static volatile boolean loaded;

    public static void onDeviceListLoaded() {
        loaded = true;
    }
}
