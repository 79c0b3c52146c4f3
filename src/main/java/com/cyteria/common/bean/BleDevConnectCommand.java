/*
 * Holds a device MAC string together with a connection flag; the constructor takes the flag first
 * and the MAC second, and both fields stay public and mutable.
 */
package com.cyteria.common.bean;

public class BleDevConnectCommand {
    public String mac;
    public boolean connectStatus;

    public BleDevConnectCommand(boolean connectStatus, String mac) {
        this.connectStatus = connectStatus;
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
