/*
 * Keeps the push settings as one flat object: three plain switches and three reminder groups
 * (meditation, nap, night) that each have the same four fields: status, time, type and day. Every
 * field has only a getter and a setter. No method checks the values, so the caller must keep the
 * time format, the frequency code and the day list consistent.
 */
package com.cyteria.net.bean;

/**
 * The user's push notification settings as the server keeps them: the master switch, the report
 * and honour switches, and one reminder (on/off, time "HH:mm", frequency 0 every day, 1 workdays,
 * 2 weekends, 3 custom, and for custom the weekdays as "0,2,5") for meditation, nap and night.
 */
public class PushConfigBean {
    /**
     * The master switch. The switches below are stored on their own and are not cleared when this
     * one is off.
     */
    private boolean noticeStatus;
    private boolean reportNoticeStatus;
    private boolean honorNoticeStatus;
    private boolean meditationNoticeStatus;
    /**
     * The reminder time as text, for example "22:30". It is not parsed here.
     */
    private String meditationNoticeTime;
    /**
     * The frequency code. The day list below only means something for code 3, custom.
     */
    private long meditationNoticeType;
    /**
     * Comma-separated weekday numbers such as "0,2,5". Nothing here parses them or checks their
     * range.
     */
    private String meditationNoticeDay;
    /**
     * The nap reminder uses the same four-field shape as the meditation reminder.
     */
    private boolean napNoticeStatus;
    private String napNoticeTime;
    private long napNoticeType;
    private String napNoticeDay;
    /**
     * The night reminder has the same shape again. A format change to one group should be made in
     * all three.
     */
    private boolean nightNoticeStatus;
    private String nightNoticeTime;
    private long nightNoticeType;
    private String nightNoticeDay;

    public boolean getNoticeStatus() {
        return noticeStatus;
    }

    public void setNoticeStatus(boolean noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public boolean getReportNoticeStatus() {
        return reportNoticeStatus;
    }

    public void setReportNoticeStatus(boolean reportNoticeStatus) {
        this.reportNoticeStatus = reportNoticeStatus;
    }

    public boolean getHonorNoticeStatus() {
        return honorNoticeStatus;
    }

    public void setHonorNoticeStatus(boolean honorNoticeStatus) {
        this.honorNoticeStatus = honorNoticeStatus;
    }

    public boolean getMeditationNoticeStatus() {
        return meditationNoticeStatus;
    }

    public void setMeditationNoticeStatus(boolean meditationNoticeStatus) {
        this.meditationNoticeStatus = meditationNoticeStatus;
    }

    public String getMeditationNoticeTime() {
        return meditationNoticeTime;
    }

    public void setMeditationNoticeTime(String meditationNoticeTime) {
        this.meditationNoticeTime = meditationNoticeTime;
    }

    /**
     * Returns 0, the every-day code, when the value was never set, because long fields start at
     * zero.
     */
    public long getMeditationNoticeType() {
        return meditationNoticeType;
    }

    public void setMeditationNoticeType(long meditationNoticeType) {
        this.meditationNoticeType = meditationNoticeType;
    }

    /**
     * Stays null until set, unlike the numeric type field, which reads 0.
     */
    public String getMeditationNoticeDay() {
        return meditationNoticeDay;
    }

    public void setMeditationNoticeDay(String meditationNoticeDay) {
        this.meditationNoticeDay = meditationNoticeDay;
    }

    public boolean getNapNoticeStatus() {
        return napNoticeStatus;
    }

    public void setNapNoticeStatus(boolean napNoticeStatus) {
        this.napNoticeStatus = napNoticeStatus;
    }

    public String getNapNoticeTime() {
        return napNoticeTime;
    }

    public void setNapNoticeTime(String napNoticeTime) {
        this.napNoticeTime = napNoticeTime;
    }

    public long getNapNoticeType() {
        return napNoticeType;
    }

    public void setNapNoticeType(long napNoticeType) {
        this.napNoticeType = napNoticeType;
    }

    public String getNapNoticeDay() {
        return napNoticeDay;
    }

    public void setNapNoticeDay(String napNoticeDay) {
        this.napNoticeDay = napNoticeDay;
    }

    public boolean getNightNoticeStatus() {
        return nightNoticeStatus;
    }

    public void setNightNoticeStatus(boolean nightNoticeStatus) {
        this.nightNoticeStatus = nightNoticeStatus;
    }

    public String getNightNoticeTime() {
        return nightNoticeTime;
    }

    public void setNightNoticeTime(String nightNoticeTime) {
        this.nightNoticeTime = nightNoticeTime;
    }

    public long getNightNoticeType() {
        return nightNoticeType;
    }

    public void setNightNoticeType(long nightNoticeType) {
        this.nightNoticeType = nightNoticeType;
    }

    public String getNightNoticeDay() {
        return nightNoticeDay;
    }

    public void setNightNoticeDay(String nightNoticeDay) {
        this.nightNoticeDay = nightNoticeDay;
    }
}
