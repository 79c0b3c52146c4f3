/*
 * Runs the snore test screen against a scripted microphone. Pressing start begins recording, and
 * the result text has to name at least one section as snore and one as not snore. The pause button
 * then switches the recorder between the pause and start states and changes its own label.
 * Pressing start again stops the recorder. The audio and storage permissions are granted before
 * the screen is built, and the source is installed before recording starts.
 */
package com.valnotix.sleep.flex2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.audiorecord.AudioRecorder;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.R;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** The snore test screen: record, pause, go on, stop; each 5 s of sound is judged snore or not. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** 16 kHz, 16 bit: a hiss (0.5-1.5 s), a snore (2-3.5 s), then faint noise. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Fixed seed 5, so the hiss and background noise repeat exactly on every run.
         */
        private final Random random = new Random(5);
        /**
         * Absolute sample index; s = t/16000 is the time in seconds since recording began, and it
         * decides which section each sample falls in.
         */
        private int t;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                // Sleeps only 1 ms whatever the read size, so sound arrives much faster than real
                // time and the 3.5 s script plays out quickly.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i + 1 < size; i += 2, t++) {
                double s = t / 16000.0;
                double v = random.nextGaussian() * 3;
                // 0.5 to 1.5 s is broadband hiss with a standard deviation of 4000, loud but with
                // no harmonic pitch, so it is a not-snore case.
                if (s >= 0.5 && s < 1.5) {
                    v += random.nextGaussian() * 4000;
                } else if (s >= 2 && s < 3.5) {
                    // 2 to 3.5 s is the snore: 110, 220 and 330 Hz tones under a half-sine
                    // envelope that spans the 1.5 s. At s = 2.75 the envelope is 1 and the peak
                    // reaches 10500.
                    v += Math.sin(Math.PI * (s - 2) / 1.5) * (6000 * Math.sin(2 * Math.PI * 110 * s)
                            + 3000 * Math.sin(2 * Math.PI * 220 * s) + 1500 * Math.sin(2 * Math.PI * 330 * s));
                }
                short sample = (short) Math.round(v);
                // Little-endian 16-bit PCM: the low byte first.
                data[offset + i] = (byte) sample;
                data[offset + i + 1] = (byte) (sample >> 8);
            }
            // Only whole samples are counted as read; an odd size loses one byte.
            return size - size % 2;
        }
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsAndTellsTheSnoreFromOtherSound() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new Microphone());
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity screen = controller.get();
        Button start = screen.findViewById(R.id.start);
        Button pause = screen.findViewById(R.id.pause);
        TextView result = screen.findViewById(R.id.tv_result);

        start.performClick();
        // The start button turns into the stop button ("停止录音"), and the pause button appears.
        assertEquals("停止录音", start.getText().toString());
        assertEquals(View.VISIBLE, pause.getVisibility());
        // Waits for a "是鼾声" (snore) verdict; by then the report must also hold a "非鼾声" (not snore)
        // verdict, for the hiss.
        AppServer.waitUntil(() -> result.getText().toString().contains("是鼾声"), 15000);
        String report = result.getText().toString();
        assertTrue(report, report.contains("非鼾声"));

        // Pausing is only tried once the recorder reports it is running.
        AppServer.waitUntil(() -> AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START, 2000);
        pause.performClick();
        // While paused, the button offers to continue ("继续录音").
        assertEquals("继续录音", pause.getText().toString());
        assertEquals(AudioRecorder.Status.STATUS_PAUSE, AudioRecorder.getInstance().getStatus());
        pause.performClick();
        assertEquals("暂停录音", pause.getText().toString());
        // Resuming may be asynchronous, so the running state is polled before stopping.
        AppServer.waitUntil(() -> AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START, 2000);
        start.performClick();
        assertEquals("开始录音", start.getText().toString());
        assertEquals(AudioRecorder.Status.STATUS_STOP, AudioRecorder.getInstance().getStatus());
        // Takes the screen through its remaining lifecycle so nothing outlives the test.
        controller.pause().stop().destroy();
    }
}
