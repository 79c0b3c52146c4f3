/*
 * Holds one Room row of raw EEG bytes linked to a collection id, with its record time and upload
 * status, and lets the row move between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor together fix the parcel layout, so both must list the same five values in the
 * same order.
 */
package com.cyteria.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 原始脑电波数据
 */
@Entity
public class EEG implements Parcelable {
    /**
     * 唯一Id,自动增长
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 采单Id，用于唯一确定一条报告
     */
    private long collectId;

    /**
     * 脑电波数据
     */
    private byte[] EEG;

    /**
     * 数据记录时间
     */
    private String recordTime;

    /**
     * 是否已上传，分别表示未上传、上传成功，上传失败：
     * 0  1  2
     */
    private int isUpload;

    public long getCollectId() {
        return collectId;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity before
     * it is saved or parcelled.
     */
    public byte[] getEEG() {
        return EEG;
    }

    public long getId() {
        return id;
    }

    /**
     * A new entity holds 0, the int default, which the field comment lists as not uploaded; the
     * setter does not limit the value to 0, 1 or 2.
     */
    public int getIsUpload() {
        return isUpload;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setCollectId(long collectId) {
        this.collectId = collectId;
    }

    public void setEEG(byte[] EEG) {
        this.EEG = EEG;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is long, long, byte array, string, int; a null array or string is written in
        // a form that reads back as null.
        dest.writeLong(this.id);
        dest.writeLong(this.collectId);
        dest.writeByteArray(this.EEG);
        dest.writeString(this.recordTime);
        dest.writeInt(this.isUpload);
    }

    public EEG() {
    }

    public EEG(Parcel in) {
        this.id = in.readLong();
        this.collectId = in.readLong();
        // Reads the length-prefixed array that writeByteArray wrote and returns a new array, or
        // null when null was written.
        this.EEG = in.createByteArray();
        this.recordTime = in.readString();
        this.isUpload = in.readInt();
    }

    public static final Creator<EEG> CREATOR = new Creator<EEG>() {
        @Override
        public EEG createFromParcel(Parcel source) {
            return new EEG(source);
        }

        @Override
        public EEG[] newArray(int size) {
            return new EEG[size];
        }
    };
}
