/*
 * Holds ten string values with plain getters and setters and no other logic. Every value, even
 * those whose names suggest numbers or rates, is kept as text, so callers must parse it and handle
 * null or non-numeric content themselves. ClosedLoopDictBean holds an instance of it.
 */
package com.cyteria.net.bean;

/**
 * Declares no toString, so ClosedLoopDictBean's toString prints this object as its class name and
 * hash code rather than its values.
 */
public class IncrementRateDictClass {
    private String brainRepairIndex;
    private String n3Rate;
    private String reportScore;
    private String sleepLatency;
    private String sleepNeedIndex;
    private String sleepQuietIndex;
    private String slowWaveAmplitude;
    private String slowWavePower;
    private String slowWaveRateN3;
    private String totalWakeNumSpt;

    /**
     * Every getter returns the stored string unchanged, or null when it was never set.
     */
    public String getBrainRepairIndex() {
        return brainRepairIndex;
    }

    public String getN3Rate() {
        return n3Rate;
    }

    public String getReportScore() {
        return reportScore;
    }

    public String getSleepLatency() {
        return sleepLatency;
    }

    public String getSleepNeedIndex() {
        return sleepNeedIndex;
    }

    public String getSleepQuietIndex() {
        return sleepQuietIndex;
    }

    public String getSlowWaveAmplitude() {
        return slowWaveAmplitude;
    }

    public String getSlowWavePower() {
        return slowWavePower;
    }

    public String getSlowWaveRateN3() {
        return slowWaveRateN3;
    }

    public String getTotalWakeNumSpt() {
        return totalWakeNumSpt;
    }

    /**
     * No setter trims, parses or rejects input; passing null clears a value.
     */
    public void setBrainRepairIndex(String brainRepairIndex) {
        this.brainRepairIndex = brainRepairIndex;
    }

    public void setN3Rate(String n3Rate) {
        this.n3Rate = n3Rate;
    }

    public void setReportScore(String reportScore) {
        this.reportScore = reportScore;
    }

    public void setSleepLatency(String sleepLatency) {
        this.sleepLatency = sleepLatency;
    }

    public void setSleepNeedIndex(String sleepNeedIndex) {
        this.sleepNeedIndex = sleepNeedIndex;
    }

    public void setSleepQuietIndex(String sleepQuietIndex) {
        this.sleepQuietIndex = sleepQuietIndex;
    }

    public void setSlowWaveAmplitude(String slowWaveAmplitude) {
        this.slowWaveAmplitude = slowWaveAmplitude;
    }

    public void setSlowWavePower(String slowWavePower) {
        this.slowWavePower = slowWavePower;
    }

    public void setSlowWaveRateN3(String slowWaveRateN3) {
        this.slowWaveRateN3 = slowWaveRateN3;
    }

    public void setTotalWakeNumSpt(String totalWakeNumSpt) {
        this.totalWakeNumSpt = totalWakeNumSpt;
    }
}
