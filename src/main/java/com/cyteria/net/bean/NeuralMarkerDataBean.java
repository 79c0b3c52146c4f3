/*
 * Holds four long grades named for K-complex waves, REM duration, slow waves and spindle waves.
 * Each grade has a plain getter and setter, with no range checks and no link between the grades.
 */
package com.cyteria.net.bean;

public class NeuralMarkerDataBean {

    private long kComplexWaveGrade;
    private long remDurationGrade;
    private long slowWaveGrade;
    private long spindleWaveGrade;

    /**
     * The accessors use the capitalised KComplexWaveGrade form, so the bean property name differs
     * in case from the field name.
     */
    public long getKComplexWaveGrade() {
        return kComplexWaveGrade;
    }

    public long getRemDurationGrade() {
        return remDurationGrade;
    }

    public long getSlowWaveGrade() {
        return slowWaveGrade;
    }

    public long getSpindleWaveGrade() {
        return spindleWaveGrade;
    }

    public void setKComplexWaveGrade(long kComplexWaveGrade) {
        this.kComplexWaveGrade = kComplexWaveGrade;
    }

    public void setRemDurationGrade(long remDurationGrade) {
        this.remDurationGrade = remDurationGrade;
    }

    public void setSlowWaveGrade(long slowWaveGrade) {
        this.slowWaveGrade = slowWaveGrade;
    }

    public void setSpindleWaveGrade(long spindleWaveGrade) {
        this.spindleWaveGrade = spindleWaveGrade;
    }

}
