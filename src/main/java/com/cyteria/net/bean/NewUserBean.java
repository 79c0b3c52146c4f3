/*
 * Holds a member profile and three report-count objects labelled meditation, nap and night. The
 * profile covers id, creation time, age, birthday, gender, mobile, name, avatar address and a chat
 * name. It is Parcelable, but only the nine profile values are written and read. A copy rebuilt
 * from a Parcel therefore has the three report-count fields null.
 */
package com.cyteria.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUserBean implements Parcelable {

    private String createTime;
    private long id;
    /**
     * Age is kept separately from memberBirthday, and nothing here derives one from the other, so
     * the two can disagree.
     */
    private int memberAge;
    private String memberBirthday;//生日
    private String memberGender;//性别
    private String memberMobile;//手机号
    private String memberName;//姓名
    private String memberUrl;//头像地址
    private String wechatName;//微信名
    /**
     * These three fields are set only through their setters and never parcelled, so they must be
     * reloaded after unparcelling.
     */
    private ReportCountBean meditation;
    private ReportCountBean nap;
    private ReportCountBean night;


    /**
     * Leaves id and age at zero and every reference field null.
     */
    public NewUserBean() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMemberAge() {
        return memberAge;
    }

    public void setMemberAge(int memberAge) {
        this.memberAge = memberAge;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public void setMemberBirthday(String memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public String getMemberGender() {
        return memberGender;
    }

    public void setMemberGender(String memberGender) {
        this.memberGender = memberGender;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public void setMemberUrl(String memberUrl) {
        this.memberUrl = memberUrl;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public ReportCountBean getMeditation() {
        return meditation;
    }

    public void setMeditation(ReportCountBean meditation) {
        this.meditation = meditation;
    }

    public ReportCountBean getNap() {
        return nap;
    }

    public void setNap(ReportCountBean nap) {
        this.nap = nap;
    }

    public ReportCountBean getNight() {
        return night;
    }

    public void setNight(ReportCountBean night) {
        this.night = night;
    }


    @Override
    public String toString() {
        // Prints the nine profile values but not the three report-count objects.
        return "NewUserBean{" +
                "createTime='" + createTime + '\'' +
                ", id=" + id +
                ", memberAge=" + memberAge +
                ", memberBirthday='" + memberBirthday + '\'' +
                ", memberGender='" + memberGender + '\'' +
                ", memberMobile='" + memberMobile + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberUrl='" + memberUrl + '\'' +
                ", wechatName='" + wechatName + '\'' +
                '}';
    }

    /*parcel类*/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The types and order form the layout: createTime as a string, id as a long, age as an int,
     * then six strings. The constructor must read the same types in the same order, because a long
     * read where an int was written would misalign every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.createTime);
        parcel.writeLong(this.id);
        parcel.writeInt(this.memberAge);
        parcel.writeString(this.memberBirthday);
        parcel.writeString(this.memberGender);
        parcel.writeString(this.memberMobile);
        parcel.writeString(this.memberName);
        parcel.writeString(this.memberUrl);
        parcel.writeString(this.wechatName);
    }

    /**
     * Rebuilds only the profile values; meditation, nap and night stay null because nothing was
     * written for them.
     */
    public NewUserBean(Parcel parcel) {
        this.createTime = parcel.readString();
        this.id = parcel.readLong();
        this.memberAge = parcel.readInt();
        this.memberBirthday = parcel.readString();
        this.memberGender = parcel.readString();
        this.memberMobile = parcel.readString();
        this.memberName = parcel.readString();
        this.memberUrl = parcel.readString();
        this.wechatName = parcel.readString();
    }

    /**
     * Android calls this static CREATOR, which in turn calls the Parcel constructor.
     */
    public static final Creator<NewUserBean> CREATOR = new Creator<NewUserBean>() {
        @Override
        public NewUserBean createFromParcel(Parcel parcel) {
            return new NewUserBean(parcel);
        }

        @Override
        public NewUserBean[] newArray(int i) {
            return new NewUserBean[i];
        }
    };
}
