/*
 * Holds a device entry that can be passed between Android components as a Parcelable.
 * writeToParcel writes id, deviceNumber and deviceType in that order, and the Parcel constructor,
 * which CREATOR calls when unparceling, reads them back in the same order. The two orders must
 * stay matched or values end up in the wrong fields. The connected flag is not written, so a copy
 * rebuilt from a Parcel always starts with connected false.
 */
package com.cyteria.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpDeviceBean implements Parcelable {
    private String id;
    private String deviceNumber;
    private int deviceType;
    /**
     * Lives only in memory; parceling drops it, so set it again after unparceling if it is needed.
     */
    private boolean connected;

    public HelpDeviceBean(){

    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "HelpDeviceBean{" +
                "id='" + id + '\'' +
                ", deviceNumber='" + deviceNumber + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceNumber);
        dest.writeInt(deviceType);
    }

    public static final Parcelable.Creator<HelpDeviceBean> CREATOR = new Creator<HelpDeviceBean>() {
        @Override
        public HelpDeviceBean createFromParcel(Parcel source) {
            return new HelpDeviceBean(source);
        }

        @Override
        public HelpDeviceBean[] newArray(int size) {
            return new HelpDeviceBean[size];
        }
    };

    /**
     * Leaves id and deviceNumber null and connected false.
     */
    public HelpDeviceBean(int deviceType){
        this.deviceType = deviceType;
    }

    public HelpDeviceBean(Parcel source){
        id = source.readString();
        deviceNumber = source.readString();
        deviceType = source.readInt();
    }
}
