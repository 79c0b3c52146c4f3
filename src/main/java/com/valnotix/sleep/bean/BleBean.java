package com.valnotix.sleep.bean;

import android.bluetooth.BluetoothDevice;

import com.valnotix.sleep.DeviceType;

/**
 * A Bluetooth device shown in a device list: name, MAC, kind and whether it is connected.
 */
public class BleBean {
    private BluetoothDevice bluetoothDevice;
    private String name;
    private String mac;
    private DeviceType deviceType;
    private boolean connected;

    public BleBean() {
    }

    public BleBean(String name, String mac, DeviceType deviceType) {
        this(name, mac, deviceType, false);
    }

    public BleBean(String name, String mac, DeviceType deviceType, boolean connected) {
        this.name = name;
        this.mac = mac;
        this.deviceType = deviceType;
        this.connected = connected;
    }

    public BleBean(BluetoothDevice bluetoothDevice, String name, String mac, DeviceType deviceType) {
        this(name, mac, deviceType, false);
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "BleBean{name='" + name + "', mac='" + mac + "', deviceType=" + deviceType + ", connected=" + connected + "}";
    }
}
