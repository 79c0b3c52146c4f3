/*
 * Shows a sleep trend report for a week, month or year, with one bar chart and five line charts
 * plus an average text for each. A radio group picks the range; loadTrendData requests trend data
 * for the stored date through SchemeRepository, parses the JSON reply with Gson into
 * ReturnData<XDKSleepTrendBean>, and hands it to showTrendData, which sends each of its six lists
 * to its own chart builder. Each builder sums the values and counts the non-zero points to set its
 * average text, applies the shared chart styling through setupChart, then sets that chart's own
 * axis bounds and data. Views are bound in onActivityCreated before the first weekly load, and
 * updateDate swaps the date and reloads from the week range. The instance is retained, so date and
 * rootView outlive a configuration change.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.bean.XDKSleepTrendBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.common.BarLineMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.highlight.Highlight;
import unnamed.HourAxisFormatter;
import unnamed.LabelAxisFormatter;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import unnamed.PercentAxisFormatter;
import unnamed.SchemeRepository;
import unnamed.SecondsValueFormatter;

/**
 * Views are found by id once per view creation in bindViews, and the chart builders and callbacks
 * assume those fields are already set.
 */
public class ReportTrendFragment extends BaseFragment {
    public LinearLayout trendLayout1;
    public LinearLayout trendLayout4;
    public LinearLayout trendLayout6;
    public LinearLayout trendLayout7;
    public View rootView;
    /**
     * Reference date for every request and range title; starts as the current time and is replaced
     * only by updateDate.
     */
    public Date date = new Date();
    public ScrollView scrollView;
    public RadioGroup timeRangeGroup;
    public TextView timeScopeText;
    public TextView averageTimeText;
    public TextView averageQualityText;
    public TextView averageCountText;
    public TextView averageMinutesText;
    public TextView averageBedTimeText;
    public TextView averageWakeTimeText;
    public RadioButton weekRadio;
    public RadioButton monthRadio;
    public RadioButton yearRadio;
    public BarChart durationChart;
    public LineChart deepRateChart;
    public LineChart wakeCountChart;
    public LineChart wakeMinutesChart;
    public LineChart bedTimeChart;
    public LineChart wakeTimeChart;
    /**
     * Starts as "NIGHT" and is overwritten by updateDate together with date.
     */
    public String timeType = "NIGHT";

    /**
     * Tells BaseFragment that this screen keeps its title bar.
     */
    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    /**
     * No arguments bundle is attached; the date and type arrive later through updateDate.
     */
    public static ReportTrendFragment newInstance() {
        ReportTrendFragment fragment = new ReportTrendFragment();
        return fragment;
    }

    /**
     * Fired by the radio group for each change of the checked button, including ones made in code
     * by updateDate, and maps the button id to the range type sent to the server. An id that
     * matches none of the three buttons loads nothing.
     */
    private void onTimeRangeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_week) {
            loadTrendData("WEEK");
        } else if (checkedId == R.id.rb_month) {
            loadTrendData("MONTH");
        } else if (checkedId == R.id.rb_year) {
            loadTrendData("YEAR");
        }
    }

    /**
     * Gives the marker the part of the date that matches the checked range: the month string of
     * date for a month, the year string for a year, and an empty string for a week or when no
     * button is checked. setupChart reads it while building the marker, so a marker keeps the
     * range that was checked when its chart was last built.
     */
    public final String getRangeDateString() {
        if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_week) {
            return "";
        }
        if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_month) {
            return TimeUtil.getMonthString(date);
        }
        if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_year) {
            return TimeUtil.getYearString(date);
        }
        return "";
    }

    /**
     * Updates the range title at once, then starts the request; the charts change only when a
     * reply with a non-null data payload arrives.
     */
    public final void loadTrendData(String type) {
        updateRangeTitle();
        // The request key is date formatted by TimeUtil.formatTimeWithYMD together with the range
        // type, so the server picks the period around that day.
        SchemeRepository.getSleepTrend(TimeUtil.formatTimeWithYMD(date), type, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(final String data) {
                // The loading indicator is dismissed through rootView.post, which runs it on the
                // view's UI thread, and this happens before the body is parsed, so it is dismissed
                // whatever the parse gives.
                rootView.post(() -> onRequestFinished());
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill
                // the data field of ReturnData as an XDKSleepTrendBean instead of a generic map.
                java.lang.reflect.Type type = new TypeToken<ReturnData<XDKSleepTrendBean>>() {
                }.getType();
                final ReturnData<XDKSleepTrendBean> responseData = new Gson().fromJson(data, type);
                XDKSleepTrendBean trendBean = responseData.getData();
                // A reply without a data payload leaves the charts and averages as they were from
                // the last load.
                if (null != trendBean) {
                    showTrendData(trendBean);
                }
            }

            @Override
            public void onError(final Throwable ex) {
                // A thrown failure ends with a fixed network-failure toast; onError with a code
                // below shows the server's message instead.
                rootView.post(() -> onNetworkError());
            }

            @Override
            public void onError(final int error, final String msg) {
                // Both error paths post their work to the view, so dismissLoading and the toast
                // run on the UI thread.
                rootView.post(() -> onLoadFailed(msg));
            }


            private void onRequestFinished() {
                dismissLoading();
            }

            private void onNetworkError() {
                dismissLoading();
                ToastUtil.showLongToast("网络连接失败，请稍后再试");
            }

            private void onLoadFailed(final String msg) {
                dismissLoading();
                ToastUtil.showLongToast(msg);
            }

        });
    }

    /**
     * Sets the title text for the checked range from date; with no button checked the title is
     * left unchanged.
     */
    public final void updateRangeTitle() {
        if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_week) {
            timeScopeText.setText(TimeUtil.getDayScopeStringOfWeek(date));
        } else if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_month) {
            timeScopeText.setText(TimeUtil.getMonthYearString(date));
        } else if (timeRangeGroup.getCheckedRadioButtonId() == R.id.rb_year) {
            timeScopeText.setText(TimeUtil.getYearString(date));
        }
    }

    /**
     * Must run before loadTrendData, because updateRangeTitle and the request callbacks read the
     * fields bound here. With a reused rootView it binds the same views again.
     */
    public final void bindViews() {
        scrollView = rootView.findViewById(R.id.sw_trend);
        timeScopeText = rootView.findViewById(R.id.tv_time_scope);
        averageTimeText = rootView.findViewById(R.id.tv_average_time);
        averageQualityText = rootView.findViewById(R.id.tv_average_time_1);
        averageCountText = rootView.findViewById(R.id.tv_average_time_3);

        averageMinutesText = rootView.findViewById(R.id.tv_average_time_4);
        averageBedTimeText = rootView.findViewById(R.id.tv_average_time_5);
        averageWakeTimeText = rootView.findViewById(R.id.tv_average_time_6);

        trendLayout1 = rootView.findViewById(R.id.ll_trend_1);
        trendLayout4 = rootView.findViewById(R.id.ll_trend_4);
        trendLayout6 = rootView.findViewById(R.id.ll_trend_6);
        trendLayout7 = rootView.findViewById(R.id.ll_trend_7);

        timeRangeGroup = rootView.findViewById(R.id.rg_time_range);
        weekRadio = rootView.findViewById(R.id.rb_week);
        monthRadio = rootView.findViewById(R.id.rb_month);
        yearRadio = rootView.findViewById(R.id.rb_year);

        // Attaching the listener here means any later change of the checked button, by the user or
        // by updateDate, starts a new load.
        timeRangeGroup.setOnCheckedChangeListener((group, checkedId) -> onTimeRangeChanged(group, checkedId));
        durationChart = rootView.findViewById(R.id.bar_sleep_time);

        deepRateChart = rootView.findViewById(R.id.lineChart_sleep_quality);
        wakeCountChart = rootView.findViewById(R.id.lineChart_4);
        wakeMinutesChart = rootView.findViewById(R.id.line_5);
        bedTimeChart = rootView.findViewById(R.id.lineChart_6);
        wakeTimeChart = rootView.findViewById(R.id.line_7);
    }

    /**
     * Shrinks the first occurrence of unit in the view's current text to 60% size. For "85%" the
     * unit is found at index 2 and the span covers [2, 3). A null view or an empty unit leaves the
     * text untouched; a unit that is absent still rewrites the text as an unstyled
     * SpannableString.
     */
    public final void applyUnitSpan(TextView textView, String unit) {
        if (textView == null || TextUtils.isEmpty(unit)) {
            return;
        }
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // Only the first match is styled, so a unit that occurs twice is shrunk once.
        int index = text.indexOf(unit);
        if (index >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), index, index + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // The movement method is set after the spanned text, the same order used in
        // showAverageSleepTime.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passing null to highlightValues removes every highlight, which also hides the marker drawn
     * for it.
     */
    public static void clearHighlight(BarLineChartBase chart) {
        chart.highlightValues(null);
    }

    /**
     * Applies the styling shared by all six charts and installs a marker built from the label
     * list, the range string and the chart's type code. Each builder calls it after setDataValid
     * and before its own axis settings, so axis limits and label counts set afterwards win over
     * the defaults set here.
     */
    public final void setupChart(BarLineChartBase chart, List<String> data, final int type) {
        chart.setNoDataText("没有获取到数据哦~");
        chart.setNoDataTextColor(Color.parseColor("#00bcef"));
        // Legend, scaling, drag highlighting and the right axis are turned off, so a tap is the
        // only way to pick a point.
        chart.getLegend().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setClickable(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setDescription(description);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis shows the server labels through LabelAxisFormatter, and entries use the list
        // index as x, so label i sits under point i.
        xAxis.setValueFormatter(new LabelAxisFormatter(data));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(11);
        xAxis.setTextColor(Color.parseColor("#FF8A9499"));
        xAxis.setYOffset(10);
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#FF333C41"));
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setTextSize(11);
        yAxis.setTextColor(Color.parseColor("#FF8A9499"));
        // Default of four y labels that are not forced; the duration, bed-time and wake-time
        // builders replace it with a forced count after this method returns.
        yAxis.setLabelCount(4, false);
        chart.setExtraBottomOffset(10);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setDrawMarkers(true);

        // The type code tells the marker which chart it serves: 1 for duration, 2 for deep rate, 4
        // for wake count, 5 for wake minutes, 6 for bed time and 7 for wake time.
        MarkerView markerView = new BarLineMarkerView(BaseApplication.getAppContext(), R.layout.custom_marker_view, data, getRangeDateString(), type);

        chart.setMarker(markerView);
        markerView.setChartView(chart);

        // clear the highlighted value two seconds after the last selection
        final Runnable clearTask = () -> clearHighlight(chart);
        // Each selection restarts a two-second timer, so the highlight stays up while the user
        // keeps tapping and is cleared two seconds after the last tap.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Removing the pending task first stops an earlier tap from clearing a newer
                // highlight early.
                rootView.removeCallbacks(clearTask);
                rootView.postDelayed(clearTask, 2000);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Averages only over non-zero points, because sum includes zeros while count does not. Values
     * 23, 22 and 0 give sum 45 and count 2, so the integer average 22 is shown as "22:00"; no
     * points give "0:00".
     */
    public final void showAverageBedTime(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageBedTimeText.setText(average + ":00");
    }

    /**
     * The same non-zero average with integer division: 60, 0 and 75 give 135 / 2 = 67, shown as
     * "67%" with the percent sign shrunk.
     */
    public final void showAverageQuality(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageQualityText.setText(average + "%");
        applyUnitSpan(averageQualityText, "%");
    }

    /**
     * Values 420, 0 and 480 give sum 900 and count 2, so 450 is passed to
     * TimeUtil.reportMinConvert and its result becomes the base text for the spans.
     */
    public final void showAverageSleepTime(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageTimeText.setText(TimeUtil.reportMinConvert(average));
        String s = averageTimeText.getText().toString();
        SpannableString spannableString = new SpannableString(s);
        // Each two-character unit word found in the converted text is shrunk to 60%, and a missing
        // word is skipped, so a result with only one unit still gets styled.
        int indexOf1 = s.indexOf("小时");
        int indexOf2 = s.indexOf("分钟");
        if (indexOf1 >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), indexOf1, indexOf1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (indexOf2 >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), indexOf2, indexOf2 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        averageTimeText.setText(spannableString);
        averageTimeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showAverageWakeTime(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageWakeTimeText.setText(average + ":00");
    }

    public final void showAverageMinutes(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageMinutesText.setText(average + "min");
        applyUnitSpan(averageMinutesText, "min");
    }

    public final void showAverageCount(long sum, int count) {
        long average = count == 0 ? 0 : (sum / count);
        averageCountText.setText(average + "次");
        applyUnitSpan(averageCountText, "次");
    }

    /**
     * Builds the deep-rate line chart. The loop keeps the sum, the count of non-zero points, the
     * labels, one entry per index and the largest value.
     */
    public final void showDeepRateChart(List<XDKSleepTrendBean.Data> deepPartList) {
        List<Entry> entries = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        long sum = 0;
        long max = 0;
        int count = 0;
        // An empty list leaves count at 0, so the chart gets an empty data set, the average reads
        // 0 and the axis falls back to its floor.
        for (int i = 0; i < deepPartList.size(); i++) {
            sum += deepPartList.get(i).getValue();
            if (deepPartList.get(i).getValue() != 0) {
                count++;
            }
            textList.add(deepPartList.get(i).getLabel());
            entries.add(new BarEntry(i, deepPartList.get(i).getValue()));
            if (max < deepPartList.get(i).getValue()) {
                max = deepPartList.get(i).getValue();
            }
        }
        // setDataValid is told whether any point is non-zero, so a period of only zeros counts the
        // same as an empty one.
        deepRateChart.setDataValid(count != 0);
        showAverageQuality(sum, count);
        // Type code 2 makes the marker treat this chart as deep rate.
        setupChart(deepRateChart, textList, 2);
        //init Y left axis
        AxisBase leftYAxis = deepRateChart.getAxisLeft();
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setGranularityEnabled(true);
        // A floor of 10 keeps the axis from collapsing when all values are zero or small; a
        // largest value of 75 gives a 0–75 axis and 4 gives 0–10.
        if (max < 10)
            max = 10;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setAxisMinimum(0f);
        // Axis labels go through PercentAxisFormatter while the minimum stays pinned at 0.
        leftYAxis.setValueFormatter(new PercentAxisFormatter());
        //init chart data
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#FF86E9FF"));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#3300CCF8"));
        dataSet.setCircleColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.parseColor("#FFA1A1A1"));
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        deepRateChart.setData(data);
        deepRateChart.postInvalidate();
    }

    /**
     * Same steps as the deep-rate chart, but the y range is fixed, so no largest value is tracked.
     */
    public final void showBedTimeChart(List<XDKSleepTrendBean.Data> bedtime) {
        List<String> textList = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        long sum = 0;
        int count = 0;
        for (int i = 0; i < bedtime.size(); i++) {
            sum += bedtime.get(i).getValue();
            if (bedtime.get(i).getValue() != 0) {
                count++;
            }
            textList.add(bedtime.get(i).getLabel());
            entries.add(new BarEntry(i, bedtime.get(i).getValue()));
        }
        bedTimeChart.setDataValid(count != 0);
        showAverageBedTime(sum, count);
        setupChart(bedTimeChart, textList, 6);
        //init Y left axis
        AxisBase leftYAxis = bedTimeChart.getAxisLeft();
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setGranularityEnabled(true);
        // A fixed 0–24 range with five forced labels puts the ticks at 0, 6, 12, 18 and 24
        // whatever the data holds.
        long max = 24;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setAxisMinimum(0f);
        // Because the count is forced, the labels are spread evenly from minimum to maximum rather
        // than placed on rounded steps.
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setValueFormatter(new HourAxisFormatter());
        //init chart data
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#FF0198AB"));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#3300CCF8"));
        dataSet.setCircleColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.parseColor("#FFA1A1A1"));
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        bedTimeChart.setData(data);
        bedTimeChart.postInvalidate();
    }

    /**
     * The only bar chart. Old values are cleared before the rebuild so nothing from the previous
     * range stays on screen.
     */
    public final void showDurationChart(List<XDKSleepTrendBean.Data> list) {
        // clear drops the current data, and clearValues then empties any data sets still attached
        // before new ones are added.
        durationChart.clear();
        durationChart.clearValues();
        List<BarEntry> entryList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        long sum = 0;
        long max = 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            entryList.add(new BarEntry(i, list.get(i).getValue()));
            sum = sum + list.get(i).getValue();
            if (list.get(i).getValue() != 0) {
                count++;
            }
            textList.add(list.get(i).getLabel());
            //define max
            if (max < list.get(i).getValue()) {
                max = list.get(i).getValue();
            }
        }
        durationChart.setDataValid(count != 0);
        // The average text is set before setupChart, so it is already current when the chart is
        // built.
        showAverageSleepTime(sum, count);
        setupChart(durationChart, textList, 1);
        AxisBase leftYAxis = durationChart.getAxisLeft();
        leftYAxis.setAxisMinimum(0f);
        // Four forced labels split 0 to max into thirds; a largest value of 480 gives ticks at 0,
        // 160, 320 and 480.
        leftYAxis.setLabelCount(4, true);
        // With all values under 60 the axis still spans 0–60, giving ticks at 0, 20, 40 and 60.
        if (max < 60)
            max = 60;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setValueFormatter(new SecondsValueFormatter("m"));
        BarDataSet barDataSet = new BarDataSet(entryList, "");
        barDataSet.setColor(Color.parseColor("#FF0198AB"));
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);
        // A bar width of 0.3 x units leaves wide gaps, because neighbouring bars are one x unit
        // apart.
        barData.setBarWidth(0.3f);
        durationChart.setData(barData);
        durationChart.postInvalidate();
    }

    /**
     * Wake-count chart, built the same way as deep rate but with a formatter given an empty suffix
     * and marker type 4.
     */
    public final void showWakeCountChart(List<XDKSleepTrendBean.Data> wakenumber) {
        List<String> textList = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        long sum = 0;
        long max = 0;
        int count = 0;
        for (int i = 0; i < wakenumber.size(); i++) {
            sum += wakenumber.get(i).getValue();
            if (wakenumber.get(i).getValue() != 0) {
                count++;
            }
            textList.add(wakenumber.get(i).getLabel());
            entries.add(new BarEntry(i, wakenumber.get(i).getValue()));
            if (max < wakenumber.get(i).getValue()) {
                max = wakenumber.get(i).getValue();
            }
        }
        wakeCountChart.setDataValid(count != 0);
        showAverageCount(sum, count);
        setupChart(wakeCountChart, textList, 4);
        //init Y left axis
        AxisBase leftYAxis = wakeCountChart.getAxisLeft();
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setGranularityEnabled(true);
        // Floor of 10: counts of 0 to 9 are drawn on a 0–10 axis, which with granularity 1 is
        // never split into fractions.
        if (max < 10)
            max = 10;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setValueFormatter(new SecondsValueFormatter(""));
        //init chart data
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#FF0198AB"));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#3300CCF8"));
        dataSet.setCircleColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.parseColor("#FFA1A1A1"));
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        wakeCountChart.setData(data);
        wakeCountChart.postInvalidate();
    }

    /**
     * Turns each null list into an empty one, so every builder still runs and resets its chart and
     * average instead of keeping the last period's values.
     */
    public final void showTrendData(XDKSleepTrendBean trend) {
        // The builders run one after another and share no state beyond their own chart and text
        // fields, so their order only sets which chart is rebuilt first.
        showDurationChart(trend.getDurationList() == null ? new ArrayList<>() : trend.getDurationList());
        showWakeCountChart(trend.getTotalWakeNumList() == null ? new ArrayList<>() : trend.getTotalWakeNumList());
        showWakeMinutesChart(trend.getWakeMinutesList() == null ? new ArrayList<>() : trend.getWakeMinutesList());
        showDeepRateChart(trend.getDeepRateList() == null ? new ArrayList<>() : trend.getDeepRateList());

        showBedTimeChart(trend.getGoToBedTimeList() == null ? new ArrayList<>() : trend.getGoToBedTimeList());
        showWakeTimeChart(trend.getWakeTimeList() == null ? new ArrayList<>() : trend.getWakeTimeList());
    }

    /**
     * Wake-minutes chart, with the same steps, floor and formatter as the wake-count chart, the
     * "min" unit and marker type 5.
     */
    public final void showWakeMinutesChart(List<XDKSleepTrendBean.Data> wakeMinutes) {
        List<String> textList = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        long sum = 0;
        long max = 0;
        int count = 0;
        for (int i = 0; i < wakeMinutes.size(); i++) {
            sum += wakeMinutes.get(i).getValue();
            if (wakeMinutes.get(i).getValue() != 0) {
                count++;
            }
            textList.add(wakeMinutes.get(i).getLabel());
            entries.add(new BarEntry(i, wakeMinutes.get(i).getValue()));
            if (max < wakeMinutes.get(i).getValue()) {
                max = wakeMinutes.get(i).getValue();
            }
        }
        wakeMinutesChart.setDataValid(count != 0);
        showAverageMinutes(sum, count);
        setupChart(wakeMinutesChart, textList, 5);
        //init Y left axis
        AxisBase leftYAxis = wakeMinutesChart.getAxisLeft();
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setGranularityEnabled(true);
        // An axis floor of 10 keeps a period with no wake minutes from drawing a flat, zero-height
        // chart.
        if (max < 10)
            max = 10;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setValueFormatter(new SecondsValueFormatter(""));
        //init chart data
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#FF0198AB"));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#3300CCF8"));
        dataSet.setCircleColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.parseColor("#FFA1A1A1"));
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        wakeMinutesChart.setData(data);
        wakeMinutesChart.postInvalidate();
    }

    /**
     * Wake-time chart; apart from its view, text field and marker type 7 it is the same as the
     * bed-time chart, with the same fixed 0–24 range.
     */
    public final void showWakeTimeChart(List<XDKSleepTrendBean.Data> wakeTime) {
        List<String> textList = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        long sum = 0;
        int count = 0;
        for (int i = 0; i < wakeTime.size(); i++) {
            sum += wakeTime.get(i).getValue();
            if (wakeTime.get(i).getValue() != 0) {
                count++;
            }
            textList.add(wakeTime.get(i).getLabel());
            entries.add(new BarEntry(i, wakeTime.get(i).getValue()));
        }
        wakeTimeChart.setDataValid(count != 0);
        showAverageWakeTime(sum, count);
        setupChart(wakeTimeChart, textList, 7);
        //init Y left axis
        AxisBase leftYAxis = wakeTimeChart.getAxisLeft();
        leftYAxis.setGranularity(1.0f);
        leftYAxis.setGranularityEnabled(true);
        // The fixed maximum of 24 means the y range never depends on the data.
        long max = 24;
        leftYAxis.setAxisMaximum((float) max);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setLabelCount(5, true);
        leftYAxis.setValueFormatter(new HourAxisFormatter());
        //init chart data
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(Color.parseColor("#FF0198AB"));
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#3300CCF8"));
        dataSet.setCircleColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.parseColor("#FFA1A1A1"));
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        wakeTimeChart.setData(data);
        wakeTimeChart.postInvalidate();
    }

    /**
     * Can be called before the views exist: then only the fields change and the load started from
     * initData uses the new date.
     */
    public void updateDate(Date date, String timeType) {
        this.date = date;
        this.timeType = timeType;
        if (timeRangeGroup != null) {
            // Checking week from another range fires the change listener, which performs the
            // weekly load, so calling loadTrendData here as well would send a second request.
            if (timeRangeGroup.getCheckedRadioButtonId() != R.id.rb_week) {
                weekRadio.setChecked(true);

            } else {
                // Week is already checked, so setChecked would fire no change event; the reload
                // has to be started here.
                loadTrendData("WEEK");
            }
        }

    }

    /**
     * Always starts with the weekly range, whichever button the layout has checked.
     */
    @Override
    public void initData() {
        super.initData();
        // Runs right after bindViews in onActivityCreated, so timeRangeGroup and rootView are
        // already set when the request starts.
        loadTrendData("WEEK");
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    /**
     * Binding and then loading here, instead of in onCreateView, rebinds and reloads for each new
     * view, including after a configuration change of the retained instance.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: initData reads timeRangeGroup and posts to rootView.
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps date across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained instance keeps rootView, so a view recreated for the same activity reuses
        // it; a new activity (after a configuration change) gets a new one, made with its own
        // context. A reused view must first leave its old parent, because adding a view that
        // still has a parent throws IllegalStateException.
        if (this.rootView == null || this.rootView.getContext() != inflater.getContext()) {
            this.rootView = inflater.inflate(R.layout.fragment_report_trend, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * These lifecycle overrides only pass the call on to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
