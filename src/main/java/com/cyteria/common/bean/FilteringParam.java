/*
 * Carries four filter settings (high-pass and low-pass values, order and window length) between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: float, float, int, int. CREATOR rebuilds instances from that stream.
 */
package com.cyteria.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:This is FilteringParam
 */
public class FilteringParam implements Parcelable {

    public float highPass = 2.5f;  // 高通截止频率
    public float lowPass = 45.0f;  // 低通截止频率
    public int order = 2;            // 滤波器阶数
    /**
     * Unlike the other three fields it has no initializer, so an instance made with the no-arg
     * constructor starts with a window length of 0.
     */
    public int windowLength;         // 滤波窗长度

    public FilteringParam() {
    }

    public float getHighPass() {
        return this.highPass;
    }

    public float getLowPass() {
        return this.lowPass;
    }

    public int getOrder() {
        return this.order;
    }

    public int getWindowLength() {
        return this.windowLength;
    }

    public void setHighPass(float highPass) {
        this.highPass = highPass;
    }

    public void setLowPass(float lowPass) {
        this.lowPass = lowPass;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    public void setWindowLength(int windowLength) {
        this.windowLength = windowLength;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.highPass);
        parcel.writeFloat(this.lowPass);
        parcel.writeInt(this.order);
        parcel.writeInt(this.windowLength);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding or reordering a field
     * means changing both methods together, or values shift into the wrong fields.
     */
    public FilteringParam(Parcel parcel) {
        this.highPass = parcel.readFloat();
        this.lowPass = parcel.readFloat();
        this.order = parcel.readInt();
        this.windowLength = parcel.readInt();
    }

    public static final Parcelable.Creator<FilteringParam> CREATOR = new Parcelable.Creator<FilteringParam>() {
        public FilteringParam createFromParcel(Parcel parcel) {
            return new FilteringParam(parcel);
        }

        public FilteringParam[] newArray(int size) {
            return new FilteringParam[size];
        }
    };
}
