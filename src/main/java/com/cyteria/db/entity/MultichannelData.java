/*
 * Stores the multichannel EEG bytes for one channel in one Room row, linked to a collection id,
 * along with record time, upload status, a quality flag and a sleep stage. It also moves between
 * components as a Parcelable. Room reaches the private fields through the getters and setters,
 * while channelNumber and channelName are also public and can be assigned directly. The parcel
 * layout has its own order, which differs from the declaration order, so writeToParcel and the
 * Parcel constructor have to change together.
 */
package com.cyteria.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 多导脑电原始数据对象类
 */
@Entity
public class MultichannelData implements Parcelable {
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
     * 多导脑电原数据
     */
    private byte[] data;

    /**
     * 通道号
     */
    public int channelNumber;

    /**
     * 通道名称
     */
    public String channelName;

    /**
     * 是否已上传，分别表示未上传、上传成功，上传失败：
     * 0  1  2
     */
    private int isUpload;

    /**
     * 数据记录时间
     */
    private String recordTime;

    /**
     * 数据质量：0(差) 1(好)，默认是好
     */
    private int dataQuality = 1;

    /**
     * 睡眠阶段
     */
    private int stage = -1;

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public long getCollectId() {
        return collectId;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this entity.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Holds 1 (good) from the field initializer on a new object; the Parcel constructor replaces
     * it with the value that was written, so a parcelled 0 stays 0.
     */
    public int getDataQuality() {
        return dataQuality;
    }

    public long getId() {
        return id;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Holds -1 from the field initializer until setStage is called, and the setter accepts any
     * int.
     */
    public int getStage() {
        return stage;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setCollectId(long collectId) {
        this.collectId = collectId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataQuality(int dataQuality) {
        this.dataQuality = dataQuality;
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

    public void setStage(int stage) {
        this.stage = stage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, channelNumber, channelName, data, recordTime, isUpload,
        // collectId, dataQuality, stage. collectId is declared second but travels seventh, and the
        // constructor below reads it at that same seventh position. Moving it on only one side
        // shifts every later read.
        dest.writeLong(this.id);
        dest.writeInt(this.channelNumber);
        dest.writeString(this.channelName);
        dest.writeByteArray(this.data);
        dest.writeString(this.recordTime);
        dest.writeInt(this.isUpload);
        dest.writeLong(this.collectId);
        dest.writeInt(this.dataQuality);
        dest.writeInt(this.stage);
    }

    /**
     * Field initializers still run here, so a fresh object has dataQuality 1, stage -1, isUpload
     * 0, id 0, and null data and strings.
     */
    public MultichannelData() {
    }

    public MultichannelData(Parcel in) {
        this.id = in.readLong();
        this.channelNumber = in.readInt();
        this.channelName = in.readString();
        this.data = in.createByteArray();
        this.recordTime = in.readString();
        this.isUpload = in.readInt();
        this.collectId = in.readLong();
        this.dataQuality = in.readInt();
        this.stage = in.readInt();
    }

    public static final Creator<MultichannelData> CREATOR = new Creator<MultichannelData>() {
        @Override
        public MultichannelData createFromParcel(Parcel source) {
            return new MultichannelData(source);
        }

        @Override
        public MultichannelData[] newArray(int size) {
            return new MultichannelData[size];
        }
    };
}
