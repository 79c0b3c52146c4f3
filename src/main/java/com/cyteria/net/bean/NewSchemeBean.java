/*
 * Describes a sleep or meditation scheme: id, name, time, type and status codes held as strings,
 * its music tracks and devices, and a local temporary flag. As a Parcelable, writeToParcel and the
 * Parcel constructor walk the same eleven values in the same order. Both lists are delegated to
 * the element types' own CREATOR objects. The isTemp flag is not part of that sequence.
 */
package com.cyteria.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewSchemeBean implements Parcelable {

    private String id;
    private List<HelpDeviceBean> deviceList;//设备列表
    /**
     * The flag fields keep their codes as strings, so callers must compare them by string
     * equality, not as numbers.
     */
    private String isImprovementSleep;//是否改善睡眠 0 改善睡眠 1 非改善睡眠
    private String isReinforceMemory;//是否强化记忆/放松  0 强化记忆 1放松   具体某段
    private String isWake;//是否同步唤醒  0 同步 1 不同步
    private List<NewMusicBean> sleepMusicList;//音乐列表
    private String sleepName;//方案名字
    private String sleepTime;//时间
    private String sleepType;//方案类型  1 睡眠方向  2冥想方案
    private String status;//方案状态 0 禁用 1启用
    private String isDefault;//是否是默认方案

    //是否是临时方案 true 临时方案不需要注意的信息
    private boolean isTemp;


    /**
     * Leaves both lists null, so getSleepMusicList and getDeviceList return null until they are
     * set.
     */
    public NewSchemeBean() {
    }

    public List<HelpDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<HelpDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsImprovementSleep() {
        return isImprovementSleep;
    }

    public void setIsImprovementSleep(String isImprovementSleep) {
        this.isImprovementSleep = isImprovementSleep;
    }

    public String getIsReinforceMemory() {
        return isReinforceMemory;
    }

    public void setIsReinforceMemory(String isReinforceMemory) {
        this.isReinforceMemory = isReinforceMemory;
    }

    public String getIsWake() {
        return isWake;
    }

    public void setIsWake(String isWake) {
        this.isWake = isWake;
    }

    public List<NewMusicBean> getSleepMusicList() {
        return sleepMusicList;
    }

    /**
     * Stores the list passed in, not a copy, so edits to that list change this scheme.
     */
    public void setSleepMusicList(List<NewMusicBean> sleepMusicList) {
        this.sleepMusicList = sleepMusicList;
    }

    public String getSleepName() {
        return sleepName;
    }

    public void setSleepName(String sleepName) {
        this.sleepName = sleepName;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getSleepType() {
        return sleepType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    @Override
    public String toString() {
        // Leaves out status, isDefault and isTemp, and prints each list through its element type's
        // toString.
        return "NewSchemeBean{" +
                "id='" + id + '\'' +
                ", deviceList=" + deviceList +
                ", isImprovementSleep='" + isImprovementSleep + '\'' +
                ", isReinforceMemory='" + isReinforceMemory + '\'' +
                ", isWake='" + isWake + '\'' +
                ", sleepMusicList=" + sleepMusicList +
                ", sleepName='" + sleepName + '\'' +
                ", sleepTime='" + sleepTime + '\'' +
                ", sleepType='" + sleepType + '\'' +
                '}';
    }

    /*Parcelable创建类*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.isImprovementSleep);
        parcel.writeString(this.isReinforceMemory);
        parcel.writeString(this.isWake);
        // The music list is written before the device list, and the Parcel constructor reads them
        // in that same order.
        parcel.writeTypedList(this.sleepMusicList);
        parcel.writeTypedList(this.deviceList);
        parcel.writeString(this.sleepName);
        parcel.writeString(this.sleepTime);
        parcel.writeString(this.sleepType);
        parcel.writeString(this.status);
        parcel.writeString(this.isDefault);
    }

    public NewSchemeBean(Parcel parcel) {
        this.id = parcel.readString();
        this.isImprovementSleep = parcel.readString();
        this.isReinforceMemory = parcel.readString();
        this.isWake = parcel.readString();
        // Builds a new ArrayList whose tracks are fresh NewMusicBean objects made by that class's
        // CREATOR, not the sender's instances.
        this.sleepMusicList = parcel.createTypedArrayList(NewMusicBean.CREATOR);
        this.deviceList = parcel.createTypedArrayList(HelpDeviceBean.CREATOR);
        this.sleepName = parcel.readString();
        this.sleepTime = parcel.readString();
        this.sleepType = parcel.readString();
        this.status = parcel.readString();
        this.isDefault = parcel.readString();
    }

    /**
     * The framework uses this CREATOR to rebuild a scheme from a Parcel or to size an array of
     * schemes.
     */
    public static final Creator<NewSchemeBean> CREATOR = new Creator<NewSchemeBean>() {
        @Override
        public NewSchemeBean createFromParcel(Parcel parcel) {
            return new NewSchemeBean(parcel);
        }

        @Override
        public NewSchemeBean[] newArray(int i) {
            return new NewSchemeBean[i];
        }
    };
}
