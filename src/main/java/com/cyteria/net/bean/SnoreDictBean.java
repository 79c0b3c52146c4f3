/*
 * Groups snore measurements for a report, plus a nested SnoreDbBean of per-loudness strings. Every
 * value, counts and decibels included, is held as a String and never parsed here. V2ReportDataBean
 * keeps one of these. With no toString override, it prints there in Object's default
 * class-name-and-hash form.
 */
package com.cyteria.net.bean;

public class SnoreDictBean {
    private String snoreAverageDb;
    private SnoreDbBean snoreDbClass;
    private String[] snoreDbNdarray;
    private String snoreDuration;
    private String snoreFrequency;
    private String suspectedApneaNum;

    public String getSnoreAverageDb() {
        return snoreAverageDb;
    }

    public SnoreDbBean getSnoreDbClass() {
        return snoreDbClass;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this bean's contents;
     * the setter likewise keeps the caller's array.
     */
    public String[] getSnoreDbNdarray() {
        return snoreDbNdarray;
    }

    public String getSnoreDuration() {
        return snoreDuration;
    }

    public String getSnoreFrequency() {
        return snoreFrequency;
    }

    public String getSuspectedApneaNum() {
        return suspectedApneaNum;
    }

    public void setSnoreAverageDb(String snoreAverageDb) {
        this.snoreAverageDb = snoreAverageDb;
    }

    public void setSnoreDbClass(SnoreDbBean snoreDbClass) {
        this.snoreDbClass = snoreDbClass;
    }

    public void setSnoreDbNdarray(String[] snoreDbNdarray) {
        this.snoreDbNdarray = snoreDbNdarray;
    }

    public void setSnoreDuration(String snoreDuration) {
        this.snoreDuration = snoreDuration;
    }

    public void setSnoreFrequency(String snoreFrequency) {
        this.snoreFrequency = snoreFrequency;
    }

    public void setSuspectedApneaNum(String suspectedApneaNum) {
        this.suspectedApneaNum = suspectedApneaNum;
    }
}
