/*
 * Describes one music track plus list-screen state: play status, whether it was chosen, its
 * original list position and its order. The class can travel between Android components as a
 * Parcelable. Setting the numeric id also refreshes the text id. writeToParcel writes all thirteen
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.cyteria.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐
 */
public class NewMusicBean implements Parcelable {

    private long id;
    private long labelId;
    private String musicIntroduction;
    private String musicName;//音乐名称
    private String musicPath;//音乐下载地址
    private long musicTime;
    private String musicNum;
    private String musicIco;
    private String musicId;//音乐id

    //    临时
    private boolean playerStatus;//音频播放状态 true暂停换播放icon false播放换暂停图标
    private boolean isChoose;//true 是表示该音乐已经添加了
    private int listPosition;//在原来列表里面的po位置
    private int num;//歌曲顺序

    /**
     * Leaves numbers at zero, strings null and flags false until setters run.
     */
    public NewMusicBean() {
    }

    public long getId() {
        return id;
    }

    /**
     * Keeps musicId in step by turning id into decimal text, so setId(1024) leaves musicId as
     * "1024". A later setMusicId replaces that text, and a later setId overwrites whatever
     * setMusicId stored.
     */
    public void setId(long id) {
        this.id = id;
        musicId = "" + this.id;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getMusicIntroduction() {
        return musicIntroduction;
    }

    public void setMusicIntroduction(String musicIntroduction) {
        this.musicIntroduction = musicIntroduction;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public long getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(long musicTime) {
        this.musicTime = musicTime;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public void setMusicNum(String musicNum) {
        this.musicNum = musicNum;
    }

    public String getMusicIco() {
        return musicIco;
    }

    public void setMusicIco(String musicIco) {
        this.musicIco = musicIco;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(boolean playerStatus) {
        this.playerStatus = playerStatus;
    }

    @Override
    public String toString() {
        // Prints only four of the thirteen fields; id, musicId, musicTime and all list state are
        // left out.
        return "NewMusicBean{" +
                "labelId=" + labelId +
                ", musicName='" + musicName + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", musicNum='" + musicNum + '\'' +
                '}';
    }

    /*Parcelable创建类*/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire layout. Each write must match the read at the same position in
     * the Parcel constructor, so a new field has to be added at the same point in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.labelId);
        parcel.writeString(this.musicIntroduction);
        parcel.writeString(this.musicName);
        parcel.writeString(this.musicPath);
        parcel.writeLong(this.musicTime);
        parcel.writeString(this.musicNum);
        parcel.writeString(this.musicIco);
        parcel.writeString(this.musicId);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.playerStatus ? 1 : 0));
        parcel.writeByte((byte) (this.isChoose ? 1 : 0));
        parcel.writeInt(this.listPosition);
        parcel.writeInt(this.num);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reading one value out of place would shift
     * every later value into the wrong field.
     */
    public NewMusicBean(Parcel parcel) {
        this.id = parcel.readLong();
        this.labelId = parcel.readLong();
        this.musicIntroduction = parcel.readString();
        this.musicName = parcel.readString();
        this.musicPath = parcel.readString();
        this.musicTime = parcel.readLong();
        this.musicNum = parcel.readString();
        this.musicIco = parcel.readString();
        this.musicId = parcel.readString();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written above.
        this.playerStatus = parcel.readByte() != 0;
        this.isChoose = parcel.readByte() != 0;
        this.listPosition = parcel.readInt();
        this.num = parcel.readInt();
    }

    /**
     * Android finds this static CREATOR by name when unparcelling, and NewSchemeBean passes it to
     * rebuild its music list.
     */
    public static final Creator<NewMusicBean> CREATOR = new Creator<NewMusicBean>() {
        @Override
        public NewMusicBean createFromParcel(Parcel parcel) {
            return new NewMusicBean(parcel);
        }

        @Override
        public NewMusicBean[] newArray(int i) {
            return new NewMusicBean[i];
        }
    };

}
