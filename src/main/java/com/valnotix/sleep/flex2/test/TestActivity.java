/*
 * Records microphone audio, cuts it into five-second chunks and labels each chunk as snoring or
 * not, printing the results on screen. The recorder callback feeds accumulateAudio, which fills a
 * static byte buffer and hands fixed-size chunks to a two-slot queue. AudioProcessThread takes
 * chunks from that queue, converts them with toFloatArray, and runs the native audio step and the
 * classifier. It passes the output to buildReport, which posts the text to the UI thread. Starting
 * replaces any previous processing thread and clears the buffer; stopping, or destroying the
 * activity, ends the thread.
 */
package com.valnotix.sleep.flex2.test;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.ByteUtil;
import com.cyteria.common.util.TimeUtil;
import com.valnotix.sleep.audiorecord.AudioRecorder;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.xdk.sleep.R;

import valnotix.sdk.core.bean.AudioProcessData;
import valnotix.sdk.core.natives.NativeInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import unnamed.SnoreClassifier;

public class TestActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Requested together by checkAndRequestPermissions whenever any one of them is missing.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public Button startButton, pauseButton, pcmListButton, wavListButton;
    public TextView resultText;

    public AudioRecorder audioRecorder;

    /**
     * Holds at most two pending five-second chunks. accumulateAudio uses offer, which returns at
     * once and drops the chunk when both slots are full, so the recorder callback never waits on
     * slow processing.
     */
    public final BlockingQueue<byte[]> audioQueue = new ArrayBlockingQueue<>(2);

    /**
     * Only sampleRate takes part in the chunk size: 16000 Hz with 16-bit samples gives 32000 bytes
     * per second.
     */
    public int sampleRate = 16000, frameLength = 320, segmentSeconds = 15;

    /**
     * Static, so it outlives any single activity instance; it is emptied each time recording
     * starts and otherwise holds the bytes not yet sent to the queue.
     */
    public static byte[] audioBuffer = new byte[0];

    /**
     * Created lazily on the processing thread for the first chunk that reaches classification,
     * then reused for later chunks.
     */
    public SnoreClassifier detector;

    public AudioProcessThread processThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        init();
        bindClickListeners();

        // The permission request is asynchronous, so start-up continues without waiting for the
        // user's answer.
        checkAndRequestPermissions(TestActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public final void init() {
        startButton = findViewById(R.id.start);
        pauseButton = findViewById(R.id.pause);
        pcmListButton = findViewById(R.id.pcmList);
        wavListButton = findViewById(R.id.wavList);
        resultText = findViewById(R.id.tv_result);
        resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The recorder obtained here is the one released in onDestroy.
        audioRecorder = AudioRecorder.getInstance();
    }

    public final void bindClickListeners() {
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        pcmListButton.setOnClickListener(this);
        wavListButton.setOnClickListener(this);
    }

    /**
     * resultData holds one two-value classifier row per segment, and scores supplies the two times
     * printed for the same row index. For example, row [0.8, 0.2] with times [0.0, 5.0] reads as
     * not snoring from 0.0 s to 5.0 s, because column 0 is larger.
     */
    public final void buildReport(float[][] resultData, float[][] scores) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("**********************\n");
        stringBuilder.append(TimeUtil.getCurrentTime());
        stringBuilder.append("\n");
        // Row lengths are compared on row 0 only; any mismatch writes a single data-error line
        // instead of the per-row text.
        if (resultData != null && resultData.length != 0 && resultData.length == scores.length && resultData[0].length == scores[0].length && resultData[0].length == 2) {
            for (int i = 0; i < resultData.length; i++) {
                stringBuilder.append("前5秒声音产生时间范围: ")
                        .append("\n")
                        .append("第" + scores[i][0] + "s ——> " + "第" + scores[i][1] + "s")
                        .append("\n");
                stringBuilder.append("模型推断数据结果: ")
                        .append("\n")
                        .append(Arrays.toString(resultData[i]))
                        .append("\n");
                // A tie counts as snoring, since only a strictly larger column 0 gives the
                // non-snoring label.
                stringBuilder.append("此时鼾声判断结果: ")
                        .append("\n")
                        .append(resultData[i][0] > resultData[i][1] ? "非鼾声" : "是鼾声")
                        .append("\n")
                        .append("   ")
                        .append("\n");

            }
        } else {
            stringBuilder.append("数据错误");
        }
        stringBuilder.append("**********************\n");
        // The new report goes first, followed by the previous text. Once the previous text reaches
        // 1000 characters it is dropped entirely, which keeps the view from growing without bound.
        // buildReport runs on the processing thread, so reading the previous text and updating
        // the TextView are both posted to the UI thread.
        runOnUiThread(() -> {
            if (resultText.getText().toString().length() < 1000) {
                stringBuilder.append(resultText.getText().toString());
            }
            setResultText(stringBuilder);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                try {
                    /**
                     * 获取录音实例的当前状态--判断录音开始or暂停
                     */
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                        /**
                         * 录音机--初始化
                         */
                        audioRecorder.initRecorder();
                        // Any earlier processing thread is stopped before a new one starts, so
                        // only one consumer takes from audioQueue.
                        stopProcessThread();
                        processThread = new AudioProcessThread();
                        processThread.start();
                        // Clearing the static buffer before recording begins keeps leftover bytes
                        // from an earlier session out of the first chunk.
                        audioBuffer = new byte[0];


                        /**
                         * 录音机--开始录音
                         */
                        audioRecorder.startRecord(buffer -> accumulateAudio(buffer));

                        startButton.setText("停止录音");
                        pauseButton.setVisibility(View.VISIBLE);
                    } else {
                        // Any status other than not-ready stops recording and ends the processing
                        // thread; chunks already in audioQueue are left there.
                        audioRecorder.stopRecord();
                        stopProcessThread();
                        startButton.setText("开始录音");
                        pauseButton.setText("暂停录音");
                    }
                } catch (IllegalStateException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pause:
                try {
                    // Pausing applies only while recording; from any other status the recorder is
                    // started again with a null callback.
                    if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                        audioRecorder.pause();
                        pauseButton.setText("继续录音");
                    } else {
                        audioRecorder.startRecord(null);
                        pauseButton.setText("暂停录音");
                    }
                } catch (IllegalStateException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receives each block of recorded bytes through the callback registered when recording starts.
     */
    private void accumulateAudio(byte[] buffer) {
        audioBuffer = ByteUtil.byteMerger(audioBuffer, buffer);
        // A chunk is flushed once 160000 bytes have built up: 16000 samples/s × 5 s × 2
        // bytes per 16-bit sample.
        if (audioBuffer.length >= sampleRate * 5 * 2) {
            // The queue gets its own copy of the chunk, and accumulation restarts from the bytes
            // past it.
            audioQueue.offer(Arrays.copyOf(audioBuffer, sampleRate * 5 * 2));
            new StringBuilder().append("5s recordOfByte: ").append(audioBuffer.length);
            audioBuffer = Arrays.copyOfRange(audioBuffer, sampleRate * 5 * 2, audioBuffer.length);
        }
    }

    /**
     * Consumer loop: for each queued chunk it runs native processing and then the classifier. It
     * skips chunks whose conversion or native result is null, and chunks without image data.
     */
    public class AudioProcessThread extends Thread {
        public byte[] pendingBytes;
        public boolean running = true;
        public int frameCount = 0;

        @Override
        public void run() {
            while (running) {
                try {
                    // take() blocks until a chunk arrives; the interrupt from stopProcessThread
                    // wakes it with InterruptedException, after which the loop re-checks running.
                    pendingBytes = audioQueue.take();
                    float[] bufferProcess = toFloatArray(pendingBytes);
                    if (bufferProcess != null) {
                        // The timestamp passed is when processing starts, not when the chunk was
                        // recorded.
                        AudioProcessData audioProcessData = NativeInterface.audioDataProcess(bufferProcess, System.currentTimeMillis());
                        if (audioProcessData == null) {
                            continue;
                        }
                        new StringBuilder().append("audioDataProcess result: ").append(audioProcessData.toString());

                        if (TestActivity.this.detector == null) {
                            TestActivity.this.detector = new SnoreClassifier(BaseApplication.getContext());
                        }
                        float scores[][];
                        if (audioProcessData.audioImageData != null && audioProcessData.audioImageData.length > 0) {
                            long modelTestStart = System.currentTimeMillis();

                            scores = TestActivity.this.detector.classify(audioProcessData.audioImageData);
                            if (scores != null && scores.length > 0) {
                                for (float[] resultData : scores) {
                                    new StringBuilder().append("resultData: ").append(Arrays.toString(resultData)).append("  ")
                                            .append(resultData[0] > resultData[1] ? "非鼾声" : "是鼾声");
                                }

                            }
                            // totalData supplies the times printed beside each classifier row.
                            buildReport(scores, audioProcessData.totalData);

                            long modelTestEnd = System.currentTimeMillis();
                            new StringBuilder().append("modelTest time : ").append(modelTestEnd - modelTestStart);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    @Override
    public void onDestroy() {
        audioRecorder.release();
        stopProcessThread();

        super.onDestroy();
    }

    /**
     * Reads little-endian signed 16-bit samples and keeps their raw values, so results range from
     * -32768 to 32767, not -1 to 1. Example: bytes 0x34 0x12 give 0x1234, that is 4660.0. Null
     * input, fewer than two bytes or an odd length returns null, and the processing thread skips
     * such a chunk.
     */
    public float[] toFloatArray(byte[] data) {
        if (data == null || data.length < 2 || data.length % 2 != 0)
            return null;
        int size = data.length / 2;
        float[] fData = new float[size];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < size; i++) {
            fData[i] = buffer.getShort();
        }
        return fData;
    }

    /**
     * Both steps matter: the cleared flag ends the loop, and the interrupt wakes a thread blocked
     * in take() that would otherwise wait for another chunk. Nulling the field lets the next start
     * create a fresh thread.
     */
    private void stopProcessThread() {
        if (processThread != null) {
            processThread.running = false;
            processThread.interrupt();
            processThread = null;
        }
    }

    private void setResultText(StringBuilder stringBuilder) {
        resultText.setText(stringBuilder.toString());
    }

    /**
     * Static so any Activity can call it; if even one permission is missing, all three are
     * requested under request code 1, including those already granted.
     */
    public static void checkAndRequestPermissions(Activity ac) {
        int recordPermission = ContextCompat.checkSelfPermission(ac, Manifest.permission.RECORD_AUDIO);
        int writePermission = ContextCompat.checkSelfPermission(ac, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE);

        boolean needRequest = recordPermission != PackageManager.PERMISSION_GRANTED
                || writePermission != PackageManager.PERMISSION_GRANTED
                || readPermission != PackageManager.PERMISSION_GRANTED;

        if (needRequest) {
            ActivityCompat.requestPermissions(ac, PERMISSIONS, 1);
        }
    }
}
