/*
 * Holds the split of one night's sleep across deep, light and rem stages, as both double rates and
 * whole-minute long counts, plus minutes awake. Values are stored as given. Nothing ties each rate
 * to its minutes or makes the rates add up, so a caller that needs them to agree must check this
 * itself. V2ReportDataBean includes this bean's toString output in its own.
 */
package com.cyteria.net.bean;

public class SleepStructureDictBean {

    private double deepRate;
    private double lightRate;
    private double remRate;
    private long wakeMinutes;
    private long remMinutes;
    private long lightMinutes;
    private long deepMinutes;

    public long getDeepMinutes() {
        return deepMinutes;
    }

    public double getDeepRate() {
        return deepRate;
    }

    public long getLightMinutes() {
        return lightMinutes;
    }

    public double getLightRate() {
        return lightRate;
    }

    public long getRemMinutes() {
        return remMinutes;
    }

    public double getRemRate() {
        return remRate;
    }

    public long getWakeMinutes() {
        return wakeMinutes;
    }

    public void setDeepMinutes(long deepMinutes) {
        this.deepMinutes = deepMinutes;
    }

    public void setDeepRate(double deepRate) {
        this.deepRate = deepRate;
    }

    public void setLightMinutes(long lightMinutes) {
        this.lightMinutes = lightMinutes;
    }

    public void setLightRate(double lightRate) {
        this.lightRate = lightRate;
    }

    public void setRemMinutes(long remMinutes) {
        this.remMinutes = remMinutes;
    }

    public void setRemRate(double remRate) {
        this.remRate = remRate;
    }

    public void setWakeMinutes(long wakeMinutes) {
        this.wakeMinutes = wakeMinutes;
    }

    /**
     * Prints the rates first, then the minutes in wake, rem, light, deep order, which differs from
     * the getter order, e.g. "deepRate=0.2, ..., deepMinutes=96".
     */
    @Override
    public String toString() {
        return "SleepStructureDictBean{" +
                "deepRate=" + deepRate +
                ", lightRate=" + lightRate +
                ", remRate=" + remRate +
                ", wakeMinutes=" + wakeMinutes +
                ", remMinutes=" + remMinutes +
                ", lightMinutes=" + lightMinutes +
                ", deepMinutes=" + deepMinutes +
                '}';
    }
}
