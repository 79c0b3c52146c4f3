/*
 * Holds seven string fields, all set and read through plain accessors with no parsing, so values
 * such as the time and the number stay text exactly as supplied.
 */
package com.cyteria.net.bean;

public class CreateReportBean {
    /**
     * A String, so leading zeros or non-digit text survive unchanged.
     */
    private String acquisitionNumber;
    /**
     * Stored as text; no date parsing or format check happens here.
     */
    private String createTime;
    private String deviceId;
    private String deviceName;
    /**
     * Text identifier; nothing in this class ties it to any other field.
     */
    private String sleepId;
    private String telephoneSn;
    private String sleepType;

    public String getAcquisitionNumber() {
        return acquisitionNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSleepId() {
        return sleepId;
    }

    public String getSleepType() {
        return sleepType;
    }

    public String getTelephoneSn() {
        return telephoneSn;
    }

    public void setAcquisitionNumber(String acquisitionNumber) {
        this.acquisitionNumber = acquisitionNumber;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSleepId(String sleepId) {
        this.sleepId = sleepId;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public void setTelephoneSn(String telephoneSn) {
        this.telephoneSn = telephoneSn;
    }

    /**
     * Lists every field in declaration order, which differs from the alphabetical order of the
     * accessors; null fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "CreateReportBean{" +
                "acquisitionNumber='" + acquisitionNumber + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", sleepId='" + sleepId + '\'' +
                ", telephoneSn='" + telephoneSn + '\'' +
                ", sleepType='" + sleepType + '\'' +
                '}';
    }
}
