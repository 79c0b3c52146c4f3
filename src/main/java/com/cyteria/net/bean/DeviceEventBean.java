/*
 * Holds one event: five string fields with getters and setters, and a toString that prints them
 * all.
 */
package com.cyteria.net.bean;

/**
 * A device event of a sleep report sent to the server (/api/rlSleepReport/add/event).
 */
public class DeviceEventBean {
    /**
     * The id of the sleep report the event belongs to, kept as text and not as a number.
     */
    private String sleepReportId;
    private String deviceType;
    private String deviceName;
    private String eventType;
    private String eventText;

    public String getSleepReportId() {
        return sleepReportId;
    }

    public void setSleepReportId(String sleepReportId) {
        this.sleepReportId = sleepReportId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventText() {
        return eventText;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "DeviceEventBean{sleepReportId='" + sleepReportId + "', deviceType='" + deviceType + "', deviceName='"
                + deviceName + "', eventType='" + eventType + "', eventText='" + eventText + "'}";
    }
}
