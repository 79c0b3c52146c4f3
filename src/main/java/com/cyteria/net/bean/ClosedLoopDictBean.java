/*
 * Pairs a nested IncrementRateDictClass with a count and a total time, exposed through plain
 * getters and setters.
 */
package com.cyteria.net.bean;

public class ClosedLoopDictBean {
    /**
     * The setter stores the given instance without copying it, so later changes to that object
     * show through here.
     */
    private IncrementRateDictClass incrementRateDict;
    private long stimulateNum;
    private double totalStimulateTime;

    public IncrementRateDictClass getIncrementRateDict() {
        return incrementRateDict;
    }

    public long getStimulateNum() {
        return stimulateNum;
    }

    public double getTotalStimulateTime() {
        return totalStimulateTime;
    }

    public void setIncrementRateDict(IncrementRateDictClass incrementRateDict) {
        this.incrementRateDict = incrementRateDict;
    }

    public void setStimulateNum(long stimulateNum) {
        this.stimulateNum = stimulateNum;
    }

    public void setTotalStimulateTime(double totalStimulateTime) {
        this.totalStimulateTime = totalStimulateTime;
    }

    /**
     * IncrementRateDictClass defines no toString, so that part prints as its class name and hash
     * code, not its fields.
     */
    @Override
    public String toString() {
        return "ClosedLoopDictBean{" +
                "incrementRateDict=" + incrementRateDict +
                ", stimulateNum=" + stimulateNum +
                ", totalStimulateTime=" + totalStimulateTime +
                '}';
    }
}
