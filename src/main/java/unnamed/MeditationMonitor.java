/*
 * Runs a meditation session on top of a native scoring layer and checks the device signal's
 * quality on a timer. initSession picks the device model, initialises the native layer, clears
 * both sample lists and registers listeners that feed them as bounded sliding windows.
 * computeMeditationValue hands those windows to the native formula once they are full.
 * startMonitoring records for 10 seconds and then checks quality; the result goes to
 * onSignalChecked, and a good signal starts a retrySignalCheck chain that reposts itself on the
 * shared handler every 5 seconds. reset and release end the cycle.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.cyteria.common.util.ByteUtil;

import valnotix.sdk.core.bean.DataEntry;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;
import valnotix.sdk.core.natives.MeditationNativeInterface;
import valnotix.sdk.core.natives.NativeInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 职责：冥想 native 层生命周期管理 + 信号质量检测
 * 信号质量检测：开始录制 → 10 秒后检查信号质量 → 回调结果；
 * 信号良好时每 5 秒重新调度一次检查流程。
 */
public class MeditationMonitor {

    //冥想数据记录，此类用于冥想公式计算
    public volatile List<DataEntry> rawSamples = new ArrayList();
    /**
     * Both lists are cleared by initSession; qualitySamples is capped at 5 entries and rawSamples
     * at 625 by the listeners that fill them.
     */
    public volatile List<DataEntry> qualitySamples = new ArrayList();

    /**
     * A no-argument Handler binds to the looper of the thread that creates the instance, so every
     * delayed check runs on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * When this is above 3, a due retry reports success by default.
     */
    public int attemptCount = 0;
    /**
     * Set once one 5-second retry period has passed without an outcome; restartSignalCheck clears
     * it.
     */
    public boolean retryPending = false;
    public String defaultDeviceModel ="BM05";
    public SignalCheckCallback callback;
    public String deviceModel;

    public static MeditationMonitor instance;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static MeditationMonitor getInstance() {
        if (instance == null) {
            instance = new MeditationMonitor();
        }
        return instance;
    }

    //延时到期后执行：第一次只标记并重新调度，第二次回调失败结果并重置
    private void retrySignalCheck(float[] rawData) {
        // After a good signal, restartSignalCheck clears retryPending. At 5 s this method sets it
        // and reposts. At 10 s it sees the flag and delivers false, and that reset also drops the
        // callback.
        if (attemptCount > 3) {
            deliverResult(true, null); // 超过3次，默认通过
        } else if (retryPending) {
            // 仍在重试，回调当前结果
            deliverResult(false, rawData);
        } else {
            retryPending = true;
            scheduleSignalCheck(rawData);
        }
    }

    /**
     * A bad signal is only reported and nothing is rescheduled; a good one restarts the timer
     * before it reports.
     */
    private void onSignalChecked(boolean isSignalFine, float[] rawData) {
        if (!isSignalFine) {
            if (callback != null)
                callback.onResult(false, rawData); // 信号不佳，回调原始数据
        } else {
            // 信号良好，重新启动检测循环
            restartSignalCheck(rawData);
            if (callback != null) {
                callback.onResult(true, null);
            }
        }
    }

    private void checkSignalQuality(String uid, SignalCheckCallback callback) {
        float[] signalData = DeviceManager.getInstance().getEegData(10);
        // padSignal guarantees at least 2500 values, which is the length passed to the native
        // check.
        signalData=padSignal(signalData);
        boolean isSignalGood = NativeInterface.SignalQualityV2(signalData,2500,250, uid);
        if (callback != null) {
            // Raw data is passed only when the check fails.
            callback.onResult(isSignalGood, isSignalGood ? null : signalData);
        }
    }

    /**
     * This is a sliding window: with maxSize 5, [1,2,3,4,5] plus 6 shifts to [2,3,4,5,6]. Entry x
     * values stay at 0..maxSize-1 because existing entries are rewritten rather than replaced.
     */
    public void addSample(List<DataEntry> samples, float count, int maxSize) {
        if (samples.size() + 1 > maxSize) {
            for (int i = 0; i < maxSize - 1; i++) {
                samples.get(i).setY(samples.get(i + 1).getY());
            }
            samples.get(maxSize - 1).setY(count);
        } else {
            samples.add(new DataEntry(samples.size(), count));
        }
    }

    public void addSamples(List<DataEntry> samples, float[] inputSamples, int maxSize) {
        int inputSizeLengh = inputSamples.length;
        try {
            // There are three cases: the input fits, the window is already full, or the window is
            // partly full and would overflow.
            if (samples.size() + inputSizeLengh <= maxSize) {
                for (float inputSample : inputSamples) {
                    samples.add(new DataEntry((samples.size()), inputSample));
                }
            } else if (samples.size() == maxSize) {
                // Worked case: maxSize 5, full list, 2 inputs [a,b]. Indices 0..2 take the y
                // values from 2..4, then index 3 gets a and index 4 gets b. If the input is longer
                // than maxSize, this loop is skipped and only the last maxSize inputs are kept.
                for (int i = 0; i < maxSize - inputSizeLengh; i++) {
                    samples.get(i).setY(samples.get(i + inputSizeLengh).getY());
                }
                for (int i = Math.min(inputSizeLengh, maxSize); i > 0; i--) {
                    samples.get(maxSize - i).setY(inputSamples[inputSizeLengh - i]);
                }
            } else {
                // A partly filled window takes the values one at a time, so it fills first and
                // then slides.
                for (float inputSample : inputSamples) {
                    addSample(samples, inputSample, maxSize);
                }
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so the list may keep a partial update.
            e.printStackTrace();
        }
    }

    //延时操作就是通过Handler的postDelayed(Runnable, time)方法。
    public final void scheduleSignalCheck(float[] rawSignalData) {
                // Every call posts one more runnable; reset removes all of them.
                handler.postDelayed(() -> retrySignalCheck(rawSignalData), 5000);
    }

    /**
     * 释放资源
     */
    public void release() {
        //控制层释放，停止实时数据回调
        DeviceController.getInstance().setRealTimeListener(null);

        //管理类释放，停止获取原始数据的回调
        DeviceManager.getInstance().setSignalListener(null);

        //冥想评分层释放，调用native方法释放和断开设备链接
        MeditationNativeInterface.release();
        DeviceManager.getInstance().disconnectDevice();
    }

    /**
     * 回调检测结果并重置
     */
    public final void deliverResult(boolean isSignalFine, float[] rawSignalData) {
        // The callback runs before reset, because reset sets it to null.
        if (callback != null) {
            callback.onResult(isSignalFine, rawSignalData);
        }
        reset();
    }
    /**
     * 从三通道交错数据中提取第一通道
     */
    public float[] extractFirstChannel(float[] flatData) {
        // Data is read as groups of 3; e.g. 9 values give the values at indices 0, 3 and 6.
        if (flatData == null || flatData.length == 0 || flatData.length % 3 != 0) {
            return null;
        }

        int samplesPerChannel = flatData.length / 3;
        float[] firstChannelData = new float[samplesPerChannel];

        for (int i = 0; i < samplesPerChannel; i++) {
            firstChannelData[i] = flatData[i * 3];
        }

        return firstChannelData;
    }

    /**
     * 计算冥想值
     * 把缓存的两组数据交给 native 冥想计算公式，数据不足时返回 -1
     * @return float
     */
    public float computeMeditationValue() {
        //rawSamples 至少需要625个，qualitySamples 至少需要5个
        if (rawSamples.size() < 625 || qualitySamples.size() < 5) {
            // The result is -1 until both windows are full.
            return -1;
        }
        float[] rawData = new float[rawSamples.size()];
        for (int i = 0; i < rawSamples.size(); i++) {
            rawData[i] = rawSamples.get(i).getY();
        }
        float[] qualityData = new float[qualitySamples.size()];
        for (int i = 0; i < qualitySamples.size(); i++) {
            qualityData[i] = qualitySamples.get(i).getY();
        }
        return MeditationNativeInterface.getMeditationValue(rawData, rawData.length, qualityData, qualityData.length);
    }

    /**
     * 数据补长
     */
    public final float[] padSignal(float[] signals) {
        // Null or empty input gives 2500 zeros. A shorter array is padded with its last value, so
        // 2400 values gain 100 copies; a longer one is returned unchanged.
        if (signals == null || signals.length ==0) return new float[2500];
        if (signals.length < 2500) {
            float[] pads = new float[2500-signals.length];
            Arrays.fill(pads,signals[signals.length-1]);
            signals = ByteUtil.floatMerger(signals,pads);
        }
        return signals;
    }

    /**
     * 冥想流程入口
     */
    public void startMonitoring(SignalCheckCallback callback, String deviceModel) {
        this.callback = callback;
        // The caller's callback is kept for later, while the first check's result goes through
        // onSignalChecked.
        startQualityCheck(deviceModel, this::onSignalChecked);
    }

    /**
     * 信号检测成功后，重新启动监测循环
     */
    public final void restartSignalCheck(float[] data) {
        retryPending = false;
        attemptCount = 0;
        scheduleSignalCheck(data);
    }

    public final void startQualityCheck(String deviceModel, SignalCheckCallback callback) {
        DeviceManager.getInstance().startRecording();
        // Recording starts at once and quality is checked 10 seconds later; deviceModel is passed
        // as the uid argument.
        handler.postDelayed(() -> checkSignalQuality(deviceModel, callback), 10_000);
    }

    /**
     * 开始存储数据
     */
    public void startDataStorage(String filePath, String fileName, String deviceSn,int type,StorageListener listener) {
        DeviceManager.getInstance().saveRecord(filePath, fileName, deviceSn,type,listener);
    }

    /**
     * 初始化冥想流程
     * <p>
     * 1.native 层初始化
     * 2.清空两组数据缓存容器
     * 3.设置原始数据回调
     * 4.设置实时数据回调
     */
    public void initSession(String deviceModel) {
        //设备型号判空
        if (!TextUtils.isEmpty(deviceModel)) {
            // A null or empty model falls back to defaultDeviceModel.
            this.deviceModel = deviceModel;
        } else {
            this.deviceModel = defaultDeviceModel;
        }
        //初始化native层，传入设备型号
        MeditationNativeInterface.init(this.deviceModel);

        // The lists are cleared before the listeners are registered, so samples from an earlier
        // session are not mixed in.
        qualitySamples.clear();
        rawSamples.clear();
        //获取原始数据，提取三个通道中的第一通道参与冥想值的计算
        DeviceManager.getInstance().setSignalListener(new FloatArrayTransform() {
            @Override
            public void inverse(float[] floats) {
                    if (floats != null) {
                        // Arrays whose length is not a multiple of 3 are ignored.
                        if(extractFirstChannel(floats)==null){
                            return;
                        }
                        addSamples(qualitySamples, extractFirstChannel(floats), 5);
                    }
            }

            @Override
            public void forward(float[] floats) {

            }
        });

        //获取实时数据
        DeviceController.getInstance().setRealTimeListener( new RealTimeDataListener() {
            @Override
            public void onRealTimeData(float[] ppgDatas) {
                if (ppgDatas != null) {
                    // Every real-time array goes into the 625-entry window.
                    addSamples(rawSamples,ppgDatas ,625);
                }
            }
            @Override
            public void onRealTimeFilterData(float[] floats) {
            }
        });
    }

    public void reset() {
        // retryPending is left as is here; restartSignalCheck resets it.
        attemptCount = 0;
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

}
