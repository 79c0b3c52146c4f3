/*
 * Calendar helpers that name a holiday for a date. Fixed-date festivals come from a combined
 * month-and-day code, while Qingming, Mother's Day and Father's Day are computed from the year.
 * getFestival drives the lookup: it falls back to getSolarTerm for April and to getNthSunday,
 * built on firstWeekday, for May and June. An empty string means no festival. daysInMonth gives
 * month lengths for months 1 to 12.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Calendar;

public class HolidayUtils {
    // 判断是否为清明节：第二个参数为日期中的日，与按年份推算出的清明日相同时返回节日名
    public static String getSolarTerm(int year, int month) {
        int xy;
        // Because the second argument is really a day, this check returns empty unless that day is
        // 4, 5 or 6.
        if (month < 4 || month > 6) {
            return "";
        }
        if (year <= 1999) {
            xy = (int) ((year - 1900) * 0.2422 + 5.59 - ((year - 1900) / 4));
            if (xy == month) {
                return "清明节";
            }
        } else {
            // Integer division drops the fraction of the leap-year term. For 2024: 24 × 0.2422 +
            // 4.81 − 6 = 4.62, truncated to 4, so April 4 matches.
            xy = (int) ((year - 2000) * 0.2422 + 4.81 - ((year - 2000) / 4));
            if (xy == month) {
                return "清明节";
            }
        }
        return "";
    }

    // 返回1~12月的第一日是星期几（0：星期日，1：星期一，2：星期二...）
    public static int firstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance(); // 获取当前时间的日历
        // Here month is Calendar's 0-based month, so 0 is January; the time of day stays at the
        // current time, which does not affect the weekday.
        calendar.set(year, month, 1); // 设置日历的年月日，day默认为1
        int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK); // 获取1日是星期几。索引为1，处理后才是0～6
        return firstWeekday - 1;
    }

    // 获取某年某月的最大天数
    public static int daysInMonth(int year, int month) {
        switch (month) {
            case 1: case 3: case 5: case 7: case 8: case 10: case 12:
                return 31; // 大月（有31天）

            case 4: case 6: case 9: case 11:
                return 30; // 小月（有30天）

            case 2:
                // Gregorian leap rule: 2000 gives 29 days and 1900 gives 28.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                    return 29; // 闰年
                else
                    return 28; // 平年

            default: // 默认情况
                return -1; // 异常
        }
    }

    /**
     * 获得节假日
     */
    public static String getFestival(int year, int month, int day) {
        String strFtv = "";
        // Appends the day's digits to the month. October 1 gives 10 × 10 + 1 = 101, and May 12
        // gives 5 × 100 + 12 = 512.
        int defDay = (int) (month * Math.pow(10, (day >= 10 ? 2 : 1)) + day);

        switch (defDay) {
            case 11:
                return "元旦";
            case 54:
                return "青年节";
            case 312:
                return "植树节";
            case 38:
                return "妇女节";
            case 61:
                return "儿童节";
            case 81:
                return "建军节";
            case 71:
                return "建党节";
            case 101:
                return "国庆节";
            case 512: return "护士节";
            case 910: return "教师节";
            case 1225: return "圣诞节";
            case 1224: return "平安夜";
            case 1111: return "光棍节";
            case 214: return "情人节";
            case 51: return "劳动节";
            case 41: return "愚人节";
        }

        // Fixed dates take priority; the computed festivals are checked only when no case above
        // matched.
        if (month == 4) {
            strFtv = getSolarTerm(year, day);
        } else if (month == 5) {
            if (day == getNthSunday(year, month, 1)) strFtv = "母亲节";
        } else if (month == 6) {
            if (day == getNthSunday(year, month, 2)) strFtv = "父亲节";
        }

        if (!TextUtils.isEmpty(strFtv)) return strFtv;

        return "";
    }

    /**
     * 获取某月第 n+1 个星期日的日期
     *
     * @param y
     *            年份
     * @param m
     *            月数（1~12）
     * @param n
     *            在第一个星期日之后再往后数的周数
     * @return 该星期日在当月的日
     */
    public static int getNthSunday(int y, int m, int n) {
        // Passes m − 1 because firstWeekday takes a 0-based month. For May 2024 the first is a
        // Wednesday (3), so the first Sunday is 7 − 3 + 1 = 5, and n = 1 gives 12.
        int weekday = firstWeekday(y, m - 1);
        // Sunday maps to 7, so a month starting on Sunday gives a first Sunday of 7 − 7 + 1 = 1
        // rather than 8.
        if (weekday == 0) weekday = 7;
        return 7 - weekday + 1 + n * 7;
    }
}
