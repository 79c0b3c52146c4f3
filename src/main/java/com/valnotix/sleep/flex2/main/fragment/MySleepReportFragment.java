/*
 * Shows one sleep report at a time, for either a night or a nap recording. The flow starts from a
 * day: queryReportList fetches that day's reports into reportList, and the last one is passed to
 * loadReport. loadReport fetches the report by id, then binds the night layout through
 * bindNightReport or the nap layout through bindNapReport. currentReportId is the shared token:
 * each report callback compares its own id with it and drops stale responses. A report still in
 * ANALYZE state is refetched every 10 seconds by pollRunnable until the show* methods cancel the
 * poll. The fragment is retained, so its inflated rootView and loaded fields survive activity
 * re-creation and are reused when the view is attached again.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.NeuralMarkerDataBean;
import com.cyteria.net.bean.QueryReportBean;
import com.cyteria.net.bean.QueryReportListResultBean;
import com.cyteria.net.bean.ReportResponseBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.bean.SleepEventDictElement;
import com.cyteria.net.bean.SleepExtensionIndexBean;
import com.cyteria.net.bean.SleepStageOverviewBean;
import com.cyteria.net.bean.SleepStructureDictBean;
import com.cyteria.net.bean.SnoreDictBean;
import com.cyteria.net.bean.V2ReportDataBean;
import com.cyteria.net.bean.V2ReportResponseBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.customView.BodyPositionView;
import com.valnotix.sleep.customView.DeepStimulationDataView;
import com.valnotix.sleep.customView.ProgressRing;
import com.valnotix.sleep.customView.SleepQualityView;
import com.valnotix.sleep.customView.SleepQualityViewV2;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.valnotix.sleep.flex2.test.DiySleepStageActivity;
import com.valnotix.sleep.view.SleepReportDataView;
import com.valnotix.sleep.view.SpecialTextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.PieDrawer;
import unnamed.ReportPopupWindow;
import unnamed.SchemeRepository;
import unnamed.TipDialog;

@SuppressLint("SetTextI18n")
public class MySleepReportFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    public final String TAG = "MySleepReportFragment";
    /**
     * Shown in the exception banner when a finished report has finishType 3 or 5.
     */
    public final String disconnectTip = "友情提醒：因中途设备连接断开，提前终止睡眠记录，可尝试在睡前设备充满电哦～";
    /**
     * Shown in the exception banner for every non-zero finishType other than 3 and 5.
     */
    public final String offWristTip = "友情提醒：因检测到设备长时间脱落，已结束记录睡眠，可尝试佩戴时按压3-5秒或配合头带一起使用。";

    public TextView reportDayText, exceptionTipsText, syncTipsText;
    public ImageView preDayIcon, nextDayIcon, calendarIcon, waitingIcon;
    public Button doctorModeButton;
    public View rootView, waitingLayout, noReportLayout;
    public ScrollView scrollView;
    public RelativeLayout scoreSection, exceptionTipsLayout, sleepDurationLayout, stageRingLayout, nightTopLayout;
    public LinearLayout headerLayout, nightOverviewLayout, napBaseLayout, napExtendLayout, nightExtendLayout, napPieLayout, nightPerformanceLayout;
    public FrameLayout nightSuggestionLayout;
    public ProgressRing scoreRing;
    public OnTitleListener listener;
    public BodyPositionView bodyPositionView;
    public PieChart pieChart;
    public TextView pieValueText, napPieText, nightPieText,
            scoreText, sleepDurationText, reportStartText, reportEndText,
            timeLabel0, timeLabel1, timeLabel2, timeLabel3, timeLabel4,
            bodyTimeLabel0, bodyTimeLabel1, bodyTimeLabel2, bodyTimeLabel3, bodyTimeLabel4,
            sleepDataText1, sleepDataText2, sleepDataText3, sleepDataText4, sleepDataText5;
    /**
     * initView points these at the first views found with each id. bindNapReport and
     * bindExtensionIndex later re-point them at the views inside the nap or night extension
     * section, so showReportPlaceholder and showReportLayouts toggle whichever section was bound
     * last.
     */
    public SleepReportDataView dataView1, dataView2, dataView3, dataView4, dataView5, dataView6;
    public SleepQualityView sleepQualityView;
    /**
     * Holds a report id and date requested before rootView existed; initData replays it once and
     * then clears it.
     */
    public Pair<Long, String> pendingQuery;//首次初始化报告
    /**
     * Day shown in the header. It is also used for the list refresh after a report loads and is
     * passed to the activity's trend refresh.
     */
    public Date selectedDate = new Date();
    /**
     * Reports of the selected day. Each successful list query clears and refills it; it feeds the
     * date dropdown and supplies the default report (its last element).
     */
    public final List<ReportResponseBean> reportList = new ArrayList<>();
    /**
     * Set to 1 in onCreateView and to 2 in onSaveInstanceState, matching the values in the inline
     * note.
     */
    public int viewState = 0;// 0 初始，1 已创建视图，2 已保存状态
    public PieDrawer pieDrawer;
    /**
     * Stays null until a fetch succeeds. The day arrows, settings and doctor-mode paths check it
     * before use.
     */
    public V2ReportResponseBean reportBean;// 报告的一些基本数据 展示用
    /**
     * Id from the most recent loadReport call. Every asynchronous report callback compares against
     * it, so only the latest request may change the screen.
     */
    public String currentReportId;
    /**
     * Posted by waitingReport. When it runs, it reloads whatever id is current at that moment,
     * which is not necessarily the one that scheduled it. It does nothing while no id is set.
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(currentReportId)) {
                return;
            } else {
                loadReport(currentReportId);
            }
        }
    };
    /**
     * Each entry is {4, start fraction, length fraction}, with both fractions relative to the
     * number of stage epochs. loadStageData builds it; the timeline and the quality chart read it.
     */
    public final List<float[]> stimulationRanges = new ArrayList<>();
    /**
     * Integer stage values of the current report. They are shared with both quality charts and are
     * sent to the manual staging screen.
     */
    public final ArrayList<Integer> sleepStages = new ArrayList<>();
    /**
     * Kept in a field so the selection callback can dismiss the same popup it came from.
     */
    public ReportPopupWindow<ReportResponseBean> popupWindow;

    public static MySleepReportFragment newInstance() {
        MySleepReportFragment instance = new MySleepReportFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps rootView, currentReportId and reportBean across
        // configuration changes. That is why onCreateView reuses the old view instead of inflating
        // a new one.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        new StringBuilder().append("onCreateView: x").append(viewState);
        // On first creation the layout is inflated without a parent. Later, the kept view is
        // detached from its old parent, because a view with a parent cannot be added to the new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sleep_report, null);
            new StringBuilder().append("onCreateView: 1").append(rootView == null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        viewState = 1;
        new StringBuilder().append("onCreateView: x").append(viewState);
        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Both this callback and onActivityCreated run initView and initData. initData is written
        // so that a second call does not start a second default load while a report id is already
        // set.
        super.onViewStateRestored(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Looks up every view from rootView and wires the listeners, so it must run before any bind or
     * show method dereferences these fields. The doctor-mode button follows the stored MMKV flag
     * and is refreshed again in onResume.
     */
    @Override
    public void initView() {
        new StringBuilder().append("initView: ").append(rootView == null);
        new StringBuilder().append("initView: x").append(viewState);

        new StringBuilder().append("initView: currentReportID:").append(currentReportId);

        calendarIcon = rootView.findViewById(R.id.iv_calendar);
        headerLayout = rootView.findViewById(R.id.ll_report_header);
        scrollView = rootView.findViewById(R.id.sv_sleep_report);
        noReportLayout = rootView.findViewById(R.id.layout_no_sleep_report);
        preDayIcon = rootView.findViewById(R.id.iv_pre_day);
        nextDayIcon = rootView.findViewById(R.id.iv_next_day);
        doctorModeButton = rootView.findViewById(R.id.bt_doctor_mode);
        if (MMKVUtil.getIsDoctorMode()) {
            doctorModeButton.setVisibility(View.VISIBLE);
        } else {
            doctorModeButton.setVisibility(View.GONE);
        }
        reportDayText = rootView.findViewById(R.id.tv_report_day);
        exceptionTipsText = rootView.findViewById(R.id.tv_exception_tips);
        syncTipsText = rootView.findViewById(R.id.tv_sync_tips);

        scoreSection = rootView.findViewById(R.id.rl_top_score);
        exceptionTipsLayout = rootView.findViewById(R.id.rl_exception_tips);
        scoreRing = rootView.findViewById(R.id.pr_score);
        scoreText = rootView.findViewById(R.id.tv_score_day);

        napExtendLayout = rootView.findViewById(R.id.ll_nap_extend_data);
        napBaseLayout = rootView.findViewById(R.id.ll_nap_base_data);

        sleepDurationLayout = rootView.findViewById(R.id.rl_sleep_duration);
        sleepDurationText = rootView.findViewById(R.id.tv_sleep_duration);
        reportStartText = rootView.findViewById(R.id.tv_report_start);
        reportEndText = rootView.findViewById(R.id.tv_report_end);

        pieChart = rootView.findViewById(R.id.pie_sleep_data);
        stageRingLayout = rootView.findViewById(R.id.rl_stage_ring);

        sleepQualityView = rootView.findViewById(R.id.v_sleep_quality);
        bodyPositionView = rootView.findViewById(R.id.v_body_position);

        timeLabel0 = rootView.findViewById(R.id.tv_x_0);
        timeLabel1 = rootView.findViewById(R.id.tv_x_1);
        timeLabel2 = rootView.findViewById(R.id.tv_x_2);
        timeLabel3 = rootView.findViewById(R.id.tv_x_3);
        timeLabel4 = rootView.findViewById(R.id.tv_x_4);

        bodyTimeLabel0 = rootView.findViewById(R.id.tv_body_x_0);
        bodyTimeLabel1 = rootView.findViewById(R.id.tv_body_x_1);
        bodyTimeLabel2 = rootView.findViewById(R.id.tv_body_x_2);
        bodyTimeLabel3 = rootView.findViewById(R.id.tv_body_x_3);
        bodyTimeLabel4 = rootView.findViewById(R.id.tv_body_x_4);

        dataView1 = rootView.findViewById(R.id.data_1);
        dataView2 = rootView.findViewById(R.id.data_2);
        dataView3 = rootView.findViewById(R.id.data_3);
        dataView4 = rootView.findViewById(R.id.data_4);
        dataView5 = rootView.findViewById(R.id.data_5);
        dataView6 = rootView.findViewById(R.id.data_6);

        sleepDataText1 = rootView.findViewById(R.id.tv_sleep_data_1);
        sleepDataText2 = rootView.findViewById(R.id.tv_sleep_data_2);
        sleepDataText3 = rootView.findViewById(R.id.tv_sleep_data_3);
        sleepDataText4 = rootView.findViewById(R.id.tv_sleep_data_4);
        sleepDataText5 = rootView.findViewById(R.id.tv_sleep_data_5);

        waitingIcon = rootView.findViewById(R.id.iv_waiting);
        waitingLayout = rootView.findViewById(R.id.layout_wait_report);

        nightPieText = rootView.findViewById(R.id.tv_pie_night);
        napPieText = rootView.findViewById(R.id.tv_pie_nap);
        pieValueText = rootView.findViewById(R.id.tv_pie_value);
        napPieLayout = rootView.findViewById(R.id.ll_pie_nap);

        reportDayText.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
        preDayIcon.setOnClickListener(this);
        nextDayIcon.setOnClickListener(this);
        // This text uses a touch listener rather than a click listener, so the first press hides
        // the whole banner (see onTouch).
        exceptionTipsText.setOnTouchListener(this);
        doctorModeButton.setOnClickListener(this);


        // The night sections are looked up last. Several bind methods look nightPerformanceLayout
        // up again if it is still null.
        nightTopLayout = rootView.findViewById(R.id.ll_night_top_data);
        nightOverviewLayout = rootView.findViewById(R.id.ll_night_overview_data);
        nightSuggestionLayout = rootView.findViewById(R.id.fl_night_suggestion);
        nightExtendLayout = rootView.findViewById(R.id.ll_night_extend_data);
        nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
    }

    @Override
    public void initData() {
        // A pending query wins only while no report is loaded yet. Otherwise, unless a report is
        // already being loaded (initData runs again from onViewStateRestored), the view shows
        // today and loads the last report of today.
        if (pendingQuery != null && reportBean == null) {
            queryReportData(pendingQuery.first, pendingQuery.second);
            // Cleared after use so a later initData call (for example from onViewStateRestored)
            // does not replay the same request.
            pendingQuery = null;
        } else if (TextUtils.isEmpty(currentReportId)) {
            setDisplayDate(TimeUtil.getCurrentDay());
            showWaitingView();
            // hasDefault=true makes the list response load that day's last report, and makes an
            // empty result or a failure show the no-report layout.
            queryReportList(TimeUtil.getCurrentDay(), true);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_calendar:
                // 日历或设置
                this.openSettings();
                break;
            case R.id.tv_report_day:
                // Taps that AntiShakeUtils rejects within a 2000 ms window are ignored, so a
                // double tap does not stack two popups.
                if (AntiShakeUtils.isInvalidClick(view, 2000L)) {
                    break;
                }
                showReportDatePicker();
                break;
            case R.id.iv_pre_day:
                //前一天
                if (reportBean != null) {
                    // getDownDay and getUpDay come from the loaded report. bindDayArrows hides an
                    // arrow whose day is empty, and changeDate also ignores an empty day.
                    changeDate(reportBean.getDownDay());
                }
                break;
            case R.id.iv_next_day:
                // 后一天
                if (reportBean != null) {
                    changeDate(reportBean.getUpDay());
                }
                break;
            case R.id.bt_doctor_mode:
                if (AntiShakeUtils.isInvalidClick(view, 2000L)) {
                    break;
                }
                this.openDiySleepStage();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled. Returning false in every case leaves the event to the
        // view's normal handling.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (view.getId() == R.id.tv_exception_tips) {
            //异常提示
            exceptionTipsLayout.setVisibility(View.GONE);
        }
        // performClick is forwarded so the touch listener still counts as a click for the view.
        view.performClick();
        return false;
    }

    public final void showReportDatePicker() {
        // A new popup is built on every open from the current reportList. Picking row n loads
        // reportList[n].
        popupWindow = new ReportPopupWindow<>(getActivity(), reportList,
                (parent, view1, position, id) -> onReportDateSelected(parent, view1, position, id));
        // ColorDrawable(0) is a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(reportDayText);
    }

    /**
     * Follows the same path as the initial load: set the header, show the spinner, then query the
     * day with hasDefault=true so its last report is loaded.
     */
    public final void changeDate(String date) {
        if(TextUtils.isEmpty(date)) {
            return;
        }
        setDisplayDate(date);
        showWaitingView();
        queryReportList(date, true);
    }

    private void onReportDateSelected(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        showWaitingView();
        // The popup position is an index into reportList, the same list handed to the popup, and
        // the id is converted to a String for loadReport.
        loadReport("" + reportList.get(position).getId());
    }

    /**
     * Sends the current id, the stage list and, when present, the EDF URL. Request code 999 brings
     * the result back to onActivityResult, which reloads the report on RESULT_OK.
     */
    public final void openDiySleepStage() {
        Intent intent = new Intent(getActivity(), DiySleepStageActivity.class);
        intent.putExtra("reportID", currentReportId);
        intent.putIntegerArrayListExtra("stageData", sleepStages);
        if (reportBean != null) {
            intent.putExtra("edfUrl", reportBean.getEdfUrl());
        }
        startActivityForResult(intent, 999);
    }

    public final void openSettings() {
        boolean isNap = false;
        if (reportBean != null) {
            // page_type is 6 for a NAP report and 7 otherwise, including when no report is loaded
            // yet.
            isNap = TextUtils.equals(reportBean.getSleepType(), "NAP");
        }
        startActivity(new Intent(getActivity(), MySettingActivity.class).putExtra("page_type", isNap ? 6 : 7));
    }

    public final void loadReport(final String reportId) {
        new StringBuilder().append("start queryReport: ").append(reportId);
        // The id is stored before the request starts, so callbacks from any earlier loadReport
        // find a mismatch and do nothing.
        currentReportId = reportId;
        // When fetchReport returns false, the code skips to waitingReport at the end of this
        // method and treats the report as not ready, which starts the 10 second poll.
        if (!SchemeRepository.fetchReport(reportId, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String s) {
                if (TextUtils.equals(reportId, currentReportId)) {
                    ToastUtil.showLongToast(s);
                    showNoReportLayout();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.equals(reportId, currentReportId)) {
                    return;
                }
                new StringBuilder().append(reportId).append("TTT");
                Type type = new TypeToken<ReturnData<V2ReportResponseBean>>() {
                }.getType();
                // The TypeToken keeps the generic ReturnData<V2ReportResponseBean> type for Gson;
                // the raw getData result is then cast back.
                ReturnData data = new Gson().fromJson(result, type);
                reportBean = (V2ReportResponseBean) data.getData();

                new StringBuilder().append("currentReportID: ").append(currentReportId).append(" state: ")
                        .append(reportBean == null ? null : reportBean.getSleepReportStatus()).append(" ");

                // The full report is rendered only when the status is FINISH and the data object
                // is present; a FINISH report without data falls through to the no-report layout.
                if (reportBean != null && reportBean.getRlConsumerSleepReportDataVo() != null && TextUtils.equals(reportBean.getSleepReportStatus(), "FINISH")) {
                    new StringBuilder().append("ReportResponseBean: ").append(reportBean.toString());
                    // finishType 0 hides the banner, 3 or 5 selects the disconnect tip, and any
                    // other value selects the off-wrist tip. Example: finishType 6 shows the
                    // off-wrist tip and also the sync tip below.
                    if (reportBean.getFinishType() == 0) {
                        exceptionTipsLayout.setVisibility(View.GONE);
                    } else if (reportBean.getFinishType() == 3 || reportBean.getFinishType() == 5) {
                        exceptionTipsLayout.setVisibility(View.VISIBLE);
                        exceptionTipsText.setText(disconnectTip);
                    } else {
                        exceptionTipsLayout.setVisibility(View.VISIBLE);
                        exceptionTipsText.setText(offWristTip);
                    }

                    // The sync hint is shown only for finishType 6 or 7, independently of the
                    // banner above.
                    if (reportBean.getFinishType() == 6 || reportBean.getFinishType() == 7) {
                        syncTipsText.setVisibility(View.VISIBLE);
                    } else {
                        syncTipsText.setVisibility(View.GONE);
                    }

                    //设置一下数据
                    scrollView.scrollTo(0, 0);
                    // Only the exact type NIGHT takes the night path; any other value, including
                    // null, is rendered as a nap.
                    if (TextUtils.equals(reportBean.getSleepType(), "NIGHT")) {
                        showReportLayouts();
                        bindNightReport(reportBean);
                        if (listener != null) {
                            listener.onTitleSelected("睡眠报告");
                        }
                    } else {
                        showReportPlaceholder();
                        bindNapReport(reportBean);
                        if (listener != null) {
                            listener.onTitleSelected("睡眠报告");
                        }
                    }
                    // The list for the displayed day is refreshed with hasDefault=false, so the
                    // dropdown stays current without triggering a second loadReport.
                    queryReportList(TimeUtil.formatTimeWithYMD(selectedDate), false);
                    // Lets the hosting activity refresh its trend for the same day and sleep type.
                    notifyActivity(reportBean.getSleepType());
                } else if (reportBean != null && TextUtils.equals(reportBean.getSleepReportStatus(), "ANALYZE")) {
                    //正在生成中
                    waitingReport(reportId);
                } else {
                    // A null bean, a FINISH report without data, or any other status all end in
                    // the empty layout.
                    showNoReportLayout();
                }
                // Runs for every successful response; with a null bean the arrows keep their
                // previous visibility.
                bindDayArrows(reportBean);
            }

            @Override
            public void onError(Throwable e) {
                if (TextUtils.equals(reportId, currentReportId)) {
                    ToastUtil.showLongToast("数据获取失败");
                    showNoReportLayout();
                }
            }
        })) {
            waitingReport(reportId);
        }
    }

    /**
     * Stale ids are ignored. Each ANALYZE response posts one new poll 10 000 ms later, so polling
     * repeats until the status changes or a show* method calls hideWaitingViewDelayed, which
     * removes the pending runnable.
     */
    public final void waitingReport(String reportId) {
        new StringBuilder().append("waitingReport: ").append(reportId).append("  currentReportID:").append(currentReportId);
        if (TextUtils.equals(reportId, currentReportId)) {
            showWaitingView();
            rootView.postDelayed(pollRunnable, 10 * 1000);
        }
    }

    public void notifyActivity(String type) {
        try {
            ((MySleepActivity) getActivity()).refreshTrend(selectedDate, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the previous/next day arrow when the report has no neighbouring day in that direction.
     * A null bean leaves both arrows unchanged.
     */
    public final void bindDayArrows(V2ReportResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }

        if (TextUtils.isEmpty(responseBean.getDownDay())) {
            preDayIcon.setVisibility(View.GONE);
        } else {
            preDayIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(responseBean.getUpDay())) {
            nextDayIcon.setVisibility(View.GONE);
        } else {
            nextDayIcon.setVisibility(View.VISIBLE);
        }
    }

    //根据报告ID和日期查询睡眠报告
    public void queryReportData(final long reportID, final String dateTime) {
        // 已是当前报告则不再加载
        if (TextUtils.equals("" + reportID, currentReportId)) {
            return;
        }

        // Before the view exists only the first request is kept; later requests made while one is
        // pending are dropped.
        if (rootView == null) {
            if (pendingQuery == null) {
                pendingQuery = new Pair<>(reportID, dateTime);
            }
            return;
        }
        // The report is fetched directly by id, while the list query runs in parallel with
        // hasDefault=false, so the list cannot override the requested report.
        showWaitingView();
        new StringBuilder().append("queryReportData: ").append(reportID);
        loadReport("" + reportID);
        // Callers pass a report's createTime; the list query needs its day part.
        queryReportList(dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime, false);
        // The header takes the full dateTime string, while the list query above used only its
        // first 10 characters.
        setDisplayDate(dateTime);
    }

    public final void queryReportList(final String dateTime, boolean hasDefault) {
        // A local request object that shadows the reportBean field. For a day string D, the range
        // sent is D + " 00:00:00" to D + " 23:59:59".
        QueryReportBean reportBean = new QueryReportBean();
        reportBean.setStartTime(dateTime + " 00:00:00");
        reportBean.setEndTime(dateTime + " 23:59:59");


        // Unlike loadReport, these callbacks do not check currentReportId, so any response
        // replaces reportList.
        SchemeRepository.queryReports(reportBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String s) {
                // Without hasDefault, errors only show a toast, so a background refresh failure
                // leaves the displayed report in place.
                ToastUtil.showLongToast(s);
                if (hasDefault)
                    showNoReportLayout();
            }


            @Override
            public void onSuccess(String result) {
                new StringBuilder().append("onSuccess: ").append(result);
                Type type = new TypeToken<ReturnData<QueryReportListResultBean>>() {
                }.getType();
                ReturnData<QueryReportListResultBean> data = new Gson().fromJson(result, type);
                QueryReportListResultBean dataBean = data.getData();

                List<ReportResponseBean> list = dataBean.getData();

                // The list is emptied before the count check, so a day with no reports also leaves
                // the dropdown empty.
                reportList.clear();
                if (dataBean.getTotalCount() == 0) {
                    if (hasDefault)
                        showNoReportLayout();
                    return;
                } else {
                    reportList.addAll(list);
                }
                // The default report is the last element in the order the server returned the
                // list.
                if (hasDefault && reportList.size() > 0) {
                    loadReport("" + reportList.get(reportList.size() - 1).getId());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLongToast("数据获取失败");
                if (hasDefault)
                    showNoReportLayout();
            }
        });
    }

    /**
     * Cancels any pending poll and then hides the spinner 300 ms later. Every show* layout method
     * calls this, so each final outcome stops polling.
     */
    public final void hideWaitingViewDelayed() {
        if (rootView == null) {
            return;
        }
        // The runnable is removed through waitingLayout while waitingReport posts it through
        // rootView; both go through the view's handler queue.
        this.waitingLayout.removeCallbacks(pollRunnable);
        rootView.postDelayed(MySleepReportFragment.this::hideWaitingView, 300);
    }

    private void hideWaitingView() {
        this.waitingLayout.setVisibility(View.GONE);
        // The rotation has to be cleared explicitly; hiding the view alone does not stop the
        // animation.
        this.waitingIcon.clearAnimation();
    }

    /**
     * Parses the day from the string, stores it in selectedDate and shows it in the header's
     * second format.
     */
    public final void setDisplayDate(String dateTime) {
        selectedDate = TimeUtil.parseTimeYMD(dateTime);
        this.reportDayText.setText(TimeUtil.formatTimeWithYMD2(selectedDate));
    }

    /**
     * Nap layout: hides the night sections and shows the duration row and the nap chart. Only data
     * views 1 and 4 stay visible, which matches the two values bindNapReport fills.
     */
    public final void showReportPlaceholder() {
        nightTopLayout.setVisibility(View.GONE);
        nightOverviewLayout.setVisibility(View.GONE);
        nightSuggestionLayout.setVisibility(View.GONE);
        nightPerformanceLayout.setVisibility(View.GONE);
        noReportLayout.setVisibility(View.GONE);
        hideWaitingViewDelayed();
        scrollView.setVisibility(View.VISIBLE);
        sleepDurationLayout.setVisibility(View.VISIBLE);
        napBaseLayout.setVisibility(View.VISIBLE);

        dataView2.setVisibility(View.GONE);
        dataView3.setVisibility(View.GONE);
        dataView5.setVisibility(View.GONE);
        dataView6.setVisibility(View.GONE);
    }

    /**
     * Hides the report content and the spinner (which also cancels polling) and shows the empty
     * state.
     */
    public final void showNoReportLayout() {
        scrollView.setVisibility(View.GONE);
        hideWaitingViewDelayed();
        noReportLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Night layout, the inverse of showReportPlaceholder: the nap-only rows are hidden and all
     * night sections plus data views 2, 3, 5 and 6 are shown.
     */
    public final void showReportLayouts() {
        sleepDurationLayout.setVisibility(View.GONE);
        napBaseLayout.setVisibility(View.GONE);
        noReportLayout.setVisibility(View.GONE);
        hideWaitingViewDelayed();

        scrollView.setVisibility(View.VISIBLE);
        nightTopLayout.setVisibility(View.VISIBLE);
        nightOverviewLayout.setVisibility(View.VISIBLE);
        nightSuggestionLayout.setVisibility(View.VISIBLE);
        nightPerformanceLayout.setVisibility(View.VISIBLE);

        dataView2.setVisibility(View.VISIBLE);
        dataView3.setVisibility(View.VISIBLE);
        dataView5.setVisibility(View.VISIBLE);
        dataView6.setVisibility(View.VISIBLE);
    }

    public final void bindReportTimes(V2ReportResponseBean responseBean) {
        // The duration is in seconds. The start label comes from createTime and the end label from
        // finishTime, both shown as HH:mm.
        sleepDurationText.setText(TimeUtil.reportSecondConvert(responseBean.getDuration()));
        String startTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(responseBean.getCreateTime()));
        String endTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(responseBean.getFinishTime()));
        reportStartText.setText(startTime);
        reportEndText.setText(endTime);
    }

    /**
     * Binds the nap view. Missing report data or a missing stage overview returns early and leaves
     * the previously shown values in place.
     */
    public final void bindNapReport(V2ReportResponseBean responseBean) {
        scrollView.scrollTo(0, 0);
        V2ReportDataBean reportDataBean = responseBean.getRlConsumerSleepReportDataVo();
        if (reportDataBean == null) {
            return;
        }

        SleepStageOverviewBean sleepStageOverviewBean = reportDataBean.getSleepStageOverview();
        if (sleepStageOverviewBean == null) {
            return;
        }
        scoreRing.reset();
        // The score is truncated to int for both the ring and its label, for example 86.9 becomes
        // 86.
        scoreRing.setProgress((int) sleepStageOverviewBean.getReportScore());
        scoreText.setText(((int) sleepStageOverviewBean.getReportScore()) + "");

        bindReportTimes(responseBean);
        bindNapStructure(reportDataBean);
        bindPieChart(reportDataBean);

        long duration = responseBean.getDuration();
        // The duration is in seconds. Example: 3599 shows minutes in the nap pie label, while 3600
        // hides that label and shows hours in nightPieText instead.
        if (duration >= 3600) {
            napPieLayout.setVisibility(View.INVISIBLE);
            nightPieText.setVisibility(View.VISIBLE);
            nightPieText.setText(TimeUtil.formatHours(responseBean.getDuration()));
        } else {
            napPieLayout.setVisibility(View.VISIBLE);
            nightPieText.setVisibility(View.GONE);
            napPieText.setText(TimeUtil.formatMin(duration));
        }

        // Re-points the shared fields at the nap section's views before they are filled, so later
        // visibility toggles also act on this section.
        dataView1 = napExtendLayout.findViewById(R.id.data_1);
        dataView4 = napExtendLayout.findViewById(R.id.data_4);

        SleepExtensionIndexBean extensionIndexBean = reportDataBean.getSleepExtensionIndex();
        if (extensionIndexBean == null) {
            return;
        }
        // Efficiency is a fraction scaled to a percentage, for example 0.873 becomes 87 out of
        // 100; the memory index is used as is.
        dataView1.setReport(1, (int) (extensionIndexBean.getSleepEfficiency() * 100), 100);
        dataView4.setReport(4, (int) extensionIndexBean.getSleepMemoryIndex(), 100);
    }

    /**
     * The views are looked up inside napBaseLayout instead of using the initView fields, which
     * hold the first view with each id.
     */
    public final void bindNapStructure(V2ReportDataBean v2ReportDataBean) {
        if (napBaseLayout == null) {
            napBaseLayout = rootView.findViewById(R.id.ll_nap_base_data);
        }

        SleepQualityView sleepQualityView = napBaseLayout.findViewById(R.id.v_sleep_quality);
        TextView timeLabel0 = napBaseLayout.findViewById(R.id.tv_x_0);
        TextView timeLabel1 = napBaseLayout.findViewById(R.id.tv_x_1);
        TextView timeLabel2 = napBaseLayout.findViewById(R.id.tv_x_2);
        TextView timeLabel3 = napBaseLayout.findViewById(R.id.tv_x_3);
        TextView timeLabel4 = napBaseLayout.findViewById(R.id.tv_x_4);
        // Replaces the shared stage list with this nap's stages, so the manual staging screen
        // receives them too.
        sleepStages.clear();
        sleepStages.addAll(CommonUtil.convertStringListToIntList(v2ReportDataBean.getSleepStage()));
        String startTime = v2ReportDataBean.getRecordStartTime();
        String endTime = v2ReportDataBean.getRecordEndTime();
        sleepQualityView.setDataSource(sleepStages);
        // The recording is split into quarters, and five labels are placed at 0 through 4
        // quarters. Example: 28800 s gives dt 7200, so labels at start, +2h, +4h, +6h, +8h.
        // Integer division can put the last label up to 3 s before the end.
        int dt = TimeUtil.getSecondTimeInterval(startTime, endTime) / 4;

        timeLabel0.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, 0));
        timeLabel1.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, dt));
        timeLabel2.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 2)));
        timeLabel3.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 3)));
        timeLabel4.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 4)));
    }

    public final void bindPieChart(V2ReportDataBean reportDataBean) {
        SleepStructureDictBean structureDict = reportDataBean.getSleepStructureDict();
        if (structureDict == null) {
            return;
        }
        // When all four stage totals are zero or less, the ring is hidden and nothing is drawn.
        if (structureDict.getWakeMinutes() <= 0 && structureDict.getRemMinutes() <= 0 && structureDict.getLightMinutes() <= 0 && structureDict.getDeepMinutes() <= 0) {
            stageRingLayout.setVisibility(View.GONE);
            return;
        } else {
            stageRingLayout.setVisibility(View.VISIBLE);
        }
        // Entries are added in the order wake, REM, light, deep, matching the colour order below.
        List<PieEntry> pieEntries = new ArrayList<>();
        pieEntries.add(new PieEntry(structureDict.getWakeMinutes(), "清醒"));
        pieEntries.add(new PieEntry(structureDict.getRemMinutes(), "REM"));
        pieEntries.add(new PieEntry(structureDict.getLightMinutes(), "浅睡"));
        pieEntries.add(new PieEntry(structureDict.getDeepMinutes(), "深睡"));
        List<Integer> colors = new ArrayList<>();
        //清醒，REM，浅睡，深睡
        colors.add(Color.parseColor("#FF4BE5EF"));
        colors.add(Color.parseColor("#FF01ABA1"));
        colors.add(Color.parseColor("#FF0198AB"));
        colors.add(Color.parseColor("#FF006BA7"));
        pieValueText.setVisibility(View.GONE);
        // A new PieDrawer is created on each bind. It receives the value label that was hidden
        // just above.
        pieDrawer = new PieDrawer(pieChart);
        pieDrawer.draw(pieValueText, pieEntries, colors);

    }

    /**
     * Binds the night view. The order matters: loadStageData must run first, because
     * bindSleepTimeline and bindSleepQualityV2 read the stimulationRanges and sleepStages it
     * fills.
     */
    public final void bindNightReport(V2ReportResponseBean responseBean) {
        scrollView.scrollTo(0, 0);
        V2ReportDataBean reportDataBean = responseBean.getRlConsumerSleepReportDataVo();
        if (reportDataBean == null) {
            return;
        }
        new StringBuilder().append("loadNightData: ").append(reportDataBean.toString());
        loadStageData(reportDataBean);
        bindSleepTimeline(responseBean);
        bindSleepOverview(reportDataBean);
        bindSuggestion(reportDataBean);
        //睡眠指数
        bindExtensionIndex(reportDataBean.getSleepExtensionIndex());
        //结构图
        bindStructureData(reportDataBean);
        //睡眠质量
        bindSleepQualityV2(reportDataBean);
        //体动
        bindBodyPosition(reportDataBean);
        //睡眠脑电指标
        bindNeuralMarkers(reportDataBean.getSleepNeuralMarkers());
        //鼾声检测
        bindSnoreData(reportDataBean);

    }

    /**
     * Rebuilds sleepStages and stimulationRanges for the night report. Stimulation start and end
     * are treated as epoch indices, because they are compared with and divided by the stage count.
     */
    public final void loadStageData(V2ReportDataBean reportDataBean) {
        sleepStages.clear();
        sleepStages.addAll(CommonUtil.convertStringListToIntList(reportDataBean.getSleepStage()));
        List<SleepStageOverviewBean.StimulateInfo> stimulateDuration = reportDataBean.getSleepStageOverview() == null ? null : reportDataBean.getSleepStageOverview().getStimulateDuration();
        this.stimulationRanges.clear();
        if (stimulateDuration != null) {
            new StringBuilder().append("loadNightStageData: ").append(stimulateDuration.size());
            for (SleepStageOverviewBean.StimulateInfo stimulateInfo : stimulateDuration) {
                float[] ss = new float[3];
                ss[0] = 4f;
                long start = stimulateInfo.getStartTime();
                long dt = stimulateInfo.getEndTime() - stimulateInfo.getStartTime();
                // Starts outside 0..size are skipped. A zero or negative length becomes 1 epoch.
                // Example: 900 epochs, start 450, end 480 gives {4, 0.5, 0.0333}.
                if (start < 0 || start > sleepStages.size()) {
                    continue;
                }
                if (dt <= 0) {
                    dt = 1;
                }
                ss[1] = ((float) stimulateInfo.getStartTime()) / sleepStages.size();
                ss[2] = ((float) dt) / sleepStages.size();
                stimulationRanges.add(ss);
                new StringBuilder().append("loadNightStageData: ").append(stimulateInfo);
            }
        }
    }

    /**
     * Draws the in-bed timeline. With no event list it returns early and leaves the previous
     * timeline in place.
     */
    public final void bindSleepTimeline(V2ReportResponseBean responseBean) {
        View baseView = nightTopLayout.findViewById(R.id.v_base);
        V2ReportDataBean dataBean = responseBean.getRlConsumerSleepReportDataVo();
        if (dataBean == null) {
            return;
        }
        SleepStageOverviewBean stageOverviewBean = dataBean.getSleepStageOverview();
        if (stageOverviewBean == null || stageOverviewBean.getSleepEventDict() == null || stageOverviewBean.getSleepEventDict().size() == 0) {
            return;
        }
        String fallTime = null, wakeTime = null, bedTime = null, getUpTime = null;
        // The first fall_asleep and the first go_to_bed are kept, while wake and get_up take their
        // last occurrence in the list.
        for (SleepEventDictElement eventDictElement : stageOverviewBean.getSleepEventDict()) {
            if (TextUtils.equals(eventDictElement.getType(), "fall_asleep") && TextUtils.isEmpty(fallTime)) {
                fallTime = eventDictElement.getTime();
            }
            if (TextUtils.equals(eventDictElement.getType(), "wake")) {
                wakeTime = eventDictElement.getTime();
            }
            if (TextUtils.equals(eventDictElement.getType(), "go_to_bed") && TextUtils.isEmpty(bedTime)) {
                bedTime = eventDictElement.getTime();
            }
            if (TextUtils.equals(eventDictElement.getType(), "get_up")) {
                getUpTime = eventDictElement.getTime();
            }
        }
        //显示细节
        TextView startTimeTextView = nightTopLayout.findViewById(R.id.tv_start_time);
        TextView endTimeTextView = nightTopLayout.findViewById(R.id.tv_end_time);
        // The timeline end labels show the go-to-bed and get-up times, not the report's create and
        // finish times.
        String startTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(bedTime));
        String endTime = TimeUtil.formatTimeHHmm(TimeUtil.parseTime(getUpTime));
        startTimeTextView.setText(startTime);
        endTimeTextView.setText(endTime);
        //入睡点
        View sleepProgressView = nightTopLayout.findViewById(R.id.v_sleep_progress);
        ViewGroup.LayoutParams sleepParams = sleepProgressView.getLayoutParams();
        TextView timeTextView0 = nightTopLayout.findViewById(R.id.tv_fall_point);
        if (!TextUtils.isEmpty(fallTime)) {
            // The bar width is (seconds from createTime to falling asleep) × base width /
            // duration. Example: 1800 s into a 28800 s report on a 600 px base gives 37 px. Before
            // baseView is laid out, getWidth is 0, so the width is 0.
            sleepParams.width = (int) ((TimeUtil.getSecondsOffset(responseBean.getCreateTime(), fallTime) * baseView.getWidth()) / responseBean.getDuration());
            timeTextView0.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLayoutParams0 = (RelativeLayout.LayoutParams) timeTextView0.getLayoutParams();
            // Centres the label on the bar's end, offset by the start label's measured width.
            timeLayoutParams0.setMarginStart(startTimeTextView.getMeasuredWidth() - timeTextView0.getWidth() / 2 + sleepParams.width);
            timeTextView0.setLayoutParams(timeLayoutParams0);
        } else {
            sleepParams.width = 0;
            timeTextView0.setVisibility(View.INVISIBLE);
        }
        sleepProgressView.setLayoutParams(sleepParams);
        //醒来时间
        View wakeUpView = nightTopLayout.findViewById(R.id.v_wake_up);
        ViewGroup.LayoutParams wakeUpParams = wakeUpView.getLayoutParams();
        TextView timeTextView1 = nightTopLayout.findViewById(R.id.tv_wake_point);
        if (!TextUtils.isEmpty(wakeTime)) {
            // The wake bar measures from the last wake event to finishTime and is anchored at the
            // right side through a margin end.
            wakeUpParams.width = (int) ((TimeUtil.getSecondsOffset(wakeTime, responseBean.getFinishTime()) * baseView.getWidth()) / responseBean.getDuration());
            timeTextView1.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLayoutParams1 = (RelativeLayout.LayoutParams) timeTextView1.getLayoutParams();
            timeLayoutParams1.setMarginEnd(wakeUpParams.width - timeTextView1.getWidth() / 2 + endTimeTextView.getMeasuredWidth());
            timeTextView1.setLayoutParams(timeLayoutParams1);
        } else {
            wakeUpParams.width = 0;
            timeTextView1.setVisibility(View.INVISIBLE);
        }
        wakeUpView.setLayoutParams(wakeUpParams);

        //刺激标记
        TextView stimulationText = nightTopLayout.findViewById(R.id.tv_stimulation_tag);
        DeepStimulationDataView deepStimulationDataView = nightTopLayout.findViewById(R.id.v_deep_stimulation);
        stimulationText.setVisibility(View.GONE);
        // Only the first stimulation range gets a tag, placed at its start fraction times the base
        // width.
        if (stimulationRanges.size() > 0) {
            setStimulationTagTextView(stimulationText, (int) (stimulationRanges.get(0)[1] * baseView.getWidth()), startTimeTextView.getMeasuredWidth());
        }
        deepStimulationDataView.setDataSource(stimulationRanges);

    }

    /**
     * Fills the score ring and the six overview values. A missing overview or structure returns
     * early.
     */
    public final void bindSleepOverview(V2ReportDataBean reportDataBean) {
        SleepStageOverviewBean stageOverviewBean = reportDataBean.getSleepStageOverview();
        if (stageOverviewBean == null) {
            return;
        }
        scoreRing.reset();
        scoreRing.setProgress((int) stageOverviewBean.getReportScore());
        scoreText.setText(((int) stageOverviewBean.getReportScore()) + "");

        SleepStructureDictBean structureDict = reportDataBean.getSleepStructureDict();

        if (structureDict == null) {
            return;
        }

        TextView timeOnBedTextView = nightOverviewLayout.findViewById(R.id.tv_time_on_bed);
        TextView sleepLatencyTextView = nightOverviewLayout.findViewById(R.id.tv_sleep_latency);
        TextView deepRateTextView = nightOverviewLayout.findViewById(R.id.tv_deep_rate);
        TextView wakeNumTextView = nightOverviewLayout.findViewById(R.id.tv_total_wake_num);
        TextView snoreTimeTextView = nightOverviewLayout.findViewById(R.id.tv_snore_time);
        TextView bodyMoveNumTextView = nightOverviewLayout.findViewById(R.id.tv_body_move_num);


        // When REM, light and deep are all zero or less, all six values show "-". Wake minutes are
        // not considered here, unlike in bindPieChart.
        if (structureDict.getRemMinutes() <= 0 && structureDict.getLightMinutes() <= 0 && structureDict.getDeepMinutes() <= 0) {
            timeOnBedTextView.setText("-");
            sleepLatencyTextView.setText("-");
            deepRateTextView.setText("-");
            wakeNumTextView.setText("-");
            snoreTimeTextView.setText("-");
            bodyMoveNumTextView.setText("-");
        } else {
            //在床时间
            timeOnBedTextView.setText(formatDurationText((float) stageOverviewBean.getTotalTimeOnBed()));
            //入睡时长
            sleepLatencyTextView.setText(formatDurationText((float) stageOverviewBean.getSleepLatency()));
            //深睡比例
            deepRateTextView.setText(formatUnitText(((int) (stageOverviewBean.getDeepRate() * 100)) + "%", "%"));
            //总觉醒次数
            wakeNumTextView.setText(formatUnitText(((int) stageOverviewBean.getTotalWakeNumSpt()) + "次", "次"));
            //鼾声时长
            snoreTimeTextView.setText(formatDurationText(stageOverviewBean.getSnoreMinutes()));
            //体动次数
            bodyMoveNumTextView.setText(formatUnitText(((int) stageOverviewBean.getTotalBodyMoveNum()) + "次", "次"));
        }
    }

    public final void bindSuggestion(V2ReportDataBean reportDataBean) {
        //remark
        TextView remarkText = nightSuggestionLayout.findViewById(R.id.tv_remark);
        //suggestion
        TextView suggestionText = nightSuggestionLayout.findViewById(R.id.tv_suggestion);
        // Missing texts are shown as empty strings, so old text from a previous report is cleared.
        remarkText.setText(TextUtils.isEmpty(reportDataBean.getSleepRemark()) ? "" : reportDataBean.getSleepRemark());
        suggestionText.setText(TextUtils.isEmpty(reportDataBean.getSleepText()) ? "" : reportDataBean.getSleepText());
    }

    /**
     * The fields are re-pointed at the night section before the null check, so showReportLayouts
     * toggles the night views even when there are no index values.
     */
    public final void bindExtensionIndex(SleepExtensionIndexBean sleepExtensionIndexBean) {
        dataView1 = nightExtendLayout.findViewById(R.id.data_1);
        dataView2 = nightExtendLayout.findViewById(R.id.data_2);
        dataView3 = nightExtendLayout.findViewById(R.id.data_3);
        dataView4 = nightExtendLayout.findViewById(R.id.data_4);
        dataView5 = nightExtendLayout.findViewById(R.id.data_5);
        dataView6 = nightExtendLayout.findViewById(R.id.data_6);
        if (sleepExtensionIndexBean == null) {
            return;
        }
        new StringBuilder().append("loadNightExtensionData: ").append(sleepExtensionIndexBean.toString());
        dataView1.setReport(1, (int) (sleepExtensionIndexBean.getSleepEfficiency() * 100), 100);
        // Brain age uses a maximum of 30; the other five indices use 100.
        dataView2.setReport(2, (int) sleepExtensionIndexBean.getBrainAge(), 30);
        dataView3.setReport(3, (int) sleepExtensionIndexBean.getSleepNeedIndex(), 100);
        dataView4.setReport(4, (int) sleepExtensionIndexBean.getSleepMemoryIndex(), 100);
        dataView5.setReport(5, (int) sleepExtensionIndexBean.getSleepQuietIndex(), 100);
        dataView6.setReport(6, (int) sleepExtensionIndexBean.getBrainRepairIndex(), 100);
    }

    /**
     * Uses the shared stage list filled by loadStageData. The five axis labels are spaced in
     * quarters, as in bindNapStructure.
     */
    public final void bindSleepQualityV2(V2ReportDataBean reportDataBean) {
        if (nightPerformanceLayout == null) {
            nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
        }
        SleepQualityViewV2 sleepQualityView = nightPerformanceLayout.findViewById(R.id.v_sleep_quality_2);
        TextView timeLabel0 = nightPerformanceLayout.findViewById(R.id.tv_x_0);
        TextView timeLabel1 = nightPerformanceLayout.findViewById(R.id.tv_x_1);
        TextView timeLabel2 = nightPerformanceLayout.findViewById(R.id.tv_x_2);
        TextView timeLabel3 = nightPerformanceLayout.findViewById(R.id.tv_x_3);
        TextView timeLabel4 = nightPerformanceLayout.findViewById(R.id.tv_x_4);
        String startTime = reportDataBean.getRecordStartTime();
        String endTime = reportDataBean.getRecordEndTime();
        new StringBuilder().append("finishDiyStage: ").append(sleepStages.isEmpty() ? null : sleepStages.get(0));
        sleepQualityView.setDataSource(sleepStages);
        int dt = TimeUtil.getSecondTimeInterval(startTime, endTime) / 4;

        timeLabel0.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, 0));
        timeLabel1.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, dt));
        timeLabel2.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 2)));
        timeLabel3.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 3)));
        timeLabel4.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 4)));


        TextView closedloopRemarkText = nightPerformanceLayout.findViewById(R.id.tv_closeloop_remark);
        closedloopRemarkText.setText(TextUtils.isEmpty(reportDataBean.getClosedLoopRemark()) ? "" : reportDataBean.getClosedLoopRemark());
        //刺激数据
        if (stimulationRanges.size() > 0) {
            sleepQualityView.setStimulationData(stimulationRanges);
        } else {
            sleepQualityView.setStimulationData(null);
        }
    }

    /**
     * Centres the tag on stimulatePos and shifts it by left, the start label's width. Example: pos
     * 300, tag width 40, left 60 gives a margin start of 340.
     */
    public final void setStimulationTagTextView(TextView textView, int stimulatePos, int left) {
        new StringBuilder().append("setStimulationTagTextView: ").append(stimulatePos);
        textView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.setMarginStart(stimulatePos - textView.getWidth() / 2 + left);
        textView.setLayoutParams(params);
    }

    public final void bindStructureData(V2ReportDataBean reportDataBean) {
        SleepStructureDictBean structureDictBean = reportDataBean.getSleepStructureDict();
        if (null == structureDictBean) {
            return;
        }
        if (nightPerformanceLayout == null) {
            nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
        }

        //左侧点-添加监听
        RelativeLayout remLayout = nightPerformanceLayout.findViewById(R.id.rl_rem);
        RelativeLayout lightLayout = nightPerformanceLayout.findViewById(R.id.rl_light);
        RelativeLayout deepLayout = nightPerformanceLayout.findViewById(R.id.rl_deep);
        // Each stage row opens TipDialog with stage 0 for REM, 1 for light and 2 for deep.
        remLayout.setOnClickListener(view -> onRemSectionClick(view));
        lightLayout.setOnClickListener(view -> onLightSectionClick(view));
        deepLayout.setOnClickListener(view -> onDeepSectionClick(view));

        TextView deepValueText = nightPerformanceLayout.findViewById(R.id.tv_deep_value);
        TextView lightValueText = nightPerformanceLayout.findViewById(R.id.tv_light_value);
        TextView remValueText = nightPerformanceLayout.findViewById(R.id.tv_rem_value);
        //值
        deepValueText.setText(formatUnitText(((int) (structureDictBean.getDeepRate() * 100)) + "%", "%"));
        lightValueText.setText(formatUnitText(((int) (structureDictBean.getLightRate() * 100)) + "%", "%"));
        remValueText.setText(formatUnitText(((int) (structureDictBean.getRemRate() * 100)) + "%", "%"));
        //状态值
        TextView deepStateText = nightPerformanceLayout.findViewById(R.id.tv_deep_state);
        TextView lightStateText = nightPerformanceLayout.findViewById(R.id.tv_light_state);
        TextView remStateText = nightPerformanceLayout.findViewById(R.id.tv_rem_state);
        // Bounds are inclusive: deep and REM count as normal at 20..25, light at 45..55. Example:
        // deep 0.187 becomes 18, which is below 20 and shows "不足".
        bindLevelColor(20, 25, deepStateText, (int) (structureDictBean.getDeepRate() * 100));
        bindLevelColor(45, 55, lightStateText, (int) (structureDictBean.getLightRate() * 100));
        bindLevelColor(20, 25, remStateText, (int) (structureDictBean.getRemRate() * 100));
        //底部描述文字
        TextView remarkText = nightPerformanceLayout.findViewById(R.id.tv_struct_remark);
        remarkText.setText(TextUtils.isEmpty(reportDataBean.getSleepStageRemark()) ? "" : reportDataBean.getSleepStageRemark());
    }

    public final void bindNeuralMarkers(NeuralMarkerDataBean markerData) {
        if (nightPerformanceLayout == null) {
            nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
        }
        TextView remGradeText = nightPerformanceLayout.findViewById(R.id.tv_rem_grade);
        TextView spindleGradeText = nightPerformanceLayout.findViewById(R.id.tv_spindle_grade);
        TextView kappaGradeText = nightPerformanceLayout.findViewById(R.id.tv_kappa_grade);
        TextView slowGradeText = nightPerformanceLayout.findViewById(R.id.tv_slow_grade);
        LinearLayout remLayout = nightPerformanceLayout.findViewById(R.id.ll_rem_grade);
        LinearLayout spindleLayout = nightPerformanceLayout.findViewById(R.id.ll_spindle_grade);
        LinearLayout kComplexLayout = nightPerformanceLayout.findViewById(R.id.ll_kappa_grade);
        LinearLayout slowWaveLayout = nightPerformanceLayout.findViewById(R.id.ll_slow_grade);

        // Each grade label comes from bindGradeText; each card click shows an explanation chosen
        // by the same grade.
        bindGradeText(markerData.getRemDurationGrade(), remGradeText);
        bindGradeText(markerData.getSpindleWaveGrade(), spindleGradeText);
        bindGradeText(markerData.getKComplexWaveGrade(), kappaGradeText);
        bindGradeText(markerData.getSlowWaveGrade(), slowGradeText);


        //四个卡片上的点击事件需要单独绑定弹框
        remLayout.setOnClickListener(view -> showRemExplanation(markerData, view));
        spindleLayout.setOnClickListener(view -> showSpindleExplanation(markerData, view));
        kComplexLayout.setOnClickListener(view -> showKComplexExplanation(markerData, view));
        slowWaveLayout.setOnClickListener(view -> showSlowWaveExplanation(markerData, view));
    }

    /**
     * For REM both the explanation and the suggestion depend on the grade: 1, 2, or any other
     * value.
     */
    private void showRemExplanation(NeuralMarkerDataBean markerData, View view) {
        long grade = markerData.getRemDurationGrade();
        String explanation;
        String suggestion;
        if (grade == 1) {
            explanation = "如果你的REM期时长不足，可能导致记忆力下降，情绪不稳定。";
            suggestion = "建议改善睡眠环境，例如保持卧室安静、黑暗，以及维持适宜的温度，避免过度疲劳，并定期锻炼，这些都可以帮助改善睡眠质量，从而增加REM期时长。";
        } else if (grade == 2) {
            explanation = "REM期是睡眠周期中的一个重要阶段，梦境最多，大脑活动也最强烈，有助于记忆的巩固和情绪的处理。";
            suggestion = "保持良好的生活习惯以维持正常的REM期时长。";
        } else {
            explanation = "REM期时长过长可能导致你感到困倦或在白天缺乏精力。";
            suggestion = "虽然REM期有助于记忆巩固和情绪处理，但过长的REM期可能表明你的睡眠周期不平衡。这可能需要专业的医疗评估，或者考虑调整睡眠习惯和生活方式，如合理安排作息，避免过度应激。";
        }
        DialogUtils.showDoubleTip(getActivity(), "指标说明", explanation, "分析与建议", suggestion);
    }

    private void showSpindleExplanation(NeuralMarkerDataBean markerData, View view) {
        long grade = markerData.getSpindleWaveGrade();
        // Only the explanation depends on the grade; the suggestion text is fixed for every grade.
        String explanation = grade == 1
                ? "可能你的睡眠质量较差，应注重保证足够的睡眠时间。"
                : grade == 2
                ? "纺锤波在浅度睡眠和深度睡眠中出现，当前状态有助于保持睡眠和记忆巩固。"
                : "如果纺锤波偏高，可能表明你的大脑过度活跃，可能影响到睡眠的深度。";
        DialogUtils.showDoubleTip(getActivity(), "指标说明", explanation, "分析与建议",
                "纺锤波在浅度睡眠和深度睡眠中出现，有助于保持睡眠和记忆巩固。如果纺锤波偏低，可能你的睡眠质量较差，应注重保证足够的睡眠时间。");
    }

    private void showKComplexExplanation(NeuralMarkerDataBean markerData, View view) {
        long grade = markerData.getKComplexWaveGrade();
        String explanation = grade == 1
                ? "可能你在睡眠中容易受到打扰，需要改善你的睡眠环境。"
                : grade == 2
                ? "K复合波出现在第二阶段的睡眠中，当前状态有助于从浅睡眠过渡到深睡眠。"
                : "如果K复合波偏多，可能表明你的大脑在睡眠中过度活跃。";
        DialogUtils.showDoubleTip(getActivity(), "指标说明", explanation, "分析与建议",
                "K复合波出现在第二阶段的睡眠中，有助于从浅睡眠过渡到深睡眠。如果K复合波偏少，可能你在睡眠中容易受到打扰，需要改善你的睡眠环境。");
    }

    private void showSlowWaveExplanation(NeuralMarkerDataBean markerData, View view) {
        long grade = markerData.getSlowWaveGrade();
        String explanation = grade == 1
                ? "你可能会在白天感到疲劳，需要尝试改善睡眠环境和习惯。"
                : grade == 2
                ? "慢波睡眠是深度睡眠的一个重要组成部分，当前状态有助于身体的恢复。"
                : "如果你的慢波睡眠时间过长，你可能会感到在白天精力不足。";
        DialogUtils.showDoubleTip(getActivity(), "指标说明", explanation, "分析与建议",
                "慢波睡眠是深度睡眠的一个重要组成部分，有助于身体的恢复。如果你的慢波睡眠不足，你可能会在白天感到疲劳，需要尝试改善睡眠环境和习惯。");
    }

    /**
     * Grade 1 shows the low label and grade 2 the normal label. Any other value, including 0, gets
     * the high label and colour.
     */
    public final void bindGradeText(long grade, TextView textView) {
        if (grade == 1) {
            textView.setTextColor(Color.parseColor("#FF067CBE"));
            textView.setText("偏低");
        } else if (grade == 2) {
            textView.setTextColor(Color.parseColor("#FF23967A"));
            textView.setText("正常");
        } else {
            textView.setTextColor(Color.parseColor("#FFB23F5B"));
            textView.setText("偏高");
        }
    }

    /**
     * Note the parameter order (upper bound of mild, upper bound of moderate, no-risk ceiling).
     * num ≤ oneScore is none, below threeScore is mild, above fourScore is high, and anything else
     * is moderate. Example with 11, 30, 0: 0 none, 5 mild, 11–30 moderate, 31 high.
     */
    public final void bindSnoreLevel(double threeScore, double fourScore, double oneScore, TextView stateText, int num) {
        GradientDrawable snoreTimeDrawable = (GradientDrawable) stateText.getBackground();
        // The none and mild levels use the same green background.
        if (num <= oneScore) {
            //无风险
            snoreTimeDrawable.setColor(Color.parseColor("#FF23967A"));
            stateText.setText("无风险");
        } else if (num < threeScore) {
            //轻度
            snoreTimeDrawable.setColor(Color.parseColor("#FF23967A"));
            stateText.setText("轻度");
        } else if (num > fourScore) {
            snoreTimeDrawable.setColor(Color.parseColor("#FFB23F5B"));
            stateText.setText("高度");
        } else {
            //中度
            snoreTimeDrawable.setColor(Color.parseColor("#FF0198AB"));
            stateText.setText("中度");
        }
    }

    /**
     * num below lowerScore shows "不足", above upperScore shows "过长", and anything in between
     * inclusive shows "正常".
     */
    public final void bindLevelColor(int lowerScore, int upperScore, TextView textView, int num) {
        GradientDrawable levelDrawable = (GradientDrawable) textView.getBackground();
        if (num < lowerScore) {
            levelDrawable.setColor(Color.parseColor("#FF067CBE"));
            textView.setText("不足");
        } else if (num > upperScore) {
            levelDrawable.setColor(Color.parseColor("#FFB23F5B"));
            textView.setText("过长");
        } else {
            levelDrawable.setColor(Color.parseColor("#FF23967A"));
            textView.setText("正常");
        }
    }

    /**
     * Binds the snore section. Returns early when the report has no snore dictionary.
     */
    public final void bindSnoreData(V2ReportDataBean reportDataBean) {
        SnoreDictBean snoreDictBean = reportDataBean.getSnoreDict();
        if (snoreDictBean == null) {
            return;
        }
        if (nightPerformanceLayout == null) {
            nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
        }
        //鼾声频率
        TextView snoreFrequencyText = nightPerformanceLayout.findViewById(R.id.tv_snore_frequency);
        //鼾声分贝
        TextView snoreDbText = nightPerformanceLayout.findViewById(R.id.tv_snore_db);
        //鼾声时长
        TextView snoreTimeText = nightPerformanceLayout.findViewById(R.id.tv_snore_time);
        //疑似呼吸暂停次数
        TextView suspectedNumText = nightPerformanceLayout.findViewById(R.id.tv_suspected_num);
        //鼾声频率状态
        TextView snoreFrequencyStateText = nightPerformanceLayout.findViewById(R.id.tv_snore_frequency_state);
        //鼾声分贝状态（dB）
        TextView snoreDbStateText = nightPerformanceLayout.findViewById(R.id.tv_snore_db_state);
        //鼾声时长状态（min）
        TextView snoreTimeStateText = nightPerformanceLayout.findViewById(R.id.tv_snore_time_state);
        //疑似呼吸暂停次数状态
        TextView suspectedNumStateText = nightPerformanceLayout.findViewById(R.id.tv_suspected_num_state);
        //鼾声状态
        TextView snoreStateText = nightPerformanceLayout.findViewById(R.id.tv_snore_state);
        // Numeric strings are parsed as doubles and truncated, for example "12.7" becomes 12. The
        // apnea count is parsed with Integer.parseInt, so it must be plain integer text.
        int snoreFrequency = (int) Double.parseDouble(snoreDictBean.getSnoreFrequency());
        int db = (int) Double.parseDouble(snoreDictBean.getSnoreAverageDb());
        int snoreDuration = (int) Double.parseDouble(snoreDictBean.getSnoreDuration());
        int staBreathCount = Integer.parseInt(snoreDictBean.getSuspectedApneaNum());

        //设置鼾声频率
        snoreFrequencyText.setText(formatUnitText(snoreFrequency + "次/min", "次/min"));
        //设置鼾声分贝（dB）
        snoreDbText.setText(formatUnitText(db + "dB", "dB"));
        //设置鼾声时长
        snoreTimeText.setText(formatDurationText(Float.parseFloat(snoreDictBean.getSnoreDuration())));
        //设置疑似呼吸暂停次数
        suspectedNumText.setText(formatUnitText(snoreDictBean.getSuspectedApneaNum() + "次", "次"));
        //设置鼾声频率状态
        bindSnoreLevel(11, 30, 0, snoreFrequencyStateText, snoreFrequency);
        //设置鼾声分贝状态
        bindSnoreLevel(51, 70, 30, snoreDbStateText, db);
        //设置鼾声时长状态
        bindSnoreLevel(60, 180, 0, snoreTimeStateText, snoreDuration);
        //设置疑似呼吸暂停次数状态
        bindSnoreLevel(5, 15, 0, suspectedNumStateText, staBreathCount);


        //底部数字
        GradientDrawable snoreStateDrawable = (GradientDrawable) snoreStateText.getBackground();
        // Rank 0 is none, 1 is mild, 3 is high, and any other value, 2 included, is moderate.
        int snoreRank = Integer.parseInt(reportDataBean.getSnoreRank());
        new StringBuilder().append("loadNighSnoreDetectData: ").append(snoreRank);
        if (snoreRank == 0) {
            //无风险
            snoreStateDrawable.setColor(Color.parseColor("#FF23967A"));
            snoreStateText.setText("无风险");
        } else if (snoreRank == 1) {
            //轻度
            snoreStateDrawable.setColor(Color.parseColor("#FF23967A"));
            snoreStateText.setText("轻度风险");
        } else if (snoreRank == 3) {
            //高度
            snoreStateDrawable.setColor(Color.parseColor("#FFB23F5B"));
            snoreStateText.setText("高度风险");
        } else {
            //中度
            snoreStateDrawable.setColor(Color.parseColor("#FF0198AB"));
            snoreStateText.setText("中度风险");
        }

        //remark 和 suggestion
        TextView remarkText = nightPerformanceLayout.findViewById(R.id.tv_snore_remark);
        TextView suggestionText = nightPerformanceLayout.findViewById(R.id.tv_snore_suggestion);
        remarkText.setText(TextUtils.isEmpty(reportDataBean.getSnoreRemark()) ? "" : reportDataBean.getSnoreRemark());
        suggestionText.setText(TextUtils.isEmpty(reportDataBean.getSnoreText()) ? "" : reportDataBean.getSnoreText());

        //散点数据，首尾各补一个 -1 的点
        String[] snoreDbNdarray = snoreDictBean.getSnoreDbNdarray();
        ArrayList<Entry> snoreDbEntryArray = new ArrayList<Entry>();
        // Each x value is the list size at the time of adding, so real points start at x=1. With
        // the y axis fixed to 0..87, the -1 padding points fall below the visible range.
        snoreDbEntryArray.add(new Entry(snoreDbEntryArray.size(), -1));

        if (snoreDbNdarray != null && snoreDbNdarray.length > 0) {

            for (int i = 0; i < snoreDbNdarray.length; i++) {
                snoreDbEntryArray.add(new Entry(snoreDbEntryArray.size(), Float.parseFloat(snoreDbNdarray[i])));
            }
        }
        snoreDbEntryArray.add(new Entry(snoreDbEntryArray.size(), -1));

        ScatterChart scatterChart = nightPerformanceLayout.findViewById(R.id.mScatterChart);
        // 设置是否可以拖拽
        scatterChart.setDragEnabled(false);
        // 设置是否可以缩放
        scatterChart.setScaleEnabled(false);
        scatterChart.getDescription().setEnabled(false);
        scatterChart.getLegend().setEnabled(false);
        //去掉右边的y轴
        scatterChart.getAxisRight().setEnabled(false);
        // The x axis is disabled here but enabled again below, so it ends up enabled.
        scatterChart.getXAxis().setEnabled(false);

        scatterChart.setTouchEnabled(false);
        scatterChart.setNoDataText("");
        scatterChart.setViewPortOffsets(0f, 0f, 0f, 0f);

        scatterChart.setDrawBorders(false);
        scatterChart.setTouchEnabled(false);


        YAxis leftAxis = scatterChart.getAxisLeft(); // 获取左侧坐标轴
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(87);
        leftAxis.setDrawGridLines(false);


        XAxis xAxis = scatterChart.getXAxis(); // 获取X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置x轴显示在底部
        xAxis.setEnabled(true);
        xAxis.setAxisMinimum(0);
        // The axis maximum is the padded count. Example: 3 values give entries x=0..4 and a
        // maximum of 5.
        xAxis.setAxisMaximum(snoreDbEntryArray.size());
        xAxis.setDrawGridLines(false);


        ScatterDataSet snoreDbSet = new ScatterDataSet(snoreDbEntryArray, "鼾声");
        snoreDbSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);//散点形状
        snoreDbSet.setScatterShapeHoleColor(Color.parseColor("#FF842E47"));
        snoreDbSet.setScatterShapeSize(3f);
        snoreDbSet.setColor(Color.parseColor("#FF842E47"));
        snoreDbSet.setScatterShapeHoleRadius(3f);

        ArrayList<IScatterDataSet> scatterDataSets = new ArrayList<>();
        scatterDataSets.add(snoreDbSet);
        ScatterData data = new ScatterData(scatterDataSets);
        scatterChart.setData(data);

        data.setDrawValues(false);
        scatterChart.invalidate();
        //设置四个层级
        SpecialTextView snoreDbLeve1Text = nightPerformanceLayout.findViewById(R.id.tv_db_level_1);
        SpecialTextView snoreDbLeve2Text = nightPerformanceLayout.findViewById(R.id.tv_db_level_2);
        SpecialTextView snoreDbLeve3Text = nightPerformanceLayout.findViewById(R.id.tv_db_level_3);
        SpecialTextView snoreDbLeve4Text = nightPerformanceLayout.findViewById(R.id.tv_db_level_4);
        //时间层级
        TextView timeLabel0 = nightPerformanceLayout.findViewById(R.id.tv_snore_x_0);
        TextView timeLabel1 = nightPerformanceLayout.findViewById(R.id.tv_snore_x_1);
        TextView timeLabel2 = nightPerformanceLayout.findViewById(R.id.tv_snore_x_2);
        TextView timeLabel3 = nightPerformanceLayout.findViewById(R.id.tv_snore_x_3);
        TextView timeLabel4 = nightPerformanceLayout.findViewById(R.id.tv_snore_x_4);
        String startTime = reportDataBean.getRecordStartTime();
        String endTime = reportDataBean.getRecordEndTime();

        // Only the first and last time labels are set, from the recording start and end; the three
        // middle labels keep their layout text.
        timeLabel0.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, 0));

        timeLabel4.setText(TimeUtil.addSecondByStartTimeHHmm(endTime, 0));

        snoreDictBean.getSnoreDbClass();
        // The four dB band labels are fixed text.
        snoreDbLeve1Text.setText("安静");
        snoreDbLeve2Text.setText("轻声");
        snoreDbLeve3Text.setText("大声");
        snoreDbLeve4Text.setText("超大声");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindBodyPosition(V2ReportDataBean bodyPosition) {
        if (nightPerformanceLayout == null) {
            nightPerformanceLayout = rootView.findViewById(R.id.ll_night_performance_data);
        }
        BodyPositionView bodyPositionView = nightPerformanceLayout.findViewById(R.id.v_body_position);
        TextView titleText = nightPerformanceLayout.findViewById(R.id.tv_body_title);
        titleText.setOnTouchListener((v, e) -> onBodyTitleTouch(titleText, v, e));
        bodyPositionView.setDataSource(CommonUtil.convertStringListToIntList(bodyPosition.getBodyPosition()));

        TextView timeLabel0 = nightPerformanceLayout.findViewById(R.id.tv_body_x_0);
        TextView timeLabel1 = nightPerformanceLayout.findViewById(R.id.tv_body_x_1);
        TextView timeLabel2 = nightPerformanceLayout.findViewById(R.id.tv_body_x_2);
        TextView timeLabel3 = nightPerformanceLayout.findViewById(R.id.tv_body_x_3);
        TextView timeLabel4 = nightPerformanceLayout.findViewById(R.id.tv_body_x_4);
        String startTime = bodyPosition.getRecordStartTime();
        String endTime = bodyPosition.getRecordEndTime();
        int dt = TimeUtil.getSecondTimeInterval(startTime, endTime) / 4;

        timeLabel0.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, 0));
        timeLabel1.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, dt));
        timeLabel2.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 2)));
        timeLabel3.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 3)));
        timeLabel4.setText(TimeUtil.addSecondByStartTimeHHmm(startTime, (dt * 4)));

    }

    private boolean onBodyTitleTouch(TextView titleText, View v, MotionEvent e) {
        if (e.getAction() != MotionEvent.ACTION_DOWN)
            return false;
        // Index 2 of getCompoundDrawables is the right-hand drawable. Without it the touch is not
        // handled.
        Drawable drawable = titleText.getCompoundDrawables()[2];
        if (drawable == null)
            return false;
        // The hit zone is the drawable's intrinsic width, just inside the right padding. A hit
        // returns true and consumes the touch; other touches fall through to performClick.
        if (e.getX() > titleText.getWidth() - titleText.getPaddingRight() - drawable.getIntrinsicWidth()
                && e.getX() < (titleText.getWidth() - titleText.getPaddingRight())) {
            //体动指标图标点击事件
            if (AntiShakeUtils.isInvalidClick(v, 2000L)) {
                return false;
            }
            showSleepTipDialog();
            return true;
        }
        v.performClick();
        return false;
    }

    public final void showStageDialog(int stageType) {
        new TipDialog.Builder(getActivity()).setStage(stageType).show();
    }

    private void onRemSectionClick(View view) {
        showStageDialog(0);
    }

    private void onLightSectionClick(View view) {
        showStageDialog(1);
    }

    private void onDeepSectionClick(View view) {
        showStageDialog(2);
    }

    public final void showSleepTipDialog() {
        new TipDialog.Builder(getActivity()).setType(2).show();
    }

    /**
     * Safe to call before the view exists. onResume restarts the rotation if the layout is still
     * visible.
     */
    public final void showWaitingView() {
        if (rootView == null) {
            return;
        }
        waitingLayout.setVisibility(View.VISIBLE);
        startRotateAnimation(waitingIcon);
    }

    public final void startRotateAnimation(View iconView) {
        if (iconView == null) {
            return;
        }
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_waiting);
        iconView.startAnimation(rotateAnim);
    }

    /**
     * Shrinks the first "h" and the first "min" to 60%. Example: "45min" has no "h", so only "min"
     * is scaled.
     */
    public final SpannableString formatDurationText(float minute) {
        String originalText = TimeUtil.reportMinConvert(minute);
        SpannableString spannableString = new SpannableString(originalText);

        // 第一部分字体比例设为0.6（如"6h"中的"h"）
        int firstHIndex = originalText.indexOf("h");
        if (firstHIndex >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), firstHIndex, firstHIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 第二部分字体比例设为0.6（如"20min"中的"min"）
        int minIndex = originalText.indexOf("min");
        if (minIndex >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), minIndex, minIndex + "min".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Shrinks the first occurrence of the unit. Example: "23%" with "%" scales index 2 to 3.
     */
    public final SpannableString formatUnitText(String originalText, String numStr) {
        SpannableString spannableString = new SpannableString(originalText);
        // 找到单位部分的起始索引
        int numberStartIndex = originalText.indexOf(numStr);
        if (numberStartIndex >= 0) {
            // 单位部分字体设为原来的60%
            spannableString.setSpan(new RelativeSizeSpan(0.6f), numberStartIndex, numberStartIndex + numStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public String getCurrentReportId() {
        return currentReportId;
    }

    /**
     * The argument is used as a day string for both the list query (hasDefault=true) and the
     * header date.
     */
    public void reloadReport(String reportId) {
        if (rootView == null) {
            return;
        }
        showWaitingView();
        queryReportList(reportId, true);
        setDisplayDate(reportId);

    }

    public interface OnTitleListener {
        void onTitleSelected(String title);
    }

    public void setListener(OnTitleListener mListener) {
        this.listener = mListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code sent by openDiySleepStage. On RESULT_OK the current report is
        // fetched again so the edited stages are shown.
        if (requestCode == 999) {
            new StringBuilder().append("onActivityResult: ").append(resultCode);
            if (resultCode == Activity.RESULT_OK) {
                this.scrollView.scrollTo(0, 0);
                showWaitingView();
                loadReport("" + currentReportId);
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts the spinner rotation if the waiting layout is still visible, and re-reads the
        // doctor-mode flag, which may have changed while the fragment was paused.
        if (this.waitingLayout != null && this.waitingLayout.getVisibility() == View.VISIBLE && this.waitingIcon != null) {
            startRotateAnimation(waitingIcon);
        }
        if (this.doctorModeButton != null) {
            this.doctorModeButton.setVisibility(MMKVUtil.getIsDoctorMode() ? View.VISIBLE : View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records that state was saved; onCreateView sets it back to 1 when the view is created
        // again.
        viewState = 2;
    }

}
