/*
 * Pairs a connection state string with either a BluetoothDevice or a bond state, depending on
 * which constructor is used.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothBean {

    private String state;
    /**
     * Set only by the (String, int) constructor; the other constructors leave it at 0.
     */
    private int bondState;
    /**
     * Non-null only when the (String, BluetoothDevice) constructor supplied a device.
     */
    private BluetoothDevice device;


    public BluetoothBean(String state) {
        this.state = state;
    }

    public BluetoothBean(String state, BluetoothDevice device) {
        this.state = state;
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public BluetoothBean(String state, int bondState) {
        this.state = state;
        this.bondState = bondState;
    }
}
