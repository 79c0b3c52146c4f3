package unnamed;

import com.valnotix.calendarview.bean.DateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Month arithmetic for the calendar pages. Months are 1-12.
 */
public class CalendarUtils {

    /**
     * The {year, month} shown at a page position, counting months from the start month.
     */
    public static int[] getDateByPosition(int position, int startYear, int startMonth) {
        int months = startYear * 12 + (startMonth - 1) + position;
        return new int[]{months / 12, months % 12 + 1};
    }

    /**
     * The cells of one month page, Sunday first: days of the previous month that fill the first
     * week (type 0), the days of the month (type 1) and days of the next month up to full weeks
     * (type 2). Each day carries its festival and, under "solarHoliday", the text given for it in
     * specifyMap ("year.month.day").
     */
    public static List<DateBean> buildDateMap(int year, int month, Map<String, String> specifyMap) {
        List<DateBean> cells = new ArrayList<>();
        int lead = HolidayUtils.firstWeekday(year, month - 1);
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int prevDays = HolidayUtils.daysInMonth(prevYear, prevMonth);
        for (int i = lead - 1; i >= 0; i--) {
            cells.add(cell(prevYear, prevMonth, prevDays - i, 0, specifyMap));
        }
        int days = HolidayUtils.daysInMonth(year, month);
        for (int day = 1; day <= days; day++) {
            cells.add(cell(year, month, day, 1, specifyMap));
        }
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        for (int day = 1; cells.size() % 7 != 0; day++) {
            cells.add(cell(nextYear, nextMonth, day, 2, specifyMap));
        }
        return cells;
    }

    private static DateBean cell(int year, int month, int day, int type, Map<String, String> specifyMap) {
        DateBean bean = new DateBean();
        bean.setSolar(year, month, day);
        bean.setType(type);
        bean.setTerm(HolidayUtils.getFestival(year, month, day));
        if (specifyMap != null) {
            bean.setSolarHoliday(specifyMap.get(year + "." + month + "." + day));
        }
        return bean;
    }
}
