/*
 * Holds one child item of a meditation class: boxed Long numbers, three boolean flags, a status
 * string, and two lists, one of MeditationMusicBean and one of MeditationMusicChangeBean.
 * MeditationClassBean keeps a list of these in its itemList.
 */
package com.cyteria.net.bean;

import java.util.List;

public class MeditationChildClassBean {
    /**
     * The boxed Longs here can be null, so unboxing any of them into a long throws
     * NullPointerException when it is unset.
     */
    private Long duration;
    private Long id;
    private String name;
    private Long total;
    /**
     * Primitive flags start as false; each pairs an isX getter with a setX setter, such as
     * isChoose and setChoose.
     */
    private boolean isChoose;
    private boolean isIntervene;
    private boolean isOpenGuideAudio;
    private String status;
    /**
     * Null until set; nothing here creates an empty list.
     */
    private List<MeditationMusicBean> itemMusicList;
    private List<MeditationMusicChangeBean> musicChangeList;

    public Long getDuration() {
        return duration;
    }

    public List<MeditationMusicBean> getItemMusicList() {
        return itemMusicList;
    }

    public List<MeditationMusicChangeBean> getMusicChangeList() {
        return musicChangeList;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public Long getTotal() {
        return total;
    }

    /**
     * The lowercase getid and setid are the only accessors for id.
     */
    public Long getid() {
        return id;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public boolean isIntervene() {
        return isIntervene;
    }

    public boolean isOpenGuideAudio() {
        return isOpenGuideAudio;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setIntervene(boolean intervene) {
        isIntervene = intervene;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setItemMusicList(List<MeditationMusicBean> itemMusicList) {
        this.itemMusicList = itemMusicList;
    }

    public void setMusicChangeList(List<MeditationMusicChangeBean> musicChangeList) {
        this.musicChangeList = musicChangeList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenGuideAudio(boolean openGuideAudio) {
        isOpenGuideAudio = openGuideAudio;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setid(Long id) {
        this.id = id;
    }

    /**
     * Leaves out both lists; status is printed without quotes.
     */
    @Override
    public String toString() {
        return "MeditationChildClassBean{" +
                "duration=" + duration +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", total=" + total +
                ", isChoose=" + isChoose +
                ", isIntervene=" + isIntervene +
                ", isOpenGuideAudio=" + isOpenGuideAudio +
                ", status=" + status +
                '}';
    }
}
