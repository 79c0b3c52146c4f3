package com.valnotix.sleep.manage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the live EEG of a running scheme is shown and filtered: the chart window (5, 10 or 15 s), the
 * y amplitude in µV, whether filtering is on, the filter type (1 band-pass, 2 high-pass, 3
 * low-pass, 4 band-stop) and its cut-offs in Hz. A new instance holds the defaults.
 */
public class EEGFilterConfig implements Parcelable {
    private int windowSeconds = 10;
    private int amplitude = 100;
    private boolean enabled = true;
    private int filterType = 1;
    private float highPass = 2.5f;
    private float lowPass = 45.0f;

    public EEGFilterConfig() {
    }

    protected EEGFilterConfig(Parcel in) {
        windowSeconds = in.readInt();
        amplitude = in.readInt();
        enabled = in.readByte() != 0;
        filterType = in.readInt();
        highPass = in.readFloat();
        lowPass = in.readFloat();
    }

    public int getWindowSeconds() {
        return windowSeconds;
    }

    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public int getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public float getHighPass() {
        return highPass;
    }

    public void setHighPass(float highPass) {
        this.highPass = highPass;
    }

    public float getLowPass() {
        return lowPass;
    }

    public void setLowPass(float lowPass) {
        this.lowPass = lowPass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(windowSeconds);
        dest.writeInt(amplitude);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(filterType);
        dest.writeFloat(highPass);
        dest.writeFloat(lowPass);
    }

    public static final Creator<EEGFilterConfig> CREATOR = new Creator<EEGFilterConfig>() {
        @Override
        public EEGFilterConfig createFromParcel(Parcel in) {
            return new EEGFilterConfig(in);
        }

        @Override
        public EEGFilterConfig[] newArray(int size) {
            return new EEGFilterConfig[size];
        }
    };
}
