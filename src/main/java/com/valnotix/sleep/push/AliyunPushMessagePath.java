/*
 * Maps the "path" value carried in a push notification's extras to a page: a display name and the
 * fully qualified activity class that shows it. Several constants share one activity (HomePage and
 * SleepReport both open MySleepActivity), and the receiver tells them apart by the extras it adds.
 */
package com.valnotix.sleep.push;

import android.text.TextUtils;

/**
 * 阿里云推送消息页面
 */
public enum AliyunPushMessagePath {
    HomePage("主页", "HomePage", "com.valnotix.sleep.flex2.main.activity.MySleepActivity"),
    SleepReport("睡眠报告页", "SleepReport", "com.valnotix.sleep.flex2.main.activity.MySleepActivity"),
    MeditationReport("冥想报告页", "MeditationReport", "com.valnotix.sleep.flex2.meditation.activity.MeditationActivity"),
    NightSchemeList("夜间助眠方案列表", "NightSchemeList", "com.valnotix.sleep.flex2.scheme.SchemeManagerActivity"),
    NapSchemeList("白天助眠方案列表", "NapSchemeList", "com.valnotix.sleep.flex2.scheme.SchemeManagerActivity"),
    MeditationCourse("冥想教程页", "MeditationCourse", "com.valnotix.sleep.flex2.meditation.activity.MeditationActivity"),
    NightRecordList("夜间睡眠记录", "NightRecordList", "com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity"),
    NapRecordList("白天睡眠记录", "NapRecordList", "com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity"),
    MeditationRecordList("冥想睡眠记录", "MeditationRecordList", "com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity");

    private final String name;
    private final String path;
    /**
     * Class name handed to Intent.setClassName as a string, so renaming or moving the activity is
     * not caught at compile time.
     */
    private final String androidPath;

    AliyunPushMessagePath(String name, String path, String androidPath) {
        this.name = name;
        this.path = path;
        this.androidPath = androidPath;
    }

    /**
     * Linear, case-sensitive match on path: "NapSchemeList" returns NapSchemeList, while
     * "napschemelist", an unknown value or null returns null.
     */
    public static AliyunPushMessagePath getPushMessage(String path) {
        AliyunPushMessagePath[] values = AliyunPushMessagePath.values();
        for (AliyunPushMessagePath value : values) {
            if (TextUtils.equals(path, value.getPath())) {
                return value;
            }
        }
        return null;
    }

    public String getAndroidPath() {
        return androidPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
