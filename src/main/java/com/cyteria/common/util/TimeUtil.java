/*
 * Converts between date-time strings, Date objects and readable duration text, and every method
 * builds its own formatter on each call, so the class holds no shared state. Most methods that
 * take a string go through parseTime. It tries "yyyy-MM-dd HH:mm:ss" first and then "yyyy-MM-dd",
 * so callers may pass a full timestamp or a bare date. When neither pattern parses, those methods
 * return "", 0 or null. The duration helpers split a count of seconds or minutes into hours,
 * minutes and seconds using integer division and remainder, then join the parts with Chinese or
 * Latin unit suffixes.
 */
package com.cyteria.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

	/**
	 * Long.valueOf throws NumberFormatException on non-numeric text. The US symbols keep "." as
	 * the decimal separator, so Float.parseFloat can read the formatted text back in any default
	 * locale. For example, "5400" becomes 1.5 hours and returns "1.5".
	 */
	public static String formatHours(String second) {

		float hours = Long.valueOf(second) / 3600f;

		DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));

		return "" + Float.parseFloat(decimalFormat.format(hours));
	}

	/**
	 * 格式化时间 形如：yyyy-MM-dd HH:mm:ss
	 *
	 * @param date
	 * @return
	 */
	public static String formatTime(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * 格式化时间 形如：yyyy-MM-dd HH:mm:ss:SSS
	 *
	 * @param date
	 * @return
	 */
	public static String formatTimeS(Date date) {
		// A colon, not a dot, separates seconds from milliseconds, so the output cannot be read
		// back by the "yyyy-MM-dd HH:mm:ss" parsers here.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return formatter.format(date);
	}

	public static String formatTimeWithYMD(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	/**
	 * 格式化时间 形如：yyyy.MM.dd
	 *
	 * @param date
	 * @return
	 */
	public static String formatTimeWithYMD2(Date date) {
	    // A null date returns "" instead of reaching the formatter.
	    if (date == null)
	        return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		return formatter.format(date);
	}

	/**
	 * 格式化时间 形如：HH:mm
	 *
	 * @param date
	 * @return
	 */
	public static String formatTimeWithHm(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	/**
	 * 格式化时间 形如：HH:mm
	 *
	 * @param date
	 * @return
	 */
	public static String formatTimeHHmm(Date date) {
        if (date == null)
            return "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	/**
	 * The returned Date falls on the epoch day in the default time zone, with only hour and minute
	 * set. A ParseException goes to the caller.
	 */
	public static Date parseTimeWithHm(String time) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.parse(time);
	}

	public static String formatTimeWithYMDChinese(Date date) {
        if (date == null)
            return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(date);
	}

	public static String formatTimeWithYM(Date date) {
        if (date == null)
            return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
		return formatter.format(date);
	}

	public static String formatTimeWithYM2(Date date) {
        if (date == null)
            return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		return formatter.format(date);
	}

	/**
	 * Returns null on a ParseException after printing the stack trace. parseTime uses this as its
	 * fallback.
	 */
	public static Date parseTimeYMD(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The pattern is any SimpleDateFormat pattern and uses the default locale.
	 */
	public static String formatTime(Date date, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	/**
	 * An unparseable string gives "". Otherwise the parsed date is reformatted as yyyy.MM.dd.
	 */
	public static String getDayString(String time) {
	    Date date = parseTime(time);
	    if (date == null)
	        return "";
		return formatTimeWithYMD2(date);
	}

	/**
	 * An unparseable string gives "月" alone. Otherwise the Date overload appends the month number
	 * 1 to 12.
	 */
	public static String getMonthString(String time) {
	    Date date = parseTime(time);
	    if (date == null)
	        return "月";
        return getMonthString(date);
	}

	/**
	 * Subtracts the birth year from the current year. It then takes one off when the birthday has
	 * not yet come this year, judged by month first and then day of month. For example, with a
	 * February today and a March birthday 30 years back, the result is 29. Empty or unparseable
	 * input returns 0.
	 */
	public static int getAgeByDate(String birthDateStr) {
		if (TextUtils.isEmpty(birthDateStr)) {
			return 0;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date birthDate = null;
		try {
			birthDate = format.parse(birthDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		Date now = new Date();  //当前日期
		Calendar cal = Calendar.getInstance();  //日历对象
		Calendar cal1 = Calendar.getInstance();
		cal.setTime(birthDate);  //设置出生日期
		cal1.setTime(now);  //设置当前日期
		int age = cal1.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
		// A birth year equal to or later than the current year returns 0, so the result is never
		// negative.
		if (age > 0) {
			//出生日期月份是否大于当前日期月份
			if (cal.get(Calendar.MONTH) > cal1.get(Calendar.MONTH)
					|| (cal.get(Calendar.MONTH) == cal1.get(Calendar.MONTH) && (cal.get(Calendar.DAY_OF_MONTH) > cal1.get(Calendar.DAY_OF_MONTH)))) {
				age--;
			}
		} else {
			return 0;
		}

		return age;
	}

	public static String getCurrentDayString() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd");
		return dateFormatter.format(new Date());
	}

	public static String getCurrentDay() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormatter.format(new Date());
	}

	/**
	 * 获取当前日期
	 *
	 * @return
	 */
	public static String getCurrentMonth() {
		// Despite the doc comment, the text holds the year and month with Chinese suffixes.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月");
		return dateFormatter.format(new Date());
	}

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public static String getCurrentTime() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormatter.format(new Date());
	}

	/**
	 * 获取当前时间 到毫秒
	 *
	 * @return
	 */
	public static String getCurrentTimeS() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		return dateFormatter.format(new Date());
	}

	/**
	 * 获取当前年
	 *
	 * @return
	 */
	public static String getCurrentYear() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年");
		return dateFormatter.format(new Date());
	}

	/**
	 * Maps today's Calendar.DAY_OF_WEEK to a Chinese weekday name. Sunday becomes "星期天" here, but
	 * getWeek uses "星期日".
	 */
	public static String getWeekDay() {
		Calendar cal = Calendar.getInstance();
		int currentDay = cal.get(Calendar.DAY_OF_WEEK);
		String week = "";
		switch (currentDay) {
		case Calendar.MONDAY:
			week = "星期一";
			break;

		case Calendar.TUESDAY:
			week = "星期二";
			break;

		case Calendar.WEDNESDAY:
			week = "星期三";
			break;

		case Calendar.THURSDAY:
			week = "星期四";
			break;

		case Calendar.FRIDAY:
			week = "星期五";
			break;

		case Calendar.SATURDAY:
			week = "星期六";
			break;

		case Calendar.SUNDAY:
			week = "星期天";
			break;
		}
		return week;
	}

	/**
	 * Returns the Monday-to-Sunday week containing today as "yyyy-MM-dd - yyyy-MM-dd". The Monday
	 * is found by arithmetic on DAY_OF_WEEK, so the result does not depend on the locale's first
	 * day of the week.
	 */
	public static String getDayScopeStringOfWeek() {
		Date now = new Date(); // 当前日期

		// 游标移到周一
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// Calendar numbers Sunday as 1 and Monday as 2, so (DAY_OF_WEEK + 5) % 7 is the number of
		// days back to Monday. Wednesday (4) moves back 2 days, Sunday (1) moves back 6 days, and
		// adding 6 then reaches Sunday.
		cal.add(Calendar.DAY_OF_WEEK, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		Date firstDay = cal.getTime();

		// 游标移到周日
		cal.setTime(firstDay);
		// Six days after that Monday is the Sunday closing the same week.
		cal.add(Calendar.DAY_OF_WEEK, 6);
		Date lastDayOfWeek = cal.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


		return formatter.format(firstDay) + " - " + formatter.format(lastDayOfWeek);
	}

	/**
	 * A null date falls back to the current time. This overload picks the week with Calendar field
	 * setting instead of arithmetic.
	 */
	public static String getDayScopeStringOfWeek(Date now) {

	    if (now == null)
	        now = new Date();

        // 游标移到周一
		Calendar cal = Calendar.getInstance();
		// Making Monday the first day puts DAY_OF_WEEK values set later inside a Monday-to-Sunday
		// week. Under a Sunday-first locale, setting SUNDAY would land on the day before the
		// Monday.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(now);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String firstDay = formatter.format(cal.getTime());

		// 游标移到周日
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String lastDayOfWeek = formatter.format(cal.getTime());

		return firstDay + " - " + lastDayOfWeek;
	}

	public static String getMonthYearString(Date date) {
		return new SimpleDateFormat("yyyy年MM月").format(date);
	}

	public static String getYearString(Date date) {
		return new SimpleDateFormat("yyyy年").format(date);
	}

	/**
	 * DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday. Subtracting one indexes the Sunday-first
	 * array, so Wednesday (4) gives index 3, "星期三".
	 */
	public static String getWeek(String time) {
		Date date = parseTime(time);
		if (date == null)
			return "";
		String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return week[w];
	}

	/**
	 * Returns 0 for Sunday through 6 for Saturday, or -1 when the string does not parse. Only the
	 * first slot of days is used.
	 */
	public static int getWeekOfDate(String time) {
		Date date = parseTime(time);
		int[] days = new int[7];
		int weekday = -1;
		if (date == null)
			return weekday;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		days[0] = cal.get(Calendar.DAY_OF_WEEK);  //获取日期在一周中的第几天数
		weekday = days[0] - 1;
		return weekday;
	}

	/**
	 * 将分钟数转换为 HH:mm 形式
	 *
	 * @param minute
	 * @return
	 */
	public static String minuteConvertToHHmm(int minute) {
		// Neither part is zero-padded, so 65 minutes gives "1:5".
		int hour = minute / 60;
		int min = minute % 60;
		String time = hour + ":" + min;
		return time;
	}

	/**
	 * 将分钟数转换为 H小时m分 形式
	 *
	 * @param minute
	 * @return
	 */
	public static String minuteConvertToHHmm2(int minute) {
		// For example, 125 minutes gives "2小时5分".
		int hour = minute / 60;
		int min = minute % 60;
		String time = hour + "小时" + min + "分";
		return time;
	}

	/**
	 * 将分钟化为带h的形式
	 * @param minute
	 * @return
	 */
	public static String minuteConvertToHH(int minute) {
		// Divides by 60 as a float and keeps one decimal in the default locale, so 90 minutes
		// gives "1.5h".
		DecimalFormat decimalFormat = new DecimalFormat("######0.0");
		String hour = decimalFormat.format(minute / 60f) + "h";
		return hour;
	}

	/**
	 * 将秒转换为 mm:ss形式
	 *
	 * @param second
	 * @return
	 */
	public static String secondConvertToMMss(long second) {
		// Minutes are not capped at 59, so 3600 seconds gives "60:00", and 125 gives "02:05".
		long mm = second / 60;
		long ss = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String time = df.format(mm) + ":" + df.format(ss);// 分:秒
		return time;
	}

	/**
	 * 将秒转换为 mm分ss秒 形式
	 *
	 * @param second
	 * @return
	 */
	public static String secondConvertToMMss2(long second) {
		// Minutes stay unpadded while seconds are padded to two digits, so 65 seconds gives
		// "1分05秒".
		long mm = second / 60;
		long ss = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String time = mm + "分" + df.format(ss) + "秒";
		return time;
	}

	/**
	 * 将秒转换为 HH小时mm分 形式
	 *
	 * @param second
	 * @return
	 */
	public static String secondConvertToHHmm(long second) {
		// Hours and minutes are padded and leftover seconds are not shown. For example, 3725
		// seconds gives hh 1 and mm (3725 - 3600) / 60 = 2, so "01小时02分".
		long hh = second / 3600;
		long mm = (second - hh * 3600) / 60;
		long ss = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String time = df.format(hh) + "小时" + df.format(mm) + "分";
		return time;
	}

	/**
	 * An int argument selects this overload and a long argument selects the HH:mm one, so the
	 * argument type decides the output. Zero parts are left out: 3605 gives "1小时5秒". Zero is
	 * handled first because the builder would otherwise return "".
	 */
	public static String secondConvertToHHmm2(int second) {
        if (second == 0)
            return "0秒";
	    long hh = second / 3600;
	    long mm = (second - hh * 3600) / 60;
	    long ss = second % 60;
	    StringBuilder sb = new StringBuilder();
	    if (hh != 0)
	        sb.append(hh + "小时");
	    if (mm != 0)
	        sb.append(mm + "分");
	    if (ss != 0)
	        sb.append(ss + "秒");
        return sb.toString();
    }

	/**
	 * Gives the same text as secondConvertToHHmm, so 3725 becomes "01小时02分".
	 */
	public static String secondConvertToHHmm3(long second) {
		long hh = second / 3600;
		long mm = (second - hh * 3600) / 60;
		long ss = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String time = df.format(hh) + "小时" + df.format(mm) + "分";
		return time;
	}

	/**
	 * 将秒转换为 HH:mm 形式
	 *
	 * @param second
	 * @return
	 */
	public static String secondConvertToHHmm2(long second) {
		// Leftover seconds are truncated, so 3725 gives "01:02". Hours are not capped at 24.
		long hh = second / 3600;
		long mm = (second - hh * 3600) / 60;
		DecimalFormat df = new DecimalFormat("00");
		String time = df.format(hh) + ":" + df.format(mm);
		return time;
	}

	/**
	 * 将秒转换为 mm分钟 形式
	 *
	 * @param second
	 * @return
	 */
	public static String secondConvertToMM(long second) {
		// Truncates, so 119 seconds gives "1分钟".
		long mm = second / 60;
		String time = mm + "分钟";
		return time;
	}

	/**
	 * Whole hours from minutes, truncated, so 119 gives "1".
	 */
	public static String formatMin(long min) {
		return (min / 60) + "";
	}

	/**
	 * Total minutes padded to at least two digits, so 65 gives "01" and 3725 gives "62".
	 */
	public static String formatMM(long second) {
		long mm = second / 60;
		DecimalFormat df = new DecimalFormat("00");
		String timeStr = df.format(mm);
		return timeStr;
	}

	/**
	 * Rounds the same way as the String overload but appends "h", so 5400 gives "1.5h".
	 */
	public static String formatHours(long second) {

		float hours = second / 60f / 60f;

		DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
		String hoursStr = decimalFormat.format(hours);//format 返回的是字符串

		return (Float.parseFloat(hoursStr) + "h");
	}

	/**
	 * 开始时间加上秒数，返回 yyyy-MM-dd HH:mm:ss 形式
	 *
	 * @param startTime
	 * @param second
	 * @return
	 */
	public static String addSecondByStartTimeAll(String startTime, long second) {
	    // Empty input returns "" but unparseable input returns null, and callers see the two cases
	    // differently. A date-only start is taken as midnight through the parseTime fallback.
	    if (TextUtils.isEmpty(startTime))
	        return "";

		Date date = parseTime(startTime);

		if (date == null)
			return null;

		Date newDate = new Date(date.getTime() + second * 1000L);

		return formatTime(newDate);
	}

	/**
	 * Returns "" for both empty and unparseable input. Otherwise it returns the start plus the
	 * seconds, shown as HH:mm.
	 */
	public static String addSecondByStartTimeHHmm(String startTime, int second) {
		if (TextUtils.isEmpty(startTime)) {
			return "";
		} else {
			Date date = parseTime(startTime);
			if (date == null)
				return "";
			long time1 = date.getTime() + second * 1000;
			Date newDate = new Date(time1);
			return formatTimeHHmm(newDate);
		}

	}

	/**
	 * 开始时间加上秒数，结果限制在开始时间和结束时间之间，返回 HH:mm 形式
	 *
	 * @param startTime
	 * @param endTime
	 * @param second
	 * @return
	 */
	public static String addSecondByStartTime(String startTime, String endTime, int second) {
		// The sum is clamped to the start and end times. With start 10:00, end 10:30 and 3600
		// seconds, the result is "10:30". A negative offset gives the start time.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return "";
		} else {
			Date startDate = parseTime(startTime);
			Date endDate = parseTime(endTime);
			if (startDate == null || endDate == null)
				return "";
			long time = startDate.getTime() + second * 1000;
			if (time < startDate.getTime()) {
				time = startDate.getTime();
			} else if (time > endDate.getTime()) {
				time = endDate.getTime();
			}
			Date newDate = new Date(time);
			return formatTimeHHmm(newDate);
		}

	}

	/**
	 * Behaves the same as addSecondByStartTime, clamping to the start and end and formatting as
	 * HH:mm.
	 */
	public static String addSecondByStartTimeHHmm(String startTime, String endTime, int second) {
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return "";
		} else {
			Date startDate = parseTime(startTime);
			Date endDate = parseTime(endTime);
			if (startDate == null || endDate == null)
				return "";
			long time = startDate.getTime() + second * 1000;
			if (time < startDate.getTime()) {
				time = startDate.getTime();
			} else if (time > endDate.getTime()) {
				time = endDate.getTime();
			}
			Date newDate = new Date(time);
			return formatTimeHHmm(newDate);
		}

	}

	/**
	 * 比较两个时间 大于：1 等于：0 小于：-1
	 *
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static int compareTime(String time1, String time2) {
		// Accepts only the full timestamp pattern, with no date-only fallback. Empty or
		// unparseable input also returns 0, the same value as equal times.
		if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
			return 0;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(time1);
			Date dt2 = df.parse(time2);
			if (dt1.getTime() == dt2.getTime()) {
				return 0;
			}
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			}
			return -1;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 计算时间差并转换为 HH:mm'ss'' 形式
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String timeIntervalConvertToHHmmss(String startTime, String endTime) {
		// Hours are not wrapped at 24. For example, a gap of 3725 seconds gives "01:02'05''".
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return "";
		}
		Date startDate = parseTime(startTime);
		Date endDate = parseTime(endTime);
		if (startDate == null || endDate == null)
			return "";
		// 转换为毫秒
		long times = endDate.getTime() - startDate.getTime();
		// 转换为秒
		long seconds = times / 1000;
		long hh = seconds / 3600;
		long mm = seconds % 3600 / 60;
		long ss = seconds % 60;

		DecimalFormat df = new DecimalFormat("00");
		String time = df.format(hh) + ":" + df.format(mm) + "'" + df.format(ss) + "''";

		return time;
	}

	/**
	 * 计算时间差并转换为h 小时
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static long timeIntervalConvertToHH(String startTime, String endTime) {
		// Whole hours, truncated toward zero. Returns 0 when either time is missing or does not
		// parse.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return 0;
		}
		Date startDate = parseTime(startTime);
		Date endDate = parseTime(endTime);
		if (startDate == null || endDate == null)
			return 0;
		// 转换为毫秒
		long times = endDate.getTime() - startDate.getTime();
		// 转换为秒
		long seconds = times / 1000;
		long hh = seconds / 3600;
		return hh;
	}


	/**
	 * 是否在时间区间内
	 *
	 * @param now1 当前时间
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	public static boolean isTimeDuringScopeTime(Date now1, String startTime, String endTime) {

	    // The window is half-open: the start time counts as inside and the end time does not. An
	    // empty or unparseable bound returns true, so a missing window counts as inside.
	    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return true;
        }

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		long diff1 = now1.getTime();// 现在时间
		try {
			Date startDate = df.parse(startTime);
			Date endDate = df.parse(endTime);
			long diff2 = startDate.getTime();// 开始时间
			long diff3 = endDate.getTime();// 结束时间

			if (diff1 >= diff2 && diff1 < diff3) { //如果当前时间在开始时间和结束时间之间，
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
            e.printStackTrace();
            return true;
		}
	}


	/**
	 * 是否在时间区间内（只比较时分）
	 *
	 * @param now1 当前时间
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	public static boolean isTimeDuringScopeTimeHM(Date now1, String startTime, String endTime) {

		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return true;
		}

		// The start must be earlier than the end for any time to fall inside. A range such as
		// 22:00-06:00 never matches.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式

		try {
			// Formatting now through HH:mm and parsing it back drops the date and seconds. All
			// three Dates then share the epoch day and compare by time of day only, so 09:30:45 is
			// checked as 09:30.
			now1 = df.parse(df.format(now1));
			Date startDate = df.parse(startTime);
			Date endDate = df.parse(endTime);
			long diff1 = now1.getTime();// 现在时间
			long diff2 = startDate.getTime();// 开始时间
			long diff3 = endDate.getTime();// 结束时间

			if (diff1 >= diff2 && diff1 < diff3) { //如果当前时间在开始时间和结束时间之间
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
	}


	/**
	 * 判断时间段的时长是否小于给定小时数
	 *
	 * @param startAndEndTime 开始和结束时间日期时间段是 08:00-14:00
	 * @param timesQuantum 小时数 （例如：2）
	 * @return 小于：true 大于：false
	 */
	public static boolean isTimesScopeDuringLimit(String startAndEndTime, int timesQuantum) throws Exception {
		// The input must contain "-" between two HH:mm times, or indexing the second part throws.
		// Identical halves, or a start after the end, return false.
		String[] splitTiems = startAndEndTime.split("-");
		if (splitTiems[0].equals(splitTiems[1])) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		Date start = dateFormat.parse(splitTiems[0]);
		Date end = dateFormat.parse(splitTiems[1]);

		if (start.after(end)) {
			return false;
		}

		// Truncates to whole hours, so 08:00-09:59 gives k = 1. With a limit of 2 this returns
		// true.
		int k = (int) ((end.getTime() - start.getTime()) / 1000 / 3600);//获得两个时间的毫秒时间差异 换算成小时

		if (k < timesQuantum) {
			return true;
		}
		return false;
	}

	/**
	 * 返回日期的month （1-12）
	 *
	 * @param date
	 * @return
	 */
	public static String getMonthString(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		return (calendar.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * Returns minutes from the first time to the second, truncated toward zero and negative when
	 * the second is earlier. A parse failure returns the sentinel Integer.MIN_VALUE + 1.
	 */
	public static int getTimeInterval(String LongTime1,String LongTime2){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1;
		try {
			dt1 = df.parse(LongTime1);
			Date dt2 = df.parse(LongTime2);
			long mInValue=(dt2.getTime() - dt1.getTime())/1000/60;
			return (int)mInValue;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Integer.MIN_VALUE + 1;
	}

	/**
	 * 相差好多秒
	 * @param LongTime1
	 * @param LongTime2
	 * @return
	 */
	public static int getSecondTimeInterval(String LongTime1,String LongTime2){
        // Empty input returns 0. A parse failure returns the same Integer.MIN_VALUE + 1 sentinel
        // as getTimeInterval.
        if (TextUtils.isEmpty(LongTime1) || TextUtils.isEmpty(LongTime2))
            return 0;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt1;
		try {
			dt1 = df.parse(LongTime1);
			Date dt2 = df.parse(LongTime2);
			long mInValue=(dt2.getTime() - dt1.getTime())/1000;
			return (int)mInValue;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Integer.MIN_VALUE + 1;
	}

	/**
	 * Uses parseTime, so date-only strings are accepted. Returns 0 when either string does not
	 * parse, and toSeconds truncates any leftover milliseconds.
	 */
	public static long getSecondsOffset(String time1, String time2) {

	    Date d1 = parseTime(time1);
	    Date d2 = parseTime(time2);

	    if (d1 == null || d2 == null)
	        return 0;

        return TimeUnit.MILLISECONDS.toSeconds(d2.getTime() - d1.getTime());
    }

	/**
	 * 秒数转换为 h/min 形式，不足一分钟的秒数超过30秒时进一分钟
	 * @param sec
	 * @return
	 */
    public static String reportSecondConvert(float sec){
        // The fraction of a second is dropped. Leftover seconds over 30 round the minutes up,
        // while exactly 30 does not. For example, 3691 seconds leaves 91 after the hour, so mm is
        // 1 and then 2 because 31 > 30, giving "1h2min".
        long temp = (long)sec;
        long hh = temp / 3600;
        temp = temp - hh * 3600;
        long mm = temp  / 60;

        if (temp % 60 > 30) {
            mm++;
        }

        if(hh == 0){
            return mm + "min";
        }else{
            return hh + "h" + mm + "min";
        }
    }

	/**
	 * 报告秒时间转换
	 * @param second
	 * @return
	 */
    public static String reportSecondConvert(long second) {
        // Leftover seconds are dropped. A zero minute part is left out once there are hours, so
        // 7200 gives "2小时", 7260 gives "2小时1分钟" and 59 gives "0分钟".
        long hh = second / 3600;
        long mm = (second - hh * 3600) / 60;
        long ss = second % 60;

        if(hh == 0){
            return mm + "分钟";
        }else{
            if(mm == 0){
                return hh + "小时";
            }else{
                return hh + "小时" + mm + "分钟";
            }
        }
    }

	/**
	 * The fractional minute is dropped, so 90.7 gives "1h30min" and 120 gives "2h".
	 */
	public static String reportMinConvert(float min){
		long allMin = (long)min;
		long hh = allMin / 60;
		long mm = allMin % 60;

		if(hh == 0){
			return mm + "min";
		}else{
			if(mm == 0){
				return hh + "h";
			}else{
				return hh + "h" + mm + "min";
			}
		}
	}

	/**
	 * Unlike the float overload, this keeps a zero minute part, so 120 gives "2小时0分钟".
	 */
	public static String reportMinConvert(long min){
		long hh = min / 60;
		long mm = min % 60;

		if(hh == 0){
			return mm + "分钟";
		}else{
			return hh + "小时" + mm + "分钟";
		}
	}

	/**
	 * Same splitting as reportMinConvert(long) but with Latin units, so 120 gives "2h0min".
	 */
	public static String reportMinConvertE(long min){
		long hh = min / 60;
		long mm = min % 60;

		if(hh == 0){
			return mm + "min";
		}else{
			return hh + "h" + mm + "min";
		}
	}


    /**
     * Only the unit labels go inside the font tags, so the numbers keep the text's own color when
     * rendered as HTML.
     */
    public static String reportMinConvert2(long min) {
        long hh = min / 60;
        long mm = min % 60;

        if (hh == 0) {
            return mm + "<font color='#8A9499'>min</font>";
        } else {
            return hh + "<font color='#8A9499'>h</font>" + mm + "<font color='#8A9499'>min</font>";
        }
    }

	/**
	 * DateFormat.parse reads from the start of the string and may ignore trailing text. When the
	 * full pattern fails, the stack trace is printed even if the date-only fallback then succeeds.
	 * The result is null only when both patterns fail.
	 */
	public static Date parseTime(String time) {
	    if (TextUtils.isEmpty(time))
	        return null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parseTimeYMD(time);
	}
}
