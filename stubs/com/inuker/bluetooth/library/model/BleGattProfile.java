/* Stand-in for BluetoothKit's BleGattProfile (library not served): only the members this app calls. */
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The services a connected device offers, each with the UUIDs of its characteristics, as found by
 * service discovery.
 */
public class BleGattProfile {

    private final Map<UUID, List<UUID>> services;

    public BleGattProfile(Map<UUID, List<UUID>> services) {
        this.services = services;
    }
}
