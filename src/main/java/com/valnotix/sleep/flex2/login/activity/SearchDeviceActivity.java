/*
 * Runs the device-search screen. On create it reads the launch mode, builds the list adapter and
 * picks the runtime permissions for the platform level. Once every permission is granted, it
 * starts a Bluetooth scan through DeviceController. Scan callbacks buffer matching devices and
 * flush them to the adapter. They also switch between the searching, result-list and rescan
 * layouts, routing UI changes through runOnUiThread. Tapping a list item stops the scan and
 * connects with a 20 s timeout. A successful connection either binds the device on the server or,
 * in mode 3, only updates BrainStateManager. Both paths then stop scanning and leave through a
 * chain of 200 ms steps posted on backButton.
 */
package com.valnotix.sleep.flex2.login.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.FlexUtil;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.DeviceType;
import com.valnotix.sleep.bean.BleBean;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ConnectResultType;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.ScanResultEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ScanListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ScanDeviceAdapter;
import unnamed.BleDeviceUtil;
import unnamed.BrainStateManager;
import unnamed.DeviceApi;
import unnamed.DeviceController;
import unnamed.DialogUtils;
import unnamed.ScanPageState;
import unnamed.TipDialog;

/**
 * Handles clicks for the rescan, skip, back and no-device views through one onClick switch on view
 * ids.
 */
public class SearchDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {


    public Button     skipButton;
    public Button     researchButton;
    public ImageView  backButton;
    public TextView   noDeviceText;
    public ListView   scanResultList;
    public Button     researchButton2;
    public ScanDeviceAdapter deviceAdapter;
    public ImageView  searcherImage;
    public ImageView  findDeviceImage;
    public View       selectedView;
    public Path       circlePath;
    /**
     * Set back to true whenever the searching layout is shown. Cleared by the first matching scan
     * result, so only that result schedules the switch to the device list.
     */
    public boolean    firstScan = true;
    /**
     * Holds only connection-timeout tasks. onConnectResult and onDestroy remove everything queued
     * on it.
     */
    public final Handler uiHandler = new Handler();
    private ObjectAnimator ringAnimator;
    /**
     * The navigation steps are kept as fields so onBackPressed can remove these exact Runnable
     * instances from backButton's message queue.
     */
    private final Runnable navigateTask = this::navigateToMySleep;
    private final Runnable hideToastTask = this::hideToastAndNavigate;
    private final Runnable delayedNavigateTask = this::stopScanAndNavigateDelayed;

    // 设备列表布局
    public LinearLayout scanResultLayout;
    public LinearLayout researchLayout;
    public LinearLayout findDeviceLayout;

    /**
     * Read from the "mode" intent extra, default 0. Modes 2 and 3 finish this screen instead of
     * opening MySleepActivity, and mode 3 also skips the server bind after connecting.
     */
    public int          mode;
    /**
     * Buffer of scan hits not yet handed to the adapter. It is flushed by addScannedDevice and by
     * the end-of-scan callback.
     */
    public List<BleBean> scannedDevices = new ArrayList<>();
    public String[] permissions;
    // 未授予的权限列表
    public List<String> missingPermissions = new ArrayList<>();

    /**
     * Fires 20 s after connectDevice unless onConnectResult clears uiHandler first. It reports the
     * device as not connected.
     */
    private void onConnectTimeout(final String deviceName, final String deviceMac) {
        refreshDeviceResult(deviceName, deviceMac, false, "连接超时，请重试！");
    }

    /**
     * 连接设备回调
     *
     * @param deviceName 设备名称
     * @param deviceMac  设备Mac
     * @param connectResultType 连接结果
     */
    private void onConnectResult(String deviceName, String deviceMac, ConnectResultType connectResultType) {
        new StringBuilder().append("onConnectResult: ").append(connectResultType.getMessage());
        // 清除handler中的回调任务（包括连接超时任务）
        uiHandler.removeCallbacksAndMessages(null);
        // Only SUCCESS counts as connected. Any other result is reported as a failure, with its
        // own message shown in the toast.
        boolean status = connectResultType == ConnectResultType.SUCCESS;
        refreshDeviceResult(deviceName, deviceMac, status, connectResultType.getMessage());
    }

    /**
     * 跳转到主页
     */
    private void navigateToMySleep() {
        // 模式2、3不跳转主页
        if (mode != 2 && mode != 3) {
            // Opens the main page, then asks AccountManager to finish its activities so this flow
            // does not stay on the back stack.
            Intent intent = new Intent(this, MySleepActivity.class);
            startActivity(intent);
            AccountManager.getInstance().finishAll();
        } else {
            finish();
        }
    }

    /*
     * 隐藏提示并跳转到主页
     */
    private void hideToastAndNavigate() {
        ToastUtil.hideToast();

        // Second step of the exit chain: stopScanAndNavigate, then hideToastAndNavigate, then
        // navigateToMySleep. The screen leaves about 400 ms after the chain starts.
        backButton.postDelayed(navigateTask, 200);
    }

    /**
     * 设备点击回调
     *
     * @param view 设备列表项
     * @param p    索引
     */
    private void onDeviceItemClick(View view, int p) {
        // A device that is already connected blocks new connection attempts from the list.
        if (DeviceController.getInstance().isConnected()) {
            ToastUtil.showShortToast(getString(R.string.str_device_connected));
            return;
        }

        // 防抖处理
        if (AntiShakeUtils.isInvalidClick(view, 5 * 1000))
            return;

        // Scanning stops before the connection attempt. Position p indexes the adapter's current
        // device list.
        stopScan();

        showItemConnectView(view);

        BleBean connDevice = deviceAdapter.getDevices().get(p);
        connectDevice(connDevice.getName(), connDevice.getMac());
    }

    /**
     * 停止扫描并跳转到主页（延迟执行）
     */
    private void stopScanAndNavigateDelayed() {
        // Wraps stopScanAndNavigate in a method so the posted Runnable field can be removed in
        // onBackPressed.
        stopScanAndNavigate();
    }

    /**
     * 显示设备列表
     */
    private void showScanResultList() {
        // Shows the result list and stops both the view animation and the ring animator.
        scanResultLayout.setVisibility(View.VISIBLE);
        researchLayout.setVisibility(View.GONE);
        findDeviceLayout.setVisibility(View.GONE);

        findDeviceImage.clearAnimation();
        cancelRingAnimation();
    }

    /**
     * 显示重新扫描按钮
     */
    private void showResearchLayout() {
        // Shows the rescan layout and stops both animation kinds, the same as the list view.
        researchLayout.setVisibility(View.VISIBLE);
        findDeviceLayout.setVisibility(View.GONE);
        scanResultLayout.setVisibility(View.GONE);

        findDeviceImage.clearAnimation();
        cancelRingAnimation();
    }

    /**
     * 显示查找设备按钮
     */
    private void showFindDeviceLayout() {
        // Shows the searching layout and hides the second rescan button. It resets firstScan, so
        // the next matching result switches to the list again.
        researchLayout.setVisibility(View.GONE);
        findDeviceLayout.setVisibility(View.VISIBLE);
        scanResultLayout.setVisibility(View.GONE);

        researchButton2.setVisibility(View.GONE);
        firstScan = true;
    }

    /**
     * 刷新指定位置设备信息
     */
    private void refreshDeviceAt(int index, BleBean device) {
        // A negative index means the MAC was not found in the adapter. In that case only the
        // connecting marker is cleared.
        if (index >= 0) {
            deviceAdapter.getDevices().get(index).setConnected(device.isConnected());
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        }

        if (deviceAdapter != null) {
            // The connecting marker on selectedView is cleared whether or not the device was
            // found.
            deviceAdapter.setConnecting(selectedView, false);
        }
    }

    /**
     * Allows one item to show the connecting state at a time. selectedView is remembered so
     * refreshDeviceAt can clear the marker later.
     */
    public void showItemConnectView(View view) {
        if (deviceAdapter.isConnecting(selectedView)) {
            ToastUtil.showLongToast(getString(R.string.str_device_connecting));
            return;
        }

        selectedView = view;
        deviceAdapter.setConnecting(selectedView, true);
    }

    /**
     * Results are buffered in scannedDevices and handed to the adapter in batches. A call within
     * 1000 ms of the last accepted one returns early and keeps its entry in the buffer until a
     * later call gets through or the scan ends.
     */
    public void addScannedDevice(String deviceName, String address) {
        scannedDevices.add(new BleBean(deviceName, address, DeviceType.DEVICE_PATCH));

        // scanResultList serves only as the key for the 1000 ms throttle. For example, results at
        // 0, 400 and 1100 ms: the 0 ms entry is flushed alone, the 400 ms entry waits, and the
        // 1100 ms call flushes both.
        if (AntiShakeUtils.isInvalidClick(scanResultList, 1000))
            return;

        if (deviceAdapter != null)
            deviceAdapter.addDevices(scannedDevices);

        // The buffer is emptied after each handoff so the same entries are not added again by the
        // next flush.
        scannedDevices.clear();
    }

    /***
     * 绑定设备
     */
    public final void bindDevice(BleBean connDevice) {

        // The device name is used as both the name and the device number. RSSI and battery level
        // are read from DeviceController and sent as strings.
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceName(connDevice.getName());

        deviceBean.setMac(connDevice.getMac());
        deviceBean.setDeviceNumber(connDevice.getName());
        deviceBean.setDeviceType(connDevice.getDeviceType().getCode());

        deviceBean.setSemaphore(DeviceController.getInstance().getRssi() + "");
        deviceBean.setElectricQuantity(DeviceController.getInstance().getBatteryLevel() + "");

        // 设备绑定
        deviceBean.setStatus("Y");

        new StringBuilder().append("bindDevice: ").append(deviceBean);

        // All three callbacks end in stopScanAndNavigate, so the screen leaves whether binding
        // succeeds or fails. Only success stores the server-assigned id.
        DeviceApi.bindDevice(deviceBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                Type type = new TypeToken<ReturnData<DeviceBean>>() {
                }.getType();
                // TypeToken keeps the generic ReturnData<DeviceBean> type so Gson can parse the
                // nested data object.
                ReturnData<DeviceBean> returnData = new Gson().fromJson(data, type);
                DeviceBean device = returnData.getData();

                // The id is stored in MMKV and in BrainStateManager before refreshState runs.
                MMKVUtil.saveEEGDeviceID(device.getId() + "");
                BrainStateManager.getInstance().setDeviceId(device.getId());
                BrainStateManager.getInstance().refreshState();

                // 记录设备已绑定
                BrainStateManager.getInstance().setDeviceBound(true);

                stopScanAndNavigate();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                stopScanAndNavigate();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                new StringBuilder().append("onError: ").append(errorMsg);
                stopScanAndNavigate();
            }
        });
    }

    /**
     * 检查权限
     *
     * @param activity 目标activity
     */
    public final void checkPermissions(Activity activity) {
        // From API 23 the activity's own checkSelfPermission is used; below that, ContextCompat
        // with the given activity. If any permission is missing, the method shows the rationale
        // dialog and returns without scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str : permissions) {
                // 获取单个权限的状态
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    // Collected into the field list, which the rationale dialog turns into the
                    // request array.
                    missingPermissions.add(str);
                }
            }
            if (missingPermissions.size() > 0) {
                showPermissionRationale();
                return;
            }
        } else {
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(str);
                }
            }
            if (missingPermissions.size() > 0) {
                showPermissionRationale();
                return;
            }
        }

        // Reached only when nothing is missing. Otherwise scanning starts later from
        // onRequestPermissionsResult.
        startScan();
    }

    /**
     * 清空原设备列表
     */
    public void clearDeviceAdapter() {
        if (deviceAdapter != null)
            deviceAdapter.clearDevices();
    }

    /**
     * 连接设备
     */
    public final void connectDevice(String deviceName, String bleDeviceMac) {
        new StringBuilder().append("connectDevice: ").append(deviceName).append("  bleDeviceMac: ").append(bleDeviceMac);

        // The timeout is posted before connect is called. onConnectResult removes it with
        // removeCallbacksAndMessages(null).
        uiHandler.postDelayed(() -> onConnectTimeout(deviceName, bleDeviceMac), 20 * 1000);

        DeviceController.getInstance().connect(this, deviceName, bleDeviceMac,
                connectResultType -> onConnectResult(deviceName, bleDeviceMac, connectResultType));
    }

    public final void stopScanAndNavigate() {
        // First step of the exit chain: scanning stops at once and the rest runs 200 ms later.
        DeviceController.getInstance().stopScan();

        backButton.postDelayed(hideToastTask, 200);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        noDeviceText.setOnClickListener(this);
        // List taps arrive through the adapter's callback with the clicked row view and its
        // position.
        deviceAdapter.setOnDeviceClickListener((view, position) -> onDeviceItemClick(view, position));
    }

    public final void initPermissions() {
        // From API 31 scanning and connecting need the Bluetooth runtime permissions. Earlier
        // levels need location permissions for BLE scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }
    }

    public final void startScan() {
        Thread.dumpStack();

        // The ring animation starts only if circlePath already exists. Otherwise initCirclePath
        // starts it on first window focus.
        startRingAnimation();

        // The adapter and buffer are both cleared so results from an earlier scan do not mix with
        // this one.
        clearDeviceAdapter();
        scannedDevices.clear();

        // 重置连接状态
        BrainStateManager.getInstance().resetConnectState();

        DeviceController.getInstance().scan(0, new ScanListener() {
            @Override
            public void onScanFinish(ScanResultEvent scanResultEvent) {
                // 扫描结束后，提示结果
                if (scanResultEvent == ScanResultEvent.EVENT_4) {
                    runOnUiThread(() -> {
                        deviceAdapter.addDevices(scannedDevices);
                        scannedDevices.clear();
                    });
                    // 扫描结束判断总数是否为0
                    if (deviceAdapter.getDevices().size() == 0 && scannedDevices.isEmpty()) {
                        // 没有扫到任何设备
                        showResearchLayoutAsync();
                    } else {
                        runOnUiThread(this::showResearchButton2);
                        return;
                    }
                } else if (scanResultEvent != ScanResultEvent.EVENT_5) {
                    runOnUiThread(() -> showScanFailure(scanResultEvent));
                }
            }

            /*
             * 重新扫描
             */
            private void showResearchButton2() {
                researchButton2.setVisibility(View.VISIBLE);
            }

            /*
             * 提示扫描结果
             */
            private void showScanFailure(ScanResultEvent fail) {
                // Confirming the dialog calls closeDialog, which finishes the activities held by
                // AccountManager.
                DialogUtils.showNormalTipWithAction(SearchDeviceActivity.this, "提示", fail.getMessage(), "我已知晓",
                        this::closeDialog);
            }

            private void closeDialog(String s) {
                AccountManager.getInstance().finishAll();
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onScanResult(BluetoothDevice device) {
                new StringBuilder().append("scan to device ："
                ).append(device.getName())
                        .append("  address: ").append(device.getAddress());

                final String deviceName = device.getName();
                // Only names accepted by FlexUtil.isFlexDevice are buffered; all other advertisers
                // are dropped.
                if (FlexUtil.isFlexDevice(deviceName)) {
                    addScannedDevice(deviceName, device.getAddress());

                    if (firstScan) {
                        // 首次扫描到设备后延迟切换到设备列表
                        new Thread(this::delayNavigate).start();
                        firstScan = false;
                    }
                }
            }

            private void delayNavigate() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                showScanResults();
            }
        });
    }

    public final void showScanResults() {
        runOnUiThread(this::showScanResultList);
    }

    public final void showPermissionRationale() {
        DialogUtils.showNormalTipWithAction(this, "权限申请说明",
                "将向您申请获取设备位置权限、连接附近设备以及确定附近设备的相对位置权限，以搜索和连接附近蓝牙脑贴设备", "我已知晓", new TipDialog.TipDialogListener() {
            @Override
            public void onConfirm(String data) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1001 is the one onRequestPermissionsResult handles.
                    requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 1001);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            missingPermissions.toArray(new String[missingPermissions.size()]),
                            1001);
                }
            }
        });
    }

    /**
     * 显示重新扫描按钮（主线程）
     */
    public final void showResearchLayoutAsync() {
        runOnUiThread(this::showResearchLayout);
    }

    /*
     * 切换显示为正在搜索
     */
    public final void showSearchingLayout() {
        runOnUiThread(this::showFindDeviceLayout);
    }

    /**
     * 启动扫描动画
     */
    public final void startRingAnimation() {
        // Any running animator is cancelled first, so repeated scans never stack animators.
        cancelRingAnimation();
        if (circlePath != null) {
            // 沿圆形路径移动
            ObjectAnimator animator = ObjectAnimator.ofFloat(findDeviceImage, View.X, View.Y, circlePath);

            // 控制动画执行速度
            animator.setDuration(2000);
            animator.setInterpolator(new LinearInterpolator());

            // 控制动画循环次数
            animator.setRepeatCount(ObjectAnimator.INFINITE);

            ringAnimator = animator;
            animator.start();
        }
    }

    private void cancelRingAnimation() {
        if (ringAnimator != null) {
            ringAnimator.cancel();
            ringAnimator = null;
        }
    }

    /**
     * 停止扫描
     */
    public final void stopScan() {
        DeviceController.getInstance().stopScan();
    }

    /**
     * Built only once, on window focus, when searcherImage has been laid out. Its X/Y position is
     * the centre and 200 px is the radius.
     */
    public final void initCirclePath() {
        if (circlePath == null) {
            circlePath = new Path();
            circlePath.addCircle(searcherImage.getX(), searcherImage.getY(), 200f, Path.Direction.CW);

            // The path may be created after startScan already ran without it, so the animation
            // starts here if the searching layout is showing.
            if (findDeviceLayout.getVisibility() == View.VISIBLE)
                startRingAnimation();
        }
    }

    /**
     * 刷新指定位置设备信息
     *
     * @param device
     */
    public void refreshDevice(BleBean device) {
        // The lookup runs off the UI thread; the list update runs on it. refreshDeviceAt ignores
        // negative indexes.
        int index = BleDeviceUtil.indexOfMac(deviceAdapter.getDevices(), device.getMac());
        runOnUiThread(() -> refreshDeviceAt(index, device));
    }

    public final void refreshDeviceResult(final String deviceName, final String deviceMac, boolean status, String content) {
        // Builds a BleBean carrying the connection status, so refreshDevice updates the matching
        // row's connected flag.
        BleBean bleDevice = new BleBean(deviceName, deviceMac, DeviceType.DEVICE_PATCH, status);
        refreshDevice(bleDevice);

        ToastUtil.showShortToast(content);

        if (bleDevice.isConnected()) {
            // Mode 3 only marks the device bound and leaves. Other modes save the name and MAC to
            // MMKV, then bind on the server, which leaves after the reply.
            if (mode == 3) {
                BrainStateManager.getInstance().refreshState();
                BrainStateManager.getInstance().setDeviceBound(true);
                stopScanAndNavigate();
            } else {
                MMKVUtil.saveEEGDeviceName(deviceName);
                MMKVUtil.saveEEGDeviceMac(deviceMac);
                bindDevice(bleDevice);
            }
        }
    }

    @Override
    public void initData() {
        // Read before initView because layout and navigation depend on it later.
        mode = getIntent().getIntExtra("mode", 0);

        // Created here because initView attaches it to the list and bindListeners registers its
        // click callback. onCreate keeps that order.
        deviceAdapter = new ScanDeviceAdapter(this, new ArrayList<>());
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_back);

        skipButton = findViewById(R.id.bt_skip);
        researchButton = findViewById(R.id.bt_research);
        researchButton2 = findViewById(R.id.bt_research_2);

        noDeviceText = findViewById(R.id.tv_no_device);
        // Underline and anti-alias flags are set directly on the text paint.
        noDeviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noDeviceText.getPaint().setAntiAlias(true);
        noDeviceText.setTextColor(Color.parseColor("#FF8A9499"));

        scanResultList = findViewById(R.id.lv_scan_result);

        scanResultLayout = findViewById(R.id.ll_scan_result);
        researchLayout = findViewById(R.id.ll_research_device);
        findDeviceLayout = findViewById(R.id.ll_find_device);

        searcherImage = findViewById(R.id.iv_device_searcher);
        findDeviceImage = findViewById(R.id.iv_find_device);

        skipButton.setOnClickListener(this);
        researchButton.setOnClickListener(this);
        researchButton2.setOnClickListener(this);

        scanResultList.setAdapter(deviceAdapter);

        // The screen opens in the searching layout, which initCirclePath checks before animating.
        showSearchingLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request code 11 returns, the permission check runs again, and it starts a scan if
        // everything is granted.
        if (requestCode == 11) {
            checkPermissions(this);
            new StringBuilder().append("requestCode = ").append(requestCode).append(",resultCode = ").append(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        if (backButton != null) {
            // Drops any queued exit steps, so a back press during the 200 ms chain does not open
            // the main page afterwards.
            backButton.removeCallbacks(navigateTask);
            backButton.removeCallbacks(hideToastTask);
            backButton.removeCallbacks(delayedNavigateTask);
        }
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 重新扫描
            case R.id.bt_research:
            // Both rescan buttons restore the searching layout and start a fresh scan, which
            // clears the old list.
            case R.id.bt_research_2:
                showSearchingLayout();
                startScan();
                break;
            case R.id.bt_skip:
                // The skip button ignores repeat taps within 2000 ms.
                if (AntiShakeUtils.isInvalidClick(skipButton, 2000))
                    return;
                stopScanAndNavigate();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_no_device:
                // The no-device link does nothing once the list has entries. Otherwise it stops
                // scanning and shows the rescan layout.
                if (deviceAdapter.getCount() > 0)
                    return;

                stopScan();

                showResearchLayoutAsync();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);

        initData();
        initView();
        bindListeners();

        // 告知本页面正在扫描
        ScanPageState.getInstance().setScanning(true);

        // permissions must be filled before checkPermissions iterates over it.
        initPermissions();
        checkPermissions(this);
    }

    @Override
    public void onDestroy() {
        ScanPageState.getInstance().setScanning(false);

        findDeviceImage.clearAnimation();
        cancelRingAnimation();
        // Removes a pending connection timeout so it cannot fire after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);

        stopScan();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            // A grant is trusted only after every permission in the original list is checked again
            // with a fresh local list. The scan starts only if that list comes back empty.
            boolean allGranted = true;
            // 判断是否有未授权的权限
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    new StringBuilder().append("onRequestPermissionsResult: ").append(permissions[i]);
                }
            }

            if (allGranted) {
                // 已经授权，再次确认所需权限均已授予
                List<String> missingPermissions = new ArrayList<>();
                for (String str : this.permissions) {
                    // 获取单个权限的状态
                    int permission = checkSelfPermission(str);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(str);
                    }
                }
                if (missingPermissions.size() == 0) {
                    startScan();
                }
            } else {
                // 拒绝
                ToastUtil.showShortToast("相关权限未开启，请开启后使用！");
                // On denial the screen leaves through the exit chain 2000 ms later, after the
                // toast has been shown.
                backButton.postDelayed(delayedNavigateTask, 2000);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is the first point where view positions are known, so the circle path is built
        // here.
        if (hasFocus) {
            // 初始化动画路径
            initCirclePath();
        }
    }

}
