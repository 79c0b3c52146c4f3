/*
 * Carries one sleep report as a flat set of values: scores, index values, stage durations, event
 * counts, three lists and identifying strings. The class has no logic of its own. Every setter
 * assigns its argument unchanged and every getter returns the stored field. Because the fields are
 * also public, both routes read and write the same storage. Nothing is computed or checked here,
 * so any relation between values, such as durations adding up to a total, holds only if whoever
 * fills the object makes it so.
 */
package com.valnotix.sleep.bean;

import java.util.List;

/**
 * A plain mutable holder with an implicit no-argument constructor, so a new instance starts with
 * every int at 0, the three lists and two of the strings at null, and four strings at the empty
 * string.
 */
public class ResSleepReportBean {

    /**
     * acquisitionNumber and userID have no initializer, so they stay null until set, unlike the
     * four strings further down.
     */
    public String acquisitionNumber;
    public int averageSleepScore;
    public int bodyMovementTimes;
    public int brainRecoverIndex;
    public int brain_age;
    public int code;
    public int deepSleepDuration;
    public int fallAsleepDuration;
    public int lightSleepDuration;
    public int memoryConsolidateIndex;
    public int remDuration;
    /**
     * This integer list and the float list below are independent fields; nothing here ties their
     * sizes to each other or to sleepImmerseTimes.
     */
    public List<Integer> sleepImerseTime;
    public List<Float> sleepImmerseCurve;
    public int sleepImmerseTimes;
    public int sleepNeedFixIndex;
    public int sleepStableIndex;
    /**
     * sleepStage is another list held by reference; it is null on a fresh instance, so callers
     * must set it or check it before iterating.
     */
    public List<Integer> sleepStage;
    public int totalSleepDuration;
    public String userID;
    public int wakeDuration;
    public int wakeTimesInSleep;
    /**
     * These four strings start as the empty string rather than null, so reading them on a fresh
     * instance gives "" and string calls on them do not throw unless someone later stores null
     * through a setter.
     */
    public String getupTimePoint = "";
    public String message = "";
    public String date = "";
    public String userName = "";


    public String getAcquisitionNumber() {
        return acquisitionNumber;
    }

    public int getAverageSleepScore() {
        return averageSleepScore;
    }

    public int getBodyMovementTimes() {
        return bodyMovementTimes;
    }

    public int getBrainRecoverIndex() {
        return brainRecoverIndex;
    }

    public int getBrain_age() {
        return brain_age;
    }

    public int getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public int getFallAsleepDuration() {
        return fallAsleepDuration;
    }

    public String getGetupTimePoint() {
        return getupTimePoint;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getMemoryConsolidateIndex() {
        return memoryConsolidateIndex;
    }

    public String getMessage() {
        return message;
    }

    public int getRemDuration() {
        return remDuration;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the returned list
     * changes this bean's data.
     */
    public List<Integer> getSleepImerseTime() {
        return sleepImerseTime;
    }

    public List<Float> getSleepImmerseCurve() {
        return sleepImmerseCurve;
    }

    public int getSleepImmerseTimes() {
        return sleepImmerseTimes;
    }

    public int getSleepNeedFixIndex() {
        return sleepNeedFixIndex;
    }

    public int getSleepStableIndex() {
        return sleepStableIndex;
    }

    public List<Integer> getSleepStage() {
        return sleepStage;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public int getWakeDuration() {
        return wakeDuration;
    }

    public int getWakeTimesInSleep() {
        return wakeTimesInSleep;
    }

    /**
     * Setters store the argument as given, including null or negative numbers; no range or format
     * check happens anywhere in this class.
     */
    public void setAcquisitionNumber(String acquisitionNumber) {
        this.acquisitionNumber = acquisitionNumber;
    }

    public void setAverageSleepScore(int averageSleepScore) {
        this.averageSleepScore = averageSleepScore;
    }

    public void setBodyMovementTimes(int bodyMovementTimes) {
        this.bodyMovementTimes = bodyMovementTimes;
    }

    public void setBrainRecoverIndex(int brainRecoverIndex) {
        this.brainRecoverIndex = brainRecoverIndex;
    }

    public void setBrain_age(int brain_age) {
        this.brain_age = brain_age;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setFallAsleepDuration(int fallAsleepDuration) {
        this.fallAsleepDuration = fallAsleepDuration;
    }

    public void setGetupTimePoint(String getupTimePoint) {
        this.getupTimePoint = getupTimePoint;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setMemoryConsolidateIndex(int memoryConsolidateIndex) {
        this.memoryConsolidateIndex = memoryConsolidateIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemDuration(int remDuration) {
        this.remDuration = remDuration;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through this bean too.
     */
    public void setSleepImerseTime(List<Integer> sleepImerseTime) {
        this.sleepImerseTime = sleepImerseTime;
    }

    public void setSleepImmerseCurve(List<Float> sleepImmerseCurve) {
        this.sleepImmerseCurve = sleepImmerseCurve;
    }

    public void setSleepImmerseTimes(int sleepImmerseTimes) {
        this.sleepImmerseTimes = sleepImmerseTimes;
    }

    public void setSleepNeedFixIndex(int sleepNeedFixIndex) {
        this.sleepNeedFixIndex = sleepNeedFixIndex;
    }

    public void setSleepStableIndex(int sleepStableIndex) {
        this.sleepStableIndex = sleepStableIndex;
    }

    public void setSleepStage(List<Integer> sleepStage) {
        this.sleepStage = sleepStage;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWakeDuration(int wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public void setWakeTimesInSleep(int wakeTimesInSleep) {
        this.wakeTimesInSleep = wakeTimesInSleep;
    }
}
