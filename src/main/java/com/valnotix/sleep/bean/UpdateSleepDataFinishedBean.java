/*
 * Carries the summary of a finished sleep recording (identifiers, start and end times, completion
 * and upload flags, report state, result text, and bucket, object key and file name strings) and
 * lets Android pass it between components as a Parcelable. writeToParcel writes the 22 fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two lists form one shared layout. The getters and setters only read and write
 * the public fields.
 */
package com.valnotix.sleep.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateSleepDataFinishedBean implements Parcelable {
    public long user_Id;
    /**
     * String fields start as "", so a fresh instance sent through a Parcel carries empty strings;
     * after unparcelling they hold whatever readString returned, which is null if null was
     * written.
     */
    public String orderId = "";
    public long sequencenumber;
    public String userName = "";
    public long acquisitionNumber;
    public boolean isDeleted;
    public String startTime = "";
    public String endTime = "";
    public int durationOfDataRecord;
    /**
     * isFinish and isGenerateReport are ints sent with writeInt/readInt, unlike isDeleted and
     * isUploadFinish, which are booleans sent as one byte each.
     */
    public int isFinish;
    public int type;
    public boolean isUploadFinish;
    public String deviceName = "";
    public String telephoneSn = "";
    public int isGenerateReport;
    public String result = "";
    public String bucketName = "";
    public String objectKey = "";
    public String edfFileName = "";
    public String modelVersionNumber = "";
    public String StartDateValue = "";
    public String StartTimeValue = "";

    /**
     * Leaves each field at its declared default, so an instance can be built first and filled
     * through setters or fields afterwards.
     */
    public UpdateSleepDataFinishedBean() {
    }

    /**
     * Reads in the same sequence writeToParcel writes. Inserting, removing or reordering one call
     * on either side shifts every later value, for example a readString landing on a long's bytes,
     * so both methods must change together.
     */
    public UpdateSleepDataFinishedBean(Parcel in) {
        user_Id = in.readLong();
        orderId = in.readString();
        sequencenumber = in.readLong();
        userName = in.readString();
        acquisitionNumber = in.readLong();
        // Any nonzero byte decodes as true: isDeleted == true is written as 1 and reads back as
        // true, and 0 reads back as false.
        isDeleted = in.readByte() != 0;
        startTime = in.readString();
        endTime = in.readString();
        durationOfDataRecord = in.readInt();
        isFinish = in.readInt();
        type = in.readInt();
        isUploadFinish = in.readByte() != 0;
        deviceName = in.readString();
        telephoneSn = in.readString();
        isGenerateReport = in.readInt();
        result = in.readString();
        bucketName = in.readString();
        objectKey = in.readString();
        edfFileName = in.readString();
        modelVersionNumber = in.readString();
        StartDateValue = in.readString();
        StartTimeValue = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild objects,
     * so it must keep this name and stay static.
     */
    public static final Creator<UpdateSleepDataFinishedBean> CREATOR = new Creator<UpdateSleepDataFinishedBean>() {
        @Override
        public UpdateSleepDataFinishedBean createFromParcel(Parcel in) {
            return new UpdateSleepDataFinishedBean(in);
        }

        @Override
        public UpdateSleepDataFinishedBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new UpdateSleepDataFinishedBean[size];
        }
    };

    public String getStartDateValue() {
        return StartDateValue;
    }

    public void setStartDateValue(String startDateValue) {
        StartDateValue = startDateValue;
    }

    public String getStartTimeValue() {
        return StartTimeValue;
    }

    public void setStartTimeValue(String startTimeValue) {
        StartTimeValue = startTimeValue;
    }

    public long getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(long user_Id) {
        this.user_Id = user_Id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getSequencenumber() {
        return sequencenumber;
    }

    public void setSequencenumber(long sequencenumber) {
        this.sequencenumber = sequencenumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getAcquisitionNumber() {
        return acquisitionNumber;
    }

    public void setAcquisitionNumber(long acquisitionNumber) {
        this.acquisitionNumber = acquisitionNumber;
    }

    /**
     * The getter has the same name as the field; Java allows a method and a field to share a name,
     * and calls with parentheses reach the method.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDurationOfDataRecord() {
        return durationOfDataRecord;
    }

    public void setDurationOfDataRecord(int durationOfDataRecord) {
        this.durationOfDataRecord = durationOfDataRecord;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUploadFinish() {
        return isUploadFinish;
    }

    public void setUploadFinish(boolean uploadFinish) {
        isUploadFinish = uploadFinish;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTelephoneSn() {
        return telephoneSn;
    }

    public void setTelephoneSn(String telephoneSn) {
        this.telephoneSn = telephoneSn;
    }

    public int getIsGenerateReport() {
        return isGenerateReport;
    }

    public void setIsGenerateReport(int isGenerateReport) {
        this.isGenerateReport = isGenerateReport;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getEdfFileName() {
        return edfFileName;
    }

    public void setEdfFileName(String edfFileName) {
        this.edfFileName = edfFileName;
    }

    public String getModelVersionNumber() {
        return modelVersionNumber;
    }

    public void setModelVersionNumber(String modelVersionNumber) {
        this.modelVersionNumber = modelVersionNumber;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted, so every call writes the same 22 values; writeString also
        // accepts null strings.
        dest.writeLong(user_Id);
        dest.writeString(orderId);
        dest.writeLong(sequencenumber);
        dest.writeString(userName);
        dest.writeLong(acquisitionNumber);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(durationOfDataRecord);
        dest.writeInt(isFinish);
        dest.writeInt(type);
        dest.writeByte((byte) (isUploadFinish ? 1 : 0));
        dest.writeString(deviceName);
        dest.writeString(telephoneSn);
        dest.writeInt(isGenerateReport);
        dest.writeString(result);
        dest.writeString(bucketName);
        dest.writeString(objectKey);
        dest.writeString(edfFileName);
        dest.writeString(modelVersionNumber);
        // StartDateValue and StartTimeValue are last in the layout, matching the final two reads
        // in the Parcel constructor.
        dest.writeString(StartDateValue);
        dest.writeString(StartTimeValue);
    }
}
