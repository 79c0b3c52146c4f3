/*
 * Runs one sleep session on a single screen. It takes a scheme from the launching intent or from
 * saved state, registers a report with the server and in the local database, and starts EEG
 * recording to an EDF file. Music, helper devices, intervention beeps and a wake alarm are then
 * driven from the recording's callbacks. Live samples from a device listener go into a bounded
 * queue and a 2,500-sample rolling buffer; a SignalThread drains the queue into the chart and
 * scores the buffer. A swipe, an auto-stop or any handler timeout ends the session through
 * stopRecordingTask, after AppState.stopReason is set, and the finish dialog is built from that
 * reason.
 */
package com.valnotix.sleep.flex2.scheme;

import valnotix.bedlib.BedServiceManager;
import com.valnotix.aromatherapylib.AromaServiceManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.AudioManagerUtil;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.FileUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.CreateReportBean;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.DeviceEventBean;
import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.NewMusicBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.bean.ReportResponseBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.audiorecord.SnoreDetector;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.manage.EEGFilterConfig;
import com.valnotix.sleep.util.DecimalInputTextWatcher;
import com.valnotix.sleep.view.SlideLockView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.sdk.core.bean.DataEntry;
import valnotix.sdk.core.bean.SchemeInfoBean;
import valnotix.sdk.core.bean.SleepSchemeType;
import valnotix.sdk.core.bean.UserInfoBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.natives.NativeInterface;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountManager;
import unnamed.AlarmListener;
import unnamed.AnnotationRecorder;
import unnamed.AppPaths;
import unnamed.AppState;
import unnamed.AudioPlayer2;
import unnamed.BlePillowController;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.DateValidator;
import unnamed.DeviceApi;
import unnamed.DeviceController;
import unnamed.DeviceSettings;
import unnamed.DialogUtils;
import unnamed.DownloadListener;
import unnamed.EdfReader;
import unnamed.EegChartHelper;
import unnamed.EventListener;
import unnamed.EventLogger;
import unnamed.InputDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.MusicPlayerManager;
import unnamed.MusicSelector;
import unnamed.RealTimeDataListener;
import unnamed.RecordListener;
import unnamed.SchemeRepository;
import unnamed.ScreenUtil;
import unnamed.DatabaseManager;
import unnamed.SoundPlayer;
import unnamed.StateListener;
import unnamed.TaskExecutor2;
import unnamed.TimePickerDialog;

/**
 * Session state is kept in fields shared by the UI thread, the SignalThread, the background stop
 * task and SDK callbacks. Only rawDataList is guarded, by synchronizing on the list object, and
 * isIntervening by an atomic flag; the other fields have no guard.
 */
public class SchemeExecuteActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code sent with the RECORD_AUDIO request in requestRecordPermission.
     * onRequestPermissionsResult matches it to decide whether snore detection starts.
     */
    private static final int PERMISSION_RECORD_AUDIO_REQUEST_CODE = 1;

    /**
     * Set once updateReportEnd has copied startTimeText into the local report row, so later
     * onRecording calls only move the end time forward.
     */
    public boolean isSavedStartTime = false;
    /**
     * 音乐列表
     **/
    public List<NewMusicBean> musicList = new ArrayList<>();
    /** The scheme's tracks whose musicNum prepareSchemeMusic made a fraction; percent again before the scheme is saved. */
    private final List<NewMusicBean> fractionMusic = new ArrayList<>();

    /**
     * Set when the device reports DEVICE_DISCONNECT during recording. It is kept across recreation
     * through the saved state, and it makes checkUnsyncedReport look for a local EDF file to sync.
     */
    public boolean hasDisconnected = false;

    /**
     * 实时数据
     **/
    public volatile List<DataEntry> rawDataList = new ArrayList<>();

    /**
     * Wall-clock milliseconds when startRecording ran. -1 means recording never started, and the
     * finish dialogs then skip the execution-time line.
     */
    public long startTime = -1L;
    /**
     * Written by stopRecording. Zero means unset, and the finish dialog then uses the current time
     * before computing the session duration.
     */
    public long stopTime;

    /**
     * Time of the last raw sample packet. checkDataTimeout treats 0 as not yet collecting;
     * otherwise it stops the session after 50 minutes without a packet.
     */
    public long lastDataTime = 0L;
    public NewSchemeBean scheme;
    /**
     * True for a temporary scheme: saving always goes through the name dialog, and the title
     * becomes a generic nap or night label.
     */
    public boolean isTemp;
    /**
     * Layout chosen by prepareFinishDialog or showSyncCompletedDialog. While it is null,
     * showFinishDialog shows no dialog and leaves the screen directly.
     */
    public View finishDialogView;

    /**
     * The handler is created with the activity, so the timeout, alarm and mattress runnables
     * posted to it run on the main thread. stopRecording and onDestroy clear everything pending on
     * it at once.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Bounded to 50 arrays by refreshSchemeViews or initData. Producers use offer, so when
     * SignalThread falls behind, new arrays are dropped and the device callback never blocks.
     */
    public ArrayBlockingQueue<float[]> sampleQueue;
    /**
     * Consumer of sampleQueue. startSignalCollection replaces it, and clearing its running flag
     * stops it.
     */
    public SignalThread signalThread;
    /**
     * Last quality value seen by onSignalQuality. Comparing against it keeps repeated equal
     * reports from posting the 46-minute timeout twice.
     */
    public int signalQuality = 0;

    /**
     * The three timeout runnables are final fields so that removeCallbacks can match the same
     * instances. Each sets its own AppState.stopReason (2 for a fall, 4 for signal quality, 3 for
     * a disconnect) before stopping.
     */
    public final Runnable fallTimeoutRunnable = () -> onDeviceFallTimeout();
    public final Runnable signalQualityRunnable = () -> onSignalQualityTimeout();
    public final Runnable disconnectRunnable = () -> onDisconnectTimeout();

    /**
     * Shared between the UI thread and the beep thread from startIntervenThread. Clearing it ends
     * playBeepLoop after at most one more 500 ms sleep.
     */
    public AtomicBoolean isIntervening = new AtomicBoolean(false);

    /* ================= UI ================= */
    public SlideLockView slideLockView;
    /**
     * Low-battery banner, shown by initView when the headset reports low power. The delayed hide 3
     * seconds later takes effect only if a recording is active by then.
     */
    public TextView lowPowerView;
    public TextView tvTime, timeTipsView, tvTitle;
    public ImageView editTimeIcon, settingIcon;
    public ProgressBar syncProgressBar;
    public TextView syncPercentView, syncTimeView;
    /**
     * Holds the sync progress dialog so that onMergeFinished can dismiss it if it is still
     * showing.
     */
    public CustomViewDialog saveDialog;

    public ImageView helpMusicIcon, helperDeviceIcon;
    public TextView tvRelaxNum, tvActiveNum, tvTiredNum;
    public TextView tvRelaxTips, tvActiveTips, tvTiredTips;
    public TextView exceptionTextView;
    public TextView tvSleepHelp, tvSleepingInterven, tvSmartWakeup;
    public Switch swSleepHelp, swSleepingInterven, swSmartWakeup;
    public LinearLayout llExceptionTips, llSleepingInterven;

    public LineChart eegChart;
    /**
     * Countdown to the wake time that ticks once a minute. Each startAlarmCountDown cancels and
     * replaces it; stopAlarm and stopRecording cancel it.
     */
    public CountDownTimer alarmTimer;
    public View musicBaseLine;
    public ImageView batteryIcon;
    /**
     * Alarm dialog, reused by showAlarmDialog. showAlarmCountdown replays the alarm sound only
     * while this is null or hidden, and snoozeAlarm sets it to null.
     */
    public CustomViewDialog tipDialog;

    /* ================= Records ================= */
    public boolean hasDeviceList;
    /**
     * Which helper device types the scheme lists, set by initDeviceFlags. They only decide how the
     * device menu entries look and whether a tap is accepted; connection is checked separately.
     */
    public boolean hasAroma = false, hasBed = false, hasPillow = false;
    /**
     * Power state tracked from the commands this screen sends. The control dialogs flip these
     * flags instead of querying the devices.
     */
    public boolean aromaOn = false, bedOn = false;
    /**
     * Mattress level shown in the bed control dialog. startDevicesForScheme sets it to 2, and
     * onLevel sets it to the chosen level.
     */
    public int bedLevel = 0, pillowLevel = 0;
    /**
     * Fraction of the maximum music volume last applied by updateAlarmVolume, kept within 0..1.
     * alarmRunnable adds 0.1 on each repeat, and the countdown's end sets 0.5.
     */
    public float alarmVolume = 0.0F;

    /**
     * True between onStart and onStop. The finish dialog is deferred to onStart, and the alarm
     * dialog and sync offer are skipped, while this is false.
     */
    public boolean isStarted;

    /**
     * Current chart and device filter settings. initFilterConfig resets them to defaults, and
     * applyEEGFilterConfig replaces them with the settings dialog's values.
     */
    public EEGFilterConfig eegFilterConfig;
    public List<Entry> chartEntries;
    public Dialog filterDialog;
    /**
     * True when the scheme's sleep type is "NAP". Naps use a duration picker, a 3-minute pre-alarm
     * and 10-second volume steps; nights use a wake time, 10 minutes and 30 seconds.
     */
    public boolean mIsNap;
    /**
     * Set when the countdown ends or the alarm is stopped. snoozeAlarm and the smart-wake switch
     * start a new countdown only once this is true.
     */
    public boolean alarmFinished;
    public String alarmTimeText;
    /**
     * Delay before the alarm pre-roll: the countdown length minus 10 minutes for a night, or minus
     * 3 minutes for a nap. No pre-roll is posted when the result is zero or negative.
     */
    public long alarmDelay;
    /**
     * Result of hasSchemeChanged at finish time. It decides whether the save prompt and the second
     * dialog button appear.
     */
    public boolean saveTipsVisible;
    public String saveButtonText;
    /**
     * Half of the figure the device reports when the merge starts, used as seconds; progress
     * updates scale it down.
     */
    public long syncRemainingSeconds;
    /**
     * Session file name built lazily by getAcquisitionNumber and cleared by clearSessionId after a
     * stop.
     */
    public String acquisitionNumber;
    public String startTimeText;
    public String endTimeText;
    /**
     * True when the activity was rebuilt from saved state. saveSchemeAndReturn then logs out
     * through AccountManager instead of opening the sleep tab.
     */
    public boolean restoredFromState;

    /**
     * Receives the device recording lifecycle passed to DeviceController.startRecording, and again
     * to setRecordingListener after a restore.
     */
    public final RecordListener recordCallback = new RecordListener() {
        @Override
        public void onStartRecord(String millis) {
            // Captures the start time when the device starts recording and sends the same text to
            // the device as a user tag. updateReportEnd and insertReportRecord later copy it into
            // the local report row.
            startTimeText = TimeUtil.getCurrentTime();
            DeviceController.getInstance().sendUserTag(startTimeText);
            logEvent("SchemeExecute", "onStartRecord: " + millis);
            showRecordStartDialog();
        }

        @Override
        public void onRecording() {
            // Runs repeatedly while recording. Each call rewrites the local report's end time to
            // the current time, so the row's time range follows the recording as it runs.
            updateReportEnd(TimeUtil.getCurrentTime());
            // The fill-rate text must parse as a float, or this throws. A rate of zero is not
            // logged.
            float packageLossRate = Float.parseFloat(DeviceController.getInstance().getFillRateText());
            if (packageLossRate > 0) {
                logEvent("SchemeExecute", "onRecording: PackageLossRate: " + DeviceController.getInstance().getFillRateText() + "\n");
            }
        }

        @Override
        public void onRecordFailure(RecordEventCode errorCode) {
            logEvent("SchemeExecute", "onRecordFailure: " + errorCode.getValue() + "   " + errorCode.getMessage());
        }

        @Override
        public void onStateChanged(boolean isActive) {
            logEvent("SchemeExecute", "onStopRecord: ");
            // Only the end time is recorded here; teardown is left to stopRecording.
            endTimeText = TimeUtil.getCurrentTime();
        }

        @Override
        public void onAutoStopRecord() {
            endTimeText = TimeUtil.getCurrentTime();
            // Stop reason 5 is also set by checkDataTimeout. prepareFinishDialog shows the
            // fall-style finish layout for it.
            AppState.stopReason = 5;
            logEvent("SchemeExecute", "onAutoStopRecord: ");
            stopRecordingTask();
        }
    };

    /**
     * Alarm pre-roll. While smart wake is on, each run shows the alarm, raises the volume by 0.1
     * and reposts itself 30 s later (10 s for naps). Starting from 0, the tenth run reaches 1.0,
     * which is 270 s after the first run for a night and 90 s for a nap. Turning the switch off
     * stops the reposting.
     */
    public Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            if (isWakeUpEnabled()) {
                showAlarmCountdown(alarmTimeText, alarmVolume + 0.1f);
                if (mIsNap) {
                    uiHandler.postDelayed(this, 10 * 1000);
                } else {
                    uiHandler.postDelayed(this, 30 * 1000);
                }
            }
        }
    };

    /**
     * Handles the name dialog result. Null skips the server save and just leaves; empty text is
     * refused with a toast. Otherwise the scheme is created on the server, its new id copied back,
     * and the screen left 200 ms after the success toast.
     */
    private void saveSchemeName(String text) {
        if (text == null) {
            saveSchemeAndReturn();
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShortToast("方案名称不能为空");
            return;
        }
        scheme.setSleepName(text);
        showLoading("", true);
        // Only the id is taken from addScheme's wrapped response. A response without a data object
        // leaves the local id unchanged.
        SchemeRepository.addScheme(scheme, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                showLoading("", false);
                Type type = new TypeToken<ReturnData<NewSchemeBean>>() {
                }.getType();
                ReturnData<NewSchemeBean> returnData = new Gson().fromJson(json, type);
                NewSchemeBean bean = returnData.getData();
                if (bean != null) {
                    scheme.setId(bean.getId());
                }
                ToastUtil.showLongToast("保存成功");
                uiHandler.postDelayed(() -> saveSchemeAndReturn(), 200);
            }

            @Override
            public void onError(Throwable e) {
                showLoading("", false);
                ToastUtil.showLongToast("出错啦，请重试！");
            }

            @Override
            public void onError(int code, String msg) {
                showLoading("", false);
                ToastUtil.showLongToast(msg);
            }
        });
    }

    private void showRecordStartTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_record_start, null);
        // Auto-dismissing dialog shown for 3.1 seconds once the device reports that recording has
        // started.
        new CustomViewDialog(SchemeExecuteActivity.this).showTimed(null, view, 3100L);
    }

    /**
     * Moves to the UI thread because recordCallback calls it.
     */
    public final void showRecordStartDialog() {
        runOnUiThread(() -> showRecordStartTips());
    }

    /**
     * Zeroes the three live scores and empties the rolling buffer under its lock.
     * processRealTimeData then waits for a fresh 2,500 samples before scoring again; this runs
     * after a fall or a disconnect.
     */
    private void resetDisplayValues() {
        tvRelaxNum.setText("0");
        tvActiveNum.setText("0");
        tvTiredNum.setText("0");
        synchronized (rawDataList) {
            rawDataList.clear();
        }
    }

    public final void resetDisplayAsync() {
        runOnUiThread(() -> resetDisplayValues());
    }

    /**
     * Does nothing unless AppState.isRecording is set. The alarm dialog and sound start only while
     * no alarm dialog is showing, but the volume update runs on every call, which is how
     * alarmRunnable ramps the volume.
     */
    public final void showAlarmCountdown(String time, float percent) {
        if (!AppState.isRecording) {
            return;
        }
        if (tipDialog == null || !tipDialog.isShowing()) {
            updateAlarmTime(time);
            playAlarmSound();
        }
        updateAlarmVolume(percent);
    }

    /**
     * Button handler of the too-short dialog: it opens MySleepActivity on tab 1 without saving the
     * scheme.
     */
    private void onTimeLessOk(String choice) {
        Intent intent = new Intent(BaseApplication.getContext(), MySleepActivity.class);
        intent.putExtra("tab", 1);
        startTabActivity(intent);
    }

    /**
     * Reached after createOnlineReport fails, before anything has recorded; it returns to
     * MySleepActivity on tab 1.
     */
    private void onNoNetworkOk(String correctButton) {
        Intent intent = new Intent(BaseApplication.getContext(), MySleepActivity.class);
        intent.putExtra("tab", 1);
        startTabActivity(intent);
    }

    public final void showDisconnectTips() {
        exceptionTextView.setText("检测到设备断开，请确认电量是否充足");
        llExceptionTips.setVisibility(View.VISIBLE);
    }

    public final void showDeviceRemovedTips() {
        exceptionTextView.setText("检测到设备脱落，请尝试按压设备，使设备粘贴更加牢固");
        llExceptionTips.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the stage codes 0 to 3 to names for logging only; any other value is logged with its
     * number.
     */
    public final String getSleepStageName(int stage) {
        switch (stage) {
            case 0:
                return "Deep";
            case 1:
                return "Light";
            case 2:
                return "REM";
            case 3:
                return "WK";
            default:
                return "UNKNOWN: " + stage;
        }
    }

    /**
     * First turns every track that prepareSchemeMusic made a fraction back into a percent: "0.8"
     * becomes round(0.8 × 100) = 80, and an empty count that became "1" becomes 100. Clearing the
     * list afterwards keeps a second call from multiplying again.
     */
    public final void showFinishDialog() {
        for (NewMusicBean music : fractionMusic) {
            music.setMusicNum(Math.round(Float.parseFloat(music.getMusicNum()) * 100) + "");
        }
        fractionMusic.clear();
        // Without a built finish view, or when the activity is finishing or not visible, the
        // scheme is stored locally and the screen left at once.
        if (finishDialogView == null || isFinishing() || !isStarted) {
            saveSchemeAndReturn();
        } else {
            // With unsaved changes, the dialog offers going home or saving, with the save button
            // label chosen by prepareFinishDialog. Otherwise it offers only going home.
            if (saveTipsVisible) {
                CustomViewDialog dialog = new CustomViewDialog(this);
                dialog.showDualButtons(finishDialogView, "回到首页", saveButtonText, choice -> onBackHome(choice), choice -> onSaveScheme(choice));
            } else {
                CustomViewDialog dialog = new CustomViewDialog(this);
                dialog.showWithCloseable("回到首页", finishDialogView, choice -> onFinishExit(choice), false);
            }
        }
    }

    private void onBackHome(String choice) {
        saveSchemeAndReturn();
    }

    private void onSaveScheme(String choice) {
        saveSchemeRequest();
    }

    private void onFinishExit(String choice) {
        saveSchemeAndReturn();
    }

    public final void stopMusicPlayback() {
        SoundPlayer.stop();
    }

    /**
     * Full opacity marks the headset as connected again; setBatteryTranslucent dims the icon on
     * disconnect.
     */
    private void setBatteryOpaque() {
        batteryIcon.setImageAlpha(255);
        batteryIcon.setAlpha(255);
    }

    private void refreshBattery() {
        updateBatteryIcon(BrainStateManager.getInstance().getBatteryText());
    }

    /**
     * Registers the session with the server before anything records. On success the returned id
     * goes into AppState.reportId first, because insertReportRecord copies it into the local row
     * and sendEventBean attaches it to every device event. Then recording starts and a patch event
     * "0" is sent. On any error nothing records, and the no-network dialog leads back to the sleep
     * tab.
     */
    public final void createOnlineReport() {
        showLoading("", true);
        SchemeRepository.createReport(
                buildCreateReportBean(), new HTTPUtil.IResponseCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        showLoading("", false);
                        Type type = new TypeToken<ReturnData<ReportResponseBean>>() {
                        }.getType();
                        ReturnData<ReportResponseBean> returnData = new Gson().fromJson(json, type);
                        ReportResponseBean bean = returnData.getData();
                        AppState.reportId = bean.getId();
                        insertReportRecord();
                        startRecording();
                        sendDeviceEvent(DeviceType.DEVICE_PATCH, "0");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logEvent("SchemeExecute", "createOnlineReport error: " + CommonUtil.getErrorMsg(e));
                        showLoading("", false);
                        showNoNetworkTips("开始记录失败，请检查网络连接后重试");
                    }

                    @Override
                    public void onError(int taskStatus, String msg) {
                        logEvent("SchemeExecute", "createOnlineReport error: " + msg);
                        showLoading("", false);
                        showNoNetworkTips(msg);
                    }
                });

    }

    /**
     * Turns an HH:mm wake time into a countdown. Today's date plus the text is parsed, and a
     * moment already past moves 24 hours later. Example: at 23:00 with "07:00", today's 07:00 has
     * passed, so the target is the next 07:00 and the countdown is 8 hours. Text that does not
     * parse returns after the label is set.
     */
    public final void setWakeTimeDisplayWithDate(String text) {
        setTimeTextWithUnits(text);
        String currentDay = TimeUtil.getCurrentDay();
        Date date = TimeUtil.parseTime(currentDay + " " + text + ":00");
        long wakeTimeMillis;
        if (date == null) {
            return;
        }
        long nowMillis = System.currentTimeMillis();
        if (nowMillis > date.getTime()) {
            wakeTimeMillis = date.getTime() + 24 * 60 * 60 * 1000;
        } else {
            wakeTimeMillis = date.getTime();
        }
        long countdownMillis = wakeTimeMillis - nowMillis;
        try {
            TimeUtil.parseTimeWithHm(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startAlarmCountDown(countdownMillis, text, true);
    }

    /**
     * Cancels any running countdown and pending pre-roll, then starts a new countdown that ticks
     * once a minute. With initAlarm set, the pre-roll is posted 10 minutes (night) or 3 minutes
     * (nap) before the end. An 8-hour night countdown posts alarmRunnable after 7 h 50 min; a
     * 2-minute nap gets no pre-roll because the delay is negative.
     */
    public final void startAlarmCountDown(long millisInFuture, String text, boolean initAlarm) {
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
        uiHandler.removeCallbacks(alarmRunnable);
        alarmTimeText = text;
        if (initAlarm) {
            if (mIsNap) {
                this.alarmDelay = millisInFuture - 3 * 60 * 1000;
            } else {
                this.alarmDelay = millisInFuture - 10 * 60 * 1000;
            }
            if (alarmDelay > 0) {
                uiHandler.postDelayed(alarmRunnable, alarmDelay);
            }
        }
        // Ticks every 60 s. Only nights update the remaining-time label; naps keep the wake clock
        // time their caller already set.
        alarmTimer = new CountDownTimer(millisInFuture, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!mIsNap) {
                    timeTipsView.setText(TimeUtil.secondConvertToHHmm3(millisUntilFinished / 1000) + "后唤醒您");
                }
            }

            @Override
            public void onFinish() {
                if (isWakeUpEnabled()) {
                    alarmVolume = 0.5f;
                    uiHandler.removeCallbacks(alarmRunnable);
                    showAlarmCountdown(alarmTimeText, alarmVolume);
                    alarmTimer = null;
                }
                alarmFinished = true;
            }
        };
        alarmTimer.start();
    }

    /**
     * Compares the on-screen choices with the scheme and copies every difference into it, so after
     * this call the scheme matches the screen. Returns true if anything differed, or if the scheme
     * has no id while isDefault is "N".
     */
    public final boolean hasSchemeChanged() {
        String sleepTime = tvTime.getText().toString();
        boolean isVersionLow = false;
        if (!TextUtils.equals(scheme.getSleepTime(), sleepTime)) {
            scheme.setSleepTime(sleepTime);
            isVersionLow = true;
        }
        if (swSmartWakeup.isChecked() != TextUtils.equals(scheme.getIsWake(), "Y")) {
            scheme.setIsWake(swSmartWakeup.isChecked() ? "Y" : "N");
            isVersionLow = true;
        }
        if (!mIsNap) {
            // For nights, either the improvement flag or the memory flag counts as intervention
            // on. A change writes only the improvement flag.
            boolean isImprove = TextUtils.equals(scheme.getIsImprovementSleep(), "Y") | TextUtils.equals(scheme.getIsReinforceMemory(), "Y");
            if (swSleepingInterven.isChecked() != isImprove) {
                scheme.setIsImprovementSleep(swSleepingInterven.isChecked() ? "Y" : "N");
                isVersionLow = true;
            }
        }
        // When the music switch is off, isMusicListChanged may have just emptied musicList, so the
        // scheme then receives an empty list.
        if (isMusicListChanged()) {
            scheme.setSleepMusicList(musicList);
            isVersionLow = true;
        }
        if (TextUtils.isEmpty(scheme.getId()) && TextUtils.equals(scheme.getIsDefault(), "N")) {
            isVersionLow = true;
        }
        return isVersionLow;
    }

    /**
     * Switch off: a scheme that has tracks counts as changed, and the working list is emptied.
     * Switch on: changed when the scheme has no list, the sizes differ, or a working track's id is
     * absent from the scheme's list.
     */
    public final boolean isMusicListChanged() {
        if (!swSleepHelp.isChecked()) {
            if (scheme.getSleepMusicList() == null || scheme.getSleepMusicList().size() == 0) {
                return false;
            } else {
                musicList.clear();
                return true;
            }
        } else {
            if (scheme.getSleepMusicList() == null) {
                return true;
            }
            if (musicList.size() != scheme.getSleepMusicList().size()) {
                return true;
            }
            for (int i = 0; i < musicList.size(); i++) {
                boolean isContains = false;
                for (NewMusicBean bean : scheme.getSleepMusicList()) {
                    if (bean.getId() == musicList.get(i).getId()) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shows the battery percent and an estimated remaining life from CommonUtil.getBatteryLife.
     * The battery text must be an integer string, or parsing throws.
     */
    public final void showBatteryDialog() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_battery_tips, null);
        TextView tvTimeLast = tipView.findViewById(R.id.tv_time_last);
        TextView tvBattery = tipView.findViewById(R.id.tv_battery_percent);
        tvBattery.setText(BrainStateManager.getInstance().getBatteryText() + "%");
        int battery = Integer.parseInt(BrainStateManager.getInstance().getBatteryText());
        String batteryLife = CommonUtil.getBatteryLife(battery);
        tvTimeLast.setText(batteryLife);
        CustomViewDialog dialog = new CustomViewDialog(this);
        String confirmButton = "确定";
        dialog.showSingleButton(confirmButton, tipView, choice -> onBatteryDialogOk(choice));
    }

    public static void onBatteryDialogOk(String choice) {
    }

    /**
     * Runs on the thread from startIntervenThread. A new player at volume 0.1 plays the beep every
     * 500 ms until isIntervening is cleared.
     */
    private void playBeepLoop() {
        while (isIntervening.get()) {
            try {
                AudioPlayer2 player2 = new AudioPlayer2().setVolume(0.1);
                player2.play(BaseApplication.getContext(), R.raw.beem0_70db);
                Thread.sleep(500);
            } catch (IllegalStateException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drop-down under the helper icon. Each device entry is highlighted only if the scheme lists
     * that device, and tapping it opens a control dialog only when that device is also connected.
     */
    public final void showDeviceMenu(View anchor) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_iot_control, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        PopupWindow window = new PopupWindow(contentView);
        TextView tvAroma = contentView.findViewById(R.id.tv_aroma);
        TextView tvPillow = contentView.findViewById(R.id.tv_pillow);
        TextView tvBed = contentView.findViewById(R.id.tv_bed);
        ImageView ivAroma = contentView.findViewById(R.id.iv_aroma);
        ImageView ivPillow = contentView.findViewById(R.id.iv_pillow);
        ImageView ivBed = contentView.findViewById(R.id.iv_bed);
        if (hasAroma) {
            tvAroma.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.color_primary));
            ivAroma.setImageResource(R.mipmap.ic_mini_aroma);
        }
        if (hasBed) {
            tvBed.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.color_primary));
            ivBed.setImageResource(R.mipmap.ic_mini_bed);
        }
        if (hasPillow) {
            tvPillow.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.color_primary));
            ivPillow.setImageResource(R.mipmap.ic_mini_pillow);
        }

        tvAroma.setOnClickListener(view -> onAromaMenuClick(window, view));

        tvBed.setOnClickListener(view -> onBedMenuClick(window, view));

        tvPillow.setOnClickListener(view -> onPillowMenuClick(window, view));

        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAsDropDown(anchor);
        window.update();
    }

    private void onPillowMenuClick(PopupWindow window, View v) {
        if (hasPillow) {
            if (BlePillowController.getInstance().isActive()) {
                showDeviceControlDialog();
                window.dismiss();
            } else {
                ToastUtil.showShortToast("未连接智能助眠枕头");
            }
        } else {
            ToastUtil.showShortToast("该方案未绑定智能助眠枕头");
        }
    }

    private void onBedMenuClick(PopupWindow window, View v) {
        if (hasBed) {
            if (BedServiceManager.getInstance().isConnected()) {
                showDeviceControlDialog();
                window.dismiss();
            } else {
                ToastUtil.showShortToast("未连接智能振动床");
            }
        } else {
            ToastUtil.showShortToast("该方案未绑定智能振动床");
        }
    }

    private void onAromaMenuClick(PopupWindow window, View v) {
        if (hasAroma) {
            if (AromaServiceManager.getInstance().isConnected()) {
                showAromaDialog();
                window.dismiss();
            } else {
                ToastUtil.showShortToast("未连接智能助眠香熏");
            }
        } else {
            ToastUtil.showShortToast("该方案未绑定智能助眠香熏");
        }
    }

    /**
     * Each call starts a separate thread, and every running loop keeps beeping until the shared
     * flag is cleared.
     */
    public final void startIntervenThread() {
        new Thread(() -> playBeepLoop()).start();
    }

    /**
     * Explains sleep intervention and lets the user preview the beep. The runnable stops the
     * preview after 10 seconds, and the dialog button stops it early.
     */
    public final void showSleepIntervenDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sleeping_interven, null);
        ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivPlay.setImageResource(R.mipmap.ic_play_green);
        Runnable runnable = () -> stopIntervenePlayback(ivPlay);
        ivPlay.setOnClickListener(v -> onIntervenePlayClick(ivPlay, runnable, v));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("睡中干预");
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("当您进入深度睡眠时,我们会根据信号分析脑电信号适时播放一些声音刺激,来诱导大脑的慢波活动。这可以帮助您提升深睡眠的沉浸效果,从而优化睡眠结构,改善睡眠质量。");
        new CustomViewDialog(SchemeExecuteActivity.this).showSingleButton(null, view, choice -> stopIntervenePlaybackWithRunnable(ivPlay, runnable, choice));
    }

    /**
     * Preview toggle. Starting stops the bedtime music, sets the flag, posts the 10-second
     * auto-stop and starts the beep thread. Stopping reverses each step and resumes music if the
     * music switch is on.
     */
    private void onIntervenePlayClick(ImageView ivPlay, Runnable runnable, View v) {
        if (!isIntervening.get()) {
            if (swSleepHelp.isChecked()) {
                MusicPlayerManager.getInstance().stopAll();
            }
            isIntervening.set(true);
            ivPlay.setImageResource(R.mipmap.ic_pause_green);
            ivPlay.postDelayed(runnable, 10 * 1000);
            startIntervenThread();
        } else if (isIntervening.get()) {
            isIntervening.set(false);
            ivPlay.setImageResource(R.mipmap.ic_play_green);
            ivPlay.removeCallbacks(runnable);
            if (swSleepHelp.isChecked()) {
                playMusicList();
            }
        }
    }

    /**
     * Dialog button handler. It also removes the pending auto-stop, so that runnable cannot fire
     * after the dialog closes.
     */
    private void stopIntervenePlaybackWithRunnable(ImageView ivPlay, Runnable runnable, String choice) {
        if (isIntervening.get()) {
            isIntervening.set(false);
            ivPlay.setImageResource(R.mipmap.ic_play_green);
            ivPlay.removeCallbacks(runnable);
            if (swSleepHelp.isChecked()) {
                playMusicList();
            }
        }
    }

    /**
     * The 10-second auto-stop. It acts only if the preview is still running and leaves the play
     * icon ready for another start.
     */
    private void stopIntervenePlayback(ImageView ivPlay) {
        if (isIntervening.get()) {
            isIntervening.set(false);
            ivPlay.setImageResource(R.mipmap.ic_play_green);
            if (swSleepHelp.isChecked()) {
                playMusicList();
            }
        }
    }

    public final void showTimeTooShortTips() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_less_tips, null);
        new CustomViewDialog(SchemeExecuteActivity.this).showSingleButton("确定", view, choice -> onTimeLessOk(choice));
    }

    /**
     * New or temporary schemes need a name and are created through addScheme; stored schemes are
     * updated in place. Either path leaves the screen only on success; a failure only shows a
     * toast.
     */
    public final void saveSchemeRequest() {
        if (TextUtils.isEmpty(scheme.getId()) || isTemp) {
            showNameDialog();
        } else {
            showLoading("", true);
            SchemeRepository.updateScheme(scheme,
                    new HTTPUtil.IResponseCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            showLoading("", false);
                            ToastUtil.showLongToast("保存成功");
                            uiHandler.postDelayed(() -> saveSchemeAndReturn(), 200);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoading("", false);
                            ToastUtil.showLongToast("出错啦，请重试！");
                        }

                        @Override
                        public void onError(int taskStatus, String msg) {
                            showLoading("", false);
                            ToastUtil.showLongToast(msg);
                        }
                    });
        }
    }

    public final void showNameDialog() {
        new InputDialog(this).show(getString(R.string.str_please_input_name), "", text -> saveSchemeName(text));
    }

    /**
     * Routes samples to the chart queue. Nothing is queued while the activity is not started, and
     * only one stream is kept: filtered arrays when the filter is enabled, raw arrays otherwise.
     * The chart therefore never mixes the two.
     */
    public final void enqueueFilterData(float[] data, boolean isFilter) {
        if (!isStarted) {
            return;
        }
        if (eegFilterConfig.isEnabled()) {
            if (isFilter) {
                sampleQueue.offer(data);
            }
        } else {
            if (!isFilter) {
                sampleQueue.offer(data);
            }
        }
    }

    /**
     * Whatever the type passed, the device name is always the connected headset's name, and the
     * text is sent as given.
     */
    public final void sendDeviceEventWithText(String text, DeviceType type, String eventType) {
        DeviceEventBean bean = new DeviceEventBean();
        bean.setDeviceType(type.getCode() + "");
        bean.setDeviceName(BrainStateManager.getInstance().getConnectedDevice().getDeviceName());
        bean.setEventText(text);
        bean.setEventType(eventType);
        sendEventBean(bean);
    }

    /**
     * The device uid is the lookup key for a report by start time. An empty uid goes straight to
     * the finish dialog and returns false. A night with a disconnection whose report's local EDF
     * exists gets a sync offer 500 ms later, but only if the activity is started. Any non-empty
     * uid returns true.
     */
    public final boolean checkUnsyncedReport() {
        String startTime = DeviceController.getInstance().getUid();
        if (TextUtils.isEmpty(startTime)) {
            showFinishDialog();
            return false;
        }
        SleepReport report = DatabaseManager.getInstance().getSleepReportDao().findByStartTime(startTime);
        // A sync is offered only when all three hold: a disconnect happened this session, the
        // local row exists, and its EDF file exists under AppPaths.dataDir.
        boolean reportReady = hasDisconnected && report != null && FileUtil.isExists(AppPaths.dataDir + File.separator + report.getLocalEdfPath() + ".edf");
        if (!reportReady) {
            showFinishDialog();
        } else {
            if (isStarted) {
                // When the activity is not visible, nothing is shown here and no finish dialog
                // follows from this call.
                uiHandler.postDelayed(() -> showSyncConfirmDialog(report, startTime), 500);
            }
        }
        return true;
    }

    /**
     * The left button defers the sync and marks the report; the right button merges the device
     * data now.
     */
    private void showSyncConfirmDialog(SleepReport report, String startTime) {
        DialogUtils.showDualActionTip(this, "数据同步", "本次睡眠监测存在断连数据，是否立刻同步数据?", "稍后同步", "现在同步", correctButton -> saveReportAfterFinish(report, correctButton), cancelButton -> syncReportNow(startTime, report, cancelButton));
    }

    private void syncReportNow(String startTime, SleepReport report, String cancelButton) {
        mergeAndUploadEdf(startTime, report);
    }

    /**
     * Marks the deferred sync by remapping the finish type: 2 becomes 7, and anything else becomes
     * 6. A later successful merge maps 7 back to 2 and everything else to 0.
     */
    private void saveReportAfterFinish(SleepReport report, String cancelButton) {
        int finishType = report.getFinishType();
        if (finishType == 2) {
            finishType = 7;
        } else {
            finishType = 6;
        }
        report.setFinishType(finishType);
        DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(report);
        showFinishDialog();
    }

    /**
     * Stopping runs on TaskExecutor2, off the caller's thread, and the stack dump shows which path
     * asked for it. Callers set AppState.stopReason first, because stopRecording writes it into
     * the report.
     */
    public final void stopRecordingTask() {
        Thread.dumpStack();
        TaskExecutor2.getInstance().execute(() -> stopRecording());
    }

    private void onDeviceFallTimeout() {
        logEvent("SchemeExecute", "deviceFallEndRunnable: ");
        AppState.stopReason = 2;
        stopRecordingTask();
    }

    private void onSignalQualityTimeout() {
        logEvent("SchemeExecute", "signalQualityEndRunnable: ");
        AppState.stopReason = 4;
        stopRecordingTask();
    }

    private void onDisconnectTimeout() {
        logEvent("SchemeExecute", "deviceDisConnectEndCheckRunnable: ");
        AppState.stopReason = 3;
        stopRecordingTask();
    }

    /**
     * Device state events during recording. isDeviceConnected returns false, so the outer
     * condition is true for every event. A fall posts a 45-minute end timer that a wear event
     * cancels; a disconnect posts a 2-hour end timer that a reconnect cancels, and also sets
     * hasDisconnected. Fall and disconnect both clear the live scores, and the UI tips follow on
     * the UI thread.
     */
    private void onRecordEvent(RecordEventCode event) {
        if (!isDeviceConnected() || event == RecordEventCode.DEVICE_RECONNECT || event == RecordEventCode.DEVICE_DISCONNECT) {
            if (event == RecordEventCode.DEVICE_FALL) {
                sendDeviceEventWithText("", DeviceType.DEVICE_PATCH, "6");
                uiHandler.postDelayed(fallTimeoutRunnable, 45 * 60 * 1000);
                resetDisplayAsync();
            }
            if (event == RecordEventCode.DEVICE_WEAR) {
                sendDeviceEventWithText("", DeviceType.DEVICE_PATCH, "7");
                uiHandler.removeCallbacks(fallTimeoutRunnable);
            }
            if (event == RecordEventCode.DEVICE_RECONNECT) {
                uiHandler.removeCallbacks(disconnectRunnable);
                onDeviceReconnected();
            }
            if (event == RecordEventCode.DEVICE_DISCONNECT) {
                logEvent("SchemeExecute", "DEVICE_DISCONNECT");
                uiHandler.postDelayed(disconnectRunnable, 2 * 60 * 60 * 1000);
                hasDisconnected = true;
                onDeviceDisconnected();
                resetDisplayAsync();
            }
        }
        runOnUiThread(() -> onRecordEventUi(event));
    }

    /**
     * Shows or hides the exception banner. A reconnect while the device is not recording shows the
     * removed-device tip instead of clearing the banner.
     */
    public final void handleDeviceEvent(RecordEventCode event) {
        if (event == RecordEventCode.DEVICE_FALL) {
            showDeviceRemovedTips();
        }
        if (event == RecordEventCode.DEVICE_WEAR) {
            hideLowPowerWarning();
        }
        if (event == RecordEventCode.DEVICE_DISCONNECT) {
            showDisconnectTips();
        }
        if (event == RecordEventCode.DEVICE_RECONNECT) {
            if (!DeviceController.getInstance().isRecording()) {
                showDeviceRemovedTips();
            } else {
                hideLowPowerWarning();
            }
        }
    }

    private void onRecordEventUi(RecordEventCode event) {
        if (event == RecordEventCode.DEVICE_FALL || event == RecordEventCode.DEVICE_WEAR || event == RecordEventCode.DEVICE_DISCONNECT || event == RecordEventCode.DEVICE_RECONNECT) {
            handleDeviceEvent(event);
        }
    }

    /**
     * Runs 500 ms after a stop. The stop reason is read and reset to -1 first, so onStart will not
     * schedule this again. Sessions under 10 whole minutes end with the too-short dialog: 9 min 59
     * s gives 599,000 / 60,000 = 9, with no save prompt. Otherwise the layout follows the reason:
     * 3 for disconnect, 2, 4 or 5 for fall-style, anything else the normal layout with the elapsed
     * time.
     */
    private void prepareFinishDialog() {
        int localStopReason = AppState.stopReason;
        AppState.stopReason = -1;
        stopAlarm();
        if (((stopTime - startTime) / (1000 * 60)) < 10) {
            showTimeTooShortTips();
            return;
        }
        logEvent("SchemeExecute", "showFinishDialog");
        saveTipsVisible = hasSchemeChanged();

        if (localStopReason == 3) {
            finishDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_record_finish_disconnect, null);
            TextView tvSaveTips = finishDialogView.findViewById(R.id.tv_save_tips);
            if (saveTipsVisible) {
                tvSaveTips.setVisibility(View.VISIBLE);
            } else {
                tvSaveTips.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(scheme.getId()) || isTemp) {
                tvSaveTips.setText("是否保存当前方案？");
                saveButtonText = "保存方案";
            } else {
                tvSaveTips.setText("是否保存当前设置？");
                saveButtonText = "保存设置";
            }
        } else {
            if (localStopReason == 2 || localStopReason == 4 || localStopReason == 5) {
                finishDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_record_finish_fall, null);
                TextView tvSaveTips = finishDialogView.findViewById(R.id.tv_save_tips);
                if (saveTipsVisible) {
                    tvSaveTips.setVisibility(View.VISIBLE);
                } else {
                    tvSaveTips.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(scheme.getId()) || isTemp) {
                    tvSaveTips.setText("是否保存当前方案？");
                    saveButtonText = "保存方案";
                } else {
                    tvSaveTips.setText("是否保存当前设置？");
                    saveButtonText = "保存设置";
                }
            } else {
                finishDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_record_finish, null);
                TextView tvExecuteTime = finishDialogView.findViewById(R.id.tv_execute_time);
                TextView tvTips = finishDialogView.findViewById(R.id.tv_tips);
                String tips = tvTips.getText().toString();
                SpannableString ssb = new SpannableString(tips);
                // Enlarges the three characters of the "2分钟" phrase by 1.2× when the layout text
                // contains it.
                int start = tips.indexOf("2分钟");
                if (start >= 0) {
                    int end = start + 3;
                    ssb.setSpan(new RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvTips.setText(ssb);
                tvTips.setMovementMethod(LinkMovementMethod.getInstance());
                TextView tvSaveTips = finishDialogView.findViewById(R.id.tv_save_tips);
                if (saveTipsVisible) {
                    tvSaveTips.setVisibility(View.VISIBLE);
                } else {
                    tvSaveTips.setVisibility(View.GONE);
                }
                if (startTime != -1) {
                    if (stopTime == 0) {
                        stopTime = System.currentTimeMillis();
                    }
                    tvExecuteTime.setText(TimeUtil.reportSecondConvert((stopTime - startTime) / 1000));
                }
                if (TextUtils.isEmpty(scheme.getId()) || isTemp) {
                    tvSaveTips.setText("是否保存当前方案？");
                    saveButtonText = "保存方案";
                } else {
                    tvSaveTips.setText("是否保存当前设置？");
                    saveButtonText = "保存设置";
                }
            }
        }

        // For the one headset type that checkDeviceBeforeStart matches, the finish dialog waits
        // for its device info; for any other device it shows now.
        if (!checkDeviceBeforeStart()) {
            showFinishDialog();
        }
    }

    /**
     * Applies only to a connected device whose type equals a fixed type string. It shows loading,
     * installs a settings listener and returns true, leaving the next step to that listener.
     * Device info leads to checkUnsyncedReport; an error, a timeout or null info shows the finish
     * dialog. Any other device returns false.
     */
    public final boolean checkDeviceBeforeStart() {
        if (DeviceController.getInstance().isConnected() && DeviceController.getInstance().getDeviceInfo() != null && TextUtils.equals(DeviceController.getInstance().getDeviceInfo().getType(), "BM05BF")) {
            showLoading("", true);
            DeviceController.getInstance().setDeviceListener(new DeviceSettings() {
                @Override
                public void onSettingsError() {
                    runOnUiThread(() -> onSettingsErrorUi());
                }

                @Override
                public void onDeviceInfoReceived(DeviceInfo deviceInfo) {
                    runOnUiThread(() -> handleDeviceInfoUi(deviceInfo));
                }

                @Override
                public void onSettingsTimeout() {
                    runOnUiThread(() -> handleTimeoutUi());
                }

                private void handleTimeoutUi() {
                    showLoading("", false);
                    showFinishDialog();
                }

                private void handleDeviceInfoUi(DeviceInfo deviceInfo) {
                    showLoading("", false);
                    if (deviceInfo != null) {
                        checkUnsyncedReport();
                    } else {
                        showFinishDialog();
                    }
                }

                private void onSettingsErrorUi() {
                    showLoading("", false);
                    showFinishDialog();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Subscribes to device state events for the session; stopRecording clears this callback.
     */
    public final void registerDeviceListener() {
        DeviceController.getInstance().setDataCallback((RecordEventCode event) -> onRecordEvent(event));
    }

    /**
     * Powers on each listed helper device that is currently connected and reports a start event
     * for it. The mattress is switched on, set to level 2 after 3 s and released 3 s after that.
     * If stopRecording runs first, its removeCallbacksAndMessages cancels those steps.
     */
    public final void startDevicesForScheme() {
        if (!hasDeviceList) {
            return;
        }
        for (HelpDeviceBean device : scheme.getDeviceList()) {
            if (device.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode() && BlePillowController.getInstance().isActive()) {
                BlePillowController.getInstance().powerOn();
                sendDeviceEvent(DeviceType.DEVICE_PILLOW, "0");
            }
            if (device.getDeviceType() == DeviceType.DEVICE_AROMA.getCode() && AromaServiceManager.getInstance().isConnected()) {
                aromaOn = true;
                AromaServiceManager.getInstance().powerOn();
                sendDeviceEvent(DeviceType.DEVICE_AROMA, "0");
            }
            if (device.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode() && BedServiceManager.getInstance().isConnected()) {
                BedServiceManager.getInstance().powerOn(null);
                logEvent("SchemeExecute", "DEVICE_MATTRESS start");
                uiHandler.postDelayed(() -> setMattressLevel2(), 3 * 1000);
                sendDeviceEvent(DeviceType.DEVICE_MATTRESS, "0");
                bedOn = true;
                bedLevel = 2;
            }
        }
    }

    public static void stopMattressVibration() {
        BedServiceManager.getInstance().release();
    }

    private void setMattressLevel2() {
        BedServiceManager.getInstance().sleepLevel2();
        uiHandler.postDelayed(() -> stopMattressVibration(), 3 * 1000);
    }

    /**
     * Scores only a full 10-second window of 2,500 samples, at the 250 per second that the chart's
     * x-range also assumes. The copy is made under the buffer lock, with null slots counted as 0.
     * The native call runs outside the lock so device callbacks are not held up. The three results
     * are relax, active and tired, in that order.
     */
    public final void processRealTimeData() {
        float[] samples = null;
        synchronized (rawDataList) {
            if (rawDataList != null && rawDataList.size() == 10 * 250) {
                samples = new float[10 * 250];
                for (int i = 0; i < rawDataList.size(); i++) {
                    DataEntry dataEntry = rawDataList.get(i);
                    if (dataEntry == null) {
                        dataEntry = new DataEntry(0.0F, 0.0F);
                    }
                    samples[i] = dataEntry.getY();
                }
            }
        }
        if (samples != null) {
            float[] f = NativeInterface.getRealTimeData(samples, 10 * 250, 250, BrainStateManager.getInstance().getConnectedDevice().getDeviceName());
            if (f != null) {
                runOnUiThread(() -> updateRealTimeValues(f));
            }
        }
    }

    private void updateRealTimeValues(float[] f) {
        tvRelaxNum.setText("" + (int) f[0]);
        tvActiveNum.setText("" + (int) f[1]);
        tvTiredNum.setText("" + (int) f[2]);
    }

    public final void showSyncDialog() {
        runOnUiThread(() -> showSyncProgressDialog());
    }

    /**
     * Binds the progress views that mergeAndUploadEdf's listener updates, and keeps the dialog so
     * it can be dismissed when the merge finishes.
     */
    private void showSyncProgressDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sync_progress, null);
        syncProgressBar = view.findViewById(R.id.pb_sync);
        syncTimeView = view.findViewById(R.id.tv_time);
        syncPercentView = view.findViewById(R.id.tv_progress);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        saveDialog = new CustomViewDialog(SchemeExecuteActivity.this);
        // Cancelling releases the device and clears the reconnect time.
        saveDialog.showWithCloseable("取消同步", view, textChoice -> cancelSync(textChoice), false);
    }

    public static void cancelSync(String textChoice) {
        DeviceController.getInstance().release();
        DeviceController.getInstance().clearReconnectTime(false);
    }

    /**
     * Bed control dialog. The switch powers the bed off and releases it 3 s later, or powers it
     * on. A level change sets level 1, or level 2 for any other value, and releases 3 s later.
     * bedOn and bedLevel change only while the bed is connected.
     */
    public final void showDeviceControlDialog() {
        DialogUtils.showBedControl(SchemeExecuteActivity.this, bedOn, bedLevel, new DialogUtils.BedControlCallback() {
            @Override
            public void onSwitch(boolean isChecked) {
                if (BedServiceManager.getInstance().isConnected()) {
                    if (bedOn) {
                        BedServiceManager.getInstance().powerOff();
                        uiHandler.postDelayed(() -> releaseBedAfterSwitch(), 3000);
                    } else {
                        BedServiceManager.getInstance().powerOn(null);
                    }
                    bedOn = !bedOn;
                } else {
                    ToastUtil.showShortToast("设备已断开");
                }
            }

            private void releaseBedAfterSwitch() {
                BedServiceManager.getInstance().release();
            }

            @Override
            public void onLevel(int level) {
                if (BedServiceManager.getInstance().isConnected()) {
                    if (level == 1) {
                        BedServiceManager.getInstance().sleepLevel1();
                    } else {
                        BedServiceManager.getInstance().sleepLevel2();
                    }
                    bedLevel = level;
                    uiHandler.postDelayed(() -> releaseBedAfterLevel(), 3000);
                } else {
                    ToastUtil.showShortToast("设备已断开");
                }
            }

            private void releaseBedAfterLevel() {
                BedServiceManager.getInstance().release();
            }
        });

    }

    /**
     * The icon changes to the opposite action and aromaOn flips. A disconnected device only gets a
     * toast.
     */
    private void onAromaToggle(View ivSwitch) {
        if (AromaServiceManager.getInstance().isConnected()) {
            if (aromaOn) {
                AromaServiceManager.getInstance().powerOff();
                ((ImageView) ivSwitch).setImageResource(R.mipmap.ic_play);
            } else {
                AromaServiceManager.getInstance().powerOn();
                ((ImageView) ivSwitch).setImageResource(R.mipmap.ic_pause);
            }
            aromaOn = !aromaOn;
        } else {
            ToastUtil.showShortToast("设备已断开");
        }
    }

    public final void showAromaDialog() {
        DialogUtils.showAromaControl(this, aromaOn, ivSwitch -> onAromaToggle(ivSwitch));
    }

    /**
     * Turning intervention on plays a 10-second test. Turning it off stops any running beep loop
     * and resumes music if the music switch is on.
     */
    private void onIntervenSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showInterventionTips();
        } else {
            if (isIntervening.get()) {
                isIntervening.set(false);
                if (swSleepHelp.isChecked()) {
                    playMusicList();
                }
            }
        }
    }

    public final void showInterventionTips() {
        runOnUiThread(() -> showInterventionDialog());
    }

    /**
     * The 10.1-second dialog stays up slightly longer than the 10-second test beep, which a posted
     * runnable ends.
     */
    private void showInterventionDialog() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_record_start, null);
        TextView tvContent = tipView.findViewById(R.id.tv_content);
        tvContent.setText("我们会播放10s的睡眠干预声音，请把手机放置在合适的位置并把音量设置为不影响睡眠的大小。");
        new CustomViewDialog(SchemeExecuteActivity.this).showTimed(null, tipView, 10100L);
        if (swSleepHelp.isChecked()) {
            MusicPlayerManager.getInstance().stopAll();
        }
        isIntervening.set(true);
        Runnable runnable = () -> onInterventionTestEnd();
        uiHandler.postDelayed(runnable, 10 * 1000);
        startIntervenThread();
    }

    private void onInterventionTestEnd() {
        if (isIntervening.get()) {
            isIntervening.set(false);
            if (swSleepHelp.isChecked()) {
                playMusicList();
            }
        }
    }

    /**
     * The music switch acts at once: on plays the working list, off stops all players.
     */
    private void onMusicSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            playMusicList();
        } else {
            MusicPlayerManager.getInstance().stopAll();
        }
    }

    /**
     * Re-enabling smart wake after the alarm has ended starts a fresh 3-minute (nap) or 10-minute
     * (night) countdown with no pre-roll, since initAlarm is false. Before the alarm ends, the
     * running countdown simply continues.
     */
    private void onWakeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && alarmFinished) {
            if (mIsNap) {
                long wakeUpTime = System.currentTimeMillis() + 3 * 60 * 1000;
                String formatWakeUpTime = TimeUtil.formatTimeWithHm(new Date(wakeUpTime));
                timeTipsView.setText(formatWakeUpTime + "分唤醒您");
                startAlarmCountDown(3 * 60 * 1000, formatWakeUpTime, false);
            } else {
                long wakeUpTime = System.currentTimeMillis() + 10 * 60 * 1000;
                startAlarmCountDown(10 * 60 * 1000, TimeUtil.formatTimeWithHm(new Date(wakeUpTime)), false);
            }
        }
    }

    /**
     * Prefills the dialog from eegFilterConfig. Radio ids and filter type numbers run in a
     * different order: type 1 is rb_type_3, 2 is rb_type_1, 3 is rb_type_2, and anything else is
     * rb_type_4. onFilterConfirm applies the same mapping in reverse, and window sizes other than
     * 5 or 10 show as 15.
     */
    public final void showSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_filter_config, null);
        RadioGroup speedGroup = (RadioGroup) view.findViewById(R.id.rg_speed);
        EditText yValueText = (EditText) view.findViewById(R.id.et_y_value);
        Switch filterSwitch = (Switch) view.findViewById(R.id.sw_filter);
        RadioGroup filterTypeGroup = (RadioGroup) view.findViewById(R.id.rg_filter_type);
        EditText highPassText = (EditText) view.findViewById(R.id.et_high_pass);
        EditText lowPassText = (EditText) view.findViewById(R.id.et_low_pass);
        highPassText.addTextChangedListener(new DecimalInputTextWatcher(6, 1));
        lowPassText.addTextChangedListener(new DecimalInputTextWatcher(6, 1));
        if (eegFilterConfig.getWindowSeconds() == 5) {
            speedGroup.check(R.id.rb_5);
        } else if (eegFilterConfig.getWindowSeconds() == 10) {
            speedGroup.check(R.id.rb_10);
        } else {
            speedGroup.check(R.id.rb_15);
        }
        yValueText.setText("" + eegFilterConfig.getAmplitude());
        filterSwitch.setChecked(eegFilterConfig.isEnabled());
        if (eegFilterConfig.getFilterType() == 1) {
            filterTypeGroup.check(R.id.rb_type_3);
        } else if (eegFilterConfig.getFilterType() == 2) {
            filterTypeGroup.check(R.id.rb_type_1);
        } else if (eegFilterConfig.getFilterType() == 3) {
            filterTypeGroup.check(R.id.rb_type_2);
        } else {
            filterTypeGroup.check(R.id.rb_type_4);
        }
        highPassText.setText("" + eegFilterConfig.getHighPass());
        lowPassText.setText("" + eegFilterConfig.getLowPass());
        filterDialog = new CustomViewDialog(this)
                .showConfirmDialog(view, "返回", "确认", choice -> onFilterConfirm(speedGroup, yValueText, filterSwitch, highPassText, lowPassText, filterTypeGroup, choice));
    }

    /**
     * Builds a new config from the dialog and applies it only if every check passes. A failed
     * check shows a toast and leaves the dialog open. The amplitude must be 10 to 1000, and empty
     * keeps the default; both cutoffs are required, and the low pass must exceed the high pass.
     */
    private void onFilterConfirm(RadioGroup speedGroup, EditText yValueText, Switch filterSwitch, EditText highPassText,
            EditText lowPassText, RadioGroup filterTypeGroup, String choice) {
        EEGFilterConfig config = new EEGFilterConfig();
        int speedId = speedGroup.getCheckedRadioButtonId();
        if (speedId == R.id.rb_5) {
            config.setWindowSeconds(5);
        } else if (speedId == R.id.rb_10) {
            config.setWindowSeconds(10);
        } else {
            config.setWindowSeconds(15);
        }
        String yValue = yValueText.getText().toString().trim();
        if (!TextUtils.isEmpty(yValue)) {
            int amplitude = Integer.parseInt(yValue);
            if (amplitude < 10 || amplitude > 1000) {
                ToastUtil.showShortToast("Y轴幅度范围为±10μv ~ ±1000μv之间");
                return;
            }
            config.setAmplitude(amplitude);
        }
        config.setEnabled(filterSwitch.isChecked());
        String highPass = highPassText.getText().toString().trim();
        if (TextUtils.isEmpty(highPass)) {
            ToastUtil.showShortToast("高通值不能为空");
            return;
        }
        config.setHighPass(Float.parseFloat(highPass));
        String lowPass = lowPassText.getText().toString().trim();
        if (TextUtils.isEmpty(lowPass)) {
            ToastUtil.showShortToast("低通值不能为空");
            return;
        }
        config.setLowPass(Float.parseFloat(lowPass));
        if (config.getLowPass() <= config.getHighPass()) {
            ToastUtil.showShortToast("低通值需大于高通值,请重新设置相关参数");
            return;
        }
        int filterTypeId = filterTypeGroup.getCheckedRadioButtonId();
        // 归一化频率须在 [0, 0.5) 之内
        if (filterTypeId == R.id.rb_type_3) {
            config.setFilterType(1);
            // Band-pass checks its centre frequency. High 0.5 and low 35 give 0.5 + 17.25 = 17.75,
            // and 17.75 / 250 = 0.071, which passes. A centre of 125 or more reaches 0.5 and is
            // refused.
            double ratio = (config.getHighPass() + (config.getLowPass() - config.getHighPass()) / 2.0) / 250.0;
            if (ratio < 0.0 || !(ratio < 0.5)) {
                ToastUtil.showShortToast("带通滤波参数数据错误,请重新设置相关参数");
                return;
            }
        } else if (filterTypeId == R.id.rb_type_1) {
            // High-pass checks only its own cutoff: 130 / 250 = 0.52 is refused.
            double ratio = config.getHighPass() / 250.0;
            if (ratio < 0.0 || !(ratio < 0.5)) {
                ToastUtil.showShortToast("高通滤波参数数据错误,请重新设置相关参数");
                return;
            }
            config.setFilterType(2);
        } else if (filterTypeId == R.id.rb_type_2) {
            double ratio = config.getLowPass() / 250.0;
            if (ratio < 0.0 || !(ratio < 0.5)) {
                ToastUtil.showShortToast("低通滤波参数数据错误,请重新设置相关参数");
                return;
            }
            config.setFilterType(3);
        } else {
            double ratio = (config.getHighPass() + (config.getLowPass() - config.getHighPass()) / 2.0) / 250.0;
            if (ratio < 0.0 || !(ratio < 0.5)) {
                ToastUtil.showShortToast("带阻滤波参数数据错误,请重新设置相关参数");
                return;
            }
            config.setFilterType(4);
        }
        // The dialog is dismissed only after validation, so a refused entry can still be
        // corrected.
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
        applyEEGFilterConfig(config);
    }

    public final void onHelperDeviceClick() {
        showDeviceMenu(helperDeviceIcon);
    }

    public final void showSleepDurationPicker() {
        new TimePickerDialog(this).showDuration("请选择睡眠时长", tvTime.getText().toString(), choice -> onNapDurationSelected(choice));
    }

    /**
     * The picker returns plain minutes, and "分钟" is appended so setNapAlarmTime can parse the
     * number before "分".
     */
    private void onNapDurationSelected(String choice) {
        String napDuration = choice + "分钟";
        setNapAlarmTime(napDuration);
    }

    public final void showGetUpTimePicker() {
        new TimePickerDialog(this).showTime(getString(R.string.str_please_select_getup_time), tvTime.getText().toString(), choice -> onGetUpTimeSelected(choice));
    }

    /**
     * The label is set here and again inside setWakeTimeDisplayWithDate, which also restarts the
     * countdown for the new time.
     */
    private void onGetUpTimeSelected(String choice) {
        setTimeTextWithUnits(choice);
        setWakeTimeDisplayWithDate(choice);
    }

    public final void showMusicTipsDialog() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_music_tips, null);
        CustomViewDialog dialog = new CustomViewDialog(SchemeExecuteActivity.this);
        String title = "睡前助眠";
        String tipContent = "音乐能够舒缓自主神经系统，有助于我们放松身心，更快进入梦乡。我们通过分析脑电信号，调节音乐音量，配合您的睡眠状态逐渐转弱直至关闭，让您在音乐的陪伴下自然轻松入睡。";
        TextView titleView = tipView.findViewById(R.id.title);
        titleView.setText(title);
        TextView tvDesc = tipView.findViewById(R.id.message);
        tvDesc.setText(tipContent);
        dialog.showSingleButton(null, tipView, choice -> onMusicTipsOk(choice));
    }

    public static void onMusicTipsOk(String choice) {
    }

    public final void showWakeupTips() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_wakeup_tips, null);
        TextView tvDesc = tipView.findViewById(R.id.message);
        if (mIsNap) {
            tvDesc.setText(R.string.smart_wake_nap_tips);
        } else {
            tvDesc.setText(R.string.smart_wake_night_tips);
        }
        new CustomViewDialog(SchemeExecuteActivity.this).showSingleButton(null, tipView, choice -> onWakeTipsOk(choice));
    }

    public static void onWakeTipsOk(String choice) {
    }

    /**
     * Reports reconnect event "5", restores the battery icon's opacity and refreshes the level 2
     * seconds later.
     */
    public final void onDeviceReconnected() {
        sendDeviceEventWithText("", DeviceType.DEVICE_PATCH, "5");
        runOnUiThread(() -> setBatteryOpaque());
        uiHandler.postDelayed(() -> refreshBattery(), 2000);
    }

    public final void onDeviceDisconnected() {
        sendDeviceEventWithText(BrainStateManager.getInstance().getDisconnectMessage(), DeviceType.DEVICE_PATCH, "4");
        runOnUiThread(() -> setBatteryTranslucent());
    }

    private void setBatteryTranslucent() {
        batteryIcon.setImageAlpha(100);
        batteryIcon.setAlpha(100);
    }

    public final void logEvent(String case1, String message) {
        EventLogger.getInstance().log(case1, message);
    }

    public final void logEventWithDate(String case1, String message, Date date) {
        EventLogger.getInstance().logWithDate(case1, message, date);
    }

    public final void hideLowPowerWarning() {
        llExceptionTips.setVisibility(View.GONE);
    }

    /**
     * Keeps the local report row in step with the session: the start time is written once, when it
     * is known, and the end time on every call. Does nothing before insertReportRecord has set
     * AppState.localReportId, or when the row is missing.
     */
    public final void updateReportEnd(String endTimeText) {
        if (AppState.localReportId == -1) {
            return;
        }
        SleepReport report = DatabaseManager.getInstance().getSleepReportDao().findByID(AppState.localReportId);
        if (report == null || report.getId() < 0) {
            return;
        }
        if (!isSavedStartTime && !TextUtils.isEmpty(startTimeText)) {
            report.setStartTime(startTimeText);
            isSavedStartTime = true;
        }
        if (!TextUtils.isEmpty(endTimeText)) {
            report.setEndTime(endTimeText);
        }
        DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(report);
    }

    /**
     * Stores the stop reason as the finish type, and the collection id as 999 when intervention
     * was on, 0 otherwise.
     */
    public final void updateReportFinishType(int finishType, boolean isSyncEDF) {
        SleepReport report = DatabaseManager.getInstance().getSleepReportDao().findByID(AppState.localReportId);
        if (report == null || report.getId() < 0) {
            return;
        }
        report.setFinishType(finishType);
        if (isSyncEDF) {
            report.setCollectionId(999L);
        } else {
            report.setCollectionId(0L);
        }
        DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(report);
    }

    /**
     * Posted through uiHandler, so prepareFinishDialog always runs on the main thread, 500 ms
     * later.
     */
    public final void scheduleFinishDialog() {
        uiHandler.postDelayed(() -> prepareFinishDialog(), 500);
    }

    /**
     * Icons: 60 and up, 40-59, 20-39, and below 20, which is also logged. Empty text falls back to
     * getBatteryLevel. The final alpha follows the connection: 255 when connected, 100 when not.
     */
    public final void updateBatteryIcon(String battery) {
        int batteryLevel;
        if (TextUtils.isEmpty(battery)) {
            batteryLevel = DeviceController.getInstance().getBatteryLevel();
        } else {
            // Non-numeric text throws NumberFormatException, which is not caught here.
            batteryLevel = Integer.parseInt(battery);
        }
        if (batteryLevel >= 60) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_100);
        } else if (batteryLevel >= 40) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_60);
        } else if (batteryLevel >= 20) {
            batteryIcon.setImageResource(R.mipmap.ic_battery_40);
        } else {
            batteryIcon.setImageResource(R.mipmap.ic_battery_20);
            logEvent("SchemeExecute", "battery: " + battery);
        }
        batteryIcon.setImageAlpha(255);
        batteryIcon.setAlpha(255);
        batteryIcon.setVisibility(View.VISIBLE);
        if (BrainStateManager.getInstance().isConnected()) {
            batteryIcon.setImageAlpha(255);
            batteryIcon.setAlpha(255);
        } else {
            batteryIcon.setImageAlpha(100);
            batteryIcon.setAlpha(100);
        }
    }

    /**
     * Builds the finish view for a completed sync, with the duration taken from the merged EDF
     * instead of stopTime minus startTime. showFinishDialog then displays it.
     */
    public final void showSyncCompletedDialog(long secondSpan) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_record_finish, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tvExecuteTime = view.findViewById(R.id.tv_execute_time);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        title.setText("同步完成，报告生成中...");
        String tips = tvTips.getText().toString();
        SpannableString ssb = new SpannableString(tips);
        int start = tips.indexOf("2分钟");
        if (start >= 0) {
            int end = start + 3;
            ssb.setSpan(new RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTips.setText(ssb);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvSaveTips = view.findViewById(R.id.tv_save_tips);
        if (saveTipsVisible) {
            tvSaveTips.setVisibility(View.VISIBLE);
        } else {
            tvSaveTips.setVisibility(View.GONE);
        }
        if (startTime != -1) {
            if (stopTime == 0) {
                stopTime = System.currentTimeMillis();
            }
            tvExecuteTime.setText(TimeUtil.reportSecondConvert(secondSpan));
        }
        finishDialogView = view;
    }

    /**
     * Ends this alarm: resumes paused music, cancels the pre-roll and the countdown, hides the
     * alarm dialog, and marks the alarm finished so the wake switch can restart it later.
     */
    public final void stopAlarm() {
        MusicPlayerManager.getInstance().resumeAll();
        uiHandler.removeCallbacks(alarmRunnable);
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        alarmFinished = true;
        timeTipsView.setText("闹钟已停止");
    }

    /**
     * Snooze clears the alarm dialog. If the countdown had ended, it starts a new 3- or 10-minute
     * countdown without pre-roll. Pressed before the countdown ends, it only hides the dialog and
     * cancels the pre-roll, while the running countdown continues.
     */
    public final void snoozeAlarm(String text) {
        MusicPlayerManager.getInstance().resumeAll();
        uiHandler.removeCallbacks(alarmRunnable);
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (!alarmFinished) {
            return;
        }
        if (mIsNap) {
            long wakeUpTime = System.currentTimeMillis() + 3 * 60 * 1000;
            String formatWakeUpTime = TimeUtil.formatTimeWithHm(new Date(wakeUpTime));
            timeTipsView.setText(formatWakeUpTime + "分唤醒您");
            startAlarmCountDown(3 * 60 * 1000, formatWakeUpTime, false);
        } else {
            long wakeUpTime = System.currentTimeMillis() + 10 * 60 * 1000;
            startAlarmCountDown(10 * 60 * 1000, TimeUtil.formatTimeWithHm(new Date(wakeUpTime)), false);
        }
    }

    /**
     * Stores the scheme in MMKV as the last nap or night scheme, marked non-default, together with
     * the user id it belongs to, then leaves. Every exit path runs this, whether or not the scheme
     * was saved to the server.
     */
    public final void saveSchemeAndReturn() {
        scheme.setIsDefault("N");
        if (mIsNap) {
            MMKVUtil.setLastNapSchemeParams(new Gson().toJson(scheme));
        } else {
            MMKVUtil.setLastNightSchemeParams(new Gson().toJson(scheme));
        }
        MMKVUtil.saveSchemeCacheUserid(MMKVUtil.getUserId());
        if (restoredFromState) {
            AccountManager.getInstance().logout(BaseApplication.getContext());
        } else {
            Intent intent = new Intent(BaseApplication.getContext(), MySleepActivity.class);
            intent.putExtra("tab", 1);
            startTabActivity(intent);
        }
    }

    /**
     * Runs on the UI thread after stopRecording. If the screen is hidden, the finish dialog is not
     * scheduled here; onStart schedules it later because AppState.stopReason is still set.
     */
    private void onRecordStopped() {
        if (isStarted) {
            releaseChartAsync();
            scheduleFinishDialog();
        }
        AppState.isRecording = false;
        AppState.reportId = -1L;
    }

    /**
     * Opens the target screen first and then finishes this activity through AccountManager.
     */
    public final void startTabActivity(Intent intent) {
        startActivity(intent);
        AccountManager.getInstance().finishCurrentActivity();
    }

    private void releaseChart() {
        EegChartHelper.clearChart(chartEntries, eegChart);
        chartEntries = null;
    }

    public final void releaseChartAsync() {
        runOnUiThread(() -> releaseChart());
    }

    public final void setLockDirection(boolean isVerticalFlipped) {
        slideLockView.setViewEndToStart(isVerticalFlipped);
    }

    /**
     * vValue arrives from onVValue on a 0–100 scale: 40 sets the player volume to 0.4, and
     * anything below 1 stops the music entirely.
     */
    public final void controlMusicVolume(float vValue) {
        sendDeviceEventWithText("vValue: " + vValue, DeviceType.DEVICE_PATCH, "2");
        MusicPlayerManager.getInstance().updateVolume(vValue / 100);
        if (vValue < 1) {
            pauseMusic();
        }
    }

    /**
     * For naps the alarm label is the chosen duration; for nights it is the wake time. The dialog
     * is posted 500 ms later and only while the screen is visible. onStart calls this again
     * whenever the player reports paused.
     */
    public final void updateAlarmTime(String time) {
        if (mIsNap) {
            AppState.alarmTime = tvTime.getText().toString();
        } else {
            AppState.alarmTime = time;
        }
        if (!isStarted) {
            return;
        }
        uiHandler.postDelayed(() -> showAlarmDialog(), 500);
    }

    private void onAlarmSnooze(String text) {
        snoozeAlarm(AppState.alarmTime);
    }

    private void onAlarmStopped(String text) {
        stopAlarm();
    }

    /**
     * Resets to a default config and pushes its filter to the device. onDestroy also calls this.
     */
    public final void initFilterConfig() {
        eegFilterConfig = new EEGFilterConfig();
        DeviceController.getInstance().setFilter(eegFilterConfig.getHighPass(), eegFilterConfig.getLowPass(), eegFilterConfig.getFilterType());
    }

    public final void initChartData() {
        chartEntries = new ArrayList<>();
        EegChartHelper.initChart(chartEntries, eegChart);
    }

    /**
     * Stops all music and plays the alarm track, built from the stored service host and port, with
     * id 0.
     */
    public final void playAlarmSound() {
        MusicPlayerManager.getInstance().stopAll();
        NewMusicBean futureAlarmMusic = new NewMusicBean();
        futureAlarmMusic.setMusicPath("http://" + MMKVUtil.getServiceIp() + ":" + MMKVUtil.getServicePort() + "/media/nlyy.mp3");
        futureAlarmMusic.setId(0L);
        MusicPlayerManager.getInstance().pausePlay(futureAlarmMusic);
    }

    public final void playMuteTone() {
        SoundPlayer.play(R.raw.mute);
    }

    /**
     * A mute tone plays first, and the selector gets this activity even when the list is empty.
     * With tracks, the players are reset, the working list is replaced, and each track is queued.
     */
    public final void startMusicPlayback(List<NewMusicBean> musicList) {
        playMuteTone();
        MusicSelector.getInstance().attachActivity(this);
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        MusicPlayerManager.getInstance().initPlayers();
        this.musicList.clear();
        this.musicList.addAll(musicList);
        for (NewMusicBean musicBean : musicList) {
            MusicPlayerManager.getInstance().addMusicPlay(musicBean);
        }
    }

    /**
     * One dialog instance is reused; the left button snoozes and the right button stops.
     */
    private void showAlarmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sleep_alarm, null);
        if (tipDialog == null) {
            tipDialog = new CustomViewDialog(SchemeExecuteActivity.this);
        }
        TextView alarmTimeView = (TextView) view.findViewById(R.id.tv_alarm_time);
        alarmTimeView.setText(AppState.alarmTime);
        String left = "小睡一会";
        String right = "停止";
        tipDialog.showDualButtons(view, left, right, choice -> onAlarmSnooze(choice), choice -> onAlarmStopped(choice));
    }

    /**
     * Clamps to 0..1 and scales the system music stream by it. If the maximum is 15 steps, 0.5
     * gives (int) 7.5 = step 7.
     */
    public final void updateAlarmVolume(float alarmVolume) {
        if (alarmVolume < 0) {
            alarmVolume = 0;
        }
        if (alarmVolume > 1) {
            alarmVolume = 1;
        }
        this.alarmVolume = alarmVolume;
        AudioManagerUtil.setMusicVoice(SchemeExecuteActivity.this, (int) (AudioManagerUtil.getMaxMusicVoice(SchemeExecuteActivity.this) * this.alarmVolume));
    }

    public final void pauseMusic() {
        MusicPlayerManager.getInstance().stopAll();
    }

    /**
     * Creates the local report row with the server report id, user, start time and the same
     * acquisition number used for the EDF file name. The row id goes into AppState.localReportId
     * for later updates.
     */
    public final void insertReportRecord() {
        SleepReport report = new SleepReport();
        report.setReportID("" + AppState.reportId);
        report.setUser_Id(MMKVUtil.getUserId());
        report.setName(MMKVUtil.getName());
        if (TextUtils.isEmpty(startTimeText)) {
            startTimeText = TimeUtil.getCurrentTime();
        }
        report.setStartTime(startTimeText);
        report.setLocalEdfPath(getAcquisitionNumber());
        AppState.localReportId = DatabaseManager.getInstance().getSleepReportDao().insert(report);
    }

    private void showNoNetworkDialog(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_network, null);
        TextView content = (TextView) view.findViewById(R.id.tv_text);
        content.setText(message);
        new CustomViewDialog(this).showSingleButton("确定", view, correctButton -> onNoNetworkOk(correctButton));
    }

    public final void showNoNetworkTips(String message) {
        runOnUiThread(() -> showNoNetworkDialog(message));
    }

    /**
     * Starts the chart consumer and subscribes to device samples. Raw arrays are cloned before
     * queueing, so the queued copy is separate from the array also written into the rolling
     * buffer; filtered arrays are queued as they are. lastDataTime is reset here, so the 50-minute
     * silence check counts from collection start.
     */
    public final void startSignalCollection() {
        signalThread = new SignalThread();
        signalThread.start();
        lastDataTime = System.currentTimeMillis();
        DeviceController.getInstance().setRealTimeListener(new RealTimeDataListener() {
            @Override
            public void onRealTimeData(float[] data) {
                enqueueFilterData(data.clone(), false);
                synchronized (rawDataList) {
                    appendSamples(rawDataList, data, 10 * 250);
                }
                lastDataTime = System.currentTimeMillis();
            }

            @Override
            public void onRealTimeFilterData(float[] data) {
                enqueueFilterData(data, true);
            }
        });
    }

    /**
     * The order of steps matters. startTime and isRecording are set before the device records, the
     * signal pipeline and listeners are attached next, and only then do helper devices power on
     * and music begin.
     */
    public final void startRecording() {
        logEvent("SchemeExecute", "startRecord: ");
        startTime = System.currentTimeMillis();
        AppState.isRecording = true;
        checkDeviceStatus();
        prepareUserInfo();
        startSignalCollection();
        registerSleepListeners();
        startDevicesForScheme();
        registerDeviceListener();
        startMusicPlayback(scheme.getSleepMusicList());
    }

    public final void checkDeviceStatus() {
        if (!DeviceController.getInstance().isConnected()) {
            showDisconnectTips();
        } else if (!DeviceController.getInstance().isRecording()) {
            showDeviceRemovedTips();
        }
    }

    /**
     * SignalThread calls this whenever the queue is empty. 50 minutes without a raw packet stops
     * the session with reason 5.
     */
    public final void checkDataTimeout() {
        if (lastDataTime != 0L && System.currentTimeMillis() - lastDataTime > 50 * 60 * 1000) {
            AppState.stopReason = 5;
            stopRecordingTask();
        }
    }

    /**
     * Starts device recording into AppPaths.dataDir/<acquisition number>.edf with the user's
     * profile. An invalid stored birthday is replaced by today's date and saved, and an empty name
     * becomes "default".
     */
    public final void prepareUserInfo() {
        UserInfoBean userInfoBean = new UserInfoBean();
        String birthday;
        if (!DateValidator.isValidDate(MMKVUtil.getBirthday())) {
            birthday = TimeUtil.getCurrentDay();
            MMKVUtil.saveBirthday(birthday);
        } else {
            birthday = MMKVUtil.getBirthday();
        }
        userInfoBean.setBirthday(birthday);
        String name = MMKVUtil.getName();
        if (TextUtils.isEmpty(name)) {
            name = "default";
        }
        userInfoBean.setName(name);
        // 0表示女，非零表示男。
        userInfoBean.setSex(!TextUtils.equals(MMKVUtil.getGender(), "F") ? 1 : 0);
        SchemeInfoBean schemeInfoBean = new SchemeInfoBean();
        schemeInfoBean.setSleepCnt(25);
        schemeInfoBean.setSleepScheme(SleepSchemeType.SCHEME_ALL.getValue());
        String edfFilePath = AppPaths.dataDir + File.separator + getAcquisitionNumber() + ".edf";
        DeviceController.getInstance().startRecording(edfFilePath, userInfoBean, schemeInfoBean, recordCallback);
    }

    /**
     * Session metadata for the server: NAP or NIGHT, the scheme id, the acquisition number, the
     * stored EEG device id and name, an empty telephone serial, and the current time as creation
     * time.
     */
    public final CreateReportBean buildCreateReportBean() {
        CreateReportBean createReportBean = new CreateReportBean();
        String type = mIsNap ? "NAP" : "NIGHT";
        createReportBean.setSleepType(type);
        createReportBean.setSleepId(scheme.getId());
        createReportBean.setAcquisitionNumber(getAcquisitionNumber());
        createReportBean.setDeviceId(MMKVUtil.getEEGDeviceID() + "");
        createReportBean.setDeviceName(MMKVUtil.getEEGDeviceName());
        String phoneNo = "";
        createReportBean.setTelephoneSn(phoneNo);
        String startTime = TimeUtil.getCurrentTime();
        createReportBean.setCreateTime(startTime);

        return createReportBean;
    }

    /**
     * Built once per session from the current time, the user id and the connected headset's name,
     * then reused. The EDF file, the local report row and the server report therefore share one
     * name until clearSessionId.
     */
    public final String getAcquisitionNumber() {
        if (TextUtils.isEmpty(acquisitionNumber)) {
            acquisitionNumber = TimeUtil.formatTime(new Date(), "yyyy-MM-dd-HHmmss") + "-" + MMKVUtil.getUserId() + "-Flex-" + BrainStateManager.getInstance().getConnectedDevice().getDeviceName();
        }
        return acquisitionNumber;
    }

    /**
     * Attaches the sleep algorithm's three listeners for this recording; clearRecordingListeners
     * removes all three on stop.
     */
    public final void registerSleepListeners() {
        DeviceController.getInstance().setEventListener(new EventListener() {
            @Override
            public void onPValue(float value) {
                logEvent("FSMSleepBefore", "pValue: " + value);
            }

            @Override
            public void onVValue(float value) {
                logEvent("FSMSleepBefore", "vValue: " + value);
                controlMusicVolume(value);
            }

            @Override
            public void onTotalRunningTime(int seconds) {
                logEvent("FSMSleepBefore", "totalRunningTime: " + seconds + " s");
            }

            // When the algorithm times out, helper devices switch off and the music stops.
            @Override
            public void onTimeout(int code, String message) {
                logEvent("FSMSleepBefore", "timeout: " + code + "   _" + message);
                turnOffDevices();
                pauseMusic();
            }
        });
        DeviceController.getInstance().setStateListener(new StateListener() {
            @Override
            public void onArousalCnt(int count) {
                logEvent("FsmSleepDeep", "arousalCnt: " + count);
            }

            @Override
            public void onArousal() {
                logEvent("FsmSleepDeep", "arousal: ");
            }

            // Intervention stimulus. The 0–100 volume is clamped and logged. Only with the
            // intervention switch on is an annotation stored and a beep played, at volume × 0.001:
            // 60 gives 0.06.
            @Override
            public void onStimulateVolume(float volume) {
                if (volume <= 0.0F) {
                    volume = 0.0F;
                } else if (volume >= 100.0F) {
                    volume = 100.0F;
                }
                Date date = new Date();
                logEventWithDate("FsmSleepDeep", "stimulateVolume: " + volume, date);
                if (!swSleepingInterven.isChecked()) {
                    return;
                }
                AnnotationRecorder.getInstance().addAnnotation(date, date, RecordEventCode.STIMULATE.getMessage());
                try {
                    new AudioPlayer2().setVolume(volume * 0.1 / 100.0).play(BaseApplication.getContext(), R.raw.beem0_70db);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSleepDepth(float depth) {
                logEvent("FsmSleepDeep", "sleepDepth: " + depth);
            }
        });
        DeviceController.getInstance().setAlarmListener(new AlarmListener() {
            @Override
            public void onOnlineStage(int stage) {
                logEvent("FsmSleepStage", "onlineStage: " + getSleepStageName(stage));
            }

            @Override
            public void onOnlineCntN2(int count) {
                logEvent("FsmSleepStage", "onlineCntN2: " + count);
            }

            @Override
            public void onOnlineCntN3(int count) {
                logEvent("FsmSleepStage", "onlineCntN3: " + count);
            }

            // Only changes matter here. A drop to 0 posts the 46-minute end timer, and any
            // non-zero value cancels it. The sequence 1, 0, 0, 2 posts once on the first 0,
            // ignores the second 0 and cancels on 2.
            @Override
            public void onSignalQuality(int quality) {
                logEvent("FsmSleepStage", "signalQuality: " + quality);
                if (signalQuality == quality) {
                    return;
                }
                signalQuality = quality;
                if (!isDeviceConnected()) {
                    if (signalQuality == 0) {
                        uiHandler.postDelayed(signalQualityRunnable, 46 * 60 * 1000);
                    } else {
                        uiHandler.removeCallbacks(signalQualityRunnable);
                    }
                }
            }

            @Override
            public void onOnlineCntWK(int count) {
                logEvent("FsmSleepStage", "onlineCntWK: " + count);
            }

            // Stable sleep ends the pre-sleep aids: devices switch off, and a music volume of 0
            // stops the music.
            @Override
            public void onStableSleep() {
                turnOffDevices();
                controlMusicVolume(0.0F);
                logEvent("FsmSleepStage", "stableSleep: ");
            }
        });
    }

    private void hideLowPower() {
        if (AppState.isRecording) {
            lowPowerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false, so every caller's not-connected branch runs.
     */
    public final boolean isDeviceConnected() {
        return false;
    }

    /**
     * Downloads the disconnected portion from the device and merges it into the report's local
     * EDF, showing progress. Success rewrites the report row and shows the completed finish
     * dialog; failure offers a retry. Both paths clear the device's reconnect time.
     */
    public final void mergeAndUploadEdf(String startTime, SleepReport report) {
        showSyncDialog();
        DeviceController.getInstance().startDownload(AppPaths.dataDir + File.separator + report.getLocalEdfPath() + ".edf", startTime, new DownloadListener() {
            @Override
            public void onMergeStart(int i) {
                runOnUiThread(() -> updateRemaining(i));
            }

            private void updateRemaining(int i) {
                if (i > 0) {
                    // The device's starting figure is halved to give seconds: 600 gives 300.
                    syncRemainingSeconds = i / 2;
                    syncTimeView.setText(TimeUtil.secondConvertToMMss2(syncRemainingSeconds));
                }
            }

            @Override
            public void onMergeProgress(int i) {
                runOnUiThread(() -> updateSyncProgress(i));
            }

            private void updateSyncProgress(int i) {
                syncProgressBar.setProgress(i);
                syncPercentView.setText(i + "%");
                // Remaining time shrinks in step with progress: 300 s at 40% shows 300 × 60 / 100
                // = 180 s.
                syncTimeView.setText(TimeUtil.secondConvertToMMss2(syncRemainingSeconds * (100 - i) / 100L));
            }

            @Override
            public void onMergeFinished(String edfPath) {
                runOnUiThread(() -> dismissSyncDialog());
                EdfReader edfReader = new EdfReader();
                int open = edfReader.open(edfPath);
                // If the file fails to open, the report row is left as it was and no finish dialog
                // follows. Only the reconnect time is cleared.
                if (open >= 0) {
                    DeviceController.getInstance().unbindDevice();
                    // Each EDF record counts as 5 seconds. 720 records give 3,600 s, which is
                    // added to the start time to get the end time.
                    long edfTotalSecond = edfReader.getRecordCount() * 5L;
                    edfReader.close();
                    String endTime = TimeUtil.addSecondByStartTimeAll(startTime, edfTotalSecond);
                    // The row is reloaded by id, so changes saved after the dialog opened, such as
                    // a deferred finish type, are kept.
                    SleepReport savedReport = DatabaseManager.getInstance().getSleepReportDao().findByID(report.getId());
                    savedReport.setLocalEdfPath(CommonUtil.getFileName(edfPath));
                    savedReport.setEDFUpload(false);
                    savedReport.setFinishReport(false);
                    savedReport.setEndTime(endTime);
                    // Undoes the deferred-sync marking: 7 goes back to 2, anything else becomes 0.
                    if (savedReport.getFinishType() == 7) {
                        savedReport.setFinishType(2);
                    } else {
                        savedReport.setFinishType(0);
                    }
                    DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(savedReport);
                    runOnUiThread(() -> onSyncCompleted(edfTotalSecond));
                }
                DeviceController.getInstance().clearReconnectTime(false);
            }

            private void onSyncCompleted(long edfTotalSecond) {
                showSyncCompletedDialog(edfTotalSecond);
                showFinishDialog();
            }

            private void dismissSyncDialog() {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }

            @Override
            public void onMergeError(MergeDataEvent mergeDataEvent) {
                runOnUiThread(() -> showRetryDialog(startTime, report));
                DeviceController.getInstance().clearReconnectTime(false);
            }

            private void showRetryDialog(String startTime, SleepReport report) {
                DialogUtils.showDualActionTip(SchemeExecuteActivity.this, "数据同步失败", "是否重试", "稍后同步", "现在同步", correctButton -> onSyncDone(correctButton), cancelButton -> retrySyncReport(startTime, report, cancelButton));
            }

            private void retrySyncReport(String startTime, SleepReport report, String cancelButton) {
                mergeAndUploadEdf(startTime, report);
            }

            private void onSyncDone(String correctButton) {
                showFinishDialog();
            }
        });
    }

    /**
     * Keeps a fixed-size window of the newest samples. The x values stay 0..max-1 and only the y
     * values move. The whole block is appended if it fits; a full window shifts left by the block
     * length and the block fills the tail; a partly full window takes the samples one at a time.
     * Exceptions are printed, and whatever was updated before them stays.
     */
    public void appendSamples(List<DataEntry> maxEegRecords, float[] newData, int max) {
        int newLength = newData.length;
        try {
            if (maxEegRecords.size() + newLength <= max) {
                for (float val : newData) {
                    maxEegRecords.add(new DataEntry(maxEegRecords.size(), val));
                }
            } else if (maxEegRecords.size() == max) {
                // With max 2,500 and 25 new samples, entries 0..2474 take the y values of
                // 25..2499, then entries 2475..2499 receive new samples 0..24.
                for (int i = 0; i < max - newLength; i++) {
                    maxEegRecords.get(i).setY(maxEegRecords.get(i + newLength).getY());
                }
                for (int i = newLength; i > 0; i--) {
                    maxEegRecords.get(max - i).setY(newData[newLength - i]);
                }
            } else {
                //逐个添加
                for (float val : newData) {
                    // With 2,495 stored and 10 new, the first 5 samples are appended, and each of
                    // the last 5 shifts the whole window by one.
                    addSample(maxEegRecords, val, max);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends while the list is below max. Once full, it shifts every y value left by one and
     * writes the sample last, one pass over the window per sample.
     */
    public void addSample(List<DataEntry> dataEntries, float newSample, int max) {
        if (dataEntries.size() + 1 > max) {
            for (int i = 0; i < max - 1; i++) {
                dataEntries.get(i).setY(dataEntries.get(i + 1).getY());
            }
            dataEntries.get(max - 1).setY(newSample);
        } else {
            dataEntries.add(new DataEntry(dataEntries.size(), newSample));
        }
    }

    /**
     * Null-safe, so the alarm code can call it before initView binds the switch.
     */
    public final boolean isWakeUpEnabled() {
        return swSmartWakeup != null && swSmartWakeup.isChecked();
    }

    /**
     * Normalizes the duration through CommonUtil.formatNapTime and reads the minutes before "分":
     * "30分钟" gives 30 and 1,800,000 ms, and text without "分" throws. The millisecond value is
     * computed in int, which holds up to 35,791 minutes. The label shows the clock time at the
     * end, and the countdown gets a pre-roll.
     */
    public final void setNapAlarmTime(String napDuration) {
        String napDurationText = CommonUtil.formatNapTime(napDuration);
        setTimeTextWithUnits(napDurationText);
        int minutes = Integer.valueOf(napDurationText.substring(0, napDurationText.indexOf("分"))).intValue();
        long durationMillis = minutes * 60 * 1000;
        String futureTime = TimeUtil.formatTimeWithHm(new Date(System.currentTimeMillis() + durationMillis));
        timeTipsView.setText(futureTime + "分唤醒您");
        startAlarmCountDown(durationMillis, futureTime, true);
    }

    /**
     * Shrinks the unit "分钟" to 0.8× when the text contains it; wake times without it show
     * unchanged.
     */
    public final void setTimeTextWithUnits(String text) {
        SpannableString sb = new SpannableString(text);
        int min = text.indexOf("分钟");
        if (min >= 0) {
            sb.setSpan(new RelativeSizeSpan(0.8f), min, min + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTime.setText(sb);
        tvTime.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rebuild path. It restores the scheme, the music fraction state, the filter config, the start
     * time and the disconnect flag, then rebuilds the views. If AppState says a recording is still
     * running, it reattaches the pipeline, listeners and helper devices, without starting a new
     * device recording or server report.
     */
    public final void restoreFromState(Bundle savedInstanceState) {
        restoredFromState = true;
        isTemp = savedInstanceState.getBoolean("isTemp");
        scheme = savedInstanceState.getParcelable("scheme");
        // The saved tracks still hold fractions, so they must be listed again for showFinishDialog
        // to turn them back into percents.
        if (savedInstanceState.getBoolean("musicAsFraction") && scheme.getSleepMusicList() != null) {
            fractionMusic.addAll(scheme.getSleepMusicList());
        }
        eegFilterConfig = savedInstanceState.getParcelable("filterConfig");
        startTime = savedInstanceState.getLong("startTime");
        hasDisconnected = savedInstanceState.getBoolean("hasDisconnected");
        initView();
        refreshSchemeViews();
        logEvent("SchemeExecute", "recovery isTemp: " + isTemp);
        logEvent("SchemeExecute", "recovery startTime: " + startTime);
        logEvent("SchemeExecute", "recovery newSchemeBean: " + scheme.toString());
        logEvent("SchemeExecute", "recovery newSchemeBean: " + AppState.isRecording);
        if (AppState.isRecording) {
            startSignalCollection();
            registerSleepListeners();
            startDevicesForScheme();
            registerDeviceListener();
            DeviceController.getInstance().setRecordingListener(recordCallback);
        }
    }

    /**
     * Restore-time counterpart of initData. It sets the title, device flags, alarm countdown and
     * sample queue, but does not set the switches or push a filter to the device. The slide lock
     * direction follows the recording state.
     */
    public final void refreshSchemeViews() {
        if (scheme == null) {
            return;
        }
        mIsNap = TextUtils.equals(scheme.getSleepType(), "NAP");
        // A default scheme loses its id, so saving it creates a new scheme through the name
        // dialog.
        if (TextUtils.equals(scheme.getIsDefault(), "Y")) {
            scheme.setId(null);
        }
        String schemeName = TextUtils.isEmpty(scheme.getSleepName()) ? mIsNap ? "午间休息" : "深度睡眠" : scheme.getSleepName();
        tvTitle.setText(schemeName);
        if (isTemp) {
            tvTitle.setText(mIsNap ? "小憩提神" : "夜间睡眠");
        }
        initDeviceFlags();
        if (mIsNap) {
            llSleepingInterven.setVisibility(View.GONE);
            setNapAlarmTime(scheme.getSleepTime());
        } else {
            setWakeTimeDisplayWithDate(scheme.getSleepTime());
            llSleepingInterven.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(scheme.getIsDefault(), "Y")) {
            llSleepingInterven.setVisibility(View.GONE);
        }
        sampleQueue = new ArrayBlockingQueue<>(50);
        setLockDirection(AppState.isRecording);
    }

    /**
     * Sets the helper icon's visibility and the three device flags from the scheme's device list;
     * this method never resets a flag to false.
     */
    public final void initDeviceFlags() {
        hasDeviceList = scheme.getDeviceList() != null && scheme.getDeviceList().size() != 0;
        if (hasDeviceList) {
            helperDeviceIcon.setVisibility(View.VISIBLE);
            for (HelpDeviceBean device : scheme.getDeviceList()) {
                if (device.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                    hasAroma = true;
                } else if (device.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                    hasPillow = true;
                } else if (device.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                    hasBed = true;
                }
            }
        } else {
            helperDeviceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Powers off each listed, connected helper device, reports stop event "1" for it and updates
     * the local flags. The mattress gets no release step here.
     */
    public final void turnOffDevices() {
        if (!hasDeviceList) {
            return;
        }
        for (HelpDeviceBean device : scheme.getDeviceList()) {
            if (device.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode() && BlePillowController.getInstance().isActive()) {
                BlePillowController.getInstance().powerOff();
                sendDeviceEvent(DeviceType.DEVICE_PILLOW, "1");
            }
            if (device.getDeviceType() == DeviceType.DEVICE_AROMA.getCode() && AromaServiceManager.getInstance().isConnected()) {
                aromaOn = false;
                AromaServiceManager.getInstance().powerOff();
                sendDeviceEvent(DeviceType.DEVICE_AROMA, "1");
            }
            if (device.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode() && BedServiceManager.getInstance().isConnected()) {
                BedServiceManager.getInstance().powerOff();
                sendDeviceEvent(DeviceType.DEVICE_MATTRESS, "1");
                bedOn = false;
            }
        }
    }

    /**
     * Runs on TaskExecutor2. The stop time is set and pending handler work (timeouts, alarm,
     * delayed device steps) is cleared even when nothing is recording. When recording, music,
     * helpers, snore detection and the data listeners stop first. Then the device recording
     * pauses, the report gets the stop reason as its finish type, and the acquisition number is
     * cleared. onRecordStopped then runs on the UI thread.
     */
    private void stopRecording() {
        logEvent("SchemeExecute", "stopRecord: " + AppState.stopReason);
        stopTime = System.currentTimeMillis();
        uiHandler.removeCallbacksAndMessages(null);
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
        if (!AppState.isRecording) {
            return;
        }
        /*停止播放音乐*/
        pauseMusic();
        stopMusicPlayback();
        /*关闭设备*/
        turnOffDevices();
        SnoreDetector.getInstance().stop();
        /*关闭脑电设备数据*/
        DeviceController.getInstance().setRealTimeListener(null);
        DeviceController.getInstance().setDataCallback(null);
        sendDeviceEvent(DeviceType.DEVICE_PATCH, "1");
        if (signalThread != null) {
            signalThread.setRunning(false);
            signalThread = null;
        }

        if (AppState.isRecording) {
            logEvent("SchemeExecute", CommonUtil.getStackTrace(new Exception("stopRecord Stack trace")));
            DeviceController.getInstance().pauseRecording();
            clearRecordingListeners();
            updateReportFinishType(AppState.stopReason, swSleepingInterven.isChecked());
            clearSessionId();
            isIntervening.set(false);
            runOnUiThread(() -> onRecordStopped());
        }
    }

    /**
     * Aroma, pillow and mattress events carry the stored device name. Any other type carries the
     * connected headset's name and its battery text.
     */
    public final void sendDeviceEvent(DeviceType deviceType, String eventType) {
        DeviceEventBean bean = new DeviceEventBean();
        bean.setDeviceType(deviceType.getCode() + "");
        bean.setEventText("");
        if (deviceType == DeviceType.DEVICE_AROMA) {
            bean.setDeviceName(MMKVUtil.getAromatherapyDeviceName());
        } else if (deviceType == DeviceType.DEVICE_PILLOW) {
            bean.setDeviceName(MMKVUtil.getPillowDeviceName());
        } else if (deviceType == DeviceType.DEVICE_MATTRESS) {
            bean.setDeviceName(MMKVUtil.getBedDeviceName());
        } else {
            bean.setDeviceName(BrainStateManager.getInstance().getConnectedDevice().getDeviceName());
            bean.setEventText(BrainStateManager.getInstance().getBatteryText());
        }
        bean.setEventType(eventType);
        sendEventBean(bean);
    }

    /**
     * Sent without waiting: every event carries the current server report id, and the response and
     * any error are ignored.
     */
    public final void sendEventBean(DeviceEventBean bean) {
        if (bean == null) {
            return;
        }
        bean.setSleepReportId(AppState.reportId + "");
        DeviceApi.addDeviceEvent(
                bean, new HTTPUtil.IResponseCallBack() {
                    @Override
                    public void onSuccess(String json) {

                    }

                    @Override
                    public void onError(int taskStatus, String msg) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Swaps the active config. The old chart is released, the axes are sized to windowSeconds ×
     * 250 points and ±amplitude, the labels are set, and the device filter is updated before a new
     * chart starts. A 10 s window with amplitude 100 gives labels 2s, 4s, 6s, 8s, 10s and 100, 50,
     * 0, -50, -100.
     */
    public final void applyEEGFilterConfig(EEGFilterConfig filterConfig) {
        eegFilterConfig = filterConfig;
        releaseChartAsync();
        EegChartHelper.setXAxisRange(eegFilterConfig.getWindowSeconds() * 250L);
        EegChartHelper.setYAxisMax(eegFilterConfig.getAmplitude());
        EegChartHelper.setYAxisMin(-eegFilterConfig.getAmplitude());
        TextView tvX1 = (TextView) findViewById(R.id.tv_x_1);
        TextView tvX2 = (TextView) findViewById(R.id.tv_x_2);
        TextView tvX3 = (TextView) findViewById(R.id.tv_x_3);
        TextView tvX4 = (TextView) findViewById(R.id.tv_x_4);
        TextView tvX5 = (TextView) findViewById(R.id.tv_x_5);
        tvX1.setText(eegFilterConfig.getWindowSeconds() / 5 + "s");
        tvX2.setText(eegFilterConfig.getWindowSeconds() / 5 * 2 + "s");
        tvX3.setText(eegFilterConfig.getWindowSeconds() / 5 * 3 + "s");
        tvX4.setText(eegFilterConfig.getWindowSeconds() / 5 * 4 + "s");
        tvX5.setText(eegFilterConfig.getWindowSeconds() / 5 * 5 + "s");
        TextView tvY1 = (TextView) findViewById(R.id.tv_y_1);
        TextView tvY2 = (TextView) findViewById(R.id.tv_y_2);
        TextView tvY3 = (TextView) findViewById(R.id.tv_y_3);
        TextView tvY4 = (TextView) findViewById(R.id.tv_y_4);
        TextView tvY5 = (TextView) findViewById(R.id.tv_y_5);
        tvY5.setText(eegFilterConfig.getAmplitude() + "");
        tvY4.setText(eegFilterConfig.getAmplitude() / 2 + "");
        tvY3.setText("0");
        tvY2.setText(-eegFilterConfig.getAmplitude() / 2 + "");
        tvY1.setText(-eegFilterConfig.getAmplitude() + "");
        DeviceController.getInstance().setFilter(eegFilterConfig.getHighPass(), eegFilterConfig.getLowPass(), eegFilterConfig.getFilterType());
        initChartData();
    }

    /**
     * Makes getAcquisitionNumber build a new name for the next session.
     */
    public final void clearSessionId() {
        acquisitionNumber = null;
    }

    public final void clearRecordingListeners() {
        DeviceController.getInstance().setEventListener(null);
        DeviceController.getInstance().setStateListener(null);
        DeviceController.getInstance().setAlarmListener(null);
    }

    /**
     * Fresh-start setup from the intent's scheme: title, switches from the scheme's flags, device
     * flags, the alarm countdown, the sample queue and a default filter. Night sessions also
     * request the microphone for snore detection.
     */
    @Override
    public void initData() {
        super.initData();

        if (scheme == null) {
            return;
        }
        mIsNap = TextUtils.equals(scheme.getSleepType(), "NAP");
        if (TextUtils.equals(scheme.getIsDefault(), "Y")) {
            scheme.setId(null);
        }
        String schemeName = TextUtils.isEmpty(scheme.getSleepName()) ? mIsNap ? "午间休息" : "深度睡眠" : scheme.getSleepName();
        tvTitle.setText(schemeName);
        if (isTemp) {
            tvTitle.setText(mIsNap ? "小憩提神" : "夜间睡眠");
        }
        // initView has already bound the switch listeners, so a change of checked state here fires
        // onMusicSwitchChanged.
        if (scheme.getSleepMusicList() != null && scheme.getSleepMusicList().size() != 0) {
            swSleepHelp.setChecked(true);
        } else {
            swSleepHelp.setChecked(false);
        }
        initDeviceFlags();
        swSmartWakeup.setChecked(TextUtils.equals(scheme.getIsWake(), "Y"));
        if (mIsNap) {
            llSleepingInterven.setVisibility(View.GONE);
            setNapAlarmTime(scheme.getSleepTime());
        } else {
            setWakeTimeDisplayWithDate(scheme.getSleepTime());
            llSleepingInterven.setVisibility(View.VISIBLE);
            swSleepingInterven.setChecked(TextUtils.equals(scheme.getIsImprovementSleep(), "Y") | TextUtils.equals(scheme.getIsReinforceMemory(), "Y"));
            requestRecordPermission();
        }
        if (TextUtils.equals(scheme.getIsDefault(), "Y")) {
            llSleepingInterven.setVisibility(View.GONE);
        }
        sampleQueue = new ArrayBlockingQueue<>(50);
        setLockDirection(true);
        initFilterConfig();
    }

    /**
     * If the permission is already held, snore detection starts now; otherwise
     * onRequestPermissionsResult starts it if the user grants it.
     */
    public final void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(SchemeExecuteActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SchemeExecuteActivity.this, new String[] { Manifest.permission.RECORD_AUDIO }, PERMISSION_RECORD_AUDIO_REQUEST_CODE);
        } else {
            // 权限已经授予
            SnoreDetector.getInstance().start();
        }
    }

    /**
     * 睡前助眠 音乐播放
     */
    public final void playMusicList() {
        // Sources in order: the working list, then the scheme's list, then the selector's default
        // track, which becomes the working list. Without a default track only a toast is shown.
        if (musicList.size() > 0) {
            for (NewMusicBean musicsBean : musicList) {
                MusicPlayerManager.getInstance().addMusicPlay(musicsBean);
            }
        } else if (scheme.getSleepMusicList() != null && scheme.getSleepMusicList().size() > 0) {
            for (NewMusicBean bean : scheme.getSleepMusicList()) {
                MusicPlayerManager.getInstance().addMusicPlay(bean);
            }
        } else {
            NewMusicBean defaultMusic = MusicSelector.getInstance().getDefaultMusic();
            if (defaultMusic == null) {
                ToastUtil.showShortToast("获取音乐资源失败，请稍后再试~");
                return;
            }
            defaultMusic.setMusicId(defaultMusic.getId() + "");
            musicList.clear();
            musicList.add(defaultMusic);
            MusicPlayerManager.getInstance().addMusicPlay(defaultMusic);
        }
    }

    /**
     * Binds views and listeners. The slide lock is the stop control: a left swipe stops recording
     * with reason 0 and flips the lock, or, if nothing is recording, goes to the finish flow.
     */
    @Override
    public void initView() {
        super.initView();

        slideLockView = findViewById(R.id.sl_execute);
        lowPowerView = findViewById(R.id.tv_low_power);

        musicBaseLine = findViewById(R.id.v_music_base_line);
        if (BrainStateManager.getInstance().isLowPower()) {
            lowPowerView.setVisibility(View.VISIBLE);
            lowPowerView.postDelayed(() -> hideLowPower(), 3 * 1000);
        }
        slideLockView.setLockListener(new SlideLockView.LockListener() {
            @Override
            public void onSwipeLeft() {
                logEvent("SchemeExecute", "onEndToStartLockSuccess: " + AppState.isRecording);
                if (AppState.isRecording) {
                    AppState.stopReason = 0;
                    stopRecordingTask();
                    setLockDirection(false);
                } else {
                    showFinishDialog();
                }
            }

            @Override
            public void onSwipeRight() {

            }
        });

        findViewById(R.id.iv_back).setOnClickListener((View view) -> onBackClick(view));
        batteryIcon = findViewById(R.id.iv_battery);
        settingIcon = findViewById(R.id.iv_setting);

        helpMusicIcon = (ImageView) findViewById(R.id.iv_help_music);
        helperDeviceIcon = (ImageView) findViewById(R.id.iv_helper_device);

        timeTipsView = (TextView) findViewById(R.id.tv_time_tips);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        editTimeIcon = (ImageView) findViewById(R.id.iv_edit_time);
        tvRelaxNum = (TextView) findViewById(R.id.tv_relax_num);
        tvActiveNum = (TextView) findViewById(R.id.tv_active_num);
        tvTiredNum = (TextView) findViewById(R.id.tv_tired_num);

        tvRelaxTips = (TextView) findViewById(R.id.tv_relax_title);
        tvActiveTips = (TextView) findViewById(R.id.tv_active_title);
        tvTiredTips = (TextView) findViewById(R.id.tv_tired_title);

        tvSleepHelp = (TextView) findViewById(R.id.tv_sleep_help);
        tvSleepingInterven = (TextView) findViewById(R.id.tv_sleeping_intervene);
        tvSmartWakeup = (TextView) findViewById(R.id.tv_smart_wakeup);
        llSleepingInterven = (LinearLayout) findViewById(R.id.ll_sleeping_intervene);
        swSleepHelp = (Switch) findViewById(R.id.sw_sleep_help);
        swSleepingInterven = (Switch) findViewById(R.id.sw_sleeping_intervene);
        swSmartWakeup = (Switch) findViewById(R.id.sw_smart_wakeup);
        llExceptionTips = (LinearLayout) findViewById(R.id.ll_exception_tips);
        exceptionTextView = (TextView) findViewById(R.id.tv_exception_tips);

        editTimeIcon.setOnClickListener(this);
        batteryIcon.setOnClickListener(this);
        helpMusicIcon.setOnClickListener(this);
        helperDeviceIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        tvRelaxTips.setOnTouchListener(this);
        tvActiveTips.setOnTouchListener(this);
        tvTiredTips.setOnTouchListener(this);
        tvSleepHelp.setOnTouchListener(this);
        tvSleepingInterven.setOnTouchListener(this);
        tvSmartWakeup.setOnTouchListener(this);

        swSleepHelp.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onMusicSwitchChanged(buttonView, isChecked));
        swSleepingInterven.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onIntervenSwitchChanged(buttonView, isChecked));
        swSmartWakeup.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onWakeSwitchChanged(buttonView, isChecked));

        eegChart = findViewById(R.id.chart_eeg);
        initChartData();
        updateBatteryIcon(BrainStateManager.getInstance().getBatteryText());
    }

    /**
     * Back is refused while recording; onKeyDown applies the same rule to the hardware back key.
     */
    private void onBackClick(View view) {
        if (AppState.isRecording) {
            ToastUtil.showLongToast("请先结束记录");
            return;
        }
        onBackPressed();
    }

    /**
     * Battery taps need a live connection and, like settings taps, are debounced to one every 2 s.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_battery:
                if (!BrainStateManager.getInstance().isConnected()) {
                    return;
                }
                if (AntiShakeUtils.isInvalidClick(batteryIcon, 2000)) return;
                showBatteryDialog();
                break;
            case R.id.iv_edit_time:
                if (mIsNap) {
                    showSleepDurationPicker();
                } else {
                    showGetUpTimePicker();
                }
                break;
            case R.id.iv_help_music:
                MusicSelector.getInstance().setSelectedMusic(musicList);
                // The picker is sized to the space below musicBaseLine and starts from the working
                // list; onMusicPickerDismissed writes the selection back.
                MusicSelector.getInstance().showPicker(SchemeExecuteActivity.this, (int) (ScreenUtil.getScreenHeight(SchemeExecuteActivity.this) - musicBaseLine.getY()), dialog -> onMusicPickerDismissed(dialog));
                break;
            case R.id.iv_helper_device:
                onHelperDeviceClick();
                break;
            case R.id.iv_setting:
                if (AntiShakeUtils.isInvalidClick(settingIcon, 2000)) return;
                showSettingsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the working list with the selection and syncs the switch, whose listener plays or
     * stops music when the checked state changes.
     */
    private void onMusicPickerDismissed(DialogInterface dialog) {
        musicList.clear();
        musicList.addAll(MusicSelector.getInstance().getSelectedMusic());
        swSleepHelp.setChecked(musicList.size() > 0);
    }

    /**
     * A saved state means the activity was recreated mid-session: state is restored and no new
     * server report is made. Otherwise the scheme is read from the intent, its music counts turned
     * into fractions, the stop reason reset, and the views bound. The server report is then
     * created, and recording starts when that succeeds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_scheme);
        if (savedInstanceState != null) {
            logEvent("SchemeExecute", "SchemeExecuteActivity savedInstanceState rebuild " + this.toString());
            restoreFromState(savedInstanceState);
        } else {
            logEvent("SchemeExecute", "SchemeExecuteActivity onCreate " + Process.myPid() + " " + this.toString());
            scheme = getIntent().getParcelableExtra("scheme");
            prepareSchemeMusic(scheme);
            isTemp = getIntent().getBooleanExtra("isTemp", false);
            AppState.stopReason = -1;
            initView();
            initData();
            createOnlineReport();
        }
    }

    /**
     * Turns each track's musicNum percent into a fraction: "80" becomes "0.8", and an empty value
     * becomes "1". Every converted track is kept in fractionMusic so showFinishDialog can convert
     * it back.
     */
    public final void prepareSchemeMusic(NewSchemeBean newSchemeBean) {
        if (newSchemeBean != null && newSchemeBean.getSleepMusicList() != null) {
            List<NewMusicBean> musicList = newSchemeBean.getSleepMusicList();
            if (musicList.size() > 0) {
                for (NewMusicBean music : musicList) {
                    fractionMusic.add(music);
                    String musicNum = music.getMusicNum();
                    if (TextUtils.isEmpty(musicNum)) {
                        music.setMusicNum("1");
                    } else {
                        music.setMusicNum(Float.parseFloat(musicNum) / 100 + "");
                    }
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        logEvent("SchemeExecute", "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * While a recording continues, pending timeouts are kept, so they can still end the session;
     * otherwise the selector and the handler are released. The signal thread always stops, and the
     * device filter returns to defaults.
     */
    @Override
    public void onDestroy() {
        logEvent("SchemeExecute", "onDestroy  AppInfo.isRecording: " + AppState.isRecording);
        if (!AppState.isRecording) {
            MusicSelector.getInstance().release();
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (signalThread != null) {
            signalThread.setRunning(false);
            signalThread = null;
        }
        initFilterConfig();
        isIntervening.set(false);
        super.onDestroy();
    }

    /**
     * Returning false while recording consumes the back key without leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && AppState.isRecording) {
            ToastUtil.showLongToast("请先结束记录");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        logEvent("SchemeExecute", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Snore detection starts only when this request's first result is granted; any other outcome
     * shows a toast that snore monitoring is off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_RECORD_AUDIO_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予
            SnoreDetector.getInstance().start();
        } else {
            // 权限未授予
            ToastUtil.showShortToast("录音权限未授权，鼾声监测关闭");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the values restoreFromState reads. musicAsFraction tells it whether the saved tracks
     * still hold fractions.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        logEvent("SchemeExecute", "onSaveInstanceState");
        outState.putBoolean("isTemp", isTemp);
        outState.putParcelable("scheme", scheme);
        outState.putParcelable("filterConfig", eegFilterConfig);
        outState.putLong("startTime", startTime);
        outState.putBoolean("hasDisconnected", hasDisconnected);
        outState.putBoolean("musicAsFraction", !fractionMusic.isEmpty());
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers for sticky events, marks the screen visible, and catches up on what happened while
     * hidden. A stop that left AppState.stopReason set schedules the finish dialog, and a paused
     * player re-shows the alarm. The chart is rebuilt every time, because onStop releases it.
     */
    @Override
    public void onStart() {
        logEvent("updateRun",
                "before " + "onStart" + Process.myPid());
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isStarted = true;
        if (!AppState.isRecording && AppState.stopReason != -1) {
            scheduleFinishDialog();
        }
        if (MusicPlayerManager.getInstance().isPaused()) {
            updateAlarmTime(AppState.alarmTime);
        }
        updateBatteryIcon(BrainStateManager.getInstance().getBatteryText());
        initChartData();
    }

    /**
     * Marks the screen hidden first, so deferred dialogs wait for onStart, then stops event
     * delivery and releases the chart.
     */
    @Override
    public void onStop() {
        logEvent("updateRun",
                "after " + "onStop");

        isStarted = false;
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseChartAsync();
    }

    @Override
    public void onTrimMemory(int level) {
        logEvent("SchemeExecute", "onTrimMemory: " + level);
        super.onTrimMemory(level);
    }

    /**
     * Sticky subscription on the main thread: the last battery or connection event is delivered
     * right after onStart registers.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // The battery event carries battery text. The connection event carries connection status,
        // where "Y" means connected.
        int type = messageEvent.type;
        switch (type) {
            case BrainStateManager.EVENT_BATTERY:
                // 设备电量上报主动
                DeviceBean deviceBean = (DeviceBean) messageEvent.getData();
                String electricQuantity = deviceBean.getElectricQuantity();
                updateBatteryIcon(electricQuantity);
                break;
            case BrainStateManager.EVENT_CONNECTION:
                DeviceBean FlexDeviceInfo = (DeviceBean) messageEvent.getData();
                String status = FlexDeviceInfo.getStatus();
                if (TextUtils.equals(status, "Y")) {
                    onDeviceReconnected();
                } else {
                    onDeviceDisconnected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only consumer of sampleQueue. Each 15 ms pass takes at most one array for the chart, and
     * when none is waiting it checks the 50-minute silence limit. The 67-pass count gives 67 × 15
     * ms = 1,005 ms of sleeping between scores, plus the work done in each pass.
     */
    public class SignalThread extends Thread {

        public float[] dataFilter;
        /**
         * Volatile, so setRunning from another thread ends the loop after the current pass.
         */
        public volatile boolean running = true;
        public int loopCount = 0;

        public SignalThread() {
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            while (running) {
                float[] polled = sampleQueue.poll();
                dataFilter = polled;
                if (polled != null && polled.length > 0) {
                    EegChartHelper.updateChart(chartEntries, eegChart, dataFilter);
                } else if (!isDeviceConnected()) {
                    checkDataTimeout();
                }
                // 约每秒计算一次实时指标
                if (++loopCount >= 67) {
                    processRealTimeData();
                    loopCount = 0;
                }
                try {
                    Thread.sleep(15L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN opens the matching explanation dialog. performClick runs, and returning
     * false leaves the event to the view's normal handling.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (v.getId()) {
            case R.id.tv_active_title:
                String title = getString(R.string.brain_active_title);
                String content = getString(R.string.brain_active_content);
                DialogUtils.showNormalTip(this, title, content);
                break;
            case R.id.tv_relax_title:
                title = getString(R.string.brain_relax_title);
                content = getString(R.string.brain_relax_content);
                DialogUtils.showNormalTip(this, title, content);
                break;
            case R.id.tv_sleep_help:
                showMusicTipsDialog();
                break;
            case R.id.tv_sleeping_intervene:
                showSleepIntervenDialog();
                break;
            case R.id.tv_smart_wakeup:
                showWakeupTips();
                break;
            case R.id.tv_tired_title:
                title = getString(R.string.brain_tired_title);
                content = getString(R.string.brain_tired_content);
                DialogUtils.showNormalTip(this, title, content);
                break;
            default:
                break;
        }
        v.performClick();
        return false;
    }
}
