/*
 * Holds one music entry of a meditation item: boxed Long numbers, a Double setVolume and several
 * strings, read and written through plain accessors with no checks or conversions.
 * MeditationClassBean and MeditationChildClassBean both hold lists of these.
 */
package com.cyteria.net.bean;

public class MeditationMusicBean {
    /**
     * Every numeric field is boxed, so each may be null; unboxing an unset one into a primitive
     * throws NullPointerException.
     */
    private Long endNum;
    private Long endVolume;
    private Long id;
    /**
     * Held as text, not a boolean; whatever is set is returned unchanged.
     */
    private String isRepetition;
    /**
     * A text id kept separately from the numeric id field.
     */
    private String musicId;
    private String musicUrl;
    private String name;
    /**
     * A Double, while startVolume and endVolume are Long, so combining them needs an explicit
     * conversion.
     */
    private Double setVolume;
    private Long startNum;
    private Long startVolume;
    private Long type;
    private String meditationStatus;

    public Long getEndNum() {
        return endNum;
    }

    public Long getEndVolume() {
        return endVolume;
    }

    public String getIsRepetition() {
        return isRepetition;
    }

    public String getMeditationStatus() {
        return meditationStatus;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getName() {
        return name;
    }

    public Double getSetVolume() {
        return setVolume;
    }

    public Long getStartNum() {
        return startNum;
    }

    public Long getStartVolume() {
        return startVolume;
    }

    public Long getType() {
        return type;
    }

    /**
     * The only accessors for id are the lowercase getid and setid.
     */
    public Long getid() {
        return id;
    }

    public void setEndNum(Long endNum) {
        this.endNum = endNum;
    }

    public void setEndVolume(Long endVolume) {
        this.endVolume = endVolume;
    }

    public void setIsRepetition(String isRepetition) {
        this.isRepetition = isRepetition;
    }

    public void setMeditationStatus(String meditationStatus) {
        this.meditationStatus = meditationStatus;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named setSetVolume because the field itself is called setVolume.
     */
    public void setSetVolume(Double setVolume) {
        this.setVolume = setVolume;
    }

    public void setStartNum(Long startNum) {
        this.startNum = startNum;
    }

    public void setStartVolume(Long startVolume) {
        this.startVolume = startVolume;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setid(Long id) {
        this.id = id;
    }

    /**
     * Prints all twelve fields, with musicId last; numeric nulls print as null.
     */
    @Override
    public String toString() {
        return "MeditationMusicBean{" +
                "endNum=" + endNum +
                ", endVolume=" + endVolume +
                ", id=" + id +
                ", isRepetition='" + isRepetition + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", name='" + name + '\'' +
                ", setVolume=" + setVolume +
                ", startNum=" + startNum +
                ", startVolume=" + startVolume +
                ", type=" + type +
                ", meditationStatus='" + meditationStatus + '\'' +
                ", musicId='" + musicId + '\'' +
                '}';
    }
}
