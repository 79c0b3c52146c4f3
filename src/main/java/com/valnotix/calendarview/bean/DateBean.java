/*
 * Holds one calendar day's data: a solar date, lunar strings, solar and lunar holiday names, a
 * term and an int type. Setters store the caller's references and getters return them directly, so
 * arrays are shared rather than copied.
 */
package com.valnotix.calendarview.bean;

public class DateBean {

    /**
     * Stays null until setSolar runs, which fills it in year, month, day order.
     */
    private int[] solar;
    private String[] lunar;
    private String lunarHoliday;
    private String solarHoliday;
    private String term;
    private int type;

    public String[] getLunar() {
        return this.lunar;
    }

    public String getLunarHoliday() {
        return this.lunarHoliday;
    }

    public int[] getSolar() {
        return this.solar;
    }

    public String getSolarHoliday() {
        return this.solarHoliday;
    }

    public String getTerm() {
        return this.term;
    }

    public int getType() {
        return this.type;
    }

    public void setLunar(String[] strs) {
        this.lunar = strs;
    }

    public void setLunarHoliday(String str) {
        this.lunarHoliday = str;
    }

    /**
     * Each call makes a new array, so an array returned earlier by getSolar keeps its old values.
     */
    public void setSolar(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    public void setSolarHoliday(String str) {
        this.solarHoliday = str;
    }

    public void setTerm(String str) {
        this.term = str;
    }

    public void setType(int n) {
        this.type = n;
    }
}
