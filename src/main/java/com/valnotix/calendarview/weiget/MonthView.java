package com.valnotix.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotix.calendarview.bean.AttrsBean;
import com.valnotix.calendarview.bean.DateBean;

import java.util.List;

import unnamed.OnCalendarListener;

/**
 * One month page: a grid of seven columns, one cell per DateBean. A cell shows the day and, below
 * it, the given text, else the festival. Days outside the month are grey. In mode 0 a tap on a day
 * of the month goes to the listener; other modes only show.
 */
public class MonthView extends ViewGroup {

    public AttrsBean attrsBean;
    public int mode;
    public OnCalendarListener listener;

    public MonthView(Context context) {
        super(context);
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrsBean = attrsBean;
    }

    public void init(int mode, OnCalendarListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Replaces the cells. daysInMonth is the length of the shown month.
     */
    public void setDays(List<DateBean> days, int daysInMonth) {
        removeAllViews();
        for (DateBean day : days) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            String note = !TextUtils.isEmpty(day.getSolarHoliday()) ? day.getSolarHoliday() : day.getTerm();
            cell.setText(day.getSolar()[2] + (TextUtils.isEmpty(note) ? "" : "\n" + note));
            cell.setTextColor(day.getType() == 1 ? Color.parseColor("#FF1F2A30") : Color.parseColor("#FFC3CBCF"));
            if (day.getType() == 1 && day.getSolar()[2] <= daysInMonth && mode == 0) {
                cell.setOnClickListener(v -> onDayClick(day));
            }
            addView(cell);
        }
    }

    private void onDayClick(DateBean day) {
        if (listener != null) {
            listener.onDateClick(day);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / 7;
        int rows = (getChildCount() + 6) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * cellWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int x = (i % 7) * cellWidth;
            int y = (i / 7) * cellWidth;
            getChildAt(i).layout(x, y, x + cellWidth, y + cellWidth);
        }
    }
}
