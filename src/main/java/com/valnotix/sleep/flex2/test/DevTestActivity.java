/*
 * Test screen that shows a connected device's name, version, battery, body position, signal
 * strength and fill-rate text, and streams its filtered real-time samples into a line chart.
 * Lifecycle methods work in pairs: onStart schedules refreshTask on uiHandler and onStop removes
 * it, while onResume registers the real-time listener and enables the chart manager and onPause
 * undoes both and clears the chart. initView hands chartHandler to the chart manager, which sends
 * message 1 to it to redraw the chart. The buttons open the search screen, stop the device, close
 * the screen or open a full-screen chart, and most of them first check the connection state.
 */
package com.valnotix.sleep.flex2.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.xdk.sleep.R;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;

import unnamed.AccountManager;
import unnamed.BrainStateManager;
import unnamed.DeviceController;
import unnamed.DeviceManager;
import unnamed.EegChartData;
import unnamed.EegChartManager;
import unnamed.RealTimeDataListener;

public class DevTestActivity extends BaseFragmentActivity implements View.OnClickListener {
    public Button btConnectDevice,btDisconnectDevice,btCancel;
    public LineChart eegChart;
    public TextView tvDeviceName,tvDeviceVersion,tvBattery,tvBodyPosition,tvSignal,tvLossPackageRate;
    public  LinearLayout layoutFullScreen;
    /**
     * Indexed directly by the body-position code from DeviceManager: codes 0 to 5 map to unknown,
     * supine, left side, prone, right side and upright.
     */
    public static final String[] POSITION_NAMES = {"未知", "仰卧", "左侧卧", "俯卧", "右侧卧", "立位"};
    /**
     * Opens the device search screen with extra "mode" set to 3; connecting happens there, and
     * this screen shows the result when onResume refreshes the labels.
     */
    public final void startSearchDevice(){
        Intent intent  = new Intent();
        intent.putExtra("mode", 3 );
        intent.setClass(this, SearchDeviceActivity.class);
        startActivity(intent);
    }
    public final Handler uiHandler = new Handler();
    /**
     * Posts itself again after each run, so once started it keeps refreshing until onStop removes
     * it from uiHandler.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshDeviceInfo();
            uiHandler.postDelayed(this, 2000); // 每2秒刷新一次
        }
    };
    /**
     * Checks the connection state on every call and either blanks the labels and clears the chart,
     * or fills them from DeviceController and DeviceManager; it is called from onResume, after a
     * disconnect and by refreshTask.
     */
    public final void refreshDeviceInfo(){

        if(!BrainStateManager.getInstance().isConnected()){
            EegChartManager.getInstance().clearData();
            tvDeviceName.setText("");
            tvDeviceVersion.setText("");
            tvBattery.setText("--");
            tvBodyPosition.setText("--");
            tvSignal.setText("--");
            tvLossPackageRate.setText("--");
        }else {
            DeviceInfo deviceInfo = DeviceController.getInstance().getDeviceInfo();
            // A null device info while connected shows a failure text for name and version rather
            // than leaving them blank.
            if(deviceInfo!=null){
                tvDeviceName.setText(deviceInfo.getName());
                tvDeviceVersion.setText(deviceInfo.getVersion());
            }else {
                tvDeviceName.setText("获取失败");
                tvDeviceVersion.setText("获取失败");
            }
            // Battery level and RSSI are shown as raw numbers with no unit or formatting.
            tvBattery.setText(String.valueOf(DeviceController.getInstance().getBatteryLevel()));
            int position = DeviceManager.getInstance().getBodyPosition();
            // Keeps the lookup within the six entries of POSITION_NAMES.
            if(position>5){position=0;}
            tvBodyPosition.setText(POSITION_NAMES[position]);
            tvSignal.setText(String.valueOf(DeviceController.getInstance().getRssi()));
            tvLossPackageRate.setText(DeviceController.getInstance().getFillRateText());
        }
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_connect_device:
                // Connecting while already connected only shows a toast; otherwise the search
                // screen takes over.
                if (BrainStateManager.getInstance().isConnected()){
                    ToastUtil.showLongToast("设备已连接");
                    return;
                }
                startSearchDevice();
                break;
            case R.id.bt_disconnect_device:
                if(!BrainStateManager.getInstance().isConnected()){
                    ToastUtil.showLongToast("设备已断开");
                    return;
                }
                // The refresh right after stopAll blanks the labels at once instead of waiting up
                // to 2 seconds for refreshTask.
                DeviceController.getInstance().stopAll();
                ToastUtil.showLongToast("设备已断开");
                refreshDeviceInfo();
                break;
            case R.id.bt_cancel:
                // Closing goes through the account manager rather than calling finish directly.
                AccountManager.getInstance().finishCurrentActivity();
                break;

            case R.id.layout_full_screen:
                // The full-screen chart is only opened while connected; otherwise a "connect the
                // device first" toast is shown.
                if(!BrainStateManager.getInstance().isConnected()) {
                    ToastUtil.showLongToast("请先连接设备");
                    return;
                }
                Intent intent  = new Intent(activity, ViewEEGChartActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_connect_manage);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering the listener first stops new samples arriving, so the disabled and cleared
        // chart starts empty when the screen returns.
        DeviceController.getInstance().setRealTimeListener(null);
        EegChartManager.getInstance().setEnabled(false);
        EegChartManager.getInstance().clearData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before enabling drops stale points before the listener below starts feeding
        // data; the final refreshDeviceInfo fills the labels now instead of at the first timer
        // tick.
        EegChartManager.getInstance().clearData();
        EegChartManager.getInstance().setEnabled(true);
        DeviceController.getInstance().setRealTimeListener(new RealTimeDataListener() {
            @Override
            public void onRealTimeFilterData(float[] floats) {
                EegChartManager.getInstance().addData(floats);
            }

            @Override
            public void onRealTimeData(float[] floats) {

            }
        });
        refreshDeviceInfo();
    }
    @Override
    public void onStart() {
        super.onStart();
        // The first timed refresh runs 2000 ms after start; onResume covers the gap with its own
        // immediate refresh.
        uiHandler.postDelayed(refreshTask, 2000); // 启动定时刷新
    }
    @Override
    public void onStop() {
        super.onStop();
        // Without this removal the self-posting runnable would keep updating views after the
        // screen stops.
        uiHandler.removeCallbacks(refreshTask);
    }

    @Override
    public void initView() {
        btConnectDevice = findViewById(R.id.bt_connect_device);
        btDisconnectDevice = findViewById(R.id.bt_disconnect_device);
        btCancel = findViewById(R.id.bt_cancel);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceVersion = findViewById(R.id.tv_device_version);
        tvBattery = findViewById(R.id.tv_battery);
        tvBodyPosition = findViewById(R.id.tv_body_position);
        tvSignal = findViewById(R.id.tv_signal);
        tvLossPackageRate = findViewById(R.id.tv_loss_package_rate);
        layoutFullScreen = findViewById(R.id.layout_full_screen);
        btConnectDevice.setOnClickListener(this);
        btDisconnectDevice.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        eegChart = findViewById(R.id.mLineChart);
        // Must follow the findViewById for eegChart, because the chart view and chartHandler are
        // passed to the chart manager here.
        EegChartManager.getInstance().init(activity,chartHandler,eegChart,true,MMKVUtil.getEEGChartXTime());
        layoutFullScreen.setOnClickListener(this);
    }


    /**
     * Created with the current looper, which is the UI thread because activities are built there,
     * so chart updates run on the UI thread.
     */
    public Handler chartHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is destroyed are dropped.
            if (isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Skipped until the chart has data; the cast expects the chart manager to have
                    // set an EegChartData object on the chart.
                    if (eegChart.getData() != null) {
                        ((EegChartData) eegChart.getData()).notifyDataChanged();
                        eegChart.notifyDataSetChanged();
                        eegChart.invalidate();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
