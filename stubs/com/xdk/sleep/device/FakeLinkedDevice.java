/* Stand-in part shared by the bed and aroma diffuser stand-ins (FakeBed, FakeAroma): a device reached through its
 * vendor library stand-in under its MAC; named, it advertises to the app's BLE scans. */
package com.xdk.sleep.device;

/**
 * A device registered with its library under its MAC; it accepts the library's connection while it is reachable.
 */
public abstract class FakeLinkedDevice implements LinkedDeviceManager.DeviceLink {

    public final String mac;
    public volatile boolean open;
    public volatile boolean powerOn;
    /** False: the device is out of reach and refuses connections. */
    public volatile boolean reachable = true;
    private final LinkedDeviceManager library;

    /** With a name, the device also advertises under it while nobody is connected, so the app's scan finds it. */
    protected FakeLinkedDevice(LinkedDeviceManager library, String mac, String name) {
        this.library = library;
        this.mac = mac;
        library.register(mac, this);
        if (name != null) {
            new Advertiser(mac, name, () -> reachable && !open);
        }
    }

    @Override
    public boolean open(String address) {
        open = reachable && mac.equals(address);
        return open;
    }

    @Override
    public void close() {
        open = false;
    }

    /** No longer reachable under its MAC. */
    public void remove() {
        library.register(mac, null);
    }
}
