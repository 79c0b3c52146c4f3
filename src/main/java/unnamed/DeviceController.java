/*
 * Gives one entry point for connecting to a device, streaming live samples, recording, checking
 * signal quality and downloading offline data, mostly by delegating to the DeviceManager,
 * FsmManager and FsmListeners singletons. Both connect methods install a data listener that
 * forwards samples to realTimeListener and, while sleepRecording is set, also feeds changed
 * samples to the state machines. startRecording sets sleepRecording from the scheme bits, and the
 * storage callbacks stop all state machines and clear it when a recording ends. startDownload
 * checks its inputs, keeps at most one download thread in downloader, and on completion hands the
 * result to a new DataProcessor for merging. release stops both the thread and the merge.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyteria.common.util.ByteUtil;
import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bean.SchemeInfoBean;
import valnotix.sdk.core.bean.SleepSchemeType;
import valnotix.sdk.core.bean.UserInfoBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ConnectListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.DataListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.ScanListener;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;
import valnotix.sdk.core.fsm.FSMType;
import valnotix.sdk.core.natives.NativeInterface;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * 设备控制类
 *
 */
public class DeviceController {
    /**
     * Shared instance that getInstance creates when it is still null.
     */
    public static DeviceController instance;
    /**
     * Read on every data callback, so setting it after connecting still takes effect; while it is
     * null, live samples are not forwarded to the app.
     */
    public RealTimeDataListener realTimeListener;
    /**
     * Set by setRecordingListener or overwritten by startRecording; the storage callbacks forward
     * to whichever listener is set when they fire.
     */
    public RecordListener recordListener;
    /**
     * Non-null while a download thread exists; startDownload does nothing while it is set, and the
     * thread's event and completion callbacks and release set it back to null.
     */
    public OfflineDataDownloadThread downloader;
    /**
     * Replaced on each completed download and cancelled by release, but never set back to null.
     */
    public DataProcessor dataProcessor;
    /**
     * True once startRecording has started a fadeout or deep state machine; cleared on auto stop,
     * failure or stop.
     */
    public boolean sleepRecording = false;

    /**
     * False after connect and true after connectAndStream; passed to recordListener.onStateChanged
     * when recording stops.
     */
    public boolean usingSession = false;

    /**
     * Every caller after the first gets the same controller.
     */
    public static DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController();
        }
        return instance;
    }


    /**
     * 信号质量检测
     *
     * @param time 检测时长(秒)
     */
    private void checkSignalQuality(int time, int length, String mac, SignalCheckCallback callback) {
        //先结束录制
        DeviceManager.getInstance().stopRecording();
        // 接着获取最新的数据做信号质量检测
        try {
            // Blocks for time seconds (for example 3 gives 3000 ms) so fresh samples can arrive
            // after recording stops; checkSignalQualityAsync runs this on the executor rather than
            // the caller's thread, and an interruption is only printed, after which the check goes
            // on.
            Thread.sleep(time * 1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Takes the most recent time seconds of EEG samples from DeviceManager.
        float[] eegs = DeviceManager.getInstance().getEegData(time);
        // Empty or short buffers are brought up to 2500 values, as described at padSignal.
        eegs = padSignal(eegs);
        new StringBuilder().append("1checkSignalQuality: ").append(eegs.length);
        boolean ok = NativeInterface.SignalQualityV2(eegs, 2500, length, mac);
        // When the check fails, the callback also receives the padded samples; when it passes it
        // receives null.
        if (callback != null)
            callback.onResult(ok, ok ? null : eegs);
    }


    /**
     * 设置接收数据回调
     */
    public void setDeviceListener(DeviceSettings deviceCallback) {
        // Passed straight to DeviceManager; this class keeps no reference to it.
        DeviceManager.getInstance().setDataCallback(deviceCallback);
    }

    /**
     * 设置录音模式
     */
    public void setMode(int recordMode) {
        DeviceManager.getInstance().setMode(recordMode);
    }

    /**
     * 设置录音数据回调
     */
    public void setDataCallback(RecordEventListener dataCallback) {
        // Registers on DeviceManager directly and is separate from the recordListener field that
        // startRecording's storage callbacks use.
        DeviceManager.getInstance().setRecordListener(dataCallback);
    }

    public void setFilter(double lowerFrequency, double highFrequency, int channel) {
        DeviceManager.getInstance().setFilter(lowerFrequency, highFrequency, channel);
    }

    public void setStateListener(StateListener stateListener) {
        // The state, event and alarm listeners are held by FsmListeners, not by this controller.
        FsmListeners.setStateListener(stateListener);
    }

    public void setEventListener(EventListener eventListener) {
        FsmListeners.setEventListener(eventListener);
    }

    public void setAlarmListener(AlarmListener alarmListener) {
        FsmListeners.setAlarmListener(alarmListener);
    }

    /**
     * 设置实时数据监听
     */
    public void setRealTimeListener(RealTimeDataListener listener) {
        this.realTimeListener = listener;
    }

    /**
     * 设置录制监听
     */
    public void setRecordingListener(RecordListener listener) {
        // A later startRecording call replaces this with its own listener argument.
        this.recordListener = listener;
    }

    /**
     * 开始下载离线数据且合并
     *
     * @param edfPath   本地EDF文件路径
     * @param deviceUid 需与设备UID一致
     * @param callback
     */
    public void startDownload(String edfPath, String deviceUid, DownloadListener callback) {
        // The checks run in this order, and each failure reports its own MergeDataEvent and
        // returns: empty edfPath, no connection, empty deviceUid, missing device UID, UID not
        // equal to deviceUid, no device info.
        if (TextUtils.isEmpty(edfPath)) {
            if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_1);
            return;
        }

        if (!isConnected()) {
            if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_4);
            return;
        }

        if (TextUtils.isEmpty(deviceUid)) {
            if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_2);
            return;
        }
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo != null) {
            if (TextUtils.isEmpty(deviceInfo.getUID())) {//设备没有UID
                if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_3);
                return;
            }
            if (!TextUtils.equals(deviceInfo.getUID(), deviceUid)) {
                MyLog.d("Debug", "实际开始时间 " + deviceUid + ", 额贴获取的UID " + deviceInfo.getUID());
                if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_10);
                return;
            }
            //离线数据开始下载
            if (downloader != null) {
                // A download already running makes this call return with no callback, so the
                // caller gets neither a start nor an error.
                return;
            }
            // The thread gets DeviceManager's context and deviceUid, and its four callbacks are
            // translated into DownloadListener calls.
            downloader = new OfflineDataDownloadThread(DeviceManager.getInstance().getContext(), deviceUid, new OfflineDataDownloadThread.TransferListener() {
                @Override
                public void onTotalPackets(int total) {
                    new StringBuilder().append("下载开始: ").append(total);
                    if (callback != null) {
                        // The total packet count is reported as the start of the merge.
                        callback.onMergeStart(total);
                    }
                }

                @Override
                public void onEvent(MergeDataEvent event) {
                    new StringBuilder().append("下载失败 ").append(event.getMessage());
                    // Every event is treated as an error: the thread is stopped and the field
                    // cleared so a later startDownload can run, and only then is the caller told.
                    if (downloader != null) {
                        downloader.stopRunning();
                        downloader = null;
                    }
                    if (callback != null) {
                        callback.onMergeError(event);
                    }
                }

                @Override
                public void onComplete(OfflineDataDownloadThread.TransferResult result) {
                    new StringBuilder().append("下载完成 , uid ").append(result.getUid()).append(", path ").append(result.getPath());
                    // The merge is given the EDF path, not deviceUid. The downloader is cleared only
                    // after mergeOfflineData returns.
                    dataProcessor = new DataProcessor();
                    dataProcessor.mergeOfflineData(result, callback, edfPath);
                    if (downloader != null) {
                        downloader.stopRunning();
                        downloader = null;
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (callback != null) {
                        // Progress values are forwarded unchanged.
                        callback.onMergeProgress(progress);
                    }
                }
            });
            // The field is assigned before the thread starts, so callbacks that clear it find it
            // set.
            downloader.start();
        } else {
            if (callback != null) callback.onMergeError(MergeDataEvent.EVENT_5);
        }
    }

    public void sendUserTag(String uid) {
        // Sends a device command with fixed byte arguments and the uid; unbindDevice sends the
        // same command with 0 in the fourth byte and an empty string.
        DeviceManager.getInstance().sendBm05bCommand((byte) 33, (byte) 0, (byte) 1, (byte) 1, uid);
    }

    /**
     * 开始录制,同时接收数据,数据为实时的数据
     */
    public void startRecording(String userName, UserInfoBean bean, SchemeInfoBean schemeInfoBean, RecordListener listener) {
        // Replaces any listener given to setRecordingListener.
        recordListener = listener;

        if (schemeInfoBean != null) {
            int scheme = schemeInfoBean.getSleepScheme();
            int sleepCnt = schemeInfoBean.getSleepCnt();

            // scheme is tested as a bit set, so a value with both flags starts both the fadeout
            // and the deep state machine, each with sleepCnt.
            if ((SleepSchemeType.SCHEME_1.getValue() & scheme) != 0) {
                FsmManager.getInstance().startFsmWithSleep(FSMType.FADEOUT, sleepCnt);
                sleepRecording = true;
            }
            if ((scheme & SleepSchemeType.SCHEME_2.getValue()) != 0) {
                FsmManager.getInstance().startFsmWithSleep(FSMType.DEEP, sleepCnt);
                sleepRecording = true;
            }
        }

        // bean must not be null, because its name, birthday and sex are read here.
        DeviceManager.getInstance().saveRecord(userName, bean.getName(), bean.getBirthday(), bean.getSex(), new StorageListener() {
            @Override
            public void onAutoStopRecord() {
                // Auto stop, failure and normal stop all stop every state machine and clear
                // sleepRecording, which ends the feeding of live samples; onRecording and
                // onStartRecord leave them running.
                FsmManager.getInstance().stopFsm(FSMType.ALL);
                sleepRecording = false;
                if (recordListener != null) recordListener.onAutoStopRecord();
            }

            @Override
            public void onRecordFailure(RecordEventCode code) {
                FsmManager.getInstance().stopFsm(FSMType.ALL);
                sleepRecording = false;
                if (recordListener != null) recordListener.onRecordFailure(code);
            }

            @Override
            public void onRecording() {
                if (recordListener != null) recordListener.onRecording();
            }

            @Override
            public void onStartRecord(String path) {
                if (recordListener != null) recordListener.onStartRecord(path);
            }

            @Override
            public void onStopRecord() {
                FsmManager.getInstance().stopFsm(FSMType.ALL);
                sleepRecording = false;
                // On a normal stop the listener receives onStateChanged with the current
                // connection mode instead of a stop call.
                if (recordListener != null) recordListener.onStateChanged(usingSession);
                if (!usingSession) {

                }
            }
        });
    }

    /**
     * 暂停录音
     */
    public void pauseRecording() {
        // Pausing disconnects the device and leaves sleepRecording and the state machines as they
        // are.
        DeviceManager.getInstance().disconnectDevice();
    }

    /**
     * 停止蓝牙扫描
     */
    public void stopScan() {
        DeviceManager.getInstance().stopScan();
    }

    public void requestDataRange(Date start, Date end, String flag) {
        DeviceManager.getInstance().recordMessage(start, end, flag);
    }

    /**
     * 停止离线数据下载与合并
     */
    public void release() {
        // downloader is cleared afterwards so startDownload can run again.
        if (downloader != null) downloader.stopRunning();
        if (dataProcessor != null) dataProcessor.cancel();
        downloader = null;
    }


    /**
     * 异步启动信号质量检测
     *
     * @param time: 检测时长(秒)
     * @param callback
     */
    public void checkSignalQualityAsync(int time, int length, String mac, SignalCheckCallback callback) {
        // The blocking check runs on TaskExecutor2, the same executor whose tasks initSdk cancels
        // with cancelAll.
        TaskExecutor2.getInstance().execute(() -> checkSignalQuality(time, length, mac, callback));
    }

    public void stopAll() {
        // Releases DeviceManager only; the download thread and the state machines are not touched
        // here.
        DeviceManager.getInstance().release();
    }


    /**
     * 连接设备
     *
     * @param context:  上下文
     * @param listener: 连接设备回调
     * @return 连接设备的结果
     */
    public boolean connect(Activity context, String uuid, String type, ConnectListener listener) {
        //监听实时数据
        DeviceManager.getInstance().setDataListener(new DataListener() {
            @Override
            public void onRealTimeData(float[] data, boolean change) {
                if (realTimeListener != null) realTimeListener.onRealTimeData(data);
                // Samples go to the state machines only while a sleep scheme is active and the
                // change flag is true.
                if (sleepRecording && change) {
                    FsmManager.getInstance().feedData(data, data.length);
                }
            }

            @Override
            public void onRealTimeFilterData(float[] data) {
                if (realTimeListener != null) realTimeListener.onRealTimeFilterData(data);
            }
        });

        // Marks a plain connection, which the record listener later receives through
        // onStateChanged.
        usingSession = false;

        //开始连接设备
        return DeviceManager.getInstance().connectDevice(context, uuid, type, listener, false);
    }


    /**
     * 设备解绑
     */
    public void unbindDevice() {
        // The cached DeviceInfo gets a blank UID and is stored back before the device command is
        // sent, so later UID checks in startDownload and getUid see the blank value.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        deviceInfo.setUID("");
        DeviceManager.getInstance().setDeviceInfo(deviceInfo);
        DeviceManager.getInstance().sendBm05bCommand((byte) 33, (byte) 0, (byte) 1, (byte) 0, "");
    }


    /**
     * 获取设备的电量
     */
    public int getBatteryLevel() {
        return DeviceManager.getInstance().getBatteryLevel();
    }

    /**
     * 获取设备的信息,包括固件版本
     */
    public DeviceInfo getDeviceInfo() {
        // startDownload and getUid both handle a null result.
        return DeviceManager.getInstance().getDeviceInfo();
    }

    public int getRssi() {
        return DeviceManager.getInstance().getRssi();
    }


    public String getFillRateText() {
        return DeviceManager.getInstance().getFillRateText();
    }

    public final float[] padSignal(float[] signal) {
        // Null or empty input gives 2500 zeros.
        if (signal == null || signal.length == 0) {
            return new float[2500];
        }
        // Shorter input is extended with 2500 - length copies of its last sample: for example 2400
        // samples ending in 0.7 get 100 copies of 0.7. Input of 2500 or more is returned as is,
        // without copying or trimming.
        if (signal.length < 2500) {
            float[] padding = new float[2500 - signal.length];
            Arrays.fill(padding, signal[signal.length - 1]);
            return ByteUtil.floatMerger(signal, padding);
        } else {
            return signal;
        }
    }

    /**
     * 初始化sdk
     *
     * @param context:上下文
     * @return true 初始化sdk成功, 否则为false
     */
    public boolean initSdk(Context context) {
        // Queued executor tasks are cancelled first; an IOException or a negative result from
        // starting the state machines returns false, so DeviceManager.init runs only after that
        // start succeeds.
        TaskExecutor2.getInstance().cancelAll();
        int res = 0;
        try {
            res = FsmManager.getInstance().startFsm(context);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (res < 0) {
            return false;
        } else {
            return DeviceManager.getInstance().init(context);
        }
    }

    /**
     * 判断当前设备是否连接
     */
    public boolean isConnected() {
        return DeviceManager.getInstance().isReconnecting();
    }

    /**
     * 获取当前设备的UID
     */
    public String getUid() {
        // A device that is not a BM05B gives null, and so does missing device info.
        if (!DeviceManager.getInstance().isBM05B()) {
            return null;
        }
        DeviceInfo deviceInfo = getDeviceInfo();
        if (deviceInfo == null) return null;
        return deviceInfo.getUID();
    }

    /**
     * 获取当前设备设备的状态
     */
    public boolean isRecording() {
        return DeviceManager.getInstance().isDataReady();
    }


    /**
     * 连接设备并接收实时数据
     *
     * @param activity：启动activity
     * @param listener：设备连接监听
     */
    public boolean connectAndStream(Activity activity, String uuid, String type, ConnectListener listener) {
        //监听实时数据
        DeviceManager.getInstance().setDataListener(new DataListener() {
            @Override
            public void onRealTimeData(float[] data, boolean change) {
                if (realTimeListener != null) realTimeListener.onRealTimeData(data);
                if (sleepRecording && change) {
                    FsmManager.getInstance().feedData(data, data.length);
                }
            }

            @Override
            public void onRealTimeFilterData(float[] data) {
                if (realTimeListener != null) realTimeListener.onRealTimeFilterData(data);
            }
        });

        // Same forwarding as connect; it differs only in setting usingSession to true and
        // connecting through DeviceManager.connect.
        usingSession = true;

        //开始连接设备
        return DeviceManager.getInstance().connect(activity, uuid, type, listener);
    }


    /**
     * 搜索设备
     *
     * @param timeout:  搜索的超时时间
     * @param listener: 搜索监听
     */
    public void scan(int timeout, ScanListener listener) {
        // The timeout is passed to DeviceManager unchanged.
        DeviceManager.getInstance().startScan(timeout, listener);
    }


    /**
     * 清除重连时间
     */
    public void clearReconnectTime(boolean flag) {
        DeviceManager.getInstance().sendReconnectTime(false);
    }
}
