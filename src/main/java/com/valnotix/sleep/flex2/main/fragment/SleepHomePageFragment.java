/*
 * Drives the home screen of a sleep headband app, showing the device's connection and battery
 * state, the latest sleep score and a grid of sleep schemes. Home data comes in through
 * showHomeData and is held in pendingHomeData until initView has looked up the views. The first
 * scheme is taken out of the shared schemes list to become a header card, and the rest go to
 * SchemeGridAdapter. Sticky EventBus messages update the battery and connection views. Picking a
 * scheme while connected stores it, runs an asynchronous signal check and opens the execution
 * screen only if the check succeeds.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.CommonUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.HomeDataBean;
import com.cyteria.net.bean.HomePageSleepDataBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.sleep.adapter.SchemeGridAdapter;
import com.valnotix.sleep.customView.recyclerview.HeaderRecyclerView;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.scheme.SchemeEditActivity;
import com.valnotix.sleep.flex2.scheme.SchemeExecuteActivity;
import com.valnotix.sleep.flex2.scheme.SchemeManagerActivity;
import com.valnotix.sleep.interfaces.INetEvent;
import com.valnotix.sleep.receiver.NetStateReceiver;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.DeviceController;
import unnamed.EegChartHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventLogger;
import unnamed.MessageEvent;
import unnamed.RealTimeDataListener;
import unnamed.SignalCheckCallback;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TaskExecutor2;

public class SleepHomePageFragment extends HomePageFragment implements View.OnClickListener, INetEvent, SchemeGridAdapter.OnSchemeActionListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this fragment, so
     * destroying an older fragment does not clear a newer one's registration.
     */
    public static INetEvent instance;
    public final String TAG = "SleepHomePageFragment";
    public View rootView;
    /**
     * Holds data delivered before initView has found refreshLayout; initView replays it once and
     * then clears it.
     */
    private HomeDataBean pendingHomeData;

    public ImageView addDeviceIcon;        // 添加设备按钮
    public TextView deviceTips;            // 设备提示
    public ImageView batteryIcon;          // 电量Icon
    public ImageView brainDataIcon;        // 脑电数据按钮

    public LinearLayout noScoreLayout;     // 没数据
    public LinearLayout scoreLayout;       // 有数据

    public TextView scoreText;             // 睡眠得分
    public TextView scoreDateText;         // 睡眠得分时间
    public TextView sleepTimeText;         // 睡眠时间
    public TextView sleepEfficiencyText;   // 睡眠效率
    public TextView scoreThanLastText;     // 最高得分

    public SwipeRefreshLayout refreshLayout;   // 刷新
    public CustomViewDialog deviceDialog;      // 设备未连接提示
    public CustomViewDialog checkDialog;       // 信号检测
    public NetStateReceiver netReceiver;

    /**
     * The same list object is handed to SchemeGridAdapter, so adapter positions index into it;
     * refreshHeader removes element 0, so after a refresh it holds every scheme except the header
     * one.
     */
    public List<NewSchemeBean> schemes = new ArrayList<>();
    public HeaderRecyclerView schemeList;      // 方案列表
    public SchemeGridAdapter adapter;          // 方案列表 Adapter
    public View headerView;                    // 首个方案 HeaderView
    public View footerView;                    // 展示更多 FooterView
    public NewSchemeBean headerScheme;            // 首个方案
    /**
     * Written by selectScheme before the signal check and read by openSchemeExecute once the check
     * succeeds.
     */
    public NewSchemeBean scheme;                  // 已选择的方案
    /**
     * True between onStart and onStop; the EEG listener checks it so chart updates are skipped
     * while the fragment is stopped.
     */
    public boolean started;
    /**
     * A fresh list is created for each EEG dialog and set to null again when that dialog is
     * dismissed.
     */
    public List<Entry> eegEntries;             // 脑电折线图数据
    public CustomViewDialog badSignalDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;    // 设置NetEvent监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new NetStateReceiver();
        // Paired with unregisterReceiver in onDestroy, which uses the same activity and receiver
        // instance.
        getActivity().registerReceiver(netReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls; a view that still has a parent
        // cannot be added to a new one, so it is detached first.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_sleep_home_page, null);
        else {
            // 缓存的rootView需要判断是否已经被加过parent，有，则需要移除，不然会发生重复加载
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before initView, and initView needs rootView, which onCreateView has
        // already produced.
        initData();
        initView();
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        deviceTips = rootView.findViewById(R.id.tv_device_tips);
        batteryIcon = rootView.findViewById(R.id.iv_battery);
        addDeviceIcon = rootView.findViewById(R.id.iv_add_device);
        brainDataIcon = rootView.findViewById(R.id.iv_brain_data);

        noScoreLayout = rootView.findViewById(R.id.ll_no_score_data);
        scoreLayout = rootView.findViewById(R.id.ll_score_data);

        scoreText = rootView.findViewById(R.id.tv_score);
        scoreDateText = rootView.findViewById(R.id.tv_score_date);
        sleepTimeText = rootView.findViewById(R.id.tv_sleep_time);
        sleepEfficiencyText = rootView.findViewById(R.id.tv_sleep_efficiency);
        scoreThanLastText = rootView.findViewById(R.id.tv_score_than_last);

        addDeviceIcon.setOnClickListener(this);
        batteryIcon.setOnClickListener(this);
        brainDataIcon.setOnClickListener(this);
        rootView.findViewById(R.id.tv_scheme_list).setOnClickListener(this);

        // Reads the current state directly, because a connection event may not have been delivered
        // yet.
        updateConnectionState(DeviceController.getInstance().isConnected());
        setRefreshListener();
        if (pendingHomeData != null) {
            showHomeData(pendingHomeData);
            pendingHomeData = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The guard avoids registering twice; because the subscriber is sticky, registering also
        // delivers the last posted MessageEvent at once, so the views catch up with events missed
        // while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the device views on every resume from DeviceController's own state.
        updateConnectionState(DeviceController.getInstance().isConnected());
    }

    /**
     * Runs on the main thread, so views can be changed directly; any status other than "Y",
     * including null, counts as disconnected and also raises the "device not connected" dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetMessage(MessageEvent event) {
        switch (event.code) {
            case BrainStateManager.EVENT_BATTERY: {
                DeviceBean flexDeviceInfo = (DeviceBean) event.getData();
                new StringBuilder().append("FlexDeviceInfo: ").append(flexDeviceInfo.toString());
                updateBatteryIcon(flexDeviceInfo.getElectricQuantity());
                break;
            }
            case BrainStateManager.EVENT_CONNECTION: {
                DeviceBean flexDeviceInfo = (DeviceBean) event.getData();
                new StringBuilder().append("FlexDeviceInfo: ").append(flexDeviceInfo.toString());
                if (TextUtils.equals(flexDeviceInfo.getStatus(), "Y")) {
                    updateConnectionState(true);
                } else {
                    updateConnectionState(false);
                    showDeviceUnconnected();
                }
                break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The EEG and battery taps go through AntiShakeUtils with a 2000 ms window so that rapid
        // repeat taps on the same icon are ignored; the EEG tap is also ignored until
        // BrainStateManager reports ready.
        switch (v.getId()) {
            case R.id.iv_brain_data: {
                if (!BrainStateManager.getInstance().isReady()) {
                    return;
                }
                if (AntiShakeUtils.isInvalidClick(brainDataIcon, 2000)) {
                    return;
                }
                showEegDialog();
                break;
            }
            case R.id.iv_battery: {
                if (AntiShakeUtils.isInvalidClick(batteryIcon, 2000)) {
                    return;
                }
                showBatteryTips();
                break;
            }
            case R.id.iv_add_device: {
                openDeviceSearchActivity();
                break;
            }
            case R.id.tv_scheme_list: {
                openSchemeManagerAll();
                break;
            }
        }
    }

    /**
     * 显示实时脑电
     */
    public final void showEegDialog() {
        // Each opening builds a new chart and entry list and installs a listener on
        // DeviceController that draws only the filtered samples; onEegDialogDismiss removes the
        // listener again.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_egg_data, null);
        LineChart chart = view.findViewById(R.id.chart_eeg);
        eegEntries = new ArrayList<>();
        EegChartHelper.initChart(eegEntries, chart);
        RealTimeDataListener realTimeListener = new RealTimeDataListener() {
            @Override
            public void onRealTimeFilterData(float[] realTimeFilterDate) {
                if (started) {
                    EegChartHelper.appendData(eegEntries, chart, realTimeFilterDate);
                }
            }

            @Override
            public void onRealTimeData(float[] data) {
            }
        };
        DeviceController.getInstance().setRealTimeListener(realTimeListener);
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.setOnDismissListener(this::onEegDialogDismiss);
        dialog.showContentView(view);
    }

    /**
     * Clears the real-time listener so DeviceController stops feeding samples into the chart of a
     * closed dialog.
     */
    private void onEegDialogDismiss(DialogInterface dialog) {
        eegEntries = null;
        DeviceController.getInstance().setRealTimeListener(null);
    }

    public final void showBatteryTips() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_battery_tips, null);
        TextView timeLastView = view.findViewById(R.id.tv_time_last);
        TextView batteryPercentText = view.findViewById(R.id.tv_battery_percent);
        // The battery level is a string, and parseInt needs it to hold a plain decimal integer,
        // otherwise it throws NumberFormatException.
        batteryPercentText.setText(BrainStateManager.getInstance().getBatteryLevel() + "%");
        timeLastView.setText(CommonUtil.getBatteryLife(Integer.parseInt(BrainStateManager.getInstance().getBatteryLevel())));
        CustomViewDialog dialog = new CustomViewDialog(getActivity());
        dialog.showConfirmDialog("确定", view, SleepHomePageFragment::onDialogConfirm);
    }

    /**
     * Confirm callback for the battery dialog; it does nothing with the text.
     */
    public static void onDialogConfirm(String text) {
    }

    @Override
    public void onEditClick(int position) {
        // The position refers to the list without the header scheme, because refreshHeader has
        // already removed it.
        openSchemeEdit(schemes.get(position));
    }

    @Override
    public void onSchemeSelected(int position) {
        selectScheme(schemes.get(position));
    }

    /**
     * 方案被点击
     */
    public final void selectScheme(NewSchemeBean scheme) {
        // Without a connection the scheme is not stored, and only the connect prompt is shown.
        if (!DeviceController.getInstance().isConnected()) {
            showDeviceUnconnected();
            return;
        }
        setScheme(scheme);
        // R always returns false here, so every connected selection goes on to the signal check.
        if (R(scheme)) {
            return;
        }
        startSignalCheck();
    }

    public final void setScheme(NewSchemeBean scheme) {
        this.scheme = scheme;
    }

    public final boolean R(NewSchemeBean scheme) {
        return false;
    }

    /**
     * Matches the String-taking action callback of CustomViewDialog; the text is ignored.
     */
    private void openDeviceSearch(String text) {
        openDeviceSearchActivity();
    }

    /**
     * 脑贴已连接显示
     */
    private void showConnectedState() {
        deviceTips.setVisibility(View.GONE);
        addDeviceIcon.setVisibility(View.GONE);
        // The battery icon only becomes visible through updateBatteryIcon, which leaves it as it
        // was when the level is "0".
        updateBatteryIcon(BrainStateManager.getInstance().getBatteryLevel());
        brainDataIcon.setImageResource(R.mipmap.ic_brain_data);
    }

    /**
     * 脑贴未连接显示
     */
    private void showDisconnectedState() {
        deviceTips.setVisibility(View.VISIBLE);
        // This branch is reached when DeviceController reports no connection; if BrainStateManager
        // still reports connected, the link is treated as connecting, so the add-device button
        // stays hidden.
        if (BrainStateManager.getInstance().isConnected()) {
            // 连接中
            deviceTips.setText("脑贴连接中");
            addDeviceIcon.setVisibility(View.GONE);
        } else {
            deviceTips.setText("脑贴未连接");
            addDeviceIcon.setVisibility(View.VISIBLE);
        }
        batteryIcon.setVisibility(View.GONE);
        brainDataIcon.setImageResource(R.mipmap.ic_brain_data_grey);
    }

    public final void showDeviceUnconnected() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_unconnect, null);
        // One dialog instance is reused and dismissed before each show, so repeated disconnect
        // events do not stack dialogs; the content view is inflated again each time.
        if (deviceDialog == null)
            deviceDialog = new CustomViewDialog(getActivity());
        deviceDialog.dismiss();
        deviceDialog.showActionDialog("前往连接", view, true, this::openDeviceSearch);
    }

    /**
     * 设置下拉刷新监听
     */
    public final void setRefreshListener() {
        // 刷新
        refreshLayout.setOnRefreshListener(this::notifyRefresh);
    }

    /**
     * 请求刷新
     */
    private void notifyRefresh() {
        // refreshListener is inherited; if it is null, a pull does nothing and the spinner keeps
        // turning until showHomeData calls setRefreshing(false).
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void retryCheck(String text) {
        // Waits 200 ms on the executor thread rather than the main thread, then starts the check
        // again on the UI thread.
        TaskExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The fragment may have been detached during the wait, in which case the retry is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::runCheck);
                }
            }

            private void runCheck() {
                startCheck(SleepHomePageFragment.this);
            }
        });
    }

    private void editHeaderScheme(View v) {
        openSchemeEdit(headerScheme);
    }

    private void openHeaderScheme(View v) {
        selectScheme(headerScheme);
    }

    /**
     * The footer opens the manager with mode 0, while the list title opens it with mode 1 through
     * openSchemeManagerAll.
     */
    private void openSchemeManager(View v) {
        Intent intent = new Intent();
        intent.putExtra("mode", 0);
        intent.setClass(getActivity(), SchemeManagerActivity.class);
        startActivity(intent);
    }

    /**
     * 连接成功
     */
    public final void postConnected() {
        // runOnUiThread lets this be called from any thread; when the fragment has no activity,
        // the update is skipped.
        if (getActivity() != null)
            getActivity().runOnUiThread(this::showConnectedState);
    }

    /**
     * 断开连接
     */
    public final void postDisconnected() {
        if (getActivity() != null)
            getActivity().runOnUiThread(this::showDisconnectedState);
    }

    public final void updateBatteryIcon(String level) {
        new StringBuilder().append("updateBatteryIcon: ").append(level);
        // "0" returns early and leaves the icon in its previous state; other values must parse as
        // integers.
        if (TextUtils.equals("0", level)) {
            return;
        }
        int batteryPercentage = Integer.parseInt(level);
        // Thresholds map, for example, 75 to the 100 icon, 45 to the 60 icon, 25 to the 40 icon,
        // and 10 or any negative value to the 20 icon.
        if (batteryPercentage >= 60)
            batteryIcon.setImageResource(R.mipmap.ic_battery_100);
        else {
            if (batteryPercentage >= 40)
                batteryIcon.setImageResource(R.mipmap.ic_battery_60);
            else if (batteryPercentage >= 20)
                batteryIcon.setImageResource(R.mipmap.ic_battery_40);
            else
                batteryIcon.setImageResource(R.mipmap.ic_battery_20);
        }
        batteryIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 打开方案管理页
     */
    public final void openSchemeManagerAll() {
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        intent.setClass(getActivity(), SchemeManagerActivity.class);
        startActivity(intent);
    }

    /**
     * 点击添加按钮打开搜索设备界面
     */
    public final void openDeviceSearchActivity() {
        Intent intent = new Intent();
        intent.putExtra("mode", 1);
        intent.setClass(getActivity(), SearchDeviceActivity.class);
        startActivity(intent);
    }

    public final void openSchemeEdit(NewSchemeBean scheme) {
        Intent intent = new Intent();
        // The bean travels as an intent extra; SchemeExecuteActivity receives the stored scheme
        // the same way.
        intent.putExtra("scheme", scheme);
        intent.setClass(getActivity(), SchemeEditActivity.class);
        startActivity(intent);
    }

    /**
     * 刷新首页
     */
    @Override
    public void showHomeData(HomeDataBean dataBean) {
        // Data that comes before the view exists is shown at the end of initView.
        if (refreshLayout == null) {
            pendingHomeData = dataBean;
            return;
        }
        // The spinner is stopped before the null check, so a null result still ends a
        // pull-to-refresh.
        refreshLayout.setRefreshing(false);
        if (dataBean == null) {
            return;
        }
        // Replaces the whole list in place; the adapter keeps the same list reference, and
        // refreshSchemeList then takes the first entry out as the header.
        schemes.clear();
        schemes.addAll(dataBean.getSleepList());
        updateSleepScore(dataBean.getSleep());
        refreshSchemeList();
    }

    public final void updateSleepScore(HomePageSleepDataBean sleep) {
        // A missing record or a missing createTime both count as having no score, so the values
        // are reset to "-".
        if (sleep == null || sleep.getCreateTime() == null) {
            noScoreLayout.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.GONE);

            sleepTimeText.setText("-");
            sleepEfficiencyText.setText("-");
            scoreThanLastText.setText("-");
            return;
        }
        scoreLayout.setVisibility(View.VISIBLE);
        noScoreLayout.setVisibility(View.INVISIBLE);
        scoreText.setText(sleep.getAverageSleepScore() + "");
        scoreDateText.setText(sleep.getCreateTime());
        // The duration is treated as a number of seconds and formatted by TimeUtil.
        sleepTimeText.setText(TimeUtil.secondConvertToHHmm(Long.valueOf(sleep.getDuration())));
        sleepEfficiencyText.setText(sleep.getSleepQuality() + "%");
        scoreThanLastText.setText(sleep.getTopScore() + "");
    }

    /**
     * The list and adapter are created only once, with a two-column grid; later calls reuse them
     * and rebuild only the header and footer.
     */
    public final void refreshSchemeList() {
        if (schemeList == null) {
            schemeList = rootView.findViewById(R.id.rv_scheme_list);
        }

        if (adapter == null) {
            adapter = new SchemeGridAdapter(getActivity(), schemes);
            adapter.setOnSchemeActionListener(this);
            schemeList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            schemeList.setAdapter(adapter);
        }

        refreshHeader();
        // The old footer is removed before a new one is inflated, so the list keeps a single
        // footer.
        if (footerView != null) {
            schemeList.removeFooterView(footerView);
        }
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scheme_footer, schemeList, false);
        schemeList.addFooterView(footerView);
        footerView.setOnClickListener(this::openSchemeManager);
    }

    public final void refreshHeader() {
        // With an empty list, the previous header view and headerScheme stay as they were.
        if (schemes.size() == 0) {
            return;
        }
        if (headerView != null) {
            schemeList.removeHeaderView(headerView);
        }
        // This changes the list shared with the adapter: with five schemes, the first becomes the
        // header, the grid shows four, and grid position 0 is the original second scheme.
        headerScheme = schemes.remove(0);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scheme_header, schemeList, false);
        // 晚上/下午
        if (TextUtils.equals(headerScheme.getSleepType(), "NAP")) {
            headerView.findViewById(R.id.tv_scheme_night).setVisibility(View.INVISIBLE);
            headerView.findViewById(R.id.tv_scheme_day).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.tv_scheme_night).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_scheme_day).setVisibility(View.INVISIBLE);
        }
        // 方案名称
        ((TextView) headerView.findViewById(R.id.tv_scheme_name)).setText(headerScheme.getSleepName());
        headerView.findViewById(R.id.iv_edit).setOnClickListener(this::editHeaderScheme);
        ((TextView) headerView.findViewById(R.id.tv_time)).setText(headerScheme.getSleepTime());
        headerView.setOnClickListener(this::openHeaderScheme);
        schemeList.addHeaderView(headerView);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(netReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onNetChange(int netMobile) {
    }

    /**
     * 开始检测
     */
    public final void startSignalCheck() {
        showSignalCheckDialog();
        // The result callback may arrive off the main thread, so it is posted to the UI thread
        // before dialogs or activities are touched.
        DeviceController.getInstance().checkSignalQualityAsync(10, 250, "", new SignalCheckCallback() {
            @Override
            public void onResult(boolean success, float[] srValues) {
                new StringBuilder().append("onResult: ").append(success);
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> handleResult(success, srValues));
            }

            private void handleResult(boolean success, float[] srValues) {
                // The check dialog is dismissed on both outcomes; success opens the stored scheme,
                // and failure logs the values when present and offers a retry.
                checkDialog.dismiss();
                if (success) {
                    launchSchemeExecute(SleepHomePageFragment.this);
                } else {
                    if (srValues != null)
                        EventLogger.getInstance().logEvent("checkFail", Arrays.toString(srValues));
                    showBadSignal(SleepHomePageFragment.this);
                }
            }
        });
    }

    /**
     * Static forwarders let the anonymous callbacks reach the fragment's instance methods.
     */
    public static void startCheck(SleepHomePageFragment sleepHomePageFragment) {
        sleepHomePageFragment.startSignalCheck();
    }

    public static void launchSchemeExecute(SleepHomePageFragment sleepHomePageFragment) {
        sleepHomePageFragment.openSchemeExecute();
    }

    public static void showBadSignal(SleepHomePageFragment sleepHomePageFragment) {
        sleepHomePageFragment.showBadSignalDialog();
    }

    /**
     * 开始执行方案
     */
    public final void openSchemeExecute() {
        // scheme is normally set by selectScheme before the check starts; if it is null, no screen
        // opens.
        if (scheme == null) {
            return;
        }
        new StringBuilder().append("startSchemeExecuteActivity: ").append(scheme.toString());
        Intent intent = new Intent();
        intent.putExtra("scheme", scheme);
        intent.setClass(getActivity(), SchemeExecuteActivity.class);
        startActivity(intent);
    }

    /**
     * 信号差
     */
    public final void showBadSignalDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_bad, null);
        if (badSignalDialog == null)
            badSignalDialog = new CustomViewDialog(getActivity());
        // Reused and dismissed before showing, like deviceDialog; its action runs retryCheck,
        // which starts a new check after a short delay.
        badSignalDialog.dismiss();
        badSignalDialog.showActionDialog("再次检测", view, true, this::retryCheck);
    }

    /**
     * 信号检测dialog
     */
    public final void showSignalCheckDialog() {
        // Returns early while a check dialog is already visible, so a retry does not open a second
        // one; the same instance is dismissed when the result arrives.
        if (checkDialog != null && checkDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_singnal_check, null);
        if (checkDialog == null)
            checkDialog = new CustomViewDialog(getActivity());
        checkDialog.showCustomView(view);
    }

    /**
     * Shared entry point for onResume, initView and connection events, which pick the view state
     * on the UI thread.
     */
    public final void updateConnectionState(boolean connected) {
        if (connected) {
            postConnected();
        } else {
            postDisconnected();
        }
    }
}
