/*
 * Drives the home screen of a head-worn EEG patch app: connection and battery status, a live
 * filtered EEG trace, the last sleep score, and a grid of sleep schemes. Sticky EventBus
 * MessageEvents report battery and connection changes on the main thread. onResume and onPause
 * attach and detach both the EventBus registration and the DeviceController callbacks, so live
 * data and record events reach the view only while the fragment is resumed. Starting a scheme runs
 * a fixed chain of checks in startScheme and ends in an asynchronous signal check that opens
 * SchemeExecuteActivity on success. The offline-data check can instead download and merge an EDF
 * file from the patch and rewrite the matching SleepReport in the database.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.FileUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.db.entity.SleepReport;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.HelpDeviceBean;
import com.cyteria.net.bean.HomeDataBean;
import com.cyteria.net.bean.HomePageSleepDataBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.aromatherapylib.AromaServiceManager;
import valnotix.bedlib.BedServiceManager;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.activity.UseOptimizeActivity;
import com.valnotix.sleep.adapter.SchemeGridAdapter;
import com.valnotix.sleep.customView.recyclerview.HeaderRecyclerView;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.meditation.activity.MeditationActivity;
import com.valnotix.sleep.flex2.mycenter.activity.MySettingActivity;
import com.valnotix.sleep.flex2.scheme.SchemeEditActivity;
import com.valnotix.sleep.flex2.scheme.SchemeExecuteActivity;
import com.valnotix.sleep.flex2.scheme.SchemeManagerActivity;
import com.valnotix.sleep.view.ExcludeFontPaddingTextView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.xdk.sleep.R;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPaths;
import unnamed.AppState;
import unnamed.PowerUtil;
import unnamed.BlePillowController;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.DatabaseManager;
import unnamed.DeviceController;
import unnamed.DialogUtils;
import unnamed.DownloadListener;
import unnamed.EdfReader;
import unnamed.EegChartHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventLogger;
import unnamed.MessageEvent;
import unnamed.RealTimeDataListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskExecutor2;

/**
 * description ：首页
 * <br>
 * use：首页
 */
public class MeditationHomePageFragment extends HomePageFragment implements View.OnClickListener, SchemeGridAdapter.OnSchemeActionListener, RealTimeDataListener {
    /**
     * Tapping either layout opens an explanatory tip whose button starts the matching default
     * scheme.
     */
    private RelativeLayout travelSchemeLayout;
    private RelativeLayout testSchemeLayout;

    /**
     * Filled by updateSchemeList from the default list in the home data; startTravelScheme and
     * startTestScheme do nothing while these are still null.
     */
    private NewSchemeBean travelScheme;
    private NewSchemeBean testScheme;

    private View rootView;
    private TextView batteryText;
    private TextView unConnectText;
    private HeaderRecyclerView schemeRecycler;

    private SchemeGridAdapter schemeAdapter;
    private View footerView;

    private RelativeLayout scoreLayout;
    private RelativeLayout defaultLayout;
    private ExcludeFontPaddingTextView scoreText;
    private TextView scoreDateText;
    private TextView addNightText;
    private TextView addNapText;
    private TextView addMeditationText;
    private LinearLayout noScoreLayout;
    /**
     * Set only when the score data carries a create time; openSleepReport does nothing while it is
     * null, and an empty later update leaves the old value in place.
     */
    private HomePageSleepDataBean lastSleepData;
    /**
     * Loaded lazily by updateBatteryIcon the first time each level band is reached, then reused;
     * bounds are set once at load because setCompoundDrawables draws nothing without them.
     */
    private Drawable batteryIcon20;
    private Drawable batteryIcon40;
    private Drawable batteryIcon60;
    private Drawable batteryIcon100;
    /**
     * Set by startScheme after the offline-data check and before the other checks, so callbacks
     * from the charge and device dialogs can continue with the same scheme; checkSceneDevices and
     * startSchemeExecute read it.
     */
    private NewSchemeBean currentScheme;
    private CustomViewDialog unconnectDialog;
    private CustomViewDialog checkDialog;
    private CustomViewDialog signalBadDialog;

    private LinearLayout eegLayout;
    private LineChart eegChart;
    /**
     * Null while paused; onRealTimeFilterData treats null as "drop the sample", and
     * startEegRecording replaces the list on every connect.
     */
    private List<Entry> eegEntries;
    /**
     * Last wear state shown by updateWearState; openSettingsPage picks the page type from it.
     */
    private boolean isWorn;
    private TextView wearStateText;//穿戴状态

    private final String TAG = "MeditationHomePageFragment";
    /**
     * Shared with SchemeGridAdapter, which is created once with this same list, so showHomeData
     * clears and refills it in place instead of replacing it; adapter positions index directly
     * into it.
     */
    private List<NewSchemeBean> schemeList = new ArrayList<>();
    private ProgressBar syncProgressBar;
    private TextView syncPercentText;
    private TextView syncRemainText;
    /**
     * Estimate set from the first merge-start progress value and used by updateProgress to derive
     * the remaining time.
     */
    private long syncTotalSeconds;
    private CustomViewDialog syncDialog;
    /**
     * Gates the connection toast, live EEG samples and record events; set true in onResume and
     * false in onPause.
     */
    private boolean isResumed = false;
    /**
     * Compared by identity in onGetMessage, so only the exact same event object is skipped; an
     * equal but new event is still handled.
     */
    private MessageEvent lastHandledEvent;
    private ImageButton guideVideoButton;//使用指引

    public static MeditationHomePageFragment newInstance() {
        MeditationHomePageFragment homePageFragment = new MeditationHomePageFragment();
        return homePageFragment;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the cached drawables, dialogs and scheme data across
        // activity recreation, and rootView for the same activity. onCreateView depends on this.
        setRetainInstance(true);
    }

    /**
     * Runs after onCreateView, so rootView exists when initView looks up its children; initData
     * comes from the base class.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again for the same
        // activity, since setRetainInstance keeps this instance and its fields; a recreated activity
        // gets a new one, made with its own context. A view can have only one parent, so a reused
        // one is detached from the old container before being returned again.
        if (rootView == null || rootView.getContext() != inflater.getContext()) {
            rootView = inflater.inflate(R.layout.fragment_meditation_home, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void initView() {
        eegLayout = rootView.findViewById(R.id.ll_eeg);
        wearStateText = rootView.findViewById(R.id.tv_wear_state);
        guideVideoButton = rootView.findViewById(R.id.ib_guide_video);
        travelSchemeLayout = rootView.findViewById(R.id.rl_travel_scheme);
        testSchemeLayout = rootView.findViewById(R.id.rl_test_scheme);
        defaultLayout = rootView.findViewById(R.id.rl_default);
        batteryText = rootView.findViewById(R.id.tv_battery);
        unConnectText = rootView.findViewById(R.id.tv_un_connect);

        noScoreLayout = rootView.findViewById(R.id.ll_no_score_data);
        scoreLayout = rootView.findViewById(R.id.rl_score_data);
        scoreText = rootView.findViewById(R.id.tv_score);
        scoreDateText = rootView.findViewById(R.id.tv_score_date);

        addNightText = rootView.findViewById(R.id.tv_add_night);
        addNapText = rootView.findViewById(R.id.tv_add_nap);
        addMeditationText = rootView.findViewById(R.id.tv_add_meditation);

        addNightText.setOnClickListener(this);
        addNapText.setOnClickListener(this);
        addMeditationText.setOnClickListener(this);
        travelSchemeLayout.setOnClickListener(this);
        testSchemeLayout.setOnClickListener(this);
        batteryText.setOnClickListener(this);
        unConnectText.setOnClickListener(this);
        guideVideoButton.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        updateConnectState(DeviceController.getInstance().isConnected());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only the battery tap is debounced: batteryText and a 2000 ms window are passed to
        // AntiShakeUtils.isInvalidClick, and the tap is ignored when it reports an invalid click.
        switch (view.getId()) {
            case R.id.tv_battery:
                if (AntiShakeUtils.isInvalidClick(batteryText, 2000L)) {
                    return;
                }
                showBatteryTips();
                break;
            case R.id.tv_un_connect:
                openSearchDevice();
                break;
            case R.id.ib_guide_video:
                openSettingsPage();
                break;
            case R.id.tv_add_night:
                startLastSchemeWithTemp(true);
                break;
            case R.id.tv_add_nap:
                startLastSchemeWithTemp(false);
                break;
            case R.id.tv_add_meditation:
                openMeditation();
                break;
            case R.id.rl_travel_scheme:
                showTravelSchemeTip();
                break;
            case R.id.rl_test_scheme:
                showTestSchemeTip();
                break;
            case R.id.rl_score_data:
                openSleepReport();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the report of the last sleep record; the extras carry tag 0, the record id and create
     * time, and flag that the request comes from the home page.
     */
    private void openSleepReport() {
        if (lastSleepData != null) {
            Intent intent = new Intent(BaseApplication.getContext(), MySleepActivity.class);
            intent.putExtra("tag", 0);
            intent.putExtra("reportID", lastSleepData.getId());
            intent.putExtra("reportDate", lastSleepData.getCreateTime());
            intent.putExtra("isHomeChoose",true);
            startActivity(intent);
        }
    }

    @Override
    public void onRealTimeData(float[] values) {

    }

    /**
     * Samples arriving after onPause or before the chart is set up are dropped, because onPause
     * nulls eegEntries and clears isResumed.
     */
    @Override
    public void onRealTimeFilterData(float[] value) {
        if (eegEntries == null || !isResumed) {
            return;
        }
        EegChartHelper.appendFilteredData(eegEntries, eegChart, value);
    }

    /**
     * The old chart is cleared with the old list before the list is replaced, and the real-time
     * listener is registered only after the new list is bound to the chart, so incoming samples
     * always land in the list the chart draws. Mode 1 is set on the device first and the
     * record-event callback last. It runs on every connect and, via updateConnectState, on every
     * resume.
     */
    private void startEegRecording() {
        DeviceController.getInstance().setMode(1);
        EegChartHelper.clearChart(eegEntries, eegChart);
        eegEntries = new ArrayList<>();
        if (eegChart == null) {
            eegChart = rootView.findViewById(R.id.line_eeg);
        }
        EegChartHelper.prepareChart();
        EegChartHelper.setupChart(eegEntries, eegChart);
        DeviceController.getInstance().setRealTimeListener(MeditationHomePageFragment.this);
        updateWearState(DeviceController.getInstance().isRecording());
        DeviceController.getInstance().setDataCallback(code -> postRecordEvent(code));
    }


    /**
     * The dialog object is created once and reused; the isShowing check keeps repeated disconnect
     * events from stacking it, and its button leads to the device search screen.
     */
    private void showDeviceUnconnectDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_unconnect, null);
        if (unconnectDialog == null) {
            unconnectDialog = new CustomViewDialog(getActivity());
        }
        if (!unconnectDialog.isShowing()) {
            unconnectDialog.showWithOptions("前往连接", view, true, msg -> retryConnectAction(msg), false);
        }

    }

    /**
     * getBatteryLevel must return a decimal integer string, since Integer.parseInt throws
     * NumberFormatException otherwise. The local batteryText here is the dialog's view, not the
     * field of the same name.
     */
    private void showBatteryTips() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_battery_tips, null);
        TextView timeText = view.findViewById(R.id.tv_time_last);
        TextView batteryText = view.findViewById(R.id.tv_battery_percent);
        batteryText.setText(BrainStateManager.getInstance().getBatteryLevel() + "%");
        timeText.setText(CommonUtil.getBatteryLife(Integer.parseInt(BrainStateManager.getInstance().getBatteryLevel())));
        new CustomViewDialog(getActivity()).showConfirm("确定", view, msg -> onBatteryTipConfirm(msg));
    }

    private static void onBatteryTipConfirm(String msg) {

    }

    /**
     * Connection changes may be reported off the main thread, so the UI work is posted to the
     * activity's UI thread; with no attached activity nothing happens.
     */
    private void onDeviceConnected() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showConnectedState());
        }
    }

    /**
     * Dismisses any open "not connected" dialog, restarts EEG recording, and swaps the default
     * layout for the EEG layout only when the EEG layout is hidden. The battery refresh is delayed
     * by one second on the EEG layout's queue.
     */
    private void showConnectedState() {
        if (unconnectDialog != null) {
            unconnectDialog.dismiss();
        }
        startEegRecording();
        if (eegLayout.getVisibility() == View.GONE) {
            eegLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
        }
        eegLayout.postDelayed(() -> refreshBattery(), 1000L);
    }

    /**
     * Mirrors onDeviceConnected: the UI switch back to the default layout is posted to the UI
     * thread and skipped when detached.
     */
    private void onDeviceDisconnected() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onDeviceLostShowDefault());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Callback for the "disconnect" button of showDeviceDataLostDialog; the message argument is
     * ignored.
     */
    private static void disconnectDevice(String msg) {
        DeviceController.getInstance().stopAll();
    }

    private static void onDeleteCancel(String msg) {
    }

    /**
     * Reached when the user declines syncing patch data; confirming unbinds the device and shows a
     * "data cleared" notice.
     */
    private void showDeleteDialog() {
        DialogUtils.showDualActionTip(getActivity(), "", "脑贴内数据将会被删除，是否确认？", "取消", "确认", MeditationHomePageFragment::onDeleteCancel, this::clearDataAfterDeleteOld);
    }

    private void clearDataAfterDeleteOld(String msg) {
        DeviceController.getInstance().unbindDevice();
        DialogUtils.showNormalTipWithAction(getActivity(), "", "数据已清除", "返回", msg1 -> onClearDataReturnOld(msg1));
    }

    private static void onClearDataReturnOld(String msg) {

    }

    /**
     * Only the real-time listener is removed here; the record-event callback stays registered
     * until onPause or a screen change.
     */
    private void onDeviceLostShowDefault() {
        DeviceController.getInstance().setRealTimeListener(null);
        eegLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Record events are dropped when not resumed; accepted ones are posted to wearStateText's
     * queue so the view changes happen on the UI thread.
     */
    private void postRecordEvent(RecordEventCode code) {
        if (isResumed) {
            wearStateText.post(() -> handleRecordEvent(code));
        }
    }

    /**
     * Each code is tested separately; fall and wear update the on-screen wear text, reconnect and
     * disconnect only update BrainStateManager, and any other code is ignored.
     */
    private void handleRecordEvent(RecordEventCode code) {
        if (code == RecordEventCode.DEVICE_FALL) {
            updateWearState(false);
        }
        if (code == RecordEventCode.DEVICE_WEAR) {
            updateWearState(true);
        }
        if (code == RecordEventCode.DEVICE_RECONNECT) {
            BrainStateManager.getInstance().setConnected(true);
        }
        if (code == RecordEventCode.DEVICE_DISCONNECT) {
            BrainStateManager.getInstance().setConnected(false);
        }
    }

    private void retryConnectAction(String msg) {
        openSearchDevice();
    }

    private void refreshBattery() {
        updateBatteryIcon(BrainStateManager.getInstance().getBatteryLevel());
    }


    /**
     * Registration happens before updateConnectState; because the subscriber is sticky, EventBus
     * delivers the last posted MessageEvent during register, and lastHandledEvent keeps a repeat
     * from being handled twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateConnectState(DeviceController.getInstance().isConnected());
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent messageEvent) {
        // A sticky event delivered again on a later register has already been handled.
        if (messageEvent == lastHandledEvent) {
            return;
        }
        lastHandledEvent = messageEvent;
        // EVENT_BATTERY and EVENT_CONNECTION both carry a DeviceBean; other types are ignored. A
        // status of "Y" is the connected branch.
        switch (messageEvent.type) {
            case BrainStateManager.EVENT_BATTERY:
                DeviceBean info = (DeviceBean) messageEvent.getData();
                new StringBuilder().append("FlexDeviceInfo: ").append(info.toString());
                updateBatteryIcon(info.getElectricQuantity());
                break;
            case BrainStateManager.EVENT_CONNECTION:
                DeviceBean deviceBean = (DeviceBean) messageEvent.getData();
                new StringBuilder().append("FlexDeviceInfo: ").append(deviceBean.toString());
                if (TextUtils.equals(deviceBean.getStatus(), "Y")) {
                    if (isResumed) {
                        ToastUtil.showLongToast("脑贴已连接");
                    }
                    // The offline-data check runs before the UI switches to the connected state,
                    // so its dialog can appear on top of the freshly connected screen.
                    checkOfflineData();
                    updateConnectState(true);
                } else {
                    updateConnectState(false);
                    showDeviceUnconnectDialog();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateBatteryIcon(String battery) {
        new StringBuilder().append("updateBatteryIcon: ").append(battery);
        if (TextUtils.equals("0", battery)) {
            return;
        }
        Drawable drawable = null;
        int code = Integer.parseInt(battery);
        if (code >= 60) {
            if (batteryIcon100 == null) {
                batteryIcon100 = BaseApplication.getContext().getResources().getDrawable(R.mipmap.ic_battery_100);
                batteryIcon100.setBounds(0, 0, batteryIcon100.getMinimumWidth(), batteryIcon100.getMinimumHeight());
            }
            drawable = batteryIcon100;
        } else if (code >= 40) {
            if (batteryIcon60 == null) {
                batteryIcon60 = BaseApplication.getContext().getResources().getDrawable(R.mipmap.ic_battery_60);
                batteryIcon60.setBounds(0, 0, batteryIcon60.getMinimumWidth(), batteryIcon60.getMinimumHeight());
            }
            drawable = batteryIcon60;
        } else if (code >= 20) {
            if (batteryIcon40 == null) {
                batteryIcon40 = BaseApplication.getContext().getResources().getDrawable(R.mipmap.ic_battery_40);
                batteryIcon40.setBounds(0, 0, batteryIcon40.getMinimumWidth(), batteryIcon40.getMinimumHeight());
            }
            drawable = batteryIcon40;
        } else {
            if (batteryIcon20 == null) {
                batteryIcon20 = BaseApplication.getContext().getResources().getDrawable(R.mipmap.ic_battery_20);
                batteryIcon20.setBounds(0, 0, batteryIcon20.getMinimumWidth(), batteryIcon20.getMinimumHeight());
            }
            drawable = batteryIcon20;
        }
        batteryText.setCompoundDrawables(null, drawable, null, null);
        batteryText.setText(code + "%");
        BrainStateManager.getInstance().updateBatteryLevel(code + "");
        batteryText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();
        EegChartHelper.releaseChart(eegEntries, eegChart);
        eegEntries = null;
        isResumed = false;
        DeviceController.getInstance().setMode(0);
        // The device callbacks are detached while paused, and startEegRecording attaches them
        // again through updateConnectState in onResume.
        DeviceController.getInstance().setRealTimeListener(null);
        DeviceController.getInstance().setDataCallback(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showHomeData(HomeDataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        schemeList.clear();
        schemeList.addAll(dataBean.getSleepList());
        updateSchemeList(dataBean.getDefaultSleepList());
        updateSleepScore(dataBean.getSleep());
        setupSchemeGrid();
    }

    /**
     * Gates run in order and stop at the first failure, each showing its own dialog: unsynced
     * patch data, device connection, battery optimisation, charging, scene devices, then the
     * signal check. Unsynced data stops before currentScheme is set; for a later failure the
     * scheme is kept, and the charge and device dialogs resume from the scene-device check or the
     * signal check.
     */
    private void startScheme(NewSchemeBean scheme) {
        if (checkOfflineData()) {
            return;
        }
        setCurrentTravelScheme(scheme);
        if (!checkDeviceConnected()) {
            return;
        }
        if (!checkBatteryOptimization()) {
            return;
        }
        if (!checkCharging()) {
            return;
        }
        if (!checkSceneDevices()) {
            return;
        }
        startSignalCheck();
    }

    // 准备信号检测
    private void startSignalCheck() {
        // Marks a check in progress in AppState, shows the progress dialog, and asks
        // DeviceController to check signal quality with 10, 250 and the device name; its result
        // callback goes through postSignalCheckResult to reach the UI thread.
        AppState.isSignalChecking = true;
        showSignalCheckDialog();
        DeviceController.getInstance().checkSignalQualityAsync(10, 250, BrainStateManager.getInstance().getDeviceInfo().getDeviceName(),
                (isConnected, samples) -> postSignalCheckResult(isConnected, samples));
    }

    /**
     * The dialog is reused but dismissed before showing so a new content view replaces the
     * previous one.
     */
    private void showSignalCheckDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_check, null);
        if (checkDialog == null) {
            checkDialog = new CustomViewDialog(getActivity());
        }
        checkDialog.dismiss();
        checkDialog.showContent(view);
    }

    private boolean checkDeviceConnected() {
        if (!DeviceController.getInstance().isConnected()) {
            showDeviceUnconnectDialog();
            return false;
        }
        return true;
    }

    private boolean checkBatteryOptimization() {
        // The check passes when the feature is unsupported, or when it is supported and the app
        // is not optimized.
        boolean isSupported = PowerUtil.isSupported(getSafeContext());
        if (!isSupported) {
            return true;
        }
        if (isSupported) {
            boolean isOptimized = PowerUtil.isOptimized(getSafeContext());
            if (!isOptimized) {
                return true;
            }
        }
        // The tip's "later" button is a no-op and "set now" opens UseOptimizeActivity; neither
        // resumes the start chain.
        showBatteryOptimizeTip();
        return false;
    }

    /**
     * When not charging the tip is shown; acknowledging it continues from the scene-device check,
     * so this gate warns but does not block for good.
     */
    private boolean checkCharging() {
        boolean isCharging = PowerUtil.isCharging(getSafeContext());
        if (!isCharging) {
            showChargeTip();
            return false;
        }
        return true;
    }

    /**
     * areDevicesConnected also writes each device's connected flag, which showDeviceStatusDialog
     * then reads to pick its icons.
     */
    private boolean checkSceneDevices() {
        if (!areDevicesConnected(currentScheme)) {
            showDeviceStatusDialog(currentScheme);
            return false;
        }
        return true;
    }

    private void showChargeTip() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_tips_content);
        title.setText("电池电量监测");
        content.setText("检测到您的手机未连接电源，为保证监测流程的顺利进行，请将手机连接上充电器使用。");

        CustomViewDialog tip = new CustomViewDialog(getActivity());
        if (!tip.isShowing()) {
            tip.showConfirm("我已知晓", view, msg -> continueAfterPowerCheck(msg));
        }
    }

    /**
     * Called only after areDevicesConnected returned false, which requires a non-empty device
     * list. A row is shown only for aroma, pillow and mattress entries in that list, with a check
     * icon when connected and a warning icon otherwise. The visible rows are captured as flags and
     * passed to the scheme manager in mode 3; "continue" skips straight to the signal check.
     */
    private void showDeviceStatusDialog(NewSchemeBean scheme) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_iot_tips, null);
        TextView aroma = view.findViewById(R.id.tv_smell);
        TextView bed = view.findViewById(R.id.tv_bed);
        TextView pillow = view.findViewById(R.id.tv_pillow);

        List<HelpDeviceBean> deviceList = scheme.getDeviceList();
        Drawable drawable = BaseApplication.getContext().getResources().getDrawable(R.mipmap.icon_checked);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);

        Drawable warnning = BaseApplication.getContext().getResources().getDrawable(R.mipmap.ic_connect_warning);
        warnning.setBounds(0, 0, warnning.getMinimumWidth(), warnning.getMinimumHeight());
        for (HelpDeviceBean data : deviceList) {
            if (data.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                aroma.setVisibility(View.VISIBLE);
                aroma.setCompoundDrawables(data.isConnected() ? drawable : warnning, null, null, null);
            } else if (data.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                pillow.setVisibility(View.VISIBLE);
                pillow.setCompoundDrawables(data.isConnected() ? drawable : warnning, null, null, null);
            } else if (data.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                bed.setVisibility(View.VISIBLE);
                bed.setCompoundDrawables(data.isConnected() ? drawable : warnning, null, null, null);
            }
        }

        CustomViewDialog tip = new CustomViewDialog(getActivity());
        if (!tip.isShowing()) {
            boolean isCheckAroma = aroma.getVisibility() == View.VISIBLE;
            boolean isCheckBed = bed.getVisibility() == View.VISIBLE;
            boolean isCheckPillow = pillow.getVisibility() == View.VISIBLE;
            tip.showDualButtons(view, "继续", "前往连接", msg -> continueWithoutDevices(msg),
                    msg -> onOptimizeCheckConfirm(isCheckAroma, isCheckBed, isCheckPillow, msg), true);
        }
    }

    private void continueWithoutDevices(String msg) {
        startSignalCheck();
    }

    private void onOptimizeCheckConfirm(boolean isCheckAroma, boolean isCheckBed, boolean isCheckPillow, String msg) {
        openSchemeManagerWithChecks(isCheckAroma, isCheckBed, isCheckPillow);
    }

    /**
     * Continuation after the charge tip; it repeats only the scene-device check, not the earlier
     * gates.
     */
    private void continueAfterPowerCheck(String msg) {
        if (!checkSceneDevices()) {
            return;
        }
        startSignalCheck();
    }

    private void openOptimizeSettings(String msg) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UseOptimizeActivity.class);
        startActivitySafe(intent);
    }

    /**
     * A null or empty list passes. Every entry is refreshed from its service manager without
     * stopping at the first failure, so all flags are current for the dialog; entries of other
     * types keep their stored flag. Example: aroma connected and pillow not gives false with both
     * flags written.
     */
    private boolean areDevicesConnected(NewSchemeBean scheme) {
        List<HelpDeviceBean> deviceList = scheme.getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return true;
        }
        boolean isAllConnect = true;
        for (HelpDeviceBean data : deviceList) {
            if (data.getDeviceType() == DeviceType.DEVICE_AROMA.getCode()) {
                data.setConnected(AromaServiceManager.getInstance().isConnected());
            } else if (data.getDeviceType() == DeviceType.DEVICE_PILLOW.getCode()) {
                data.setConnected(BlePillowController.getInstance().isActive());
            } else if (data.getDeviceType() == DeviceType.DEVICE_MATTRESS.getCode()) {
                data.setConnected(BedServiceManager.getInstance().isConnected());
            }
            if (isAllConnect && !data.isConnected()) {
                isAllConnect = false;
            }
        }
        return isAllConnect;
    }

    /**
     * Mode 1 for manager mode and 2 otherwise; openSchemeManagerWithChecks uses mode 3.
     */
    private void openSchemeManagerMode(boolean isManagerMode) {
        Intent intent = new Intent();
        intent.putExtra("mode", isManagerMode ? 1 : 2);
        intent.setClass(getActivity(), SchemeManagerActivity.class);
        startActivitySafe(intent);
    }

    private void openSchemeManagerWithChecks(boolean isCheckAroma, boolean isCheckBed, boolean isCheckPillow) {
        Intent intent = new Intent();
        intent.putExtra("mode", 3);
        intent.putExtra("isCheckAroma", isCheckAroma);
        intent.putExtra("isCheckBed", isCheckBed);
        intent.putExtra("isCheckPillow", isCheckPillow);
        intent.setClass(getActivity(), SchemeManagerActivity.class);
        startActivitySafe(intent);
    }


    private void showBatteryOptimizeTip() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_tips_content);
        title.setText("电池优化设置检测");
        content.setText("检测到您的电池优化设置可能影响'梦享测'的正常运行，为确保良好的使用体验，建议您按照我们的指引进行优化设置。");


        CustomViewDialog tip = new CustomViewDialog(getActivity());
        if (!tip.isShowing()) {
            tip.showDualButtons(view, "稍后再说", "立即设置", msg -> onOptimizeTipLater(msg), msg -> openOptimizeSettings(msg), false);
        }
    }

    private static void onOptimizeTipLater(String msg) {
    }

    private void updateConnectState(boolean isConnected) {
        if (isConnected) {
            onDeviceConnected();
        } else {
            onDeviceDisconnected();
        }
    }

    /**
     * Matches names exactly: one name sets the travel scheme and either of two names sets the test
     * scheme; if several entries match, the last one wins. An empty or null list leaves both
     * schemes unchanged.
     */
    private void updateSchemeList(List<NewSchemeBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (NewSchemeBean bean : list) {
            if (TextUtils.equals(bean.getSleepName(), "差旅减压")) {
                updateTravelScheme(bean);
            } else if (TextUtils.equals(bean.getSleepName(), "备考提神") || TextUtils.equals(bean.getSleepName(), "备考提效")) {
                updateTestScheme(bean);
            }
        }
    }

    /**
     * A record without a create time counts as no data. The no-score layout is hidden with
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void updateSleepScore(HomePageSleepDataBean sleepLastDataBean) {
        if (sleepLastDataBean == null || sleepLastDataBean.getCreateTime() == null) {
            noScoreLayout.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.GONE);
            return;
        }
        scoreLayout.setVisibility(View.VISIBLE);
        noScoreLayout.setVisibility(View.INVISIBLE);
        lastSleepData = sleepLastDataBean;
        scoreText.setText(sleepLastDataBean.getTopScore() + "");
        String dateStr = TimeUtil.formatTimeWithYMDChinese(TimeUtil.parseTimeYMD(sleepLastDataBean.getCreateTime()));
        scoreDateText.setText(dateStr);
    }

    /**
     * Span indices are character offsets in the fixed strings: in the worn text 4 to 6 covers "良好"
     * and 14 to 19 covers "睡眠/冥想"; in the fallen text 4 to 6 covers "脱落". Changing the wording
     * requires moving these offsets.
     */
    private void updateWearState(boolean isWearing) {
        this.isWorn = isWearing;
        SpannableString text;
        if (isWearing) {
            text = new SpannableString("脑贴佩戴良好，现在在下方选择睡眠/冥想，开始一次记录吧");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0198AB")), 4, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0198AB")), 14, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            text = new SpannableString("脑贴佩戴脱落，现在请参照教程将脑贴佩戴好吧");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB23F5B")), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        wearStateText.setText(text);
        wearStateText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The position comes from the adapter built on schemeList, so it indexes the same list.
     */
    @Override
    public void onSchemeSelected(int position) {
        startScheme(schemeList.get(position));
    }

    @Override
    public void onEditClick(int position) {
        openSchemeEdit(schemeList.get(position));
    }

    private void setCurrentTravelScheme(NewSchemeBean scheme){
        currentScheme = scheme;
    }

    /**
     * Both device callbacks are detached before leaving so the execute screen can own the device;
     * the scheme and its temporary flag travel as extras.
     */
    private void startSchemeExecute(){
        if(currentScheme == null){
            return;
        }
        DeviceController.getInstance().setDataCallback(null);
        DeviceController.getInstance().setRealTimeListener(null);
        new StringBuilder().append("startSchemeExecuteActivity: ").append(currentScheme.toString());
        Intent intent = new Intent();
        intent.putExtra("scheme", currentScheme);
        intent.putExtra("isTemp",currentScheme.isTemp());
        intent.setClass(getActivity(), SchemeExecuteActivity.class);
        startActivitySafe(intent);
    }

    /**
     * Marks the scheme as a default with "Y" and keeps it for startTestScheme; the layout lookup
     * assumes initView has already run.
     */
    private void updateTestScheme(NewSchemeBean testScheme) {
        TextView timeText = testSchemeLayout.findViewById(R.id.tv_test_time);
        timeText.setText(testScheme.getSleepTime());
        testScheme.setIsDefault("Y");
        this.testScheme = testScheme;
    }

    private void updateTravelScheme(NewSchemeBean travelScheme) {
        if (rootView == null) {
            return;
        }
        TextView timeText = travelSchemeLayout.findViewById(R.id.tv_time);
        timeText.setText(travelScheme.getSleepTime());
        travelScheme.setIsDefault("Y");
        this.travelScheme = travelScheme;
    }


    private void startTestScheme(String msg) {
        if (testScheme != null) {
            startScheme(testScheme);
        }
    }

    private void startTravelScheme(String msg) {
        if (travelScheme != null) {
            startScheme(travelScheme);
        }
    }

    /**
     * Rebuilds the last night or nap scheme from its stored JSON; fromJson returns null for a null
     * string, in which case nothing starts. The copy is flagged temporary, which
     * startSchemeExecute forwards as isTemp.
     */
    private void startLastSchemeWithTemp(boolean isNightScheme) {
        NewSchemeBean scheme = null;
        if (isNightScheme) {
            scheme = new Gson().fromJson(MMKVUtil.getLastNightSchemeParams(), NewSchemeBean.class);
        } else {
            scheme = new Gson().fromJson(MMKVUtil.getLastNapSchemeParams(), NewSchemeBean.class);
        }
        if (scheme == null) {
            return;
        }
        scheme.setTemp(true);
        startScheme(scheme);
    }


    /**
     * Recycler and adapter are set up once with a two-column grid. The footer is removed and
     * inflated again on each call, so repeated home-data updates leave exactly one footer.
     */
    private void setupSchemeGrid() {
        if (schemeRecycler == null) {
            schemeRecycler = (HeaderRecyclerView) rootView.findViewById(R.id.rv_scheme_list);
        }
        if (schemeAdapter == null) {
            schemeAdapter = new SchemeGridAdapter(getActivity(), schemeList);
            schemeAdapter.setOnSchemeActionListener(this);
            schemeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            schemeRecycler.setAdapter(schemeAdapter);
        }

        if (footerView != null) {
            schemeRecycler.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scheme_footer, schemeRecycler, false);
        schemeRecycler.addFooterView(footerView);
        footerView.setOnClickListener(this::onFooterClick);
    }

    private void onFooterClick(View view) {
        openSchemeManagerMode(true);
    }

    private void openSchemeEdit(NewSchemeBean schemeBean) {
        Intent intent = new Intent();
        intent.putExtra("scheme", schemeBean);
        intent.setClass(getActivity(), SchemeEditActivity.class);
        startActivitySafe(intent);
    }


    private void startActivitySafe(Intent intent) {
        startActivity(intent);
    }

    /**
     * Page type 10 when the patch was last reported worn, 9 otherwise.
     */
    private void openSettingsPage() {
        if (!isWorn) {
            startActivity(new Intent(getActivity(), MySettingActivity.class).putExtra("page_type", 9));
        } else {
            startActivity(new Intent(getActivity(), MySettingActivity.class).putExtra("page_type", 10));
        }
    }

    /**
     * Requires a connected device; both callbacks are detached before MeditationActivity opens.
     */
    private void openMeditation() {
        if (!DeviceController.getInstance().isConnected()) {
            showDeviceUnconnectDialog();
            return;
        }
        DeviceController.getInstance().setDataCallback(null);
        DeviceController.getInstance().setRealTimeListener(null);
        startActivitySafe(new Intent(getActivity(), MeditationActivity.class));
    }

    /**
     * Mode 1 is passed to the search screen; only the record-event callback is cleared here, the
     * real-time listener is left as it is.
     */
    private void openSearchDevice() {
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        DeviceController.getInstance().setDataCallback(null);
        intent.setClass(getActivity(), SearchDeviceActivity.class);
        startActivitySafe(intent);
    }

    private void showTravelSchemeTip() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_tips_content);
        title.setText("差旅模式");
        content.setText("出差疲惫，开启差旅模式，提升睡眠效率。根据信号分析脑电信号播放一些声音刺激,来诱导大脑的慢波活动，能有效的加深睡眠的沉浸效果，提升睡眠效率。");

        CustomViewDialog tip = new CustomViewDialog(getActivity());
        if (!tip.isShowing()) {
            // The tip's button starts the stored travel scheme through the full startScheme chain.
            tip.showOneButton("开始助眠", view, false, this::startTravelScheme);
        }
    }

    private void showTestSchemeTip() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_tips, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_tips_content);
        title.setText("备考模式");
        content.setText("备考辛苦，开启备考模式，恢复精力，巩固记忆力。通过助眠音乐帮助快速入睡，迅速恢复精力。大脑会重复激活白天学习的神经通路，增强短期记忆的巩固，促进记忆与知识的联系与组织。");

        CustomViewDialog tip = new CustomViewDialog(getActivity());
        if (!tip.isShowing()) {
            tip.showOneButton("开始助眠", view, false, this::startTestScheme);
        }
    }

    /**
     * Reuses one dialog, dismissing it first; "再次检测" retries through retrySignalCheck.
     */
    private void showSignalBadDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_bad, null);
        if (signalBadDialog == null) {
            signalBadDialog = new CustomViewDialog(getActivity());
        }
        signalBadDialog.dismiss();
        signalBadDialog.showOneButton("再次检测", view, true, this::retrySignalCheck);
    }

    /**
     * The retry waits 200 ms on TaskExecutor2, off the UI thread, before posting startSignalCheck
     * back; an interrupt only prints the trace and the retry still runs.
     */
    private void retrySignalCheck(String msg) {
        TaskExecutor2.getInstance().execute(this::waitAndStartSignalCheck);
    }

    private void waitAndStartSignalCheck() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> startSignalCheck());
        }
    }

    private void postSignalCheckResult(boolean isConnected, float[] samples) {
        new StringBuilder().append("onResult: ").append(isConnected);
        if(getActivity() != null){
            getActivity().runOnUiThread(() -> onSignalCheckResult(isConnected,samples));
        }
    }

    /**
     * The progress dialog closes in both cases. On failure the raw samples, when present, are
     * logged under "checkFail" before the retry dialog shows; the in-progress flag is cleared
     * last.
     */
    private void onSignalCheckResult(boolean isConnected, float[] samples) {
        checkDialog.dismiss();
        if (isConnected) {
            startSchemeExecute();
        } else {
            if(samples != null) {
                EventLogger.getInstance().log("checkFail", Arrays.toString(samples));
            }
            showSignalBadDialog();
        }
        AppState.isSignalChecking = false;
    }

    /**
     * Shown after the user refuses to clear patch data whose local file is missing; it offers
     * disconnecting or clearing after all.
     */
    private void showDeviceDataLostDialog(String msg) {
        DialogUtils.showDualActionTip(getActivity(),"","可尝试使用原手机连接，如果您已经是使用原手机，则本地数据已丢失，请清除脑贴数据。","断开连接","清除数据",
                MeditationHomePageFragment::disconnectDevice,this::clearDataAfterDisconnect);
    }

    /**
     * The merged file is written under AppPaths.dataDir with the report's local name plus ".edf".
     * UI work from each listener callback is posted to rootView so it runs on the UI thread.
     */
    private void syncEdfData(SleepReport report, String deviceUid, String msg) {
        showSyncProgress();
        DeviceController.getInstance().startDownload(AppPaths.dataDir +  File.separator + report.getLocalEdfPath() + ".edf", deviceUid, new DownloadListener() {
            @Override
            public void onMergeStart(int progress) {
                new StringBuilder().append("mergeStart: ").append(progress);
                rootView.post(() -> updateTotalSeconds(progress));
            }

            @Override
            public void onMergeProgress(int progress) {
                new StringBuilder().append("mergeProgress: ").append(progress);
                rootView.post(() -> updateProgress(progress));
            }

            @Override
            public void onMergeFinished(String uri) {
                new StringBuilder().append("合并完成，新edf ").append(uri);
                rootView.post(() -> dismissSyncDialog());

                // Success is shown only after the merged file opens; a negative open result shows
                // an error and leaves the device bound and the report unchanged.
                EdfReader edfReader = new EdfReader();
                int openResult = edfReader.open(uri);
                if (openResult < 0) {
                    rootView.post(() -> showEdfError());
                    return;
                }
                DeviceController.getInstance().unbindDevice();
                // Duration is the record count times 5 seconds, e.g. 720 records give 3600 s, and
                // the new end time is derived from it.
                long edfTotalSecond = edfReader.getRecordCount() * 5L;
                new StringBuilder().append("mergeFinish edfTotalSecond : ").append(edfTotalSecond);
                edfReader.close();

                String newEndTime = TimeUtil.addSecondByStartTimeAll(deviceUid, edfTotalSecond);
                new StringBuilder().append("mergeFinish newEndTime: ").append(newEndTime);
                SleepReport sleepReport;
                // The report is loaded again by id rather than reusing the passed object; it
                // points to the merged file, is marked not uploaded and unfinished, and finish
                // type 7 becomes 2 while any other becomes 0.
                sleepReport = DatabaseManager.getInstance().getSleepReportDao().findByID(report.getId());
                if (sleepReport != null) {
                    sleepReport.setLocalEdfPath(CommonUtil.getFileName(uri));
                    sleepReport.setEDFUpload(false);
                    sleepReport.setFinishReport(false);
                    sleepReport.setEndTime(newEndTime);
                    if (sleepReport.getFinishType() == 7) {
                        sleepReport.setFinishType(2);
                    } else {
                        sleepReport.setFinishType(0);
                    }
                    new StringBuilder().append("mergeFinish: ").append(sleepReport.toString());
                    DatabaseManager.getInstance().getSleepReportDao().updateSleepReport(sleepReport);
                }
                rootView.post(() -> showSyncFinished());
                DeviceController.getInstance().clearReconnectTime(false);
            }

            @Override
            public void onMergeError(MergeDataEvent event) {
                new StringBuilder().append("合并失败").append(event.getMessage());
                rootView.post(() -> showMergeError(event));
                DeviceController.getInstance().clearReconnectTime(false);
            }

            // Integer division: a start value of 300 gives 150 s; zero or negative values leave
            // the estimate unchanged.
            private void updateTotalSeconds(int progress) {
                if(progress > 0) {
                    syncTotalSeconds = progress / 2;
                    syncRemainText.setText(TimeUtil.secondConvertToMMss2(syncTotalSeconds));
                }
            }

            // Remaining time is the unfinished share of the estimate: progress 40 with 150 s gives
            // (60 * 150) / 100 = 90 s.
            private void updateProgress(int progress) {
                syncProgressBar.setProgress(progress);
                syncPercentText.setText(progress + "%");
                long exceptTime = (100 - progress) * syncTotalSeconds / 100;
                syncRemainText.setText(TimeUtil.secondConvertToMMss2(exceptTime));
            }

            private void showMergeError(MergeDataEvent event) {
                DialogUtils.showNormalTipWithAction(getActivity(), "数据同步失败", event.getMessage(), "返回", s -> onMergeErrorConfirm(s));
            }

            private void onMergeErrorConfirm(String msg) {
            }

            private void showEdfError() {
                DialogUtils.showNormalTipWithAction(getActivity(), "数据同步失败", "EDF数据合并出错", "返回", s -> onEdfErrorConfirm(s));
            }

            private void onEdfErrorConfirm(String msg) {

            }

            private void showSyncFinished() {
                DialogUtils.showNormalTipWithAction(getActivity(), "", "同步完成", "返回", s -> onSyncFinishedConfirm(s));
            }

            private void onSyncFinishedConfirm(String msg) {

            }

            private void dismissSyncDialog() {
                if(syncDialog != null && syncDialog.isShowing()){
                    syncDialog.dismiss();
                }
            }
        });
    }

    /**
     * The progress fields are assigned in showSyncProgressDialog; nothing is shown when detached.
     */
    private void showSyncProgress() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showSyncProgressDialog(activity));
    }

    /**
     * A new dialog replaces syncDialog each time; its button is handled by cancelSync.
     */
    private void showSyncProgressDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sync_progress, null);
        syncProgressBar = view.findViewById(R.id.pb_sync);
        syncPercentText = view.findViewById(R.id.tv_progress);
        syncRemainText = view.findViewById(R.id.tv_time);
        syncDialog = new CustomViewDialog(activity);
        // The dialog's "返回" button releases the device and clears the reconnect time while the
        // sync is still running.
        syncDialog.show("返回",view,(i) -> cancelSync(i),false);
    }

    /**
     * Releases the device and clears the reconnect time.
     */
    private static void cancelSync(String i) {
        DeviceController.getInstance().release();
        DeviceController.getInstance().clearReconnectTime(false);
    }

    private void clearDataAfterDisconnect(String msg) {
        DeviceController.getInstance().unbindDevice();
        DialogUtils.showNormalTipWithAction(getActivity(), "", "数据已清除", "返回", msg1 -> onClearDataReturn(msg1));
    }

    private static void onClearDataReturn(String msg1) {
    }

    // Returns true when the patch holds unsynced data and a dialog was shown for it
    private boolean checkOfflineData() {
        // Any non-empty device uid leads to a dialog and a true result, which makes startScheme
        // stop. The report is looked up by the uid; with a local EDF the user may sync it or
        // decline into the delete dialog, otherwise only clearing the patch is offered. A report
        // exists whenever the file exists, so getName is reached only with a non-null report.
        String deviceUid = DeviceController.getInstance().getUid();
        new StringBuilder().append("check05BFOfflineData deviceUID: ").append(deviceUid);
        if (!TextUtils.isEmpty(deviceUid)) {
            SleepReport sleepReport;
            sleepReport = DatabaseManager.getInstance().getSleepReportDao().findByStartTime(deviceUid);
            boolean isMySelf = false;
            boolean isEdfExist = false;
            if (sleepReport != null) {
                isMySelf = sleepReport.getUser_Id() == MMKVUtil.getUserId();
                isEdfExist = FileUtil.isExists(AppPaths.dataDir + File.separator + sleepReport.getLocalEdfPath() + ".edf");
            }
            if (isEdfExist) {
                String msg;
                if (isMySelf) {
                    msg = "该脑贴有数据尚未同步，是否同步？";
                } else {
                    msg = "脑贴有" + sleepReport.getName() + "的数据尚未同步，是否同步？";
                }
                DialogUtils.showDualActionTip(getActivity(), "", msg, "否", "是", msg1 -> showDeleteDialog(), msg1 -> syncEdfData(sleepReport, deviceUid, msg1));
            } else {
                String msg;
                if (isMySelf || sleepReport == null) {
                    msg = "脑贴有数据尚未同步，但是手机本地数据可能已丢失，需要清除脑贴数据才可以使用，是否清除？";
                } else {
                    msg = "脑贴有" + sleepReport.getName() + "的数据尚未同步，但是手机本地数据可能已丢失，需要清除脑贴数据才可以使用，是否清除？";
                }
                DialogUtils.showDualActionTip(getActivity(), "", msg, "否", "是", this::showDeviceDataLostDialog, this::clearDataAfterFallback);
            }
            return true;
        }
        return false;
    }

    /**
     * Same clearing as clearDataAfterDisconnect, reached from the "yes" answer of the missing-file
     * dialog.
     */
    private void clearDataAfterFallback(String msg) {
        DeviceController.getInstance().unbindDevice();
        DialogUtils.showNormalTipWithAction(getActivity(), "", "数据已清除","返回", msg1 -> onClearDataReturnFallback(msg1));
    }

    private static void onClearDataReturnFallback(String msg1) {
    }
}
