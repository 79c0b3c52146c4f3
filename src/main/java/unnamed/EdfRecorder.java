/*
 * Records one EEG lead plus accelerometer and gyroscope into an EDF file through NativeInterface.
 * startRecord normalizes its arguments, creates the file and schedules the start for the next
 * whole second in a DelayedStartTask on its own thread. startRecording, reached through
 * runStartRecording, writes the header, resets the data sources and only then sets recording.
 * While recording, each run() call takes a block from EegHandler, pads it with buildChannelData,
 * and writes the queued annotations before the samples; stopRecord flushes the rest and closes the
 * file.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cyteria.common.util.MyLog;
import com.cyteria.common.util.TimeUtil;

import valnotix.sdk.core.bean.EDFEventBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.PackageBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.StorageListener;
import valnotix.sdk.core.natives.NativeInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EdfRecorder implements Runnable {
    public final String TAG = "StorageRunnable";
    public float[] eegData;
    public float[] accelData;
    public float[] gyrosData;
    public double[] channelData; // 存放合并后的通道数据
    /**
     * Incremented at the start of every buildChannelData call, empty blocks included, so the first
     * block after startRecording is 1; it serves as the package number for fill-data events.
     */
    public long sampleCount = 0; // 数据包计数器
    /**
     * Milliseconds since the epoch; set to the whole second chosen by startRecord, or to the first
     * write time if still 0, and used as onset 0 by addEventByTime.
     */
    public long startTime = 0; // 记录开始时间
    public long eventCount = 0; // 事件计数器
    /**
     * Set at start, after every non-empty block, and when run's five-minute check fires.
     */
    public long lastFlushTime = 0; // 上次数据刷新时间
    public boolean enabled = true; // 是否启用存储功能
    public boolean recording = false; // 是否处于录制状态
    public final int bufferSeconds = 5; // 缓冲区秒数
    public long headerTime = 0; // 头文件时间戳
    public StorageListener listener;

    /**
     * Set and cleared by disconnect and reconnect descriptions passed to either addEvent method;
     * while set, further disconnect and fill-data events are dropped.
     */
    public boolean disconnected = false;
    /**
     * Annotations queued by addEventBean and drained by writePendingAnnotations ahead of each data
     * write.
     */
    public List<EDFEventBean> pendingEvents = new ArrayList<>();

    // 处理数据
    @Override
    public void run() {
        // No block is taken until startRecording has written the header, nor after stopRecord.
        if (!recording) {
            return;
        }

        PackageBean pb = EegHandler.getInstance().pickData(bufferSeconds);
        eegData = pb.eeg;
        accelData = pb.accel;
        gyrosData = pb.gyros;
        // With bufferSeconds 5 this yields 1550 values: 1250 EEG, then 150 accelerometer and 150
        // gyroscope samples.
        channelData = buildChannelData(eegData, accelData, gyrosData, bufferSeconds);

        // 将channelData 写入edf 文件中
        new StringBuilder().append("channelData.size = ").append(channelData.length);
        // 先写入标注
        writePendingAnnotations();

        writeChannelData(channelData);

        // 距上次刷新超过5分钟时通知设备控制器
        boolean isFrameUploaded = Math.abs(System.currentTimeMillis() - lastFlushTime) > 5 * 60 * 1000;
        // buildChannelData refreshes lastFlushTime for every non-empty block, so this fires only
        // after five minutes of empty or null blocks, and then restarts the timer; abs also covers
        // a clock set backwards.
        if (isFrameUploaded) {
            DeviceController.getInstance().stopAll();
            lastFlushTime = System.currentTimeMillis();
        }
    }

    private void startRecording(long delay, long startTime, String path, int totalChannelCount, int[] listSampleRates, String[] listSignalNames, String userName,
                                String recordingDate, int recordType, String keyResult) {
        // startRecord passes 1 to 1000 ms; an interrupt is only logged and the start goes ahead
        // early.
        if (delay > 1) {
            try {
                // 等待到下一个整秒再开始
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.startTime = startTime;//此处是起始的开始时间
        this.eventCount = 0;
        this.sampleCount = 0;
        new StringBuilder().append("edf start time: ").append(TimeUtil.formatTimeS(new Date(this.startTime)));
        //写头文件
        NativeInterface.writeFileHeader(path, totalChannelCount * 3, listSampleRates, listSignalNames, userName, recordingDate, recordType, keyResult, this.startTime);
        NativeInterface.setAnnotationNumber(7);
        lastFlushTime = startTime;
        headerTime = startTime;
        // Source state is reset before recording becomes true, so run() does not take data until
        // this finishes.
        EegHandler.getInstance().clearSummary();
        EegHandler.getInstance().clearQueue();
        BleDataSource.getInstance().reset();
        recording = true;
        StorageListener listener = this.listener;
        if (listener != null) {
            listener.onStartRecord(path);
        }
    }

    /**
     * 添加事件标注
     *
     * @param onsetHundredMicros       相对开始的相位 单位是100微秒
     * @param durationHundredMicros    事件持续时间 100微秒
     * @param description 事件描述
     */
    public final void addEventBean(long onsetHundredMicros, long durationHundredMicros, String description) {
        // Only queues the event; it reaches the file at the next writePendingAnnotations.
        EDFEventBean eventBean = new EDFEventBean(onsetHundredMicros, durationHundredMicros, description);
        pendingEvents.add(eventBean);
    }

    /**
     * 添加事件标注 通过时间添加标注
     *
     * @param startTime   毫秒为单位
     * @param endTime
     * @param description
     */
    public void addEventByTime(long startTime, long endTime, String description) {
        // Events are dropped until a start time exists, because onsets are measured from it.
        if (this.startTime == 0) {
            return;
        }

        if (disconnected) {
            //如果当前已经是断开状态，则屏蔽连接断开消息
            if (RecordEventCode.DEVICE_DISCONNECT.getMessage().equals(description)) {
                return;
            }//如果当前已经是断开状态，则屏蔽连接补充数据消息
            if ("fill data".equals(description)) {
                return;
            }
        }

        // The state changes before the event is stored, so the first disconnect is still recorded
        // and only repeats are dropped.
        if (RecordEventCode.DEVICE_DISCONNECT.getMessage().equals(description)) {
            disconnected = true;
        } else if (RecordEventCode.DEVICE_RECONNECT.getMessage().equals(description)) {
            disconnected = false;
        }

        // Milliseconds times 10 gives units of 100 microseconds: an event 2,500 ms after the start
        // lasting 300 ms becomes onset 25000 and duration 3000; events starting before the
        // recording clamp to onset 0.
        long onsetHundredMicros = (startTime - this.startTime) * 10;//单位为100微秒
        long dur = endTime - startTime;
        long durationHundredMicros = dur * 10;
        if (durationHundredMicros <= 0) {
            durationHundredMicros = 0;
        }
        if (onsetHundredMicros < 0) {
            onsetHundredMicros = 0;
        }
        MyLog.d("EDF_EVENT", TimeUtil.formatTime(new Date(startTime)) + "  " + dur + "    " + description);
        // Fall and wear descriptions are logged but neither queued nor counted.
        if (!RecordEventCode.DEVICE_FALL.getMessage().equals(description) && !RecordEventCode.DEVICE_WEAR.getMessage().equals(description)) {
            addEventBean(onsetHundredMicros, durationHundredMicros, description);
            eventCount++;
            new StringBuilder().append("eventDescription: ").append(description).append(" 已存储事件个数：").append(eventCount);
        }
    }

    /**
     * 添加事件标注 通过数据包序号添加标注
     *
     * @param packageNum 第几个数据包  1包数据5秒钟
     * @param duration
     * @param description
     */
    public void addEventByPackageNum(long packageNum, long duration, String description) {
        // buildChannelData increments its counter first, so it never passes 0 here.
        if (packageNum == 0) {
            return;
        }
        new StringBuilder().append("addEventByPackageNum: ").append(packageNum);
        if (disconnected) {
            //如果当前已经是断开状态，则屏蔽连接断开消息
            if (RecordEventCode.DEVICE_DISCONNECT.getMessage().equals(description)) {
                return;
            }//如果当前已经是断开状态，则屏蔽连接补充数据消息
            if ("fill data".equals(description)) {
                return;
            }
        }

        if (RecordEventCode.DEVICE_DISCONNECT.getMessage().equals(description)) {
            disconnected = true;
        } else if (RecordEventCode.DEVICE_RECONNECT.getMessage().equals(description)) {
            disconnected = false;
        }

        // Each package counts as 5000 ms and the event is placed to end at that package's end:
        // package 3 with duration 5000 ms gives (15000 - 5000) * 10 = 100000, the start of the
        // third block.
        long onsetHundredMicros = ((packageNum * 5 * 1000) - duration) * 10;//单位为100微秒
        // This clamp follows the onset calculation, so it affects only the stored duration.
        if (duration <= 0) {
            duration = 0;
        }
        if (onsetHundredMicros < 0) {
            onsetHundredMicros = 0;
        }
        MyLog.d("EDF_EVENT", TimeUtil.formatTime(new Date(onsetHundredMicros / 10)) + "  " + duration + "    " + description);
        addEventBean(onsetHundredMicros, duration * 10, description);
        eventCount++;
        new StringBuilder().append("eventDescription: ").append(description).append(" 已存储事件个数：").append(eventCount);

    }


    /**
     * 检查录制状态
     *
     * @return 如果正在录制，返回true；否则返回false
     */
    public boolean isRecording() {
        return recording;
    }

    /**
     * 写数据包
     */
    public final void flushPackage() {
        writePendingAnnotations();
        // Padding uses the block's own second count, so a shorter final block is padded only to
        // its own length; nothing is written for null or zero seconds.
        PackageBean packageBean = EegHandler.getInstance().takeData();
        if (packageBean != null && packageBean.getSecondCount() > 0) {
            double[] takeChannelData = buildChannelData(packageBean.eeg, packageBean.accel, packageBean.gyros, packageBean.getSecondCount());
            writeChannelData(takeChannelData);
        }
    }

    /**
     * 构建通道数据
     *
     * @return 返回合并后的通道数据
     */
    public final double[] buildChannelData(float[] eegData, float[] accelData, float[] gyrosData, int bufferSeconds) {
        // 验证数据有效性
        sampleCount++;
        // The zero block is used when any array is null or all three are empty; one non-empty
        // array is enough to take the padding path.
        if (eegData == null || accelData == null || gyrosData == null ||
                !(eegData.length != 0 || accelData.length != 0 || gyrosData.length != 0)) {
            if (DeviceManager.getInstance().isReconnecting()) {
                // Duration 1000 * bufferSeconds ms places the fill-data event over the whole
                // block.
                addEventByPackageNum(sampleCount, 1000 * bufferSeconds, "fill data");
            }
            reportFillRate(1);
            // 计算 总采样数 = 250 + 30 + 30 = 310
            final int sensorSamples = bufferSeconds * 30;
            // For 5 seconds this is 1550 zeros, the same length as a full block.
            return new double[bufferSeconds * 250 + sensorSamples + sensorSamples]; // 返回填充了 0 的数组
        }

        // 填充EEG数据（250Hz）
        final int eegSamples = 250 * bufferSeconds;
        double[] eegEdfData = new double[eegSamples];
        // Short arrays are padded by repeating their last sample, or 0 when that array is empty.
        final double lastEegData = eegData.length > 0 ? eegData[eegData.length - 1] : 0;
        int missingEegSampleCount = 0;
        for (int index = 0; index < eegSamples; index++) {
            if (index < eegData.length) {
                eegEdfData[index] = eegData[index];
            } else {
                // Only the EEG shortfall is counted; accelerometer and gyroscope padding affects
                // neither the event nor the fill rate.
                missingEegSampleCount++;
                eegEdfData[index] = lastEegData;
            }
        }

        // 填充加速度计数据（30Hz，乘以1000）
        final int accelSamples = 30 * bufferSeconds;
        double[] accelEdfData = new double[accelSamples];
        final double lastAccelData = accelData.length > 0 ? accelData[accelData.length - 1] : 0;
        for (int index = 0; index < accelSamples; index++) {
            if (index < accelData.length) {
                // Scaling keeps three decimals through the later integer conversion, e.g. 0.981
                // becomes 981.
                accelEdfData[index] = accelData[index] * 1000;
            } else {
                accelEdfData[index] = lastAccelData * 1000;
            }
        }

        // 填充陀螺仪数据（30Hz）
        final int gyrosSamples = 30 * bufferSeconds;
        double[] gyrosEdfData = new double[gyrosSamples];
        final double lastGyrosData = gyrosData.length > 0 ? gyrosData[gyrosData.length - 1] : 0;
        for (int index = 0; index < gyrosSamples; index++) {
            if (index < gyrosData.length) {
                gyrosEdfData[index] = gyrosData[index];
            } else {
                gyrosEdfData[index] = lastGyrosData;
            }
        }
        // More than 50 missing EEG samples means over 200 ms at 250 Hz; each sample is 4 ms, so
        // 100 missing gives a 400 ms event ending at the block's end.
        if (missingEegSampleCount > 50 && DeviceManager.getInstance().isReconnecting()) {
            addEventByPackageNum(sampleCount, missingEegSampleCount * 4, "fill data");
        }

        // The divisor is the EEG count of this block: 125 missing of 1250 gives 0.1.
        reportFillRate(missingEegSampleCount / (float) eegSamples);

        // 记录更新数据时间
        lastFlushTime = System.currentTimeMillis();
        // 依次拼接EEG、加速度计、陀螺仪数据
        return ArrayUtil.concat(ArrayUtil.concat(eegEdfData, accelEdfData), gyrosEdfData);
    }


    /**
     * 开始录制
     *
     * @param edf_path             文件路径
     * @param userName             用户名称
     * @param recordingDate        录制时间
     * @param doctorName           医生名称
     * @param outerEarEEGDeviation 是否有左右耳电位差
     */
    public void startRecord(Context context, String edf_path, String userName, String recordingDate, int outerEarEEGDeviation, String doctorName, boolean[] cesIfZone, StorageListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(userName)) {
            userName = "default";
        }

        // Only 0 and 1 are kept; the value is passed on as startRecording's recordType, while
        // doctorName becomes its keyResult.
        if (outerEarEEGDeviation < 0 || outerEarEEGDeviation > 1) {
            outerEarEEGDeviation = 0;
        }

        // 如果日期无效，获取当前日期
        if (!DateValidator.isValidDate(recordingDate)) {
            recordingDate = TimeUtil.getCurrentDay();
        }

        if (TextUtils.isEmpty(doctorName)) {
            doctorName = "default";
        }

        File f = new File(edf_path);

        if (!f.exists()) {
            try {
                new StringBuilder().append("startRecord edf_path is ").append(edf_path);
                // Failure is reported as CREATE_EDF_ERROR, and the start is still scheduled.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onRecordFailure(RecordEventCode.CREATE_EDF_ERROR);
                }
            }
        }

        // 1 个通道，每个通道包含EEG、加速度计、陀螺仪三路信号
        int totalChannelCount = 1;
        // Three entries per channel: EEG at 250 Hz, accelerometer and gyroscope at 30 Hz.
        int[] listSampleRates = new int[3];
        for (int i = 0; i < totalChannelCount; i++) {
            int j = 3 * i;
            listSampleRates[j] = 250;
            listSampleRates[j + 1] = 30;
            listSampleRates[j + 2] = 30;
        }
        String[] listSignalNames = new String[3];
        for (int i = 0; i < totalChannelCount; i++) {
            int j = 3 * i;
            listSignalNames[j] = "EEG FP1-FP2";
            listSignalNames[j + 1] = "Accelerometer";
            listSignalNames[j + 2] = "Gyroscope";
        }

        // Waits for the next whole second: at 12.300 s past a minute the delay is 700 ms and
        // startTime lands on 13.000 s; on an exact second the delay is a full 1000 ms.
        long delay = 1000 - (System.currentTimeMillis() % 1000);
        long startTime = System.currentTimeMillis() + delay;
        new StringBuilder().append("delay: ").append(delay);
        Runnable startRecordRunnable = new DelayedStartTask(this, delay, startTime, edf_path, totalChannelCount, listSampleRates, listSignalNames, userName, recordingDate, outerEarEEGDeviation, doctorName);

        // The header is written on this new thread, so the caller returns at once and run() keeps
        // returning early until recording is set.
        new Thread(startRecordRunnable).start();

    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Clearing the flag first stops run() from writing while the remaining annotations and
        // data are flushed ahead of closing the file.
        recording = false;
        // 停止录制时立即写入所有数据
        flushPackage();

        NativeInterface.closeFile();

        if (listener != null) {
            listener.onStopRecord();
        }

        listener = null;

    }

    /**
     * 禁用存储功能
     */
    public void disable() {
        enabled = false;
    }

    /**
     * 报告填充率
     *
     * @param fillRate 填充率
     */
    public final void reportFillRate(float fillRate) {
        EegHandler.getInstance().setFillRate(fillRate);
    }

    // 用于将通道数据转换为short类型并写入edf文件
    public final void writeChannelData(double[] channelData) {
        short[] channelDataShort = new short[channelData.length];
        for (int i = 0; i < channelData.length; i++) {
            // Truncates toward zero and keeps the low 16 bits: 1.7 gives 1, -3.2 gives -3, 40000.0
            // wraps to -25536.
            channelDataShort[i] = (short) ((int) channelData[i] & 0xffff);
        }

        NativeInterface.writeShortData(channelDataShort, channelDataShort.length);
        if (listener != null) {
            listener.onRecording();
        }
        // When no start was recorded, the first write sets startTime so later addEventByTime calls
        // have a reference.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public final void writePendingAnnotations() {
        if (pendingEvents.isEmpty()) {
            return;
        }
        // The queue is copied and emptied before the native writes; null entries are skipped.
        List<EDFEventBean> eventsToWrite = new ArrayList<>(pendingEvents);
        pendingEvents.clear();

        for (EDFEventBean event : eventsToWrite) {
            if (event == null) {
                continue;
            }
            NativeInterface.writeAnnotation(
                    event.getOnset(),
                    event.getDuration(),
                    event.getDescription()
            );
        }
    }

    // 静态入口，转调startRecording
    public static void runStartRecording(EdfRecorder recorder, long delay, long startTime, String path, int totalChannelCount, int[] listSampleRates,
                                         String[] listSignalNames, String userName, String recordingDate, int recordType, String keyResult) {
        recorder.startRecording(delay, startTime, path, totalChannelCount, listSampleRates, listSignalNames, userName, recordingDate, recordType, keyResult);
    }
}
