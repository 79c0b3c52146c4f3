/*
 * Describes one sleep plan: its identity and owner, a category, creation and get-up time strings,
 * three int help settings, the chosen music, and four sleep-aid devices with a name and an in-use
 * flag each. Besides plain accessors, it implements Android's Parcelable, so an instance can be
 * written into a Parcel and rebuilt from one. A Parcel stores values by position only. So
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with the same types.
 */
package com.valnotix.sleep.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepSchemeBean implements Parcelable {
    /**
     * Runs only the field initializers. A new plan therefore has the three help settings at 2,
     * most strings at the empty string, sleepSchemeId, sleepSchemeName and userId at null, and the
     * remaining ints at 0.
     */
    public SleepSchemeBean() {
    }

    /**
     * 方案id
     */
    public String sleepSchemeId;

    /**
     * 方案名称
     */
    public String sleepSchemeName;

    /**
     * 用户id
     */
    public String userId;
    /**
     * 方案类别
     */
    public int sleepSchemeCategory;
    /**
     * 方案创建时间
     */
    public String sleepSchemeCreateTime = "";

    /**
     * 起床时间
     */
    public String getupTime = "";

    /**
     * 是否帮助入睡
     */
    public int ifHelpToSleep = 2;

    /**
     * 是否帮助深睡
     */
    public int ifHelpDeepSleep = 2;

    /**
     * 是否帮助唤醒
     */
    public int ifHelpAwake = 2;

    /**
     * 音乐名称
     */
    public String musicName = "";
    /**
     * 音乐编号
     */
    public String musicId = "";
    /**
     * 音乐类型
     */
    public String musicType = "";

    /**
     * 睡眠辅助设备数量
     */
    public int sleepHelpDeviceNumber;

    /**
     * 音乐播放设备类型
     */
    public int musicHelpDeviceType;

    /**
     * 音乐播放设备名字
     */
    public String musicDeviceName = "";

    /**
     * 音乐播放设备是否使用
     */
    public int musicDeviceIsUse;

    /**
     * 智能助眠灯名字
     */
    public String intelligentSleepAidLampDeviceName = "";

    /**
     * 智能助眠灯设备是否使用
     */
    public int intelligentSleepAidLampIsUse;


    /**
     * 睡眠枕头名字
     */
    public String sleepingPillowDeviceName = "";

    /**
     * 睡眠枕头设备是否使用
     */
    public int sleepingPillowIsUse;

    /**
     * 助眠香氛名字
     */
    public String sleepingFragranceDeviceName = "";

    /**
     * 助眠香氛设备是否使用
     */
    public int sleepingFragranceIsUse;

    /**
     * Getters return fields as stored; their order here has nothing to do with the Parcel layout,
     * which is fixed only by writeToParcel.
     */
    public String getSleepSchemeId() {
        return sleepSchemeId;
    }

    public String getSleepSchemeName() {
        return sleepSchemeName;
    }

    public String getUserId() {
        return userId;
    }

    public int getSleepSchemeCategory() {
        return sleepSchemeCategory;
    }

    public String getSleepSchemeCreateTime() {
        return sleepSchemeCreateTime;
    }

    public String getGetupTime() {
        return getupTime;
    }

    /**
     * Returns 2 on a fresh instance because of the field initializer, not 0 like the other int
     * fields; the same holds for getIfHelpDeepSleep and getIfHelpAwake.
     */
    public int getIfHelpToSleep() {
        return ifHelpToSleep;
    }

    public int getIfHelpDeepSleep() {
        return ifHelpDeepSleep;
    }

    public int getIfHelpAwake() {
        return ifHelpAwake;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicType() {
        return musicType;
    }

    public int getSleepHelpDeviceNumber() {
        return sleepHelpDeviceNumber;
    }

    public int getMusicHelpDeviceType() {
        return musicHelpDeviceType;
    }

    public int getMusicDeviceIsUse() {
        return musicDeviceIsUse;
    }

    public String getMusicDeviceName() {
        return musicDeviceName;
    }

    public String getIntelligentSleepAidLampDeviceName() {
        return intelligentSleepAidLampDeviceName;
    }

    public int getIntelligentSleepAidLampIsUse() {
        return intelligentSleepAidLampIsUse;
    }

    public String getSleepingPillowDeviceName() {
        return sleepingPillowDeviceName;
    }

    public int getSleepingPillowIsUse() {
        return sleepingPillowIsUse;
    }

    public String getSleepingFragranceDeviceName() {
        return sleepingFragranceDeviceName;
    }

    public int getSleepingFragranceIsUse() {
        return sleepingFragranceIsUse;
    }


    /**
     * Setters assign without checks, so a null string or any int value passes straight into the
     * Parcel on the next write.
     */
    public void setSleepSchemeId(String sleepSchemeId) {
        this.sleepSchemeId = sleepSchemeId;
    }

    public void setSleepSchemeName(String sleepSchemeName) {
        this.sleepSchemeName = sleepSchemeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSleepSchemeCategory(int sleepSchemeCategory) {
        this.sleepSchemeCategory = sleepSchemeCategory;
    }

    public void setSleepSchemeCreateTime(String sleepSchemeCreateTime) {
        this.sleepSchemeCreateTime = sleepSchemeCreateTime;
    }

    public void setGetupTime(String getupTime) {
        this.getupTime = getupTime;
    }

    public void setIfHelpToSleep(int ifHelpToSleep) {
        this.ifHelpToSleep = ifHelpToSleep;
    }

    public void setIfHelpDeepSleep(int ifHelpDeepSleep) {
        this.ifHelpDeepSleep = ifHelpDeepSleep;
    }

    public void setIfHelpAwake(int ifHelpAwake) {
        this.ifHelpAwake = ifHelpAwake;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setSleepHelpDeviceNumber(int sleepHelpDeviceNumber) {
        this.sleepHelpDeviceNumber = sleepHelpDeviceNumber;
    }

    public void setMusicHelpDeviceType(int musicHelpDeviceType) {
        this.musicHelpDeviceType = musicHelpDeviceType;
    }

    public void setMusicDeviceIsUse(int musicDeviceIsUse) {
        this.musicDeviceIsUse = musicDeviceIsUse;
    }

    public void setMusicDeviceName(String musicDeviceName) {
        this.musicDeviceName = musicDeviceName;
    }

    public void setIntelligentSleepAidLampDeviceName(String intelligentSleepAidLampDeviceName) {
        this.intelligentSleepAidLampDeviceName = intelligentSleepAidLampDeviceName;
    }

    public void setIntelligentSleepAidLampIsUse(int intelligentSleepAidLampIsUse) {
        this.intelligentSleepAidLampIsUse = intelligentSleepAidLampIsUse;
    }

    public void setSleepingPillowDeviceName(String sleepingPillowDeviceName) {
        this.sleepingPillowDeviceName = sleepingPillowDeviceName;
    }

    public void setSleepingPillowIsUse(int sleepingPillowIsUse) {
        this.sleepingPillowIsUse = sleepingPillowIsUse;
    }

    public void setSleepingFragranceDeviceName(String sleepingFragranceDeviceName) {
        this.sleepingFragranceDeviceName = sleepingFragranceDeviceName;
    }

    public void setSleepingFragranceIsUse(int sleepingFragranceIsUse) {
        this.sleepingFragranceIsUse = sleepingFragranceIsUse;
    }

    /**
     * Returns 0 because no field is a file descriptor; Parcelable uses this bitmask to flag
     * contents that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 22 fields, 12 strings and 10 ints, in a fixed sequence; flags are not consulted.
     * Adding a field means one write here and a read at the matching position in the Parcel
     * constructor; otherwise every later read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sleepSchemeId);
        dest.writeString(this.sleepSchemeName);
        dest.writeString(this.userId);
        dest.writeInt(this.sleepSchemeCategory);
        dest.writeString(this.sleepSchemeCreateTime);
        dest.writeString(this.getupTime);
        dest.writeInt(this.ifHelpToSleep);
        dest.writeInt(this.ifHelpDeepSleep);
        dest.writeInt(this.ifHelpAwake);
        dest.writeString(this.musicName);
        dest.writeString(this.musicId);
        dest.writeString(this.musicType);
        dest.writeInt(this.sleepHelpDeviceNumber);
        dest.writeInt(this.musicHelpDeviceType);
        // musicDeviceName goes out before musicDeviceIsUse, the reverse of the getter order; the
        // constructor reads them in this same order.
        dest.writeString(this.musicDeviceName);
        dest.writeInt(this.musicDeviceIsUse);
        dest.writeString(this.intelligentSleepAidLampDeviceName);
        dest.writeInt(this.intelligentSleepAidLampIsUse);
        dest.writeString(this.sleepingPillowDeviceName);
        dest.writeInt(this.sleepingPillowIsUse);
        dest.writeString(this.sleepingFragranceDeviceName);
        dest.writeInt(this.sleepingFragranceIsUse);
    }

    /**
     * Rebuilds a plan by reading values back in the order writeToParcel wrote them. Field
     * initializers run first, but every field is then overwritten from the Parcel. So a string
     * written as null comes back null rather than the empty-string default, and the help settings
     * take the written value rather than 2.
     */
    public SleepSchemeBean(Parcel in) {
        this.sleepSchemeId = in.readString();
        this.sleepSchemeName = in.readString();
        this.userId = in.readString();
        // The fourth value is read with readInt to match the fourth writeInt. If one side is
        // changed to a string while the other stays an int, this read and the ones after it go
        // wrong.
        this.sleepSchemeCategory = in.readInt();
        this.sleepSchemeCreateTime = in.readString();
        this.getupTime = in.readString();
        this.ifHelpToSleep = in.readInt();
        this.ifHelpDeepSleep = in.readInt();
        this.ifHelpAwake = in.readInt();
        this.musicName = in.readString();
        this.musicId = in.readString();
        this.musicType = in.readString();
        this.sleepHelpDeviceNumber = in.readInt();
        this.musicHelpDeviceType = in.readInt();
        this.musicDeviceName = in.readString();
        this.musicDeviceIsUse = in.readInt();
        this.intelligentSleepAidLampDeviceName = in.readString();
        this.intelligentSleepAidLampIsUse = in.readInt();
        this.sleepingPillowDeviceName = in.readString();
        this.sleepingPillowIsUse = in.readInt();
        this.sleepingFragranceDeviceName = in.readString();
        this.sleepingFragranceIsUse = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field when unparcelling; createFromParcel hands
     * off to the Parcel constructor, which advances through the source as it reads.
     */
    public static final Creator<SleepSchemeBean> CREATOR = new Creator<SleepSchemeBean>() {
        @Override
        public SleepSchemeBean createFromParcel(Parcel source) {
            return new SleepSchemeBean(source);
        }

        @Override
        public SleepSchemeBean[] newArray(int size) {
            return new SleepSchemeBean[size];
        }
    };
}
