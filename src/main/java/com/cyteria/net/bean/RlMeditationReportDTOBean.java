/*
 * Holds a meditation report: seventeen fields with getters and setters, and a toString that prints
 * each one. Most values are strings even when they hold numbers, so any arithmetic or comparison
 * must parse them first; only id and duration are longs. Nothing is checked or derived here, and
 * each getter returns exactly what was last set, including the same list reference.
 */
package com.cyteria.net.bean;

import java.util.List;

/**
 * Meditation report body. Index values and the score are numeric strings; meditationIndexList
 * holds one value (0-100) per half second; duration is in seconds.
 */
public class RlMeditationReportDTOBean {

    /**
     * A numeric id that reads 0 until it is set.
     */
    private long id;
    private String meditationReportStatus;
    /**
     * The index list has two entries per second of this, so a 300-second session gives about 600
     * entries.
     */
    private long duration;
    /**
     * A flag kept as text, not as a boolean.
     */
    private String isNewData;
    /**
     * The setter stores the reference it is given, so later changes a caller makes to that list
     * show through the getter.
     */
    private List<String> meditationIndexList;
    /**
     * These indexes and the two after them are text. A value such as "72" must go through a parse
     * such as Double.parseDouble before it can be compared.
     */
    private String meditationPressureIndex;
    private String meditationRelaxIndex;
    private String meditationDeepnessIndex;
    private String meditationAttentionIndex;
    private String coordinateIndex;
    private String stabilityIndex;
    /**
     * The channel is text, and nothing here limits its values.
     */
    private String channel;
    /**
     * The score is text too. A null or non-numeric value makes any parse fail.
     */
    private String meditationScore;
    /**
     * Free text for display, kept as given.
     */
    private String text;
    private String authorName;
    /**
     * The creation and finish times stay unparsed strings.
     */
    private String createTime;
    private String finishTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMeditationReportStatus() {
        return meditationReportStatus;
    }

    public void setMeditationReportStatus(String meditationReportStatus) {
        this.meditationReportStatus = meditationReportStatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIsNewData() {
        return isNewData;
    }

    public void setIsNewData(String isNewData) {
        this.isNewData = isNewData;
    }

    public List<String> getMeditationIndexList() {
        return meditationIndexList;
    }

    public void setMeditationIndexList(List<String> meditationIndexList) {
        this.meditationIndexList = meditationIndexList;
    }

    public String getMeditationPressureIndex() {
        return meditationPressureIndex;
    }

    public void setMeditationPressureIndex(String meditationPressureIndex) {
        this.meditationPressureIndex = meditationPressureIndex;
    }

    public String getMeditationRelaxIndex() {
        return meditationRelaxIndex;
    }

    public void setMeditationRelaxIndex(String meditationRelaxIndex) {
        this.meditationRelaxIndex = meditationRelaxIndex;
    }

    public String getMeditationDeepnessIndex() {
        return meditationDeepnessIndex;
    }

    public void setMeditationDeepnessIndex(String meditationDeepnessIndex) {
        this.meditationDeepnessIndex = meditationDeepnessIndex;
    }

    public String getMeditationAttentionIndex() {
        return meditationAttentionIndex;
    }

    public void setMeditationAttentionIndex(String meditationAttentionIndex) {
        this.meditationAttentionIndex = meditationAttentionIndex;
    }

    public String getCoordinateIndex() {
        return coordinateIndex;
    }

    public void setCoordinateIndex(String coordinateIndex) {
        this.coordinateIndex = coordinateIndex;
    }

    public String getStabilityIndex() {
        return stabilityIndex;
    }

    public void setStabilityIndex(String stabilityIndex) {
        this.stabilityIndex = stabilityIndex;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMeditationScore() {
        return meditationScore;
    }

    public void setMeditationScore(String meditationScore) {
        this.meditationScore = meditationScore;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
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

    @Override
    public String toString() {
        // Prints the whole index list, so the string grows with the session: about 600 values for
        // five minutes.
        return "RlMeditationReportDTOBean{" +
                "id=" + id +
                ", meditationReportStatus=" + meditationReportStatus +
                ", duration=" + duration +
                ", isNewData=" + isNewData +
                ", meditationIndexList=" + meditationIndexList +
                ", meditationPressureIndex=" + meditationPressureIndex +
                ", meditationRelaxIndex=" + meditationRelaxIndex +
                ", meditationDeepnessIndex=" + meditationDeepnessIndex +
                ", meditationAttentionIndex=" + meditationAttentionIndex +
                ", coordinateIndex=" + coordinateIndex +
                ", stabilityIndex=" + stabilityIndex +
                ", channel=" + channel +
                ", meditationScore=" + meditationScore +
                ", text=" + text +
                ", authorName=" + authorName +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
