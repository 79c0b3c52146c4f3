/*
 * Shows one meditation session's report. It requests the report for reportTime and, once the
 * server marks it finished, fills the score ring, the pressure and relax figures, six index views,
 * a line chart of per-point meditation indexes, a pie chart of how those points fall into four
 * bands, and the text remarks. Report fetching repeats every 2 seconds until the status is
 * "FINISH", and only then does it load a weekly duration trend into a bar chart; the
 * week/month/year radio group reloads that trend for chooseDate. The line chart fills both the
 * entries list and the stageCounts buckets, so showLineChart must run before showPieChart.
 */
package com.valnotix.sleep.flex2.meditation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.MeditationReportBean;
import com.cyteria.net.bean.MeditationReportParamBean;
import com.cyteria.net.bean.MeditationTrendBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.bean.RlMeditationReportDTOBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.common.BarLineMarkerView;
import com.valnotix.sleep.customView.ProgressRing;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.view.MeditationReportDataView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.github.mikephil.charting.data.BarData;
import unnamed.MeditationApi;
import unnamed.CustomViewDialog;
import com.github.mikephil.charting.data.BarDataSet;
import unnamed.ChartHelper;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import unnamed.LabelAxisFormatter;
import unnamed.PieValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.AxisBase;
import unnamed.SecondsValueFormatter;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.components.Description;
import unnamed.AccountManager;

/**
 * Listens to its own clicks, refresh gestures and title touches; every view field is assigned in
 * initView or bindViews, so none of them may be used before onActivityCreated.
 */
public class MeditationReportFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    public TextView tvTick0;
    public TextView tvTick1;
    public TextView tvTick2;
    public TextView tvTick3;
    public TextView tvTick4;
    public TextView tvTick5;
    public ProgressRing scoreRing;
    public LineChart lineChart;
    public TextView tvScoreTitle;
    public TextView tvRelaxTitle;
    public TextView tvPressureTitle;
    public TextView tvScore;
    public TextView tvResult;
    public TextView tvBackMain;
    public TextView tvRemark;
    public TextView tvSuggestion;
    public TextView tvPressureNum;
    public TextView tvPressureResult;
    public TextView tvPressureSuggestion;
    public TextView tvRelaxNum;
    public TextView tvRelaxResult;
    public TextView tvRelaxSuggestion;
    public PieChart pieChart;
    public MeditationReportDataView dataView1;
    public MeditationReportDataView dataView2;
    public MeditationReportDataView dataView3;
    public MeditationReportDataView dataView4;
    public MeditationReportDataView dataView5;
    public MeditationReportDataView dataView6;
    public TextView tvAuthor;
    public TextView tvText;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Report timestamp passed unchanged to MeditationApi.getMeditationReport; it selects which
     * report is fetched.
     */
    public long reportTime;
    /**
     * Date text from the caller; when it is empty the header shows the current day instead.
     */
    public String dateString;
    public final String TAG = "MeditationReportFragment";
    /**
     * Line chart points, appended in showLineChart with x equal to the list size at insertion, so
     * x runs 0, 1, 2 and so on in index-list order.
     */
    public final List<Entry> entries = new ArrayList<>();
    /**
     * Point counts per band, filled by tallyScoreBucket: [0] below 20, [1] 20 to under 50, [2] 50
     * to under 80, [3] 80 and above; the pie labels these deep relaxation, relaxation, calm and
     * active.
     */
    public float[] stageCounts = new float[4];
    public MeditationReportBean reportBean; // 冥想报告数据

    public TextView tvReportDay; //日报日期显示控件

    //周统计相关控件===================================
    public TextView tvTimeScope; // 所选日期所在的周/月/年范围

    public Date chooseDate;// 用户选择的日期对象

    //图表相关控件===================================
    public BarChart barChart; // 冥想总时长 柱状图
    public TextView tvAverageTime; // 平均

    public RadioGroup rgTimeRange; //周/月/年范围 选择
    public RadioButton rbWeek;
    public RadioButton rbMonth;
    public RadioButton rbYear;

    public MeditationReportFragment() {
    }

    /**
     * Both values are stored in fields through the two-argument constructor.
     */
    public static MeditationReportFragment newInstance(long reportTime, String dateTime) {
        return new MeditationReportFragment(reportTime, dateTime);
    }

    public MeditationReportFragment(long reportTime, String dateString) {
        new StringBuilder().append("MeditationReportFragment: ").append(dateString);
        this.dateString = dateString;
        this.reportTime = reportTime;
        // chooseDate anchors the trend requests and the scope label; if it is still null when a
        // finished report arrives, fetchReport fills it from the report's create time.
        this.chooseDate = com.cyteria.common.util.TimeUtil.parseTime(dateString);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 解决多次进入这个页面，fragment的view的视图会叠加，出现错乱
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meditation_report, null);
        } else {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public boolean isToolbarHidden() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back-to-main text is registered with this listener; every other id falls
        // through.
        switch (v.getId()) {
            case R.id.tv_back_main:
                openSleepPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 报告已生成时不再重复请求
        MeditationReportBean bean = reportBean;
        // Once a finished report has been bound, a pull only stops the spinner; otherwise it
        // fetches again, which keeps retrying until the report is finished.
        if (bean != null && bean.getRlMeditationReportDTO() != null && isReportFinished(reportBean.getRlMeditationReportDTO())) {
            refreshLayout.setRefreshing(false);
            return;
        }
        fetchReport();
    }

    private void autoRefresh() {
        // The spinner is shown first so that an automatic load looks the same as a
        // pull-to-refresh, and then the same path runs.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }


    //初始化操作
    @Override
    public void initView() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> onBackClicked(view));


        tvReportDay = rootView.findViewById(R.id.tv_report_day);
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        scoreRing = rootView.findViewById(R.id.pr_score);
        lineChart = rootView.findViewById(R.id.line_meditation);
        tvScoreTitle = rootView.findViewById(R.id.tv_score_title);
        tvRelaxTitle = rootView.findViewById(R.id.tv_relax_title);
        tvPressureTitle = rootView.findViewById(R.id.tv_pressure_title);
        tvScore = rootView.findViewById(R.id.tv_score);
        tvResult = rootView.findViewById(R.id.tv_result);
        tvPressureNum = rootView.findViewById(R.id.tv_pressure_num);
        tvPressureResult = rootView.findViewById(R.id.tv_pressure_result);
        tvPressureSuggestion = rootView.findViewById(R.id.tv_pressure_suggestion);
        tvRelaxNum = rootView.findViewById(R.id.tv_relax_num);
        tvAuthor = rootView.findViewById(R.id.tv_author);
        tvText = rootView.findViewById(R.id.tv_text);
        tvRelaxResult = rootView.findViewById(R.id.tv_relax_result);
        tvRelaxSuggestion = rootView.findViewById(R.id.tv_relax_suggestion);
        pieChart = rootView.findViewById(R.id.pie_chart);
        tvTick0 = rootView.findViewById(R.id.tv_x_0);
        tvTick1 = rootView.findViewById(R.id.tv_x_1);
        tvTick2 = rootView.findViewById(R.id.tv_x_2);
        tvTick3 = rootView.findViewById(R.id.tv_x_3);
        tvTick4 = rootView.findViewById(R.id.tv_x_4);
        tvTick5 = rootView.findViewById(R.id.tv_x_5);
        dataView1 = rootView.findViewById(R.id.data_1);
        dataView2 = rootView.findViewById(R.id.data_2);
        dataView3 = rootView.findViewById(R.id.data_3);
        dataView4 = rootView.findViewById(R.id.data_4);
        dataView5 = rootView.findViewById(R.id.data_5);
        dataView6 = rootView.findViewById(R.id.data_6);
        tvRemark = rootView.findViewById(R.id.tv_remark);
        tvSuggestion = rootView.findViewById(R.id.tv_suggestion);

        // Touches on the three titles go to onTouch, which checks whether the right-hand drawable
        // was hit.
        tvScoreTitle.setOnTouchListener(this);
        tvRelaxTitle.setOnTouchListener(this);
        tvPressureTitle.setOnTouchListener(this);


        refreshLayout.setOnRefreshListener(this);


        // 显示报告日期，未传入时显示当天
        tvReportDay.setText(TextUtils.isEmpty(dateString) ? com.cyteria.common.util.TimeUtil.getCurrentDayString() : com.cyteria.common.util.TimeUtil.formatTimeWithYMD2(com.cyteria.common.util.TimeUtil.parseTime(dateString)));
        // bindViews must run before fetchReport's success path uses tvTimeScope and before
        // showBarData draws into barChart; the refresh that initData posts is what starts that
        // path.
        bindViews();


        tvBackMain = rootView.findViewById(R.id.tv_back_main);
        tvBackMain.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        // Guards against the fragment being detached, in which case getActivity returns null.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void initData() {
        // The refresh is posted to the layout's queue so that the spinner starts after the view is
        // attached and laid out, not during onActivityCreated.
        refreshLayout.post(() -> {
            autoRefresh();
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 判断event来自哪个TextView的哪个drawableRight
        TextView drawableTextView = null;
        // Only ACTION_DOWN is examined; any other action returns false at once without
        // performClick, leaving the event to the view's normal handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.tv_score_title:
                        drawableTextView = tvScoreTitle;
                        if (isDrawableTouched(event, drawableTextView)) {
                            showScoreTip();
                        }
                        break;
                    case R.id.tv_relax_title:
                        drawableTextView = tvRelaxTitle;
                        if (isDrawableTouched(event, drawableTextView)) {
                            showRelaxTip();
                        }
                        break;
                    case R.id.tv_pressure_title:
                        drawableTextView = tvPressureTitle;
                        if (isDrawableTouched(event, drawableTextView)) {
                            showPressureTip();
                        }
                        break;
                }
                break;
            default:
                return false;
        }
        // performClick runs on every down event on these titles, whether or not the icon was hit,
        // and returning false still lets the TextView process the touch itself.
        v.performClick();
        return false;
    }

    /**
     * 探测在点击TextView的右侧drawable
     *
     * @param event 点击事件对象
     * @param tv    待检测的TextView对象
     * @return 点击在drawableRight上时为true
     */
    public final boolean isDrawableTouched(MotionEvent event, TextView tv) {
        boolean isTouched = false;
        // 获取TextView的drawableRight对象
        Drawable drawableRight = tv.getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right drawable. The hit zone is the strip just
        // inside the right padding that is as wide as the drawable: with width 300, right padding
        // 10 and a 24-pixel icon, x must lie strictly between 266 and 290. The drawable is used
        // without a null check, so the three title views need a right drawable.
        if (event.getX() > tv.getWidth() - tv.getPaddingRight() - drawableRight.getIntrinsicWidth()
                && event.getX() < tv.getWidth() - tv.getPaddingRight()) {
            isTouched = true;
        }
        return isTouched;
    }


    public final void showRelaxTip() {
        // The three tip methods differ only in the layout they inflate; each one creates a fresh
        // CustomViewDialog and passes true as the second argument of showView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_relax_tip, null);
        CustomViewDialog tipDialog = new CustomViewDialog(getActivity());
        tipDialog.showView(contentView, true);
    }

    public final void showPressureTip() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pressure_tip, null);
        CustomViewDialog tipDialog = new CustomViewDialog(getActivity());
        tipDialog.showView(contentView, true);
    }

    public final void showScoreTip() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_score_tip, null);
        CustomViewDialog tipDialog = new CustomViewDialog(getActivity());
        tipDialog.showView(contentView, true);
    }


    public final void fetchReport() {

        // Callbacks from getMeditationReport drive the whole load: a success either binds the
        // report and moves on or schedules another attempt, while both error paths show a toast
        // and stop the spinner without retrying.
        MeditationApi.getMeditationReport(reportTime, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                new StringBuilder().append("onSuccess: ").append(json);
                Type type = new TypeToken<ReturnData<MeditationReportBean>>() {
                }.getType();
                // Gson reads the JSON into ReturnData<MeditationReportBean>; the TypeToken keeps
                // the generic argument, so getData returns a MeditationReportBean.
                ReturnData<MeditationReportBean> nurseryReportBeanReturnData = new Gson().fromJson(json, type);
                reportBean = nurseryReportBeanReturnData.getData();

                boolean bindResult = false;
                if (reportBean != null) {
                    new StringBuilder().append("meditationReportBean: ").append(reportBean.toString());
                    // bindReport returns false while the DTO is missing or its status is not
                    // FINISH, and that false result is what triggers the retry below.
                    bindResult = bindReport();
                }
                // When binding fails the spinner stays on, and retryFetch calls fetchReport again
                // after 2000 ms; the code sets no limit, so this repeats until the status turns
                // FINISH or a request errors.
                if (bindResult) {
                    if (chooseDate == null) {
                        chooseDate = TimeUtil.parseTime(reportBean.getRlMeditationReportDTO().getCreateTime());
                    }

                    // The label update is posted to tvTimeScope's message queue, so it runs on the
                    // thread that handles that view.
                    tvTimeScope.post(() -> updateDateLabel());

                    // After a report binds, the trend always starts at WEEK, whichever radio
                    // button is checked.
                    loadTrend("WEEK");

                    refreshLayout.setRefreshing(false);
                } else {
                    // 报告未生成，2秒后重新请求
                    refreshLayout.postDelayed(this::retryFetch, 2000);
                }
            }

            @Override
            public void onError(int errCode, String error) {
                // A server error shows the returned message and stops the spinner; no retry is
                // scheduled, so the user has to pull again.
                ToastUtil.showShortToast(error);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.showShortToast("请求失败，请重试！");
                refreshLayout.setRefreshing(false);
            }

            // Inside the anonymous callback, this refers to the callback, so the outer instance is
            // named explicitly to call fetchReport.
            private void retryFetch() {
                MeditationReportFragment.this.fetchReport();
            }

            // Uses the week scope because the trend is loaded with "WEEK" right after.
            private void updateDateLabel() {
                tvTimeScope.setText(TimeUtil.getDayScopeStringOfWeek(chooseDate));
            }
        });
    }

    public final void showLineChart(RlMeditationReportDTOBean rlMeditationReportDTO) {
        // 初始化折线图数据
        long duration = rlMeditationReportDTO.getDuration();
        // When isNewData is "Y", the duration handed to ChartHelper is doubled, so 300 becomes
        // 600; the tick labels and the missing-point count below still use the original duration.
        boolean isNewAndroidData = TextUtils.equals("Y", rlMeditationReportDTO.getIsNewData());
        duration *= isNewAndroidData ? 2 : 1;
        ChartHelper.setDuration(duration);
        // entries is passed to ChartHelper.bindEntries before the loop fills it, and
        // postInvalidate redraws the chart once filling is done.
        ChartHelper.bindEntries(entries, lineChart);

        // 初始化坐标轴
        ChartHelper.initAxis(false, lineChart);

        // Old Android data keeps each index as sent, and all other data is stored as 100 minus the
        // value, so "30" becomes 70 and lands in band [2].
        boolean isOldAndroidData = isOldAndroidData(rlMeditationReportDTO);
        new StringBuilder().append("isOldAndroidData: ").append(isOldAndroidData);


        List<String> meditationIndexList = rlMeditationReportDTO.getMeditationIndexList();

        // Each value becomes one point and one band count, so before the adjustment below the
        // bands add up to the list length.
        for (String x : meditationIndexList) {
            float meditationIndex;
            if (isOldAndroidData) {                //  旧版安卓数据直接使用原值
                meditationIndex = Float.parseFloat(x);
            } else {
                meditationIndex = 100 - Float.parseFloat(x);// 其余数据取反
            }
            entries.add(new Entry(entries.size(), meditationIndex));
            tallyScoreBucket(meditationIndex);
        }
        // 缺少的数据点计入数量最多的区间
        long countLack = (2 * rlMeditationReportDTO.getDuration()) - rlMeditationReportDTO.getMeditationIndexList().size();
        // Two points are expected per second of the original duration, and the shortfall goes to
        // the band with the most points; ties go to the lowest index because the comparison is
        // strict. For example, a duration of 300 with 590 values adds 10 to the largest band,
        // while a longer list makes the difference negative and reduces that band.
        if (countLack != 0) {

            int maxIndex = 0;
            for (int i = 1; i < stageCounts.length; i++) {
                if (stageCounts[i] > stageCounts[maxIndex]) {
                    maxIndex = i;
                }
            }
            stageCounts[maxIndex] += countLack;
        }


        lineChart.postInvalidate();

        // The duration is split into five equal gaps by integer division: a 600-second session
        // gives ticks at 0, 120, 240, 360, 480 and 600 seconds, and for 603 seconds the gap is
        // still 120, so the last tick shows 600.
        long tickGap = rlMeditationReportDTO.getDuration() / 5;

        tvTick0.setText("00:00");
        tvTick1.setText(TimeUtil.secondConvertToMMss(tickGap));
        tvTick2.setText(TimeUtil.secondConvertToMMss(tickGap * 2));
        tvTick3.setText(TimeUtil.secondConvertToMMss(tickGap * 3));
        tvTick4.setText(TimeUtil.secondConvertToMMss(tickGap * 4));
        tvTick5.setText(TimeUtil.secondConvertToMMss(tickGap * 5));
    }

    /**
     * Returns 0 for null or empty text and for text that Integer.parseInt rejects, so a missing
     * index shows as 0 instead of failing.
     */
    public final int parseIntSafe(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Each lower bound is inclusive: 80 goes to [3], 79.9 and 50 go to [2], 20 goes to [1], and
     * 19.9 or any negative value goes to [0].
     */
    public final void tallyScoreBucket(float value) {
        if (value >= 80) {
            stageCounts[3]++;
        } else if (value >= 50) {
            stageCounts[2]++;
        } else if (value >= 20) {
            stageCounts[1]++;
        } else {
            stageCounts[0]++;
        }
    }

    public final void showPieChart() {
        pieChart.setDrawHoleEnabled(false);
        pieChart.setEntryLabelTextSize(13f);
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setUsePercentValues(true);//显示百分比
        pieChart.setMinOffset(50);
        pieChart.setMinAngleForSlices(5);// 最小扇区角度
        // This later call overrides the angle of 0 set above, so the slices start at 45 degrees.
        pieChart.setRotationAngle(45);

        List<PieEntry> pieEntries = new ArrayList<>();

        // Entries are ordered [0], [2], [3], [1] (deep relaxation, calm, active, relaxation), and
        // setColors pairs the colors array below with them by position, so reordering one list
        // means reordering the other.
        pieEntries.add(new PieEntry(stageCounts[0], "深度放松"));
        pieEntries.add(new PieEntry(stageCounts[2], "平静"));
        pieEntries.add(new PieEntry(stageCounts[3], "活跃"));
        pieEntries.add(new PieEntry(stageCounts[1], "放松"));

        new StringBuilder().append("showPieChart: 活跃: ").append(stageCounts[3]).append(" 平静: ").append(stageCounts[2]).append(" 放松: ").append(stageCounts[1]).append(" 深度放松：").append(stageCounts[0]);
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        // 颜色集合
        int[] colors = {
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_calm_in),//深度放松
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_neural),//平静
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_active),//活跃
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_relax)//放松

        };
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextSize(13f);
        pieDataSet.setValueLineColor(Color.parseColor("#FF8C8CA5"));

        pieDataSet.setValueLinePart1OffsetPercentage(90f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLineWidth(1f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setSliceSpace(0);
        pieDataSet.setUsingSliceColorAsValueLineColor(true);
        pieDataSet.setValueLineVariableLength(true);


        // 统计非零的区间数量
        int validItem = 0;
        // Counts the nonzero bands, starting at 4 or 3 depending on [3] and subtracting one for
        // each other zero band: counts {0, 5, 10, 0} give 3, then 3, 3 and finally 2.
        // PieValueFormatter receives that count together with the chart.
        validItem = stageCounts[3] == 0 ? 3 : 4;
        validItem = stageCounts[2] == 0 ? validItem - 1 : validItem;
        validItem = stageCounts[1] == 0 ? validItem - 1 : validItem;
        validItem = stageCounts[0] == 0 ? validItem - 1 : validItem;

        pieDataSet.setValueFormatter(new PieValueFormatter(validItem, pieChart));//饼图上的文字


        pieDataSet.setSelectionShift(4f);

        PieData pieData = new PieData(pieDataSet);

        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    /**
     * Each data view gets its position from 1 to 6, the index parsed by parseIntSafe and a maximum
     * of 100, in the order pressure, relax, deepness, attention, coordinate, stability.
     */
    public final void bindIndexViews(RlMeditationReportDTOBean rlMeditationReportDTO) {
        // @formatter:off
        dataView1.setData(1, parseIntSafe(rlMeditationReportDTO.getMeditationPressureIndex()), 100);
        dataView2.setData(2, parseIntSafe(rlMeditationReportDTO.getMeditationRelaxIndex()), 100);
        dataView3.setData(3, parseIntSafe(rlMeditationReportDTO.getMeditationDeepnessIndex()), 100);
        dataView4.setData(4, parseIntSafe(rlMeditationReportDTO.getMeditationAttentionIndex()), 100);
        dataView5.setData(5, parseIntSafe(rlMeditationReportDTO.getCoordinateIndex()), 100);
        dataView6.setData(6, parseIntSafe(rlMeditationReportDTO.getStabilityIndex()), 100);
        // @formatter:on
    }

    /**
     * 判断是否为旧版安卓端数据（渠道信息缺失或版本低于1.2.25）
     */
    public final boolean isOldAndroidData(RlMeditationReportDTOBean rlMeditationReportDTO) {

        // The checks run in this order: an empty channel or one shorter than 6 characters counts
        // as old, and a channel without "ANDROID" is not old. Otherwise the last six characters,
        // trimmed, are the version; a trimmed version shorter than six characters is old, and so
        // is one that CommonUtil.compareVersion ranks below "1.2.25" (a return of -1). For
        // example, a channel ending "1.2.20" is old, while one ending "1.3.00" is not.
        String channel = rlMeditationReportDTO.getChannel();
        if (TextUtils.isEmpty(channel)) return true;
        if (channel.length() < 6) return true;
        boolean isAndroidData = channel.contains("ANDROID");
        if (!isAndroidData) return false;
        String version = channel.substring(channel.length() - 6).trim();
        if (version.length() < 6) return true;
        if (CommonUtil.compareVersion(version, "1.2.25") == -1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isReportFinished(RlMeditationReportDTOBean rlMeditationReportDTO) {
        // The status must be exactly "FINISH", and a null status gives false; onRefresh and
        // bindReport both rely on this check.
        return TextUtils.equals(rlMeditationReportDTO.getMeditationReportStatus(), "FINISH");
    }

    public final boolean bindReport() {
        // Binding returns false before touching any view when the DTO is missing or unfinished,
        // leaving the screen as it was.
        RlMeditationReportDTOBean rlMeditationReportDTO = reportBean.getRlMeditationReportDTO();
        if (rlMeditationReportDTO == null) return false;
        if (!isReportFinished(rlMeditationReportDTO)) return false; // 报告没有生成好，重新请求

        // The score string is parsed directly with Integer.parseInt, unlike the six indexes, which
        // go through parseIntSafe.
        scoreRing.setProgress(Integer.parseInt(rlMeditationReportDTO.getMeditationScore()));
        tvScore.setText(rlMeditationReportDTO.getMeditationScore());
        tvPressureNum.setText(rlMeditationReportDTO.getMeditationPressureIndex());
        tvRelaxNum.setText(rlMeditationReportDTO.getMeditationRelaxIndex());
        tvText.setText(rlMeditationReportDTO.getText());
        tvAuthor.setText("摘自--" + rlMeditationReportDTO.getAuthorName());
        // showLineChart fills stageCounts and showPieChart reads them next, so these two calls
        // must keep this order.
        showLineChart(rlMeditationReportDTO);
        showPieChart();

        bindIndexViews(rlMeditationReportDTO);

        // 评语、建议 set Text
        java.util.List<MeditationReportParamBean> list = reportBean.getList();
        // Type "0" fills the overall result, suggestion and remark, "1" fills the pressure section
        // and "2" the relax section; other types are ignored, and a later item of the same type
        // overwrites an earlier one.
        for (MeditationReportParamBean bean : list) {
            if (TextUtils.equals(bean.getType(), "0")) {
                tvResult.setText("【 " + bean.getTitle() + " 】");
                tvSuggestion.setText(bean.getRemark());
                tvRemark.setText(bean.getText());
            }
            if (TextUtils.equals(bean.getType(), "1")) {
                tvPressureResult.setText(bean.getTitle());
                tvPressureSuggestion.setText(bean.getText());
            }
            if (TextUtils.equals(bean.getType(), "2")) {
                tvRelaxResult.setText(bean.getTitle());
                tvRelaxSuggestion.setText(bean.getText());
            }
        }
        return true;
    }

    public final void openSleepPage() {
        // Starts MySleepActivity and then calls clear on the AccountManager instance.
        Intent intent = new Intent(getActivity(), MySleepActivity.class);
        startActivity(intent);
        {
            AccountManager.getInstance().clear();
        }
    }

    /**
     * trend
     * 根据选择的日期和时间范围类型从后台获取冥想趋势数据
     */
    public final void loadTrend(String dateType) {
        new StringBuilder().append("getData: mChooseDate: ").append(TimeUtil.formatTimeWithYMD(chooseDate)).append(" ").append(dateType);
        // The date is sent in TimeUtil.formatTimeWithYMD form together with the range type "WEEK",
        // "MONTH" or "YEAR"; both error callbacks are empty, so a failed request leaves the bar
        // chart as it was.
        MeditationApi.getMeditationTrend(TimeUtil.formatTimeWithYMD(chooseDate), dateType, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                new StringBuilder().append("trend data: ").append(json);
                Type type = new TypeToken<ReturnData<MeditationTrendBean>>() {
                }.getType();
                ReturnData<MeditationTrendBean> nurseryReportBeanReturnData = new Gson().fromJson(json, type);
                MeditationTrendBean trendBean = nurseryReportBeanReturnData.getData();
                if (trendBean != null) {
                    if (TextUtils.equals(trendBean.getDateType(), "WEEK")) {
                    } else if (TextUtils.equals(trendBean.getDateType(), "MONTH")) {
                    }
                    // Any non-null trend goes to showBarData whatever its date type, and a null
                    // data field leaves the chart unchanged.
                    showBarData(trendBean.getDurationList());
                }
            }

            @Override
            public void onError(int errCode, String error) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public void bindViews() {
        tvTimeScope = rootView.findViewById(R.id.tv_time_scope);
        tvAverageTime = rootView.findViewById(R.id.tv_average_time);

        rgTimeRange = rootView.findViewById(R.id.rg_time_range);
        rbWeek = rootView.findViewById(R.id.rb_week);
        rbMonth = rootView.findViewById(R.id.rb_month);
        rbYear = rootView.findViewById(R.id.rb_year);
        // Each change of the checked button goes to onRangeChanged, which updates the scope label
        // and loads the matching trend.
        rgTimeRange.setOnCheckedChangeListener((radioGroup, i) -> onRangeChanged(radioGroup, i));

        barChart = rootView.findViewById(R.id.bar_meditation_time);
    }

    /**
     * Ids other than the three buttons change nothing.
     */
    private void onRangeChanged(RadioGroup radioGroup, int checkId) {
        if (checkId == R.id.rb_week) {
            tvTimeScope.setText(TimeUtil.getDayScopeStringOfWeek(chooseDate));
            loadTrend("WEEK");
        } else if (checkId == R.id.rb_month) {
            tvTimeScope.setText(TimeUtil.getMonthYearString(chooseDate));
            loadTrend("MONTH");
        } else if (checkId == R.id.rb_year) {
            tvTimeScope.setText(TimeUtil.getYearString(chooseDate));
            loadTrend("YEAR");
        }
    }

    /**
     * 显示柱状图数据
     */
    public final void showBarData(List<MeditationTrendBean.Data> meditationTrendCollection) {

        // Removes the previous bars and values before the new ones are built.
        barChart.clear();
        barChart.clearValues();

        int validData = 0;
        long sumData = 0;
        List<BarEntry> dateToday = new ArrayList<>();
        List<String> barTitle = new ArrayList<>();
        long max = 0;
        // Builds one bar per trend item, with x equal to its position. The sum covers every item
        // but validData counts only nonzero ones, so the average covers active days only: 600, 0
        // and 1200 give a sum of 1800 over 2 days, an average of 900.
        for (int i = 0; i < meditationTrendCollection.size(); i++) {
            dateToday.add(new BarEntry(i, meditationTrendCollection.get(i).getValue()));
            sumData += meditationTrendCollection.get(i).getValue();
            if (meditationTrendCollection.get(i).getValue() != 0) {
                validData++;
            }
            barTitle.add(meditationTrendCollection.get(i).getLabel());


            if (max < meditationTrendCollection.get(i).getValue()) {
                max = meditationTrendCollection.get(i).getValue();
            }
        }
        // The flag is false when the list is empty or every value is zero.
        barChart.setDataValid(validData != 0);

        showAverageTime(sumData, validData);

        new StringBuilder().append("showSleepTimeData: ").append(dateToday.size());


        // setupBarChart reads the checked radio button for the marker label, so it runs again on
        // every reload.
        setupBarChart(barChart, barTitle);
        // 设置Y轴参数
        AxisBase barYAxis = barChart.getAxisLeft();
        barYAxis.setAxisMinimum(0f);
        // The Y axis always spans at least 0 to 3600 seconds: a largest value of 1200 still gets a
        // top of 3600, while 5400 gets 5400.
        if (max < 3600) {
            barYAxis.setAxisMaximum(3600);
        } else {
            barYAxis.setAxisMaximum(max);
        }
        barYAxis.setValueFormatter(new SecondsValueFormatter("s"));


        BarDataSet barDataSet = new BarDataSet(dateToday, "");
        barDataSet.setColor(Color.parseColor("#FF0198AB"));
        barDataSet.setDrawValues(false);
        BarData barData = new BarData(barDataSet);

        barData.setBarWidth(0.3f);
        barChart.setData(barData);
        barChart.postInvalidate();
    }


    /**
     * 个性化柱状图坐标轴
     */
    public final void setupBarChart(BarLineChartBase barLineChartBase, List<String> barTitle) {

        // The no-data text appears only while the chart has no data set, for example after clear()
        // and before setData.
        barLineChartBase.setNoDataText("没有获取到数据哦~");
        barLineChartBase.setNoDataTextColor(Color.parseColor("#00bcef"));
        barLineChartBase.getLegend().setEnabled(false);//隐藏图例（左下角标注）
        // 不显示缩放
        barLineChartBase.setScaleEnabled(false);
        barLineChartBase.setClickable(true);
        barLineChartBase.setHighlightPerDragEnabled(false);
        // Taps highlight bars and drags do not, and a highlight is what brings up the marker.
        barLineChartBase.setHighlightPerTapEnabled(true);


        // 隐藏右下角标注(Description Label)
        Description description = barLineChartBase.getDescription();
        description.setEnabled(false);
        barLineChartBase.setDescription(description);

        // X 轴
        XAxis xAxis = barLineChartBase.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // LabelAxisFormatter gets the label list built in showBarData, in bar order.
        xAxis.setValueFormatter(new LabelAxisFormatter(barTitle));

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(11);
        xAxis.setTextColor(Color.parseColor("#FFBABCC2"));
        xAxis.setYOffset(10f);
        // Y
        YAxis yAxis = barLineChartBase.getAxisLeft();

        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#FF333C41"));
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);

        yAxis.setTextSize(11);
        yAxis.setTextColor(Color.parseColor("#FFBABCC2"));
        // 设置刻度数量
        yAxis.setLabelCount(3, false);

        barLineChartBase.setExtraBottomOffset(10f);

        // 隐藏右Y轴
        YAxis axisRight = barLineChartBase.getAxisRight();
        axisRight.setEnabled(false);

        // 设置标记
        barLineChartBase.setDrawMarkers(true);
        // The marker gets the bar labels and the result of currentRangeLabel at the moment
        // setupBarChart runs; 8 is passed unchanged to BarLineMarkerView.
        MarkerView blMarkerView = new BarLineMarkerView(BaseApplication.getAppContext(), R.layout.custom_marker_view, barTitle, currentRangeLabel(), 8);
        blMarkerView.setChartView(barLineChartBase);
        barLineChartBase.setMarker(blMarkerView);

        // 选中数值2秒后取消高亮
        Runnable clearLights = () -> clearHighlight(barLineChartBase);
        // Each selection removes the pending clear and posts it again, so the highlight disappears
        // 2 seconds after the latest tap, not the first.
        barLineChartBase.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                rootView.removeCallbacks(clearLights);
                rootView.postDelayed(clearLights, 2000);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    public static void clearHighlight(BarLineChartBase barLineChartBase) {
        // Passing null to highlightValues removes all highlights, which also hides the marker.
        barLineChartBase.highlightValues(null);
    }

    public final String currentRangeLabel() {
        // Week gives an empty label, month and year give the month or year string of chooseDate,
        // and with no button checked the label is also empty.
        if (rgTimeRange.getCheckedRadioButtonId() == R.id.rb_week) {
            return "";
        } else if (rgTimeRange.getCheckedRadioButtonId() == R.id.rb_month) {
            return TimeUtil.getMonthString(chooseDate);
        } else if (rgTimeRange.getCheckedRadioButtonId() == R.id.rb_year) {
            return TimeUtil.getYearString(chooseDate);
        }
        return "";
    }

    public final void showAverageTime(long sum, int range) {
        new StringBuilder().append("showAverageTimeString: ").append(sum).append("  ").append(range);
        // Uses integer division over the nonzero days; a range of 0 yields 0 instead of a division
        // error.
        long average = (range == 0) ? 0 : (sum / range);
        tvAverageTime.setText(TimeUtil.reportSecondConvert(average));
        CharSequence text = tvAverageTime.getText();

// 获取单位“小时”的索引位置
        String sourceTextString = text.toString();
        SpannableString ss = new SpannableString(text);
        // Only the first occurrence of each unit is shrunk to 60%; the two-character span matches
        // the length of both units, and the checks skip any unit missing from the text.
        int start1 = sourceTextString.indexOf("小时");
        if (start1 >= 0) {  // 加入校验防止越界异常
            // 缩小单位文字
            ss.setSpan(new RelativeSizeSpan(0.6f), start1, start1 + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

// 分钟
        start1 = sourceTextString.indexOf("分钟");
        if (start1 >= 0) {  // 加入校验防止越界异常
            // 缩小单位文字
            ss.setSpan(new RelativeSizeSpan(0.6f), start1, start1 + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvAverageTime.setText(ss);
        tvAverageTime.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
