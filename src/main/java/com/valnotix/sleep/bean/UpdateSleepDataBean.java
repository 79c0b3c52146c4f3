/*
 * Holds one sleep-data upload record as a plain mutable object: identity, device and sequence
 * fields say where a chunk of data came from, and the *Value fields carry recording header
 * settings with ready-made defaults. Each field is public and also has a getter and setter pair,
 * so direct field writes and setter calls change the same state, and neither route checks
 * anything. String fields without an initializer start as null and numeric ones as 0.
 */
package com.valnotix.sleep.bean;

public class UpdateSleepDataBean {
    public long user_Id;
    public String userName;
    public String deviceName;
    public String telephoneSn;
    public String startTime;
    /**
     * sequencenumber and acquisitionNumber are independent longs; nothing here increments or
     * compares them, so any ordering between records has to be kept by whoever fills them.
     */
    public long sequencenumber;
    public long acquisitionNumber;
    public int type;
    /**
     * The payload is held as a String; no encoding or length is fixed here, so the writer and the
     * reader must agree on its format.
     */
    public String data;
    /**
     * The capitalised field name pairs with getIsSleep and setIsSleep; setIsSleep can assign it
     * without this. because its parameter isSleep differs in case and so does not shadow the
     * field.
     */
    public int IsSleep;

    /**
     * channelName, orderId, recordIDValue and reservedValue default to an empty string rather than
     * null, so their getters return "" until something else is set; a null passed to a setter is
     * still stored as is.
     */
    public String channelName = "";
    public int channelNumber;
    public String startDateValue;
    public String orderId = "";
    /**
     * The default label text and the uV unit below are shared by every new instance; callers
     * describing a different signal must overwrite both through the setters.
     */
    public String labelValue = "EEG FP1-FP2";
    public String patientIDValue;
    public String recordIDValue = "";
    /**
     * New instances start with 250 samples and 3 signals (numberOfSignalsValue), while
     * numberOfDataRecordsValue has no initializer and stays 0 until set.
     */
    public int numberOfSamplesValue= 250;
    public String physicalDimensionValue = "uV";
    /**
     * The digital and physical ranges both default to 0..32767, the largest 16-bit signed value,
     * so a linear map between them is the identity: digital 100 maps to physical 100 until one of
     * the four bounds changes.
     */
    public int digitalMinimumValue = 0;
    public int digitalMaximumValue = 32767;
    public int physicalMinimumVaule = 0;
    public int physicalMaximumVaule = 32767;
    public int numberOfDataRecordsValue;
    public String startTimeValue;
    public String reservedValue = "";
    public int numberOfSignalsValue = 3;
    /**
     * The quality is the String "1", not a number, so it has to be compared with equals rather
     * than ==.
     */
    public String dataQuality = "1";

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int getIsSleep() {
        return IsSleep;
    }

    public void setIsSleep(int isSleep) {
        IsSleep = isSleep;
    }

    public String getTelephoneSn() {
        return telephoneSn;
    }

    public void setTelephoneSn(String telephoneSn) {
        this.telephoneSn = telephoneSn;
    }

    public String getDataQuality() {
        return dataQuality;
    }

    public void setDataQuality(String dataQuality) {
        this.dataQuality = dataQuality;
    }

    public long getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(long user_Id) {
        this.user_Id = user_Id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getSequencenumber() {
        return sequencenumber;
    }

    public void setSequencenumber(long sequencenumber) {
        this.sequencenumber = sequencenumber;
    }

    public long getAcquisitionNumber() {
        return acquisitionNumber;
    }

    public void setAcquisitionNumber(long acquisitionNumber) {
        this.acquisitionNumber = acquisitionNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStartDateValue() {
        return startDateValue;
    }

    public void setStartDateValue(String startDateValue) {
        this.startDateValue = startDateValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStartTimeValue() {
        return startTimeValue;
    }

    public void setStartTimeValue(String startTimeValue) {
        this.startTimeValue = startTimeValue;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(String labelValue) {
        this.labelValue = labelValue;
    }

    public String getPatientIDValue() {
        return patientIDValue;
    }

    public void setPatientIDValue(String patientIDValue) {
        this.patientIDValue = patientIDValue;
    }

    public String getRecordIDValue() {
        return recordIDValue;
    }

    public void setRecordIDValue(String recordIDValue) {
        this.recordIDValue = recordIDValue;
    }

    public int getNumberOfSamplesValue() {
        return numberOfSamplesValue;
    }

    public void setNumberOfSamplesValue(int numberOfSamplesValue) {
        this.numberOfSamplesValue = numberOfSamplesValue;
    }

    public String getPhysicalDimensionValue() {
        return physicalDimensionValue;
    }

    public void setPhysicalDimensionValue(String physicalDimensionValue) {
        this.physicalDimensionValue = physicalDimensionValue;
    }

    public int getDigitalMinimumValue() {
        return digitalMinimumValue;
    }

    public void setDigitalMinimumValue(int digitalMinimumValue) {
        this.digitalMinimumValue = digitalMinimumValue;
    }

    public int getDigitalMaximumValue() {
        return digitalMaximumValue;
    }

    public void setDigitalMaximumValue(int digitalMaximumValue) {
        this.digitalMaximumValue = digitalMaximumValue;
    }

    public int getPhysicalMinimumVaule() {
        return physicalMinimumVaule;
    }

    public void setPhysicalMinimumVaule(int physicalMinimumVaule) {
        this.physicalMinimumVaule = physicalMinimumVaule;
    }

    public int getPhysicalMaximumVaule() {
        return physicalMaximumVaule;
    }

    public void setPhysicalMaximumVaule(int physicalMaximumVaule) {
        this.physicalMaximumVaule = physicalMaximumVaule;
    }

    public int getNumberOfDataRecordsValue() {
        return numberOfDataRecordsValue;
    }

    public void setNumberOfDataRecordsValue(int numberOfDataRecordsValue) {
        this.numberOfDataRecordsValue = numberOfDataRecordsValue;
    }

    public String getReservedValue() {
        return reservedValue;
    }

    public void setReservedValue(String reservedValue) {
        this.reservedValue = reservedValue;
    }

    public int getNumberOfSignalsValue() {
        return numberOfSignalsValue;
    }

    public void setNumberOfSignalsValue(int numberOfSignalsValue) {
        this.numberOfSignalsValue = numberOfSignalsValue;
    }
}
