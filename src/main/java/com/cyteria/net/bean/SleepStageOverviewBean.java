/*
 * Summarizes one report's sleep stages as rates, counts and two lists, with no logic beyond
 * storing and returning values. The lists are kept by reference: setters store the list passed in,
 * and getters hand back that same object, so a caller's later changes show up here.
 * V2ReportDataBean holds one of these. This class has no toString override, so V2ReportDataBean's
 * toString prints it in Object's default class-name-and-hash form.
 */
package com.cyteria.net.bean;

import java.util.List;

public class SleepStageOverviewBean {

    private double deepRate;
    private double reportScore;
    private List<SleepEventDictElement> sleepEventDict;
    private double sleepLatency;
    /**
     * Counts and minutes are longs and keep no fraction, while deepRate, reportScore, sleepLatency
     * and totalTimeOnBed are doubles.
     */
    private long snoreMinutes;
    /**
     * Holds StimulateInfo intervals and stays null until a list is set.
     */
    private List<StimulateInfo> stimulateDuration;
    private long totalBodyMoveNum;
    private double totalTimeOnBed;
    private long totalWakeNumSpt;

    /**
     * Static nested type, so instances can be made without an enclosing overview object; nothing
     * checks that endTime is not before startTime.
     */
    public static class StimulateInfo {
        private long endTime;
        private long startTime;

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    public double getDeepRate() {
        return deepRate;
    }

    public double getReportScore() {
        return reportScore;
    }

    public List<SleepEventDictElement> getSleepEventDict() {
        return sleepEventDict;
    }

    public double getSleepLatency() {
        return sleepLatency;
    }

    public long getSnoreMinutes() {
        return snoreMinutes;
    }

    public List<StimulateInfo> getStimulateDuration() {
        return stimulateDuration;
    }

    public long getTotalBodyMoveNum() {
        return totalBodyMoveNum;
    }

    public double getTotalTimeOnBed() {
        return totalTimeOnBed;
    }

    public long getTotalWakeNumSpt() {
        return totalWakeNumSpt;
    }

    public void setDeepRate(double deepRate) {
        this.deepRate = deepRate;
    }

    public void setReportScore(double reportScore) {
        this.reportScore = reportScore;
    }

    public void setSleepEventDict(List<SleepEventDictElement> sleepEventDict) {
        this.sleepEventDict = sleepEventDict;
    }

    public void setSleepLatency(double sleepLatency) {
        this.sleepLatency = sleepLatency;
    }

    public void setSnoreMinutes(long snoreMinutes) {
        this.snoreMinutes = snoreMinutes;
    }

    public void setStimulateDuration(List<StimulateInfo> stimulateDuration) {
        this.stimulateDuration = stimulateDuration;
    }

    public void setTotalBodyMoveNum(long totalBodyMoveNum) {
        this.totalBodyMoveNum = totalBodyMoveNum;
    }

    public void setTotalTimeOnBed(double totalTimeOnBed) {
        this.totalTimeOnBed = totalTimeOnBed;
    }

    public void setTotalWakeNumSpt(long totalWakeNumSpt) {
        this.totalWakeNumSpt = totalWakeNumSpt;
    }
}
