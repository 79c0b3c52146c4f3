/*
 * Holds a second form of sleep report with more fields: recording start and end strings, a total
 * recording duration, float percentages next to integer durations for each stage, several index
 * values, a stage list and a nested KCIndexC object. Like the other report holder, it only stores
 * and returns values. The getters are declared before the fields and the setters after them, but
 * all of them work on the same public fields, which callers can also touch directly. No derived
 * value is computed, so the percentages and durations are only as consistent as the data put in.
 */
package com.valnotix.sleep.bean;

import java.util.List;

/**
 * No field has an initializer, so on a new instance all strings, the stage list and KCIndex are
 * null and every number is zero.
 */
public class ResponseSleepReportBean {
    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public String getRecordStart() {
        return recordStart;
    }

    public String getRecordEnd() {
        return recordEnd;
    }

    public int getTotalRecordDuration() {
        return totalRecordDuration;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public int getFallAsleepTime() {
        return fallAsleepTime;
    }

    public float getSleepEnffiency() {
        return sleepEnffiency;
    }

    public float getDeepSleepPercentage() {
        return deepSleepPercentage;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public float getLightSleepPercentage() {
        return lightSleepPercentage;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public float getRemSleepPercentage() {
        return remSleepPercentage;
    }

    public int getRemSleepDuration() {
        return remSleepDuration;
    }

    public int getWakeTimes() {
        return wakeTimes;
    }

    public float getWakeSleepPercentage() {
        return wakeSleepPercentage;
    }

    public int getWakeDuration() {
        return wakeDuration;
    }

    public float getDeltaIndex() {
        return deltaIndex;
    }

    public float getSpindleIndex() {
        return spindleIndex;
    }

    public int getSWRIndex() {
        return SWRIndex;
    }

    public float getBodyMovementIndex() {
        return bodyMovementIndex;
    }

    /**
     * density and amplitude here are ints on the outer report, separate from the float fields of
     * the same names inside KCIndexC; setting one never changes the other.
     */
    public int getDensity() {
        return density;
    }

    public int getAmplitude() {
        return amplitude;
    }

    /**
     * Returns the held KCIndexC reference, which is null until setKCIndex is called; changes made
     * through the returned object are changes to this report's data.
     */
    public KCIndexC getKCIndex() {
        return KCIndex;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getSleepStage() {
        return sleepStage;
    }

    public String getAcquisitionNumber() {
        return acquisitionNumber;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String userID;
    public String userName;
    public String date;
    public String recordStart;
    public String recordEnd;
    public int totalRecordDuration;
    public int totalSleepDuration;
    public int fallAsleepTime;
    public float sleepEnffiency;
    public float deepSleepPercentage;
    public int deepSleepDuration;
    public float lightSleepPercentage;
    public int lightSleepDuration;
    public float remSleepPercentage;
    public int remSleepDuration;
    public int wakeTimes;
    public float wakeSleepPercentage;
    public int wakeDuration;
    public float deltaIndex;
    public float spindleIndex;
    public int SWRIndex;
    public float bodyMovementIndex;
    public int density;
    public int amplitude;
    /**
     * Its type is the inner class below, so any value stored here was created against some
     * ResponseSleepReportBean instance, not necessarily this one.
     */
    public KCIndexC KCIndex;
    public List<Integer> sleepStage;
    public String acquisitionNumber;
    public int code;
    /**
     * code and message have no defaults, so until set, code reads 0 and message reads null, unlike
     * the empty-string default of the other report holder.
     */
    public String message;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRecordStart(String recordStart) {
        this.recordStart = recordStart;
    }

    public void setRecordEnd(String recordEnd) {
        this.recordEnd = recordEnd;
    }

    public void setTotalRecordDuration(int totalRecordDuration) {
        this.totalRecordDuration = totalRecordDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public void setFallAsleepTime(int fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public void setSleepEnffiency(float sleepEnffiency) {
        this.sleepEnffiency = sleepEnffiency;
    }

    public void setDeepSleepPercentage(float deepSleepPercentage) {
        this.deepSleepPercentage = deepSleepPercentage;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setLightSleepPercentage(float lightSleepPercentage) {
        this.lightSleepPercentage = lightSleepPercentage;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setRemSleepPercentage(float remSleepPercentage) {
        this.remSleepPercentage = remSleepPercentage;
    }

    public void setRemSleepDuration(int remSleepDuration) {
        this.remSleepDuration = remSleepDuration;
    }

    public void setWakeTimes(int wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public void setWakeSleepPercentage(float wakeSleepPercentage) {
        this.wakeSleepPercentage = wakeSleepPercentage;
    }

    public void setWakeDuration(int wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public void setDeltaIndex(float deltaIndex) {
        this.deltaIndex = deltaIndex;
    }

    public void setSpindleIndex(float spindleIndex) {
        this.spindleIndex = spindleIndex;
    }

    public void setSWRIndex(int SWRIndex) {
        this.SWRIndex = SWRIndex;
    }

    public void setBodyMovementIndex(float bodyMovementIndex) {
        this.bodyMovementIndex = bodyMovementIndex;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * Stores the reference as given, so one KCIndexC object passed to several reports is shared by
     * all of them.
     */
    public void setKCIndex(KCIndexC KCIndex) {
        this.KCIndex = KCIndex;
    }

    /**
     * Keeps the caller's list object, so later edits to it by the caller are seen here.
     */
    public void setSleepStage(List<Integer> sleepStage) {
        this.sleepStage = sleepStage;
    }

    public void setAcquisitionNumber(String acquisitionNumber) {
        this.acquisitionNumber = acquisitionNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A non-static inner class: creating one needs an enclosing instance, written as report.new
     * KCIndexC() from outside, and each instance holds a hidden reference to that outer object.
     * Its three fields start at 0 and are reached through the plain accessors below or directly.
     */
    public class KCIndexC {
        public float amplitude;
        public float density;
        public int counts;

        public float getAmplitude() {
            return amplitude;
        }

        public float getDensity() {
            return density;
        }

        public int getCounts() {
            return counts;
        }

        /**
         * Setters here store values unchecked; counts may be set independently of amplitude and
         * density, so nothing keeps them in step.
         */
        public void setAmplitude(float amplitude) {
            this.amplitude = amplitude;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }
    }
}
