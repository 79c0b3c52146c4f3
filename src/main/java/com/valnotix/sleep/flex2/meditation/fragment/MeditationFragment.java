/*
 * Runs one timed meditation session from a 3-second start dialog to the report page. When the
 * countdown ends it starts guide audio, creates a server report, begins EDF recording and starts a
 * timer. Each tick samples a meditation index from MeditationMonitor, plots it, recolours the
 * stage label and interpolates three music volumes. DeviceController events pause and resume the
 * session. Either the left slide or the timer's end calls stopAndUpload. That uploads the EDF
 * file, submits a finish report built from the plotted indices, then polls the report status every
 * 3 s until it is FINISH or 20 queries have run. reportId, isFinished, indexEntries,
 * currentPercent and the handler queue are shared across all these steps.
 */
package com.valnotix.sleep.flex2.meditation.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.FileUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.CreateMeditationReportBean;
import com.cyteria.net.bean.FinishReportBean;
import com.cyteria.net.bean.MeditationChildClassBean;
import com.cyteria.net.bean.MeditationMusicChangeBean;
import com.cyteria.net.bean.MeditationReportBean;
import com.cyteria.net.bean.ReportResponseBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.bean.RlMeditationReportDTOBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.view.MeditationSlideLockView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;
import valnotix.sdk.core.fsm.MeditationStageType;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import unnamed.MeditationApi;
import unnamed.CustomViewDialog;
import unnamed.AppPaths;
import unnamed.DeviceController;
import unnamed.ChartHelper;
import unnamed.BrainStateManager;
import unnamed.AudioPlayer;
import unnamed.DateValidator;
import unnamed.MeditationMonitor;
import unnamed.UploadManager;
import unnamed.AppState;
import unnamed.MeditationTimer;
import unnamed.MeditationDialog;

/**
 * 冥想主界面：开始倒计时、记录脑电数据、按冥想指数更新状态与音量，
 * 结束后上传 EDF 文件并提交、查询冥想报告。
 */
public class MeditationFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "MeditationFragment";
    /**
     * Shown in the exception banner by showDisconnectTips when the headset connection drops.
     */
    private final String disconnectTip = "检测到设备断开，请确认电量是否充足";
    /**
     * Shown in the same banner by showFallTips when the device reports it is no longer recording,
     * such as after a fall.
     */
    private final String detachTip = "检测到设备脱落，请尝试按压设备，使设备粘贴更加牢固";

    /**
     * Kept across view re-creation; together with the retained instance, onCreateView hands back
     * this same view instead of inflating a new one.
     */
    private View rootView;
    /**
     * The dialog shown while the EDF upload and report polling run; every success, failure and
     * timeout path closes it through dismissUploadingDialog.
     */
    private CustomViewDialog uploadDialog;

    private TextView meditationNumView, stateView;
    private TextView timeLabel0, timeLabel1, timeLabel2, timeLabel3, timeLabel4, timeLabel5;
    private LineChart lineChart;
    private LinearLayout exceptionTipsLayout;
    private TextView exceptionTipsText;
    private ImageView batteryIcon;

    private MeditationSlideLockView slideLock;

    /**
     * Chart points for the session, stored as 100 minus the index. buildFinishReportBean reverses
     * this, and onTick compares its size with tickCount to detect missing samples.
     */
    private final List<Entry> indexEntries = new ArrayList<>();
    private ArrayBlockingQueue<Float> volumeQueue;

    /**
     * Stays -1 until createReport's response arrives, and is then used for the upload, the finish
     * bean and every status query.
     */
    private long reportId = -1;
    private String sessionKey;
    private MeditationChildClassBean childBean;
    /**
     * Null until the start dialog's countdown finishes, which is why onDestroy checks it before
     * cancelling.
     */
    private MeditationTimer meditationTimer;
    /**
     * Created with no looper argument, so it posts to the constructing thread's looper.
     * pauseMeditation, stopAndUpload, openReportPage and onDestroy all clear its whole queue,
     * dropping any pending re-query or upload timeout.
     */
    private final Handler handler = new Handler();
    /**
     * False while paused after a fall or disconnect; updateVolumeByProgress then skips stage
     * updates.
     */
    private boolean isRunning = true;
    /**
     * Entries 0, 1 and 2 of the course's music change list, one per track. Each supplies three
     * start/end volume pairs that applyVolumeCurve blends between.
     */
    private MeditationMusicChangeBean firstMusicChange, secondMusicChange, thirdMusicChange;
    /**
     * Time of the last volume send. Starting at 0 means the first intervened sample is always
     * sent.
     */
    private long lastVolumeUpdateTime;

    private MeditationDialog startDialog;

    /**
     * Loaded once from the app assets when the fragment is constructed, and shared by the index
     * number and the start countdown digits.
     */
    private final Typeface typeface = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "pangmenzhengdao.ttf");
    /**
     * -1 means no index has arrived yet. Otherwise it holds the last shown value, which onTick
     * reuses when a sample is missing.
     */
    private float currentPercent = -1;
    /**
     * Counts every timer tick, including the ones that plot nothing, so tickCount minus
     * indexEntries.size() is the number of skipped ticks.
     */
    private long tickCount = 0;
    /**
     * Number of report status queries made so far; polling stops once it reaches 20.
     */
    private int queryCount = 0;

    /**
     * Filled in by the storage listener when recording starts; the finish bean falls back to the
     * current time if it is still null.
     */
    private String createTime;
    private String finishTime;
    /**
     * Built lazily once by getEdfFileName, so recording and upload use the same file name even
     * though it contains a timestamp.
     */
    private String edfFileName;

    /**
     * Set by stopAndUpload or onDestroy. Once true, leaving the page is allowed, device events are
     * ignored, and a finish error with the code 91230 shows the short-time dialog.
     */
    private boolean isFinished = false;

    /**
     * Null until setStageByIndex first runs; it lets repeated samples in the same band skip
     * recolouring.
     */
    private MeditationStageType stageType = null;

    /**
     * The no-argument form leaves childBean and sessionKey null; newInstance uses the two-argument
     * constructor.
     */
    public MeditationFragment() {
    }

    public MeditationFragment(MeditationChildClassBean childBean, String sessionKey) {
        this.childBean = childBean;
        this.sessionKey = sessionKey;
    }

    /**
     * The back arrow only leaves the page once the session has finished; before that it just shows
     * the slide-to-end hint.
     */
    private void handleBackClick(View view) {
        if (isFinished) {
            getActivity().onBackPressed();
            return;
        }
        ToastUtil.showLongToast("正念冥想进行中，如需退出，请先左滑结束");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_battery) {
            showBatteryDialog();
        } else if (v.getId() == R.id.iv_setting) {
            showSettingDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the session runs, the back key is answered with the hint and true is returned;
        // after it finishes, false is returned.
        if (!isFinished) {
            ToastUtil.showLongToast("正念冥想进行中，如需退出，请先左滑结束");
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保留 Fragment 实例
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData's battery icon and chart use views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meditation, null);
        } else {
            // A view can have only one parent, so the reused view is detached from its old
            // container before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        if (childBean != null) {
            new StringBuilder().append("initData: ").append(childBean);
            // 取三套音乐变化参数
            firstMusicChange = childBean.getMusicChangeList().get(0);
            secondMusicChange = childBean.getMusicChangeList().get(1);
            thirdMusicChange = childBean.getMusicChangeList().get(2);
        }

        // The battery level comes as a string and is parsed as an integer in updateBatteryIcon.
        updateBatteryIcon(BrainStateManager.getInstance().getBattery());

        volumeQueue = new ArrayBlockingQueue<>(10);
        initChart();
    }

    @Override
    public void initView() {
        if (null != getActivity()) {
            // 屏幕常亮，避免冥想中熄屏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        batteryIcon = rootView.findViewById(R.id.iv_battery);
        ImageView settingIcon = rootView.findViewById(R.id.iv_setting);
        meditationNumView = rootView.findViewById(R.id.tv_meditation_num);
        stateView = rootView.findViewById(R.id.tv_meditation_state);

        exceptionTipsLayout = rootView.findViewById(R.id.ll_exception_tips);
        exceptionTipsText = rootView.findViewById(R.id.tv_exception_tips);
        timeLabel0 = rootView.findViewById(R.id.tv_x_0);

        timeLabel1 = rootView.findViewById(R.id.tv_x_1);
        timeLabel2 = rootView.findViewById(R.id.tv_x_2);
        timeLabel3 = rootView.findViewById(R.id.tv_x_3);
        timeLabel4 = rootView.findViewById(R.id.tv_x_4);
        timeLabel5 = rootView.findViewById(R.id.tv_x_5);

        batteryIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        // Only the first view creation schedules the start dialog, 300 ms later. A re-created view
        // of the retained fragment finds startDialog already set and does not start a second
        // session.
        if (startDialog == null) {
            rootView.postDelayed(this::showStartCountdown, 300);
        }

        lineChart = rootView.findViewById(R.id.line_meditation);
        slideLock = rootView.findViewById(R.id.sl_meditation);
        initSlideLock();

        // 统一字体风格
        meditationNumView.setTypeface(typeface);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this::handleBackClick);
    }

    private void updateBatteryIcon(String batteryLevel) {
        // Integer.parseInt throws NumberFormatException on a non-numeric level. Thresholds: 75
        // shows the full icon, 45 the 60 icon, 25 the 40 icon, and 10 the 20 icon.
        int battery = Integer.parseInt(batteryLevel);
        if (battery >= 60) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_100);
        } else if (battery >= 40) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_60);
        } else if (battery >= 20) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_40);
        } else {
            batteryIcon.setImageResource(R.mipmap.ic_battery_20);
        }
    }

    private void initChart() {
        // Duration is in seconds, so the chart cap allows two points per second, matching the 500
        // ms timer step.
        ChartHelper.setMaxCount(childBean.getDuration() * 2L);
        ChartHelper.initLineChart(indexEntries, lineChart);

        long duration = childBean.getDuration();
        // The axis is split into five equal parts by integer division, so a 600 s course gives
        // steps of 120 and any remainder is dropped.
        long times = duration / 5;

        timeLabel0.setText("00:00");
        timeLabel1.setText(TimeUtil.formatMM(times) + ":00");
        timeLabel2.setText(TimeUtil.formatMM(times * 2) + ":00");
        timeLabel3.setText(TimeUtil.formatMM(times * 3) + ":00");
        timeLabel4.setText(TimeUtil.formatMM(times * 4) + ":00");
        timeLabel5.setText(TimeUtil.formatMM(times * 5) + ":00");
    }

    private void initSlideLock() {
        // Ending is a left slide from the end position back to the start. Reaching the end again
        // only re-arms the lock; it does not end anything.
        slideLock.setLockListener(new MeditationSlideLockView.SlideLockListener() {
            @Override
            public void onReachEnd() {
                // 滑回终点，重置状态
                slideLock.setViewEndToStart(true);
            }

            @Override
            public void onSlideBackToStart() {
                // 从终点左滑到起始位（左滑结束冥想），结束冥想
                slideLock.setViewEndToStart(false);

                stopAndUpload();
            }
        });
        // The lock starts in the end-to-start mode, so the first gesture the user can make is the
        // ending slide.
        slideLock.setViewEndToStart(true);
    }

    /**
     * Shows the battery percentage and the remaining-life text from the same level string, then
     * refreshes the header icon with it.
     */
    private void showBatteryDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_battery_tips, null);
        TextView batteryLastTime = view.findViewById(R.id.tv_time_last);
        TextView batteryPercent = view.findViewById(R.id.tv_battery_percent);
        batteryPercent.setText(BrainStateManager.getInstance().getBattery() + "%");
        batteryLastTime.setText(CommonUtil.getBatteryLife(Integer.parseInt(BrainStateManager.getInstance().getBattery())));
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.showWithButton("确定", view, (String value) -> {
        });

        updateBatteryIcon(BrainStateManager.getInstance().getBattery());
    }

    private void showDisconnectTips() {
        exceptionTipsText.setText(disconnectTip);
        exceptionTipsLayout.setVisibility(View.VISIBLE);
    }

    private void showFallTips() {
        exceptionTipsText.setText(detachTip);
        exceptionTipsLayout.setVisibility(View.VISIBLE);
    }

    private void queryReportData() {
        // Each call counts one query. Success without FINISH schedules another query 3 s later, so
        // after the first query (3 s after finishing) up to 19 more follow, roughly one minute in
        // total.
        queryCount++;
        new StringBuilder().append("queryReportData: ").append(queryCount);

        MeditationApi.getMeditationReport(reportId, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                dismissUploadingDialog();
                ToastUtil.showShortToast(errMsg);
                // On a server error, the dialog closes, the message is shown, and the page goes
                // back one second later.
                rootView.postDelayed(this::exitToPreviousPage, 1000);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                dismissUploadingDialog();
                rootView.postDelayed(this::exitOnError, 1000);
            }

            @Override
            public void onSuccess(String responseStr) {
                new StringBuilder().append("onSuccess: ").append(responseStr);
                boolean isFinish = false;
                Type type = new TypeToken<ReturnData<MeditationReportBean>>() {
                }.getType();
                ReturnData<MeditationReportBean> returnData = new Gson().fromJson(responseStr, type);
                MeditationReportBean meditationReportBean = returnData.getData();
                if (meditationReportBean != null) {
                    new StringBuilder().append("meditationReportBean: ").append(meditationReportBean.toString());
                    // Only a response whose report DTO has status FINISH counts as generated; a
                    // missing body or missing DTO keeps polling.
                    isFinish = checkReportFinished(meditationReportBean);
                }
                // 生成成功
                if (isFinish) {
                    // Opening the report page clears the handler queue first, so no further
                    // re-query or upload timeout runs afterwards.
                    rootView.post(this::dismissAndOpenReport);
                } else {
                    if (queryCount >= 20) {
                        // After 20 unfinished queries the user is told the report is still being
                        // generated, and the page closes.
                        rootView.post(this::dismissAndShowGenerating);
                        return;
                    }
                    // 不足20次，延迟3秒后继续查询
                    handler.postDelayed(this::requeryReport, 3000);
                }
            }

            private void exitToPreviousPage() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            private void exitOnError() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            private void dismissAndOpenReport() {
                dismissUploadingDialog();
                openReportPage();
            }

            private void dismissAndShowGenerating() {
                dismissUploadingDialog();
                showReportGeneratingToast();
            }

            private void requeryReport() {
                queryReportData();
            }
        });
    }

    /**
     * 上传edf文件
     */
    private void uploadEdfFile(long reportId) {
        // The listener must be set before prepare below, so that onPrepared, success and failure
        // reach this fragment. Success and failure are moved onto the handler before touching the
        // UI.
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {
            @Override
            public void onUploadSuccess(String fileName, String result) {
                new StringBuilder().append("upload success: ").append(result);
                // The upload result string is passed on as the EDF URL of the finish report.
                handler.post(() -> submitUploadedEdf(result, reportId));
            }

            @Override
            public void onUploadFailure(String fileName, String result) {
                new StringBuilder().append("uploadEDF onFail: ").append(result);
                handler.post(() -> showUploadFailed(result));
            }

            @Override
            public void onPrepared() {
                String path;
                // The file at edfDir with the cached name is preferred. Otherwise the path
                // reported by onStartRecord in AppState is used, and if neither exists the upload
                // is reported as failed.
                String uploadFilePath1 = AppPaths.edfDir + File.separator + getEdfFileName() + ".edf";
                if (FileUtil.isExists(uploadFilePath1)) {
                    path = AppPaths.edfDir + File.separator + getEdfFileName() + ".edf";
                } else {
                    path = AppState.edfFilePath;
                }
                if (FileUtil.isExists(path)) {
                    UploadManager.getInstance().upload(getEdfFileName() + ".edf", CommonUtil.toUri(BaseApplication.getContext(), path));
                } else {
                    handler.post(this::showUploadFileFailed);
                }
            }

            private void submitUploadedEdf(String filePath, long reportId) {
                finishSleepReport(buildFinishReportBean(filePath, reportId));
            }

            private void showUploadFailed(String result) {
                dismissUploadingDialog();
                ToastUtil.showShortToast(result);
            }

            private void showUploadFileFailed() {
                dismissUploadingDialog();
                ToastUtil.showShortToast("文件上传失败，请重试");
            }
        });
        // Starts the upload flow; onPrepared picks the file once UploadManager is ready.
        UploadManager.getInstance().prepare();
    }

    /**
     * Runs 120 s after the uploading dialog appears and only closes it, so a stalled upload does
     * not leave the dialog up forever.
     */
    private void dismissUploadingAndRetry() {
        dismissUploadingDialog();
    }

    /**
     * All other record events are dropped; only fall, wear, disconnect and reconnect change the
     * session state.
     */
    private void onRecordEvent(RecordEventCode code) {
        // 只处理设备佩戴与连接相关事件
        if (code == RecordEventCode.DEVICE_FALL ||
                code == RecordEventCode.DEVICE_WEAR ||
                code == RecordEventCode.DEVICE_DISCONNECT ||
                code == RecordEventCode.DEVICE_RECONNECT) {
            handleRecordEvent(code);
        }
    }

    private void postRecordEvent(RecordEventCode code) {
        // Posted onto the root view's queue, so handling runs on the UI thread whatever thread
        // DeviceController calls back on.
        rootView.post(() -> onRecordEvent(code));
    }

    private void exitAfterLessTime(String value) {
        // 关闭当前界面
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void exitOnBack() {
        // 关闭当前界面
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Maps a level from getVolumeLevel to a stage: 0 Active, 1 Neural, 2 Relax, 3 Calm_in. An
     * unchanged stage returns before the text is set, and any other index only refreshes the label
     * with the current stage, or the unknown text if none yet.
     */
    private void setStageByIndex(int index) {
        switch (index) {
            case 0:
                if (stageType == MeditationStageType.Active) {
                    return;
                }
                stageType = MeditationStageType.Active;
                stateView.setTextColor(getResources().getColor(R.color.color_active));
                ChartHelper.setLineColor(getResources().getColor(R.color.color_active), lineChart);
                break;
            case 1:
                if (stageType == MeditationStageType.Neural) {
                    return;
                }
                stageType = MeditationStageType.Neural;
                stateView.setTextColor(getResources().getColor(R.color.color_neural));
                ChartHelper.setLineColor(getResources().getColor(R.color.color_neural), lineChart);
                break;
            case 2:
                if (stageType == MeditationStageType.Relax) {
                    return;
                }
                stageType = MeditationStageType.Relax;
                stateView.setTextColor(getResources().getColor(R.color.color_relax));
                ChartHelper.setLineColor(getResources().getColor(R.color.color_relax), lineChart);
                break;
            case 3:
                if (stageType == MeditationStageType.Calm_in) {
                    return;
                }
                stageType = MeditationStageType.Calm_in;
                stateView.setTextColor(getResources().getColor(R.color.color_calm_in));
                ChartHelper.setLineColor(getResources().getColor(R.color.color_calm_in), lineChart);
                break;
            default:
                break;
        }

        stateView.setText(stageType == null ? "未知" : stageType.getMessage());
    }

    private void openReportPage() {
        handler.removeCallbacksAndMessages(null);
        // The handler queue is cleared before leaving, which drops the pending 120 s upload
        // timeout and any queued re-query.
        startFragment(MeditationReportFragment.newInstance(reportId, TimeUtil.getCurrentTime()));
    }

    private void showSettingDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_meditation_setting, null);
        Switch interveneSwitch = view.findViewById(R.id.sw_intervene);
        // The switch reflects and writes childBean's flag directly. Turning it off restores the
        // player's volume, and sendVolume then stops sending new levels.
        interveneSwitch.setChecked(childBean.isIntervene());
        interveneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    AudioPlayer.getInstance().resetVolume();
                }
                childBean.setIntervene(isChecked);
            }
        });
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.showWithButton("关闭", view, (String value) -> {
        });
    }

    private void showStartCountdown() {
        // Guards against a second dialog while one is already showing.
        if (startDialog != null && startDialog.isShowing()) {
            return;
        }
        MeditationDialog.MeditationDialogBuilder builder = new MeditationDialog.MeditationDialogBuilder(getActivity());
        // 加载开始倒计时弹窗的内容布局
        View view = getLayoutInflater().inflate(R.layout.dialog_meditation_start, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中显示
        layoutParams.gravity = Gravity.CENTER;

        TextView tvCountdown = view.findViewById(R.id.tv_countdown);
        // 统一字体风格
        tvCountdown.setTypeface(typeface);

        builder.setContentView(view, layoutParams);
        builder.setCancelable(false);
        builder.setStyle(R.style.dialog_style);
        startDialog = builder.create();
        startDialog.show();

        // The extra 100 ms makes the first tick read 3100 ms, which gives 3. Later ticks give 2
        // and 1; a remainder under a second gives 0, and that tick is skipped, so 0 is never
        // shown.
        CountDownTimer timer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000L;
                if (second > 0) {
                    tvCountdown.setText(second + "");
                }
            }

            @Override
            public void onFinish() {
                startDialog.dismiss();
                // The session itself begins only after the countdown finishes and the dialog
                // closes.
                startMeditation();
            }
        };
        timer.start();
    }

    private void startMeditation() {
        if (childBean.isOpenGuideAudio()) {
            // 开始播放
            AudioPlayer.getInstance().play();
        }
        // The report request is asynchronous, so reportId stays -1 until its response arrives even
        // though recording and the timer start right away.
        createReport();
        startRecording();

        // From here on, device events reach this fragment through postRecordEvent; onDestroy
        // detaches the callback again.
        DeviceController.getInstance().setDataCallback(this::postRecordEvent);
        String edftype = "";
        if (null != DeviceController.getInstance().getDeviceInfo()) {
            edftype = DeviceController.getInstance().getDeviceInfo().getType();
        }

        // The session is initialised with the connected device's type, or an empty string when no
        // device info is available.
        MeditationMonitor.getInstance().initSession(edftype);

        startCountdownTimer(childBean.getDuration());
        AppState.isMeditating = true;

        // Checked once after starting, because the device may already be disconnected or off the
        // head; either case pauses at once.
        checkDeviceStatus();
    }

    private void startRecording() {
        String birthday;
        // An invalid stored birthday is replaced by today's date and saved, so recording always
        // gets a valid date. The gender "F" maps to 0, and anything else maps to 1.
        if (DateValidator.isValidDate(MMKVUtil.getBirthday())) {
            birthday = MMKVUtil.getBirthday();
        } else {
            birthday = TimeUtil.getCurrentDay();
            MMKVUtil.saveBirthday(birthday);
        }
        MeditationMonitor.getInstance().startDataStorage(AppPaths.edfDir + File.separator + getEdfFileName() + ".edf", MMKVUtil.getUserName(), birthday, TextUtils.equals(MMKVUtil.getGender(), "F") ? 0 : 1, new StorageListener() {
            @Override
            public void onStartRecord(String code) {
                //开始时
                createTime = TimeUtil.getCurrentTime();
                // The path reported here is the fallback that onPrepared uploads when the named
                // file is not found in edfDir.
                AppState.edfFilePath = code;
            }

            @Override
            public void onRecordFailure(RecordEventCode event) {

            }

            @Override
            public void onRecording() {

            }

            @Override
            public void onStopRecord() {
                //结束时
                finishTime = TimeUtil.getCurrentTime();
            }

            @Override
            public void onAutoStopRecord() {
                //结束时
                finishTime = TimeUtil.getCurrentTime();
            }
        });
    }

    private void createReport() {
        // Marks the data as new and ties the report to the course item; the returned id becomes
        // reportId.
        CreateMeditationReportBean bean = new CreateMeditationReportBean();
        bean.setIsNewData("Y");
        bean.setMeditationCourseItemId(childBean.getid());
        MeditationApi.createMeditationReport(bean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Failures are only shown or printed, so reportId keeps its -1 value for the rest
                // of the session.
                ToastUtil.showShortToast(errMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(String responseStr) {
                Type type = new TypeToken<ReturnData<ReportResponseBean>>() {
                }.getType();
                ReturnData<ReportResponseBean> returnData = new Gson().fromJson(responseStr, type);
                reportId = returnData.getData().getId();
                new StringBuilder().append(" createMeditationReportList onSuccess: ").append(reportId);
            }
        });
    }

    private void pauseMeditation() {
        // Clearing the handler here also drops any volume or report callbacks queued on it. Tips
        // are shown by the callers, not here.
        isRunning = false;
        AudioPlayer.getInstance().pause();
        handler.removeCallbacksAndMessages(null);
        if (null != meditationTimer) {
            meditationTimer.pause();
        }
    }

    private void resumeMeditation() {
        // Resuming does not hide the exception banner; the wear and reconnect paths hide it
        // themselves.
        isRunning = true;
        AudioPlayer.getInstance().resume();
        if (null != meditationTimer) {
            meditationTimer.resume();
        }
    }

    private void startCountdownTimer(long duration) {
        // Total time is the course duration plus 100 ms, so a 600 s course gives 600100 ms. The
        // same 100 ms is subtracted again in the 15-second check and in buildFinishReportBean.
        meditationTimer = new MeditationTimer(duration * 1000 + 100, 500) {
            @Override
            public void onStart() {
            }

            @Override
            public void onTick(long millisUntilFinished, int progress) {
                new StringBuilder().append("onTick: ").append(millisUntilFinished);

                tickCount++;

                // A value of -1 means no EEG sample has arrived for this tick.
                float percentIndex = MeditationMonitor.getInstance().computeMeditationValue();

                if (percentIndex == -1) {
                    // 说明未收到电波
                    if (tickCount - indexEntries.size() > 2 && currentPercent != -1) {
                        percentIndex = currentPercent;
                    } else {
                        // 首次期间，电波未到达，不更新折线图
                        return;
                    }
                } else {
                    // 根据指数更新状态与音乐大小
                    updateVolumeByProgress(percentIndex);
                    applyVolumeCurve(percentIndex);
                }

                currentPercent = percentIndex;
                // Plotted inverted as 100 minus the index, so an index of 70 is stored as 30.
                ChartHelper.addEntry(indexEntries, lineChart, 100 - percentIndex);
                // The number label is updated on the UI thread through the root view.
                rootView.post(this::updatePercentText);

                // Fires only on a tick whose remaining time is exactly 15100 ms. With a 600100 ms
                // total and 500 ms steps, that is 600100 − 1170×500, so it relies on the timer
                // reporting exact steps.
                if (millisUntilFinished - 100 == 15 * 1000) {
                    playGuideAudio();
                }
            }

            @Override
            public void onFinish() {
                // Running out of time ends the session the same way as the left slide.
                stopAndUpload();
            }

            private void updatePercentText() {
                // Clamps the shared value itself, so the label never shows 100 and a reused value
                // is 99 as well.
                if (currentPercent >= 100) {
                    currentPercent = 99;
                }
                meditationNumView.setText("" + (int) currentPercent);
            }
        };

        meditationTimer.start();
    }

    /**
     * (0,20] gives 0, (20,50] gives 1, (50,80] gives 2, and (80,100] gives 3; zero, negative or
     * above 100 gives 0. For example, 65 gives 2, which is Relax. These bands differ from the
     * 20/60 breaks of the volume curve.
     */
    private int getVolumeLevel(float index) {
        if (index > 0) {
            if (index <= 20) {
                return 0;
            }
            if (index <= 50) {
                return 1;
            }
            if (index <= 80) {
                return 2;
            }
            if (index <= 100) {
                return 3;
            }
        }
        return 0;
    }

    private void updateVolumeByProgress(float index) {
        if (!isRunning) return;
        int volumeLevel = getVolumeLevel(index);
        // setStageByIndex changes view colours and text, so it is sent through the activity's UI
        // thread.
        getActivity().runOnUiThread(() -> setStageByIndex(volumeLevel));
    }

    /**
     * Three segments, each interpolating from Start to End of the matching volume pair for all
     * three tracks. (0,20] uses pair 1 with t = index / 20, (20,60] uses pair 2 with t = (index -
     * 20) / 40, and (60,100] uses pair 3 with t = (index - 60) / 40 (the ranges of the course's
     * volume rules). Index 10 gives t = 0.5; index 50 gives t = 0.75. An index of 0 or below, or
     * above 100, sends nothing.
     */
    private void applyVolumeCurve(float index) {
        if (index > 0) {
            if (index <= 20) {
                float tempIndex = index / 20;
                sendVolume(firstMusicChange.getVolume1Start() + (firstMusicChange.getVolume1End() - firstMusicChange.getVolume1Start()) * tempIndex
                        , secondMusicChange.getVolume1Start() + (secondMusicChange.getVolume1End() - secondMusicChange.getVolume1Start()) * tempIndex
                        , thirdMusicChange.getVolume1Start() + (thirdMusicChange.getVolume1End() - thirdMusicChange.getVolume1Start()) * tempIndex
                );

            } else if (index <= 60) {
                float tempIndex = (index - 20) / 40;
                sendVolume(firstMusicChange.getVolume2Start() + (firstMusicChange.getVolume2End() - firstMusicChange.getVolume2Start()) * tempIndex
                        , secondMusicChange.getVolume2Start() + (secondMusicChange.getVolume2End() - secondMusicChange.getVolume2Start()) * tempIndex
                        , thirdMusicChange.getVolume2Start() + (thirdMusicChange.getVolume2End() - thirdMusicChange.getVolume2Start()) * tempIndex
                );
            } else if (index <= 100) {
                float tempIndex = (index - 60) / 40;
                sendVolume(firstMusicChange.getVolume3Start() + (firstMusicChange.getVolume3End() - firstMusicChange.getVolume3Start()) * tempIndex
                        , secondMusicChange.getVolume3Start() + (secondMusicChange.getVolume3End() - secondMusicChange.getVolume3Start()) * tempIndex
                        , thirdMusicChange.getVolume3Start() + (thirdMusicChange.getVolume3End() - thirdMusicChange.getVolume3Start()) * tempIndex
                );
            }
        }
    }

    private void sendVolume(float music1, float music2, float music3) {
        // Sends only when intervention is on, and at most once per 5 s. Values computed in between
        // are discarded, not queued; sends at 0 s and 3 s give only the first.
        if (!childBean.isIntervene()) return;
        long curTime = System.currentTimeMillis();
        //每5秒发送一次
        long intervalTime = 5000;
        if (curTime - lastVolumeUpdateTime > intervalTime) {
            AudioPlayer.getInstance().setVolume(music1, music2, music3);
            lastVolumeUpdateTime = System.currentTimeMillis();
        }
    }

    private void playGuideAudio() {
        // The ending guide plays only for courses with the guide audio option on.
        if (childBean.isOpenGuideAudio()) {
            AudioPlayer.getInstance().playEndingGuide();
        }
    }

    private void checkDeviceStatus() {
        // Not connected shows the disconnect tip; connected but not recording is treated as a
        // fall. Both pause.
        if (!DeviceController.getInstance().isConnected()) {
            showDisconnectTips();
            pauseMeditation();
        } else if (!DeviceController.getInstance().isRecording()) {
            showFallTips();
            pauseMeditation();
        }
    }

    private void handleRecordEvent(RecordEventCode code) {
        // After the session ends, device events change nothing.
        if (isFinished) {
            return;
        }
        if (code == RecordEventCode.DEVICE_FALL) {
            showFallTips();
            pauseMeditation();
        }

        // 重新佩戴，恢复计时
        if (code == RecordEventCode.DEVICE_WEAR) {
            resumeMeditation();
            hideExceptionTips();
        }

        if (code == RecordEventCode.DEVICE_DISCONNECT) {
            showDisconnectTips();
            pauseMeditation();
        }

        if (code == RecordEventCode.DEVICE_RECONNECT) {
            // A reconnect while the device is not recording shows the fall tip and stays paused;
            // only a reconnect that is already recording resumes.
            if (!DeviceController.getInstance().isRecording()) {
                showFallTips();
            } else {
                // 重连且佩戴正常，恢复计时
                resumeMeditation();
                hideExceptionTips();
            }
        }
    }

    private void hideExceptionTips() {
        exceptionTipsLayout.setVisibility(View.GONE);
    }

    private boolean checkReportFinished(MeditationReportBean reportBean) {
        RlMeditationReportDTOBean document = reportBean.getRlMeditationReportDTO();
        if (document != null) {
            return isReportStatusFinish(document);
        }
        return false;
    }

    private boolean isReportStatusFinish(RlMeditationReportDTOBean reportDTOBean) {
        // The report is considered ready only when its status equals "FINISH" exactly.
        return TextUtils.equals(reportDTOBean.getMeditationReportStatus(), "FINISH");
    }

    private void showLessTimeDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_m_time_less_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        // Confirming the short-time dialog leaves the page.
        dialog.showWithButton("确定", view, (String value) -> {
            exitAfterLessTime(value);
        });
    }

    private void showUploadingDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_uploading, null);
        uploadDialog = new CustomViewDialog(getActivity());
        uploadDialog.showContent(view, false);

        // A 120 s timeout closes the dialog. stopAndUpload clears the handler before calling here,
        // so this timeout survives until openReportPage or onDestroy clears the queue again.
        handler.postDelayed(this::dismissUploadingAndRetry, 120 * 1000);
    }

    private void dismissUploadingDialog() {
        // Reads the field once, so a null dialog is skipped.
        CustomViewDialog dialog = uploadDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showReportGeneratingToast() {
        ToastUtil.showShortToast("冥想报告生成中，请耐心等待");
        // The page closes one second after the toast.
        rootView.postDelayed(this::exitOnBack, 1000);
    }

    private void stopAndUpload() {
        // The handler is cleared before the uploading dialog posts its timeout, so only that
        // timeout stays queued.
        handler.removeCallbacksAndMessages(null);
        meditationTimer.cancel();
        showUploadingDialog();
        AudioPlayer.getInstance().stopGuide();
        AudioPlayer.getInstance().stopMusic();
        AudioPlayer.getInstance().release();
        MeditationMonitor.getInstance().release();

        // Set before uploading, so device events during the upload are ignored and the 91230
        // branch of finishSleepReport can show the short-time dialog.
        isFinished = true;
        AppState.isMeditating = false;

        // Uses the current reportId, which is still -1 if createReport never succeeded.
        uploadEdfFile(reportId);
    }

    private void finishSleepReport(FinishReportBean finishReportBean) {
        new StringBuilder().append("finishSleepReport: ").append(finishReportBean.toString());
        // 完成冥想报告
        MeditationApi.finishMeditationReport(finishReportBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                dismissUploadingDialog();
                // The short-time dialog needs the server code 91230 and a finished session; every
                // other error is shown as a toast.
                if (91230 == errCode && isFinished) {
                    // 时长不足提示
                    showLessTimeDialogOnUi();
                } else {
                    // 其他错误提示
                    ToastUtil.showShortToast(errMsg);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissUploadingDialog();
                ToastUtil.showShortToast("完成报告出错");
            }

            @Override
            public void onSuccess(String responseStr) {
                Type type = new TypeToken<ReturnData<ReportResponseBean>>() {
                }.getType();
                ReturnData<ReportResponseBean> returnData = new Gson().fromJson(responseStr, type);
                new StringBuilder().append("onSuccess: ").append(returnData.toString());
                // The first status query follows 3 s after the report is accepted. It is posted on
                // the root view rather than the handler, so clearing the handler does not cancel
                // it.
                rootView.postDelayed(this::queryReportAgain, 3000);
            }

            private void queryReportAgain() {
                queryReportData();
            }
        });
    }

    private void showLessTimeDialogOnUi() {
        rootView.post(this::showLessTimeDialog);
    }

    private String getEdfFileName() {
        // Built once from the current time (pattern yyyy-MM-dd-HHmmss), the user id and the device
        // name, then cached so that later calls return the same name.
        if (TextUtils.isEmpty(edfFileName)) {
            edfFileName = TimeUtil.formatTime(new Date(), "yyyy-MM-dd-HHmmss") + "-" + MMKVUtil.getUserId() + "-Flex-" + BrainStateManager.getInstance().getDevice().getDeviceName();
        }
        new StringBuilder().append("getEDFFileName: ").append(edfFileName);
        return edfFileName;
    }

    public static MeditationFragment newInstance(MeditationChildClassBean meditationChildClassBean, String sessionKey) {
        return new MeditationFragment(meditationChildClassBean, sessionKey);
    }

    private FinishReportBean buildFinishReportBean(String edfUrl, long reportId) {
        FinishReportBean finishReportBean = new FinishReportBean();
        finishReportBean.setId("" + reportId);
        finishReportBean.setEdfUrl(edfUrl);
        finishReportBean.setStatus("Y");
        // 单位是秒
        long duration = (meditationTimer.getTotalTime() - meditationTimer.getRemainingTime() - 100) / 1000;
        finishReportBean.setDuration(duration);
        finishReportBean.setFinishType(0);

        // Falls back to the current time when the storage listener never reported a start or stop.
        finishReportBean.setCreateTime(createTime == null ? TimeUtil.getCurrentTime() : createTime);
        finishReportBean.setFinishTime(finishTime == null ? TimeUtil.getCurrentTime() : finishTime);

        String deviceName = MMKVUtil.getEEGDeviceName();
        finishReportBean.setDeviceName(deviceName);
        new StringBuilder().append("getFinishReportBean: ").append(finishReportBean.toString());

        List<String> indexList = new ArrayList<>();
        // Reverses the chart inversion: a stored y of 30 becomes the string "70.0", one item per
        // plotted point in plot order.
        for (Entry entity : indexEntries) {
            indexList.add("" + (100 - entity.getY()));
        }

        new StringBuilder().append("getFinishReportBean: ").append(indexList.size());
        finishReportBean.setMeditationIndexList(indexList);
        return finishReportBean;
    }


    @Override
    public void onDestroy() {
        // An unfinished session is torn down here: audio, monitor and the timer if it exists are
        // released or cancelled. Marking it finished stops any later callbacks from acting on it.
        if (!isFinished) {
            AudioPlayer.getInstance().stopGuide();
            AudioPlayer.getInstance().stopMusic();
            AudioPlayer.getInstance().release();
            MeditationMonitor.getInstance().release();
            // 倒计时结束前计时器尚未创建
            if (meditationTimer != null) {
                meditationTimer.cancel();
            }
            isFinished = true;
        }
        // Always clears queued handler work and detaches the device callback, so nothing reaches
        // this fragment after destruction.
        handler.removeCallbacksAndMessages(null);
        DeviceController.getInstance().setDataCallback(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
