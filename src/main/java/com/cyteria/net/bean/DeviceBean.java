/*
 * Holds one device record, mostly strings plus a long type and a boxed id, with plain accessors
 * and a toString. No field is checked or converted when it is set.
 */
package com.cyteria.net.bean;

public class DeviceBean {
    private String createTime;
    private String deviceName;
    private String deviceNumber;
    /**
     * Primitive, so an unset type reads as 0.
     */
    private long deviceType;
    private String electricQuantity;
    /**
     * Boxed Long, so it stays null until setId runs; the accessors below convert to and from
     * primitive long.
     */
    private Long id;
    private String mac;
    private String semaphore;
    private String status;

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public long getDeviceType() {
        return deviceType;
    }

    public String getElectricQuantity() {
        return electricQuantity;
    }

    /**
     * Auto-unboxes the field, so calling this before setId has stored a value throws
     * NullPointerException.
     */
    public long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getSemaphore() {
        return semaphore;
    }

    public String getStatus() {
        return status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setDeviceType(long deviceType) {
        this.deviceType = deviceType;
    }

    public void setElectricQuantity(String electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    /**
     * Autoboxes the primitive argument, so after this call id is never null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSemaphore(String semaphore) {
        this.semaphore = semaphore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints every field except createTime; id is wrapped in quotes even though it is numeric.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "deviceName='" + deviceName + '\'' + "id='" + id + '\'' +
                ", deviceNumber='" + deviceNumber + '\'' +
                ", deviceType=" + deviceType +
                ", electricQuantity='" + electricQuantity + '\'' +
                ", mac='" + mac + '\'' +
                ", semaphore='" + semaphore + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
