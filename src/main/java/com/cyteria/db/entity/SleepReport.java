package com.cyteria.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 睡眠报告
 */
@Entity
public class SleepReport implements Parcelable {
    /**
     * 唯一Id,自动增长
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 是否上传EDF
     */
    private boolean isEDFUpload;

    /**
     * 报告状态，是否完成报告纪录，默认是没有完成状态
     */
    private boolean isFinishReport;

    /**
     * 用户Id
     */
    private long user_Id;

    /**
     * 用户姓名
     */
    private String name;

    /**
     * 用户年龄
     */
    private int age;

    /**
     * 用户性别
     */
    private String gender;

    /**
     * 采集设备
     */
    private String collectionDevice;

    /**
     * 采集开始时间
     */
    private String startTime;

    /**
     * 采集停止时间
     */
    private String endTime;

    /**
     * 采单ID，用于唯一确定一条报告
     */
    private long collectionId;

    /**
     * 本地EDF文件路径
     */
    private String localEdfPath;

    /**
     * 在线报告EDF文件路径
     */
    private String onlineEdfPath;

    /**
     * 报告ID 默认是空
     */
    private String reportID;

    /**
     * 是否全部上传完成，默认是未完成 0(未完成) 1(完成)
     */
    private int isFinishUpload;

    /**
     * 是否完成睡眠采集过程，默认是未完成 0(未完成) 1(完成)
     */
    private int isFinishRecord;

    /**
     * 完成采集的类型：0(正常完成) 1(异常中断) 2(因用户操作上下文关闭导致的中断)，默认是正常完成
     */
    private int finishType;

    public int getAge() {
        return age;
    }

    public String getCollectionDevice() {
        return collectionDevice;
    }

    public long getCollectionId() {
        return collectionId;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns 0, normal completion per the field comment, until setFinishType is called; the
     * setter accepts any int, not only 0, 1 or 2.
     */
    public int getFinishType() {
        return finishType;
    }

    public String getGender() {
        return gender;
    }

    public long getId() {
        return id;
    }

    /**
     * isFinishRecord and isFinishUpload are ints holding 0 or 1 by convention, while
     * isFinishReport and isEDFUpload are booleans, so callers test these two against 1 instead of
     * using them as conditions.
     */
    public int getIsFinishRecord() {
        return isFinishRecord;
    }

    public int getIsFinishUpload() {
        return isFinishUpload;
    }

    public String getLocalEdfPath() {
        return localEdfPath;
    }

    public String getName() {
        return name;
    }

    public String getOnlineEdfPath() {
        return onlineEdfPath;
    }

    /**
     * Stays null until setReportID is called, and toString then prints reportID='null' rather than
     * an empty value.
     */
    public String getReportID() {
        return reportID;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getUser_Id() {
        return user_Id;
    }

    /**
     * The flag is read through isEDFUpload() and written through setEDFUpload(boolean); there is
     * no getIsEDFUpload, unlike the int flags, which use getIs and setIs names.
     */
    public boolean isEDFUpload() {
        return isEDFUpload;
    }

    public boolean isFinishReport() {
        return isFinishReport;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCollectionDevice(String collectionDevice) {
        this.collectionDevice = collectionDevice;
    }

    public void setCollectionId(long collectionId) {
        this.collectionId = collectionId;
    }

    public void setEDFUpload(boolean EDFUpload) {
        isEDFUpload = EDFUpload;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishReport(boolean finishReport) {
        isFinishReport = finishReport;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFinishRecord(int isFinishRecord) {
        this.isFinishRecord = isFinishRecord;
    }

    public void setIsFinishUpload(int isFinishUpload) {
        this.isFinishUpload = isFinishUpload;
    }

    public void setLocalEdfPath(String localEdfPath) {
        this.localEdfPath = localEdfPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineEdfPath(String onlineEdfPath) {
        this.onlineEdfPath = onlineEdfPath;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUser_Id(long user_Id) {
        this.user_Id = user_Id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; numbers and booleans are not. Null strings
        // concatenate as the text null. For example, with only gender set to F, the output begins
        // id=0, isEDFUpload=false, isFinishReport=false, user_Id=0, name='null', age=0,
        // gender='F', collectionDevice='null'.
        return "SleepReport{" +
                "id=" + id +
                ", isEDFUpload=" + isEDFUpload +
                ", isFinishReport=" + isFinishReport +
                ", user_Id=" + user_Id +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", gender='" + gender + '\'' +
                ", collectionDevice='" + collectionDevice + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", collectionId=" + collectionId +
                ", localEdfPath='" + localEdfPath + '\'' +
                ", onlineEdfPath='" + onlineEdfPath + '\'' +
                ", reportID='" + reportID + '\'' +
                ", isFinishUpload=" + isFinishUpload +
                ", isFinishRecord=" + isFinishRecord +
                ", finishType=" + finishType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, age, gender, collectionDevice, startTime, endTime,
        // isFinishUpload, collectionId, isFinishRecord, localEdfPath, onlineEdfPath, reportID,
        // user_Id, isFinishReport, isEDFUpload, finishType. The Parcel constructor must read the
        // same seventeen values with the same types in this order.
        // A field added here must be added there at the same position.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.age);
        dest.writeString(this.gender);
        dest.writeString(this.collectionDevice);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.isFinishUpload);
        dest.writeLong(this.collectionId);
        dest.writeInt(this.isFinishRecord);
        dest.writeString(this.localEdfPath);
        dest.writeString(this.onlineEdfPath);
        dest.writeString(this.reportID);
        dest.writeLong(this.user_Id);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isFinishReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEDFUpload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.finishType);
    }

    /**
     * Field defaults apply: id 0 so Room generates a key, false for both booleans, 0 for the int
     * flags and finishType, and null for every string.
     */
    public SleepReport() {
    }

    public SleepReport(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.age = in.readInt();
        this.gender = in.readString();
        this.collectionDevice = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.isFinishUpload = in.readInt();
        // collectionId is read as a long in ninth place, between the two int flags, matching where
        // writeToParcel puts it.
        this.collectionId = in.readLong();
        this.isFinishRecord = in.readInt();
        this.localEdfPath = in.readString();
        this.onlineEdfPath = in.readString();
        this.reportID = in.readString();
        this.user_Id = in.readLong();
        // Any nonzero byte reads back as true, so the 1 and 0 written above round-trip exactly.
        // Reading these two bytes in the other order would silently swap isFinishReport and
        // isEDFUpload.
        this.isFinishReport = in.readByte() != 0;
        this.isEDFUpload = in.readByte() != 0;
        this.finishType = in.readInt();
    }

    /**
     * Parcel finds this field by its name CREATOR when unmarshalling. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<SleepReport> CREATOR = new Creator<SleepReport>() {
        @Override
        public SleepReport createFromParcel(Parcel source) {
            return new SleepReport(source);
        }

        @Override
        public SleepReport[] newArray(int size) {
            return new SleepReport[size];
        }
    };
}
