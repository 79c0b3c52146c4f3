/*
 * Pairs a collect id with an order number and moves them between Android components as a
 * Parcelable. It writes a long and then an int, and reads them back in that order.
 */
package com.cyteria.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordUploadStatus implements Parcelable {
    public long collectId;
    /**
     * The only constructor reads from a Parcel and overwrites this default of 1, so the
     * initializer's value never survives construction.
     */
    public int orderNo = 1;

    public long getCollectId() {
        return collectId;
    }

    public int getOrderNo() {
        return orderNo;
    }


    public void setCollectId(long collectId) {
        this.collectId = collectId;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.collectId);
        parcel.writeInt(this.orderNo);
    }

    public RecordUploadStatus(Parcel parcel) {
        this.collectId = parcel.readLong();
        this.orderNo = parcel.readInt();

    }

    public static final Creator<RecordUploadStatus> CREATOR = new Creator<RecordUploadStatus>() {
        public RecordUploadStatus createFromParcel(Parcel parcel) {
            return new RecordUploadStatus(parcel);
        }

        public RecordUploadStatus[] newArray(int size) {
            return new RecordUploadStatus[size];
        }
    };
}
