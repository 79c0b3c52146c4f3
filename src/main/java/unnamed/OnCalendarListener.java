package unnamed;

import com.valnotix.calendarview.bean.DateBean;

/**
 * Told when a day of a month page is tapped.
 */
public interface OnCalendarListener {
    void onDateClick(DateBean date);
}
