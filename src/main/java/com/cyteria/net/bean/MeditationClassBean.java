/*
 * Holds one meditation class: numbers, text, a list of MeditationMusicBean, a list of
 * MeditationChildClassBean items and an untyped url. The accessors store and return references as
 * given, so both lists may be null or shared with the caller.
 */
package com.cyteria.net.bean;

import java.util.List;

public class MeditationClassBean {
    private String config;
    private long duration;
    /**
     * Primitive id and total read 0 when never set, unlike the boxed values in
     * MeditationChildClassBean.
     */
    private long id;
    private List<MeditationMusicBean> musicList;
    private String name;
    private String text;
    private long total;
    private List<MeditationChildClassBean> itemList;
    /**
     * Declared as Object, so it can hold any type and readers must check or cast it.
     */
    private Object url;

    public String getConfig() {
        return config;
    }

    public long getDuration() {
        return duration;
    }

    public List<MeditationMusicBean> getMusicList() {
        return musicList;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public long getTotal() {
        return total;
    }

    public List<MeditationChildClassBean> getItemList() {
        return itemList;
    }

    public long getid() {
        return id;
    }

    public Object geturl() {
        return url;
    }



    public void setConfig(String config) {
        this.config = config;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setItemList(List<MeditationChildClassBean> itemList) {
        this.itemList = itemList;
    }

    public void setMusicList(List<MeditationMusicBean> musicList) {
        this.musicList = musicList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setid(long id) {
        this.id = id;
    }

    public void seturl(Object url) {
        this.url = url;
    }

    /**
     * Leaves out itemList; musicList and url print through their own toString, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "MeditationClassBean{" +
                "duration=" + duration +
                ", id=" + id +
                ", musicList=" + musicList +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", total=" + total +
                ", url=" + url +
                ", config=" + config +
                '}';
    }
}
