/*
 * Holds six double-valued sleep and brain indices for one report, set and read only through plain
 * accessors with no range checks, so negatives or NaN are stored as given. A field that is never
 * set reads back as 0.0, which looks the same as a real zero. V2ReportDataBean keeps one of these
 * and embeds its text in its own toString.
 */
package com.cyteria.net.bean;

public class SleepExtensionIndexBean {
    private double brainAge;
    private double brainRepairIndex;
    private double sleepEfficiency;
    private double sleepMemoryIndex;
    private double sleepNeedIndex;
    private double sleepQuietIndex;

    public double getBrainAge() {
        return brainAge;
    }

    public double getBrainRepairIndex() {
        return brainRepairIndex;
    }

    public double getSleepEfficiency() {
        return sleepEfficiency;
    }

    public double getSleepMemoryIndex() {
        return sleepMemoryIndex;
    }

    public double getSleepNeedIndex() {
        return sleepNeedIndex;
    }

    public double getSleepQuietIndex() {
        return sleepQuietIndex;
    }

    public void setBrainAge(double brainAge) {
        this.brainAge = brainAge;
    }

    public void setBrainRepairIndex(double brainRepairIndex) {
        this.brainRepairIndex = brainRepairIndex;
    }

    public void setSleepEfficiency(double sleepEfficiency) {
        this.sleepEfficiency = sleepEfficiency;
    }

    public void setSleepMemoryIndex(double sleepMemoryIndex) {
        this.sleepMemoryIndex = sleepMemoryIndex;
    }

    public void setSleepNeedIndex(double sleepNeedIndex) {
        this.sleepNeedIndex = sleepNeedIndex;
    }

    public void setSleepQuietIndex(double sleepQuietIndex) {
        this.sleepQuietIndex = sleepQuietIndex;
    }

    /**
     * Lists all six fields in declaration order, with doubles in Java's default form, so an unset
     * field shows as 0.0 and a stored 35 shows as 35.0.
     */
    @Override
    public String toString() {
        return "SleepExtensionIndexBean{" +
                "brainAge=" + brainAge +
                ", brainRepairIndex=" + brainRepairIndex +
                ", sleepEfficiency=" + sleepEfficiency +
                ", sleepMemoryIndex=" + sleepMemoryIndex +
                ", sleepNeedIndex=" + sleepNeedIndex +
                ", sleepQuietIndex=" + sleepQuietIndex +
                '}';
    }
}
