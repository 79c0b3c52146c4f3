/*
 * Three wheels are chained: a year pick rebuilds the month wheel, which rebuilds the day wheel,
 * and each rebuild first clamps the stored value into what the range allows for the current year
 * and month. Every public setter ends in refreshYears, so the whole chain reruns and the three
 * fields always hold a date that exists and lies in the range. getTime and getDayString only read
 * those fields.
 */
package com.valnotix.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Year / month / day wheels (three DatePickerViews) for picking a date such as a birthday. The
 * range runs from 1900-01-01 to today unless setRange narrows it; the first selection is
 * 1990-01-01 (clamped into the range).
 */
public class WelcomeTimePickerView extends LinearLayout {

    private final DatePickerView yearView;
    private final DatePickerView monthView;
    private final DatePickerView dayView;

    /**
     * Only the year, month and day-of-month of these bounds are read; end defaults to the current
     * date.
     */
    private Calendar start;
    private Calendar end;
    /**
     * The current selection, with month 1-based; the wheel listeners and the refresh methods keep
     * it valid.
     */
    private int year = 1990;
    private int month = 1;
    private int day = 1;

    public WelcomeTimePickerView(Context context) {
        this(context, null);
    }

    public WelcomeTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearView = new DatePickerView(context, null);
        monthView = new DatePickerView(context, null);
        dayView = new DatePickerView(context, null);
        // Weights 1.3:1:1 make the year wheel wider than the month and day wheels.
        addView(yearView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.3f));
        addView(monthView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(dayView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end = Calendar.getInstance();
        // A new year can change the allowed months and the month's length, so month and day are
        // clamped again; for example, going from 2020-02-29 to 2021 turns the day into 28.
        yearView.setOnSelectListener(text -> {
            year = Integer.parseInt(text);
            refreshMonths();
        });
        monthView.setOnSelectListener(text -> {
            month = Integer.parseInt(text);
            refreshDays();
        });
        // Nothing depends on the day, so no refresh follows.
        dayView.setOnSelectListener(text -> day = Integer.parseInt(text));
        refreshYears();
    }

    /**
     * Limits the dates that can be picked.
     */
    public void setRange(Calendar start, Calendar end) {
        // The bounds are cloned, so later changes to the caller's Calendars do not move the range.
        this.start = (Calendar) start.clone();
        this.end = (Calendar) end.clone();
        refreshYears();
    }

    /**
     * Selects a date (month 1..12); it is clamped into the range.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        refreshYears();
    }

    public void setLoop(boolean loop) {
        yearView.setIsLoop(loop);
        monthView.setIsLoop(loop);
        dayView.setIsLoop(loop);
        refreshYears();
    }

    /**
     * Text colours of the selected and the other rows (the wheels draw white by default).
     */
    public void setTextColors(int selectedColor, int sideColor) {
        for (DatePickerView view : new DatePickerView[]{yearView, monthView, dayView}) {
            view.selectedColor = selectedColor;
            view.sideColor = sideColor;
            view.init();
        }
        refreshYears();
    }

    /**
     * The selected date at 00:00.
     */
    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the result is midnight in the default time zone rather
        // than carrying the current time of day.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * The selected date as "yyyy-MM-dd".
     */
    public String getDayString() {
        // Locale.US keeps the digits ASCII; for example, 1990, 3, 7 becomes "1990-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    private void refreshYears() {
        int first = start.get(Calendar.YEAR);
        int last = end.get(Calendar.YEAR);
        // For example, year 1990 with a range of 2000..2024 becomes 2000.
        year = Math.max(first, Math.min(last, year));
        fill(yearView, first, last, year, "年", "%d");
        refreshMonths();
    }

    private void refreshMonths() {
        // Calendar.MONTH is 0-based, hence the +1. Only the first and last years of the range
        // restrict the months.
        int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        month = Math.max(first, Math.min(last, month));
        fill(monthView, first, last, month, "月", "%02d");
        refreshDays();
    }

    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = 1;
        // Taken from the first of the month, this gives the month's length, for example 29 for
        // February 2024.
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the boundary month of the range lifts the first day or lowers the last day.
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) {
            first = start.get(Calendar.DAY_OF_MONTH);
        }
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) {
            last = end.get(Calendar.DAY_OF_MONTH);
        }
        day = Math.max(first, Math.min(last, day));
        fill(dayView, first, last, day, "日", "%02d");
    }

    private static void fill(DatePickerView view, int first, int last, int selected, String suffix, String format) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            items.add(String.format(Locale.US, format, i));
        }
        view.setItems(items, suffix);
        // The selection is formatted the same way as the items, so it matches one of them exactly;
        // for example, month 3 is "03" in both.
        view.setSelected(String.format(Locale.US, format, selected));
    }
}
