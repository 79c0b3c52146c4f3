/*
 * Describes one sleep report record: ids, timing, status flags and type strings, plus the nested
 * V2ReportDataBean that holds the report contents. Flags such as isDelete and isErrorStatus are
 * Strings rather than booleans, so callers must compare their text themselves. Numeric fields are
 * longs that read back as 0 when never set, which looks the same as a stored 0. No method here
 * derives one field from another.
 */
package com.cyteria.net.bean;

public class V2ReportResponseBean {

    private String createTime;
    /**
     * duration is independent of createTime and finishTime; nothing recomputes it from them or
     * checks that they agree.
     */
    private long duration;
    private String finishTime;
    /**
     * finishType is a long code, and no set of allowed values is enforced here.
     */
    private long finishType;
    /**
     * id and sleepId are separate longs. The accessors for id are spelled getid and setid, so code
     * that searches for getId will not find them.
     */
    private long id;
    private String isDelete;
    private String isErrorStatus;
    private String isHospitalSleepReport;
    /**
     * Holds the report body; its getter returns this same object, so edits made through it change
     * this record.
     */
    private V2ReportDataBean rlConsumerSleepReportDataVo;
    private String signalQuaily;
    private long sleepId;
    private String sleepReportStatus;
    private String sleepReportType;
    private String sleepType;
    private String status;
    /**
     * upDay and downDay are Strings whose format is neither checked nor parsed here.
     */
    private String upDay;
    private String downDay;
    private String edfUrl;

    public String getCreateTime() {
        return createTime;
    }

    public String getDownDay() {
        return downDay;
    }

    public long getDuration() {
        return duration;
    }

    public String getEdfUrl() {
        return edfUrl;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public long getFinishType() {
        return finishType;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsErrorStatus() {
        return isErrorStatus;
    }

    public String getIsHospitalSleepReport() {
        return isHospitalSleepReport;
    }

    public V2ReportDataBean getRlConsumerSleepReportDataVo() {
        return rlConsumerSleepReportDataVo;
    }

    public String getSignalQuaily() {
        return signalQuaily;
    }

    public long getSleepId() {
        return sleepId;
    }

    public String getSleepReportStatus() {
        return sleepReportStatus;
    }

    public String getSleepReportType() {
        return sleepReportType;
    }

    public String getSleepType() {
        return sleepType;
    }

    public String getStatus() {
        return status;
    }

    public String getUpDay() {
        return upDay;
    }

    public long getid() {
        return id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownDay(String downDay) {
        this.downDay = downDay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEdfUrl(String edfUrl) {
        this.edfUrl = edfUrl;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setFinishType(long finishType) {
        this.finishType = finishType;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsErrorStatus(String isErrorStatus) {
        this.isErrorStatus = isErrorStatus;
    }

    public void setIsHospitalSleepReport(String isHospitalSleepReport) {
        this.isHospitalSleepReport = isHospitalSleepReport;
    }

    public void setRlConsumerSleepReportDataVo(V2ReportDataBean rlConsumerSleepReportDataVo) {
        this.rlConsumerSleepReportDataVo = rlConsumerSleepReportDataVo;
    }

    public void setSignalQuaily(String signalQuaily) {
        this.signalQuaily = signalQuaily;
    }

    public void setSleepId(long sleepId) {
        this.sleepId = sleepId;
    }

    public void setSleepReportStatus(String sleepReportStatus) {
        this.sleepReportStatus = sleepReportStatus;
    }

    public void setSleepReportType(String sleepReportType) {
        this.sleepReportType = sleepReportType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpDay(String upDay) {
        this.upDay = upDay;
    }

    public void setid(long id) {
        this.id = id;
    }

    /**
     * Prints every field except edfUrl, in declaration order, and expands the nested report body
     * through V2ReportDataBean.toString. Strings are single-quoted, so an unset createTime shows
     * as createTime='null' and an unset duration as duration=0.
     */
    @Override
    public String toString() {
        return "V2ReportResponseBean{" +
                "createTime='" + createTime + '\'' +
                ", duration=" + duration +
                ", finishTime='" + finishTime + '\'' +
                ", finishType=" + finishType +
                ", id=" + id +
                ", isDelete='" + isDelete + '\'' +
                ", isErrorStatus='" + isErrorStatus + '\'' +
                ", isHospitalSleepReport='" + isHospitalSleepReport + '\'' +
                ", rlConsumerSleepReportDataVo=" + rlConsumerSleepReportDataVo +
                ", signalQuaily='" + signalQuaily + '\'' +
                ", sleepId=" + sleepId +
                ", sleepReportStatus='" + sleepReportStatus + '\'' +
                ", sleepReportType='" + sleepReportType + '\'' +
                ", sleepType='" + sleepType + '\'' +
                ", status='" + status + '\'' +
                ", upDay='" + upDay + '\'' +
                ", downDay='" + downDay + '\'' +
                '}';
    }
}
