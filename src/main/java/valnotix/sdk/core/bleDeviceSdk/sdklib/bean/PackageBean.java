/*
 * Carries one device package: eeg, accel and gyros float arrays plus battery, charge state and a
 * second count, all readable through getters.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

public class PackageBean {
   public float[] eeg;
    public float[] accel;
    public float[] gyros;

    public int battery;
    public int chargedState;

    /**
     * Leaves the arrays null and the ints at 0 for setters or direct field writes.
     */
    public PackageBean() {
    }

    /**
     * Unlike the other fields it is private, so it can only be reached through getSecondCount and
     * setSecondCount.
     */
    private int secondCount;

    /**
     * Keeps the caller's array references, so later changes to those arrays show through this
     * bean.
     */
    public PackageBean(float[] eeg, float[] accel, float[] gyros) {
        this.eeg = eeg;
        this.accel = accel;
        this.gyros = gyros;
    }

    //getter setter


    public float[] getAccel() {
        return accel;
    }

    public int getBattery() {
        return battery;
    }

    public int getChargedState() {
        return chargedState;
    }

    public float[] getEeg() {
        return eeg;
    }

    public float[] getGyros() {
        return gyros;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public void setAccel(float[] accel) {
        this.accel = accel;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setChargedState(int chargedState) {
        this.chargedState = chargedState;
    }

    public void setEeg(float[] eeg) {
        this.eeg = eeg;
    }

    public void setGyros(float[] gyros) {
        this.gyros = gyros;
    }

    public void setSecondCount(int secondCount) {
        this.secondCount = secondCount;
    }
}
