/*
 * Detects snoring by passing microphone audio from the shared AudioRecorder, in 5-second chunks,
 * through native processing and a classifier. The recorder's callback runs appendAudio, which cuts
 * the byte stream into 160000-byte chunks, stamps each with the time it was cut and offers it to a
 * two-slot queue. AudioProcessThread takes each chunk, converts it to float samples and calls
 * NativeInterface.audioDataProcess; when image data comes back it classifies it and reports
 * snoring segments to DeviceController as time ranges. start creates the thread and begins
 * recording, and stop drains the queue, ends the thread and stops and releases the recorder.
 */
package com.valnotix.sleep.audiorecord;

import android.util.Pair;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.ByteUtil;
import com.cyteria.common.util.TimeUtil;

import valnotix.sdk.core.bean.AudioProcessData;
import valnotix.sdk.core.natives.NativeInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import unnamed.DeviceController;
import unnamed.SnoreClassifier;

/**
 * 打鼾检测
 */
public class SnoreDetector {

    public AudioProcessThread processingThread;//音频处理线程

    public SnoreClassifier classifier;

    public AudioRecorder recorder;

    public static class SnoreDetectorHolder{
        public static final SnoreDetector instance = new SnoreDetector();
        public static SnoreDetector getInstance(){
            return instance;
        }
    }

    public SnoreDetector(){
        initRecorder();
    }

    public static SnoreDetector getInstance(){
        return SnoreDetectorHolder.getInstance();
    }

    public final void initRecorder() {
        recorder = AudioRecorder.getInstance();
    }

    /**
     * Holds the bytes received since the last chunk was emitted; the recorder's reader thread
     * writes it and stop resets it.
     */
    public byte[] pendingBytes = new byte[0];
    private void appendAudio(byte[] bytes) {

        pendingBytes = ByteUtil.byteMerger(pendingBytes, bytes);
        int pendingLength = pendingBytes.length;
        // A chunk is emitted once the merged length reaches 160000 bytes; the bytes past it start
        // the next chunk. That is 80000 16-bit samples, or 5 s at 16 kHz single channel, matching
        // the 5000 ms subtracted in run.
        if (pendingLength >= 160000) {
            // offer never blocks: if both queue slots are still taken, the chunk is dropped and
            // recording is not held up.
            dataQueue.offer(new Pair<>(Arrays.copyOf(pendingBytes, 160000), System.currentTimeMillis()));
            pendingBytes = Arrays.copyOfRange(pendingBytes, 160000, pendingLength);
        }
    }
    public final BlockingQueue<Pair<byte[], Long>> dataQueue = new ArrayBlockingQueue<>(2);

    /**
     * 音频处理线程
     */
    public class AudioProcessThread extends Thread {
        public boolean active = false;
        public int chunkIndex = 0;
        public Pair<byte[], Long> currentChunk;

        @Override
        public void run() {
            while (active) {
                try {
                    currentChunk = dataQueue.take();
                    // cancel puts an empty pair in the queue to wake take, and this check makes
                    // the thread exit instead of processing that pair.
                    if (!active)
                        break;
                    float[] audioData = toFloatSamples(currentChunk.first);
                    if (audioData != null) {

                        // The chunk was stamped when its last bytes arrived, so subtracting its
                        // 5000 ms length gives roughly the time it began.
                        long chunkStartTime = currentChunk.second - 5000L;
                        AudioProcessData result = NativeInterface.audioDataProcess(audioData, chunkStartTime);

                        if (result == null) {
                            continue;
                        }

                        // Created on first use, on this thread, with the application context.
                        if (classifier == null) {
                            classifier = new SnoreClassifier(BaseApplication.getAppContext());
                        }
                        // 打鼾识别
                        if (result.audioImageData != null && result.audioImageData.length > 0) {
                            float[][] resultData = classifier.classify(result.audioImageData);
                            //存在打鼾数据，则上报
                            boolean processResult = reportSnoreSegments(resultData, result.totalData, result.dbData, (long)(result.timestamp * 1000.0));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void cancel() {
            setActive(false);
            dataQueue.offer(new Pair<>(new byte[0], System.currentTimeMillis()));
        }
    }


    /**
     * Reads each little-endian byte pair as a signed 16-bit sample and stores it unscaled, in the
     * range -32768 to 32767. For example, bytes 01 00 FF FF give 1.0 and -1.0. Null input, fewer
     * than 2 bytes or an odd length gives null.
     */
    public static float[] toFloatSamples(byte[] byteSamples) {
        if (byteSamples == null || byteSamples.length < 2 || byteSamples.length % 2 != 0) {
            return null; // 检查输入是否有效
        }

        float[] floatSamples = new float[byteSamples.length / 2];
        ByteBuffer buffer = ByteBuffer.wrap(byteSamples);
        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN); // 小端序

        for (int i = 0; i < floatSamples.length; i++) {
            floatSamples[i] = buffer.getShort();
        }
        return floatSamples;
    }

    /**
     * 上报鼾声片段
     * @param classResultData 分类结果,n*2，[0]：非打鼾概率，[1]：打鼾概率
     * @param resultData 各片段起止时间（秒）
     * @param dbInfo 各片段分贝值
     * @param totalDataTimestamp 起始时间戳（毫秒）
     */
    public final boolean reportSnoreSegments(float[][] classResultData, float[][] resultData, int[] dbInfo, long totalDataTimestamp) {
        // Both arrays need the same row count and exactly 2 columns in their first row; otherwise,
        // or when they are empty, nothing is reported.
        if (classResultData == null || classResultData.length == 0
                || classResultData.length != resultData.length
                || classResultData[0].length != resultData[0].length
                || classResultData[0].length != 2) {
            return false;
        }
        boolean ret = false;
        for (int i = 0; i < classResultData.length; i++) {
            // A row counts as snoring when its snoring probability is at least its non-snoring
            // one, so a 0.5/0.5 tie is reported. With totalDataTimestamp 1000000 and a segment of
            // 1.5 to 3.2 s, the range is 1001500 to 1003200 ms, tagged snore_62db for a decibel
            // value of 62.
            if (classResultData[i][0] <= classResultData[i][1]) {
                //打鼾
                long vStart = totalDataTimestamp + (long) (resultData[i][0] * 1000);
                long vEnd = totalDataTimestamp + (long) (resultData[i][1] * 1000);
                DeviceController.getInstance().requestDataRange(new Date(vStart), new Date(vEnd),
                        "snore_" + dbInfo[i] + "db");
                ret = true;
            }
        }
        return ret;
    }

    public boolean isRunning() {
        if (processingThread != null)
            return processingThread.isActive();
        return false;
    }

    /**
     * 开始鼾声检测
     */
    public void start() {
        if (this.isRunning()) return;

        if (recorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
            recorder.initRecorder();
        }

        processingThread = new AudioProcessThread();
        processingThread.setActive(true);
        processingThread.start();

        // The callback only appends each buffer the recorder reads; all the heavy work stays on
        // AudioProcessThread.
        recorder.startRecord(mCallback -> {
            appendAudio(mCallback);
        });
    }

    /**
     * 停止鼾声检测
     */
    public void stop() {
        if (!isRunning()) return;

        // The queue is cleared before cancel so a full two-slot queue cannot refuse the wake-up
        // pair. pendingBytes is reset so a later start does not begin with leftover audio.
        dataQueue.clear();
        pendingBytes = new byte[0];

        if (processingThread != null) {
            processingThread.cancel();
        }
        processingThread = null;

        recorder.stopRecord();
        // After release the recorder is back to NO_READY, so the next start re-creates the
        // AudioRecord.
        recorder.release();
    }
}
