/*
 * Holds ten values that describe one finished record: mostly strings, a long duration, an int
 * finish type and a list of strings, all set and read through plain accessors. Nothing is
 * validated, so object fields stay null and numeric ones stay 0 until set.
 */
package com.cyteria.net.bean;

import java.util.List;

public class FinishReportBean {
    private String createTime;
    private String deviceName;
    /**
     * Primitive long, so it reads 0 rather than null when it is never set.
     */
    private long duration;
    private String edfUrl;
    private String finishTime;
    private int finishType;
    /**
     * Id is a String here, unlike the numeric ids in other beans of this package, so it needs no
     * unboxing and may be null.
     */
    private String id;
    private String status;
    private List<String> meditationIndexList;
    /**
     * Held as text rather than a boolean; toString prints it without quotes.
     */
    private String isMusic;

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getDuration() {
        return duration;
    }

    public String getEdfUrl() {
        return edfUrl;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getFinishType() {
        return finishType;
    }

    public String getId() {
        return id;
    }

    public String getIsMusic() {
        return isMusic;
    }

    public List<String> getMeditationIndexList() {
        return meditationIndexList;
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

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEdfUrl(String edfUrl) {
        this.edfUrl = edfUrl;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMusic(String isMusic) {
        this.isMusic = isMusic;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setMeditationIndexList(List<String> meditationIndexList) {
        this.meditationIndexList = meditationIndexList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves deviceName and meditationIndexList out of the output.
     */
    @Override
    public String toString() {
        return "FinishReportBean{" +
                "createTime='" + createTime + '\'' +
                ", edfUrl='" + edfUrl + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", finishType=" + finishType +
                ", id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", duration=" + duration +
                ", isMusic=" + isMusic +
                '}';
    }
}
