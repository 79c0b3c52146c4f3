/*
 * Holds one listed sleep report: ten fields with getters and setters, and a toString that prints
 * every field without quotes.
 */
package com.cyteria.net.bean;

/**
 * A report row as the server lists it. duration is a numeric string in seconds; finishType is the
 * end reason as text ("6" waits for the EDF sync). monthTag is set on the client only.
 */
public class ReportResponseBean {

    /**
     * A numeric id that reads 0 until it is set.
     */
    private long id;
    /**
     * The sleep type and status are free text. No value is checked here.
     */
    private String sleepType;
    private String sleepReportStatus;
    /**
     * Both times stay as the server's text and are not parsed.
     */
    private String createTime;
    private String finishTime;
    /**
     * Seconds as text, for example "3600" for one hour. Parse it before any arithmetic; text that
     * is not a number throws NumberFormatException.
     */
    private String duration;
    /**
     * Both scores are whole numbers that default to 0, so a missing score cannot be told apart
     * from a real 0.
     */
    private long averageSleepScore;
    private long score;
    /**
     * Kept as text, so compare it with equals("6"), not ==.
     */
    private String finishType;
    /**
     * Defaults to false. Nothing in this class derives it from the other fields.
     */
    private boolean monthTag;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSleepType() {
        return sleepType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public String getSleepReportStatus() {
        return sleepReportStatus;
    }

    public void setSleepReportStatus(String sleepReportStatus) {
        this.sleepReportStatus = sleepReportStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getAverageSleepScore() {
        return averageSleepScore;
    }

    public void setAverageSleepScore(long averageSleepScore) {
        this.averageSleepScore = averageSleepScore;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getFinishType() {
        return finishType;
    }

    public void setFinishType(String finishType) {
        this.finishType = finishType;
    }

    public boolean isMonthTag() {
        return monthTag;
    }

    public void setMonthTag(boolean monthTag) {
        this.monthTag = monthTag;
    }

    @Override
    public String toString() {
        return "ReportResponseBean{" +
                "id=" + id +
                ", sleepType=" + sleepType +
                ", sleepReportStatus=" + sleepReportStatus +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", duration=" + duration +
                ", averageSleepScore=" + averageSleepScore +
                ", score=" + score +
                ", finishType=" + finishType +
                ", monthTag=" + monthTag +
                '}';
    }
}
