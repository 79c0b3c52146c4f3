package com.cyteria.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 睡眠事件，对应表字段
 */

@Entity
public class SleepEvent implements Parcelable {

    /**
     * 唯一Id,自动增长
     */
    @PrimaryKey(autoGenerate = true)
    private long id;


    /**
     * 用户Id
     */
    public long userId;

    /**
     * 采单Id
     */
    public long collectId;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 通道号
     */
    public int channelNumber;

    /**
     * 通道名称
     */
    public String channelName;

    /**
     * 设备名称
     */
    public String deviceName;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 事件id
     */
    public String eventId;

    /**
     * 事件内容
     */
    public String eventContent;

    /**
     * 事件时间
     */
    public String eventTime;

    /**
     * 手机编号
     */
    public String telephoneSn;

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public long getCollectId() {
        return collectId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEventContent() {
        return eventContent;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * eventTime and startTime are plain strings, so their format, and whether one must come before
     * the other, is left to callers.
     */
    public String getEventTime() {
        return eventTime;
    }

    /**
     * With autoGenerate, Room treats an id of 0, the value a new object has, as unset and picks a
     * new key on insert.
     */
    public long getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTelephoneSn() {
        return telephoneSn;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * A nonzero id set before insert is used as the key as given instead of a generated one, so
     * reusing an id can collide with an existing row.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTelephoneSn(String telephoneSn) {
        this.telephoneSn = telephoneSn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the declaration order: three longs, startTime, channelNumber, then
        // seven strings. Adding a field at its declared spot in both this method and the
        // constructor keeps the two in step.
        dest.writeLong(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.collectId);
        dest.writeString(this.startTime);
        dest.writeInt(this.channelNumber);
        dest.writeString(this.channelName);
        dest.writeString(this.deviceName);
        dest.writeString(this.userName);
        dest.writeString(this.eventId);
        dest.writeString(this.eventContent);
        dest.writeString(this.eventTime);
        dest.writeString(this.telephoneSn);
    }

    /**
     * Leaves every string null and every number 0, including id, so inserting an object in this
     * state gets a generated key.
     */
    public SleepEvent() {
    }

    /**
     * Reads the twelve values in the order writeToParcel wrote them. Parcel does not detect a
     * mismatch, so a swapped read leaves later fields with values meant for other fields.
     */
    public SleepEvent(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.collectId = in.readLong();
        this.startTime = in.readString();
        this.channelNumber = in.readInt();
        this.channelName = in.readString();
        this.deviceName = in.readString();
        this.userName = in.readString();
        this.eventId = in.readString();
        this.eventContent = in.readString();
        this.eventTime = in.readString();
        this.telephoneSn = in.readString();
    }

    /**
     * Parcel finds this static field by its name CREATOR to rebuild SleepEvent objects.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<SleepEvent> CREATOR = new Creator<SleepEvent>() {
        @Override
        public SleepEvent createFromParcel(Parcel source) {
            return new SleepEvent(source);
        }

        @Override
        public SleepEvent[] newArray(int size) {
            return new SleepEvent[size];
        }
    };
}
