/*
 * Wraps one AudioRecord that captures 16 kHz 16-bit PCM from the microphone, and hands each read
 * buffer to an AudioDataCallback on a background RecordDataThread. The status field drives the
 * flow: initRecorder sets READY, the reader thread sets START when it begins, pause sets PAUSE and
 * stopRecord sets STOP, and both of these end the reader's loop. release returns the status to
 * NO_READY. startRecord does nothing until initRecorder has run, and pause throws unless recording
 * is under way.
 */
package com.valnotix.sleep.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.cyteria.common.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import unnamed.AudioDataCallback;
import unnamed.FilePathUtil;
import unnamed.RecorderOptions;

/**
 * 录音器（单例），状态见 {@link Status}
 */
public class AudioRecorder {
    public int bufferSize = 0;//缓冲区大小

    public RecordDataThread readThread;//读数据的线程，

    public AudioRecord audioRecord;//录音对象

    /**
     * volatile because callers write it on their own thread while the reader thread checks it in
     * its loop condition.
     */
    public volatile Status status = Status.STATUS_NO_READY;//录音器的状态

    /**
     * 录音器状态
     */
    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    /**
     * The instance is created when this holder class is first used, and the JVM runs that class
     * initialization only once.
     */
    public static class InstanceHolder{
        public static AudioRecorder instance = new AudioRecorder();
        public static AudioRecorder getInstance(){
            return instance;
        }
    }

    public static AudioRecorder getInstance(){
        return InstanceHolder.getInstance();
    }
    /**
     * 构造函数，参数未使用
     * @param builder
     */
    public AudioRecorder(RecorderOptions builder) {
        this();
    }

    public AudioRecorder() {
    }

    /**1、初始化录音器
     *暂时定录制单声道
     */
    public void initRecorder() {
        //16K采集率
        int frequency = 16000;
        int channelConfiguration = AudioFormat.CHANNEL_IN_DEFAULT;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize gives the smallest buffer in bytes that the platform accepts for this
        // rate and format; RecordDataThread uses this size for every read.
        bufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration,audioEncoding);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                frequency, 1, audioEncoding, bufferSize);

        status = Status.STATUS_READY;
    }

    public Status getStatus(){
        return status;
    }


    /**2、暂停
     */
    public void pause() {
        // Only START can be paused, and any other status throws. Leaving START makes the reader's
        // loop exit after its current read.
        if(status == Status.STATUS_START){
            audioRecord.stop();
            status = Status.STATUS_PAUSE;
        }else{
            throw new IllegalStateException("没有在录音");
        }

    }

    /**3、释放
     */
    public void release() {
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
        }
        // Back to NO_READY, which is the status SnoreDetector.start checks before calling
        // initRecorder again.
        status = Status.STATUS_NO_READY;
    }


    /**4、开始录音
     * @param callback 音频数据回调
     */
    public void startRecord(AudioDataCallback callback) {
        // Status becomes START inside RecordDataThread.run, not here. A reader thread is created
        // when none exists or after a pause (whose reader has left its loop); resuming with a null
        // callback keeps the paused reader's callback.
        if(status == Status.STATUS_NO_READY ){
            return;
        }else if(status == Status.STATUS_START){
            return;
        }
        audioRecord.startRecording();
        if(readThread == null || status == Status.STATUS_PAUSE){
            if(readThread != null){
                readThread.stopReading();
                callback = callback != null ? callback : readThread.callback;
            }
            readThread = new RecordDataThread(callback);
            readThread.setName("ReadRecordDataRunnable");
            readThread.start();
        }

    }

    /**
     * 读取音频数据的线程，回调数据，可选写入文件
     */
    public class RecordDataThread extends Thread {
        public AudioDataCallback callback;
        public volatile boolean running = true;
        public FileOutputStream outputStream = null;
        public boolean saveToFile = false;
        public String dayName;
        public RecordDataThread(AudioDataCallback mCallback) {
            callback = mCallback;
        }

        /**
         * While dayName is empty, a call only names the file by TimeUtil.getCurrentDay(), deletes
         * any existing file of that name and opens a new stream. Later calls append data to that
         * stream, and write errors are ignored.
         */
        public final void writeData(byte[] data){
            if (TextUtils.isEmpty(dayName)) {
                try {
                    dayName = TimeUtil.getCurrentDay();
                    File file = new File(FilePathUtil.getAudioFilePath(dayName));
                    if(file.exists()){
                        file.delete();
                    }
                    outputStream = new FileOutputStream(file);
                } catch (IllegalStateException e) {
                    throw new IllegalStateException(e.getMessage());
                } catch (FileNotFoundException e) {
                    // 忽略
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    outputStream.write(data);
                } catch (IOException e) {
                    // 忽略
                }
            }
        }
        
        public void stopReading() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            // The size is read when the thread runs, so it matches the most recent initRecorder
            // call.
            int size = AudioRecorder.this.bufferSize;
            byte[] audiodata = new byte[size];//缓冲数组，
            int readsize = 0;
            AudioRecord record = audioRecord;
            // A thread that runs after release, or that was told to stop before it started, exits
            // without changing status.
            if (record == null || !running) {
                return;
            }
            status = Status.STATUS_START;
            // Runs until stopReading, pause or stopRecord ends it. Full reads pass the same buffer
            // array every time, so callbacks must copy any data they keep.
            while (status == Status.STATUS_START && running) {
                readsize = record.read(audiodata, 0, size);
                if (readsize > 0) {
                    // A short read is copied to its exact length, so consumers never see stale
                    // bytes left from an earlier read.
                    byte[] data = readsize == audiodata.length ? audiodata : Arrays.copyOf(audiodata, readsize);
                    if(saveToFile) {
                        writeData(data);
                    }
                    if(callback	!= null) {
                        callback.onAudioData(data);
                    }

                }
            }
        }
    }


    /**
     * 停止录音
     */
    public void stopRecord() {
        // Before recording has begun there is nothing to stop. From START, PAUSE or STOP the
        // reader is told to finish, the AudioRecord is stopped and the status becomes STOP.
        if(status == Status.STATUS_NO_READY || status == Status.STATUS_READY){
            return;
        }else{
            //变量赋值为null
            if(readThread!=null){
                readThread.stopReading();
                readThread = null;
            }
            audioRecord.stop();
            status = Status.STATUS_STOP;
        }
    }

}
