package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats shared by the patch's UID and the offline merge: "yyyy-MM-dd HH:mm:ss" strings and
 * their 4-byte form (see ByteUtils.decodeDate).
 */
public class PackageCodec {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to its 4-byte form as an int, or null when the text is no such time.
     */
    public static Integer parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
            format.setLenient(false);
            date = format.parse(time);
        } catch (ParseException e) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR) - 2000;
        if (year < 0 || year > 63) {
            return null;
        }
        return (year << 26) | ((c.get(Calendar.MONTH) + 1) << 22) | (c.get(Calendar.DAY_OF_MONTH) << 17)
                | (c.get(Calendar.HOUR_OF_DAY) << 12) | (c.get(Calendar.MINUTE) << 6) | c.get(Calendar.SECOND);
    }

    /**
     * Date to "yyyy-MM-dd HH:mm:ss"; null gives "".
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return formatDate(date);
    }

    public static String addSeconds(String time, int seconds) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return formatDate(new Date(date.getTime() + seconds * 1000L));
    }

    /**
     * Whole seconds from start to end; 0 when either cannot be read.
     */
    public static int secondsBetween(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return 0;
        }
        return (int) ((e.getTime() - s.getTime()) / 1000L);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
