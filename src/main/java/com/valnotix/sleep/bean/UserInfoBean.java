/*
 * Holds a user's profile (names, contact details, sex, age, version and account times) and can be
 * parcelled across Android components or copied with clone. The Parcel constructor, reached
 * through CREATOR, is the only constructor, and it reads the 16 fields in the same order
 * writeToParcel writes them. The getters and setters only expose those private fields.
 */
package com.valnotix.sleep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UserInfoBean implements Parcelable, Cloneable {
    private String avatar;//用户头像路径
    private String nickName;//用户昵称
    private String userName;//用户名
    /**
     * userId and id are separate longs, and each travels in the parcel through its own
     * writeLong/readLong pair.
     */
    private long userId;//用户ID
    private String name;//姓名
    private int sex;//性别
    /**
     * code, entryTime, sms and creatAccountTime are plain Strings with no initializer, so they
     * stay null unless the parcel or a setter supplies a value.
     */
    private String code;
    private String phone;//电话
    private String email;//邮箱
    private String entryTime;
    private String remark;//备注
    private String sms;
    private int version;//用户版本
    private long id;
    private int age;
    private String creatAccountTime;

    /**
     * With no no-argument constructor, new instances come only from a Parcel or from clone. The
     * read sequence must mirror writeToParcel call for call, or values land in the wrong fields.
     */
    public UserInfoBean(Parcel in) {
        avatar = in.readString();
        nickName = in.readString();
        userName = in.readString();
        userId = in.readLong();
        name = in.readString();
        sex = in.readInt();
        code = in.readString();
        phone = in.readString();
        email = in.readString();
        entryTime = in.readString();
        remark = in.readString();
        sms = in.readString();
        version = in.readInt();
        id = in.readLong();
        age = in.readInt();
        creatAccountTime = in.readString();
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCreatAccountTime() {
        return creatAccountTime;
    }

    public void setCreatAccountTime(String creatAccountTime) {
        this.creatAccountTime = creatAccountTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes avatar first and creatAccountTime last; for example userId follows userName as a
        // long, so the constructor must call readLong at that same position.
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(userName);
        dest.writeLong(userId);
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(code);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(entryTime);
        dest.writeString(remark);
        dest.writeString(sms);
        dest.writeInt(version);
        dest.writeLong(id);
        dest.writeInt(age);
        dest.writeString(creatAccountTime);
    }

    @NonNull
    @Override
    public UserInfoBean clone() {
        // Object.clone returns a shallow copy: primitive fields are duplicated, and String fields
        // share the same references, which neither object can alter because String is immutable.
        UserInfoBean userInfoBean = null;
        try{
            userInfoBean = (UserInfoBean) super.clone();
        }catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw this exception here;
            // the branch would only be reached if that interface were removed.
            e.printStackTrace();
        }
        return userInfoBean;
    }
}
