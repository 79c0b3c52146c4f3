package com.cyteria.net.bean;

/**
 * Query for sleep reports: a time range ("yyyy-MM-dd HH:mm:ss") and/or a sleep type (NIGHT, NAP).
 * Unset fields are left out of the JSON.
 */
public class QueryReportBean {

    private String startTime;
    private String endTime;
    private String sleepType;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSleepType() {
        return sleepType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    @Override
    public String toString() {
        return "QueryReportBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", sleepType=" + sleepType +
                '}';
    }
}
