package com.cyteria.common.util;

/**
 * Date texts for the device pages.
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd[ HH:mm:ss]" as "yyyy年MM月dd日"; "" when the text is empty or unreadable.
     */
    public static String covertTimeToYYMMDDChinese(String time) {
        return TimeUtil.formatTimeWithYMDChinese(TimeUtil.parseTime(time));
    }
}
