/*
 * Checks that a snore heard by the microphone during a night scheme ends up as an annotation in
 * that night's EDF file. The test signs in, connects a simulated patch, feeds a synthetic bedroom
 * sound into the shadowed AudioRecord and opens the scheme screen with a night scheme. Once
 * recording starts, it looks up the last sleep report's local EDF path. It plays one snore, stops
 * the night the way the slide-to-stop does, and polls the file until a snore annotation appears.
 * tearDown stops the detector, removes the sound source, shuts the patch down and clears the
 * recording flag, so the next test starts from a quiet state.
 */
package com.valnotix.sleep.flex2.scheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.sleep.audiorecord.SnoreDetector;
import com.xdk.sleep.AppServer;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.server.SleepAnalysis;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import unnamed.AppPaths;
import unnamed.AppState;
import unnamed.DatabaseManager;

/** Snore detection during a night: the microphone's sound goes through the detector into the night's EDF. */
@RunWith(RobolectricTestRunner.class)
public class SnoreDuringANightTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;

    /** The bedroom at the microphone (16 kHz, 16 bit), at its pace: faint noise, and one snore when asked. */
    static class Bedroom implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Fixed seed 3, so the background noise is the same on every run.
         */
        private final java.util.Random random = new java.util.Random(3);
        /**
         * Counts the snore samples still to play. It is volatile because snore() is called from
         * the test thread while reads run on the recorder's thread.
         */
        private volatile int snoreLeft;
        /**
         * Absolute sample index across all reads, so the sine phase stays continuous from one
         * buffer to the next.
         */
        private int t;

        void snore() {
            snoreLeft = 24000; // 1.5 s
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                // Paces reads at real time: size bytes hold size/2 samples, and at 16 samples per
                // ms that is size/32 ms. For example, 3200 bytes is 1600 samples, which takes 100
                // ms. Reads shorter than 32 bytes still sleep 1 ms.
                Thread.sleep(Math.max(1, size / 32));
            } catch (InterruptedException e) {
                // An interrupt, as when the recorder stops, ends the read with no data.
                return 0;
            }
            // Writes whole 16-bit samples only; an odd trailing byte is left untouched.
            for (int i = 0; i + 1 < size; i += 2, t++) {
                double v = random.nextGaussian() * 3;
                if (snoreLeft > 0) {
                    double s = t / 16000.0;
                    // Half-sine envelope over the 24000 samples: 0 at the start, 1 at 12000
                    // samples left, and back to 0, so the snore fades in and out. The peak sum
                    // 6000+3000+1500 = 10500 stays inside the short range.
                    double envelope = Math.sin(Math.PI * snoreLeft / 24000.0);
                    v += envelope * (6000 * Math.sin(2 * Math.PI * 110 * s) + 3000 * Math.sin(2 * Math.PI * 220 * s)
                            + 1500 * Math.sin(2 * Math.PI * 330 * s));
                    snoreLeft--;
                }
                short sample = (short) Math.round(v);
                // Little-endian order: the low byte comes first, then the high byte.
                data[offset + i] = (byte) sample;
                data[offset + i + 1] = (byte) (sample >> 8);
            }
            // Reports only the even part of the request as read; a size of 7 returns 6.
            return size - size % 2;
        }
    }

    @After
    public void tearDown() {
        SnoreDetector.getInstance().stop();
        ShadowAudioRecord.clearSource();
        if (patch != null) patch.shutdown();
        AppState.isRecording = false;
    }

    /**
     * Returns the first annotation of the form snore_<digits>db whose onset falls within the
     * recording, or null. A missing or half-written file makes readEdf throw, which also gives
     * null, so the caller just polls again.
     */
    private static String snoreIn(String path) {
        try {
            SleepAnalysis.Edf edf = SleepAnalysis.readEdf(Files.readAllBytes(new File(path).toPath()));
            for (SleepAnalysis.Annotation a : edf.annotations) {
                if (a.text.matches("snore_\\d+db") && a.onset >= 0 && a.onset < edf.durationSeconds()) return a.text;
            }
        } catch (Exception e) {
            // not written yet
        }
        return null;
    }

    @Test
    public void aSnoreHeardDuringTheNightIsMarkedInTheNightsEdf() throws Exception {
        server.signedIn("13800000003");
        patch = PatchOnPhone.connect();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bedroom bedroom = new Bedroom();
        ShadowAudioRecord.setSource(bedroom);
        NewSchemeBean scheme = new NewSchemeBean();
        scheme.setId("1");
        scheme.setSleepName("夜一");
        scheme.setSleepType("NIGHT");
        scheme.setSleepTime("07:00");
        scheme.setIsDefault("N");
        scheme.setIsWake("N");
        scheme.setIsImprovementSleep("N");
        scheme.setIsReinforceMemory("N");
        scheme.setDeviceList(new ArrayList<>());
        scheme.setSleepMusicList(new ArrayList<>());

        // setup() runs the activity through create, start and resume, which starts the scheme and,
        // as the next assertion expects, the snore detector.
        SchemeExecuteActivity night = Robolectric.buildActivity(SchemeExecuteActivity.class,
                new Intent(app, SchemeExecuteActivity.class).putExtra("scheme", scheme)).setup().get();
        assertTrue(SnoreDetector.getInstance().isRunning());
        AppServer.waitUntil(() -> AppState.isRecording, 15000);
        // Read only after recording has begun, so that the last sleep report record is this
        // night's record.
        String edf = AppPaths.dataDir + File.separator
                + DatabaseManager.getInstance().getSleepReportDao().getLastRecord().getLocalEdfPath() + ".edf";
        // Lets a second of quiet pass before the snore, so the snore falls after the recording's
        // start.
        Thread.sleep(1000);
        bedroom.snore();
        // Leaves well over the 1.5 s of snore for the detector to hear it before the night is
        // stopped.
        Thread.sleep(7000);

        AppState.stopReason = 0;
        night.stopRecordingTask();   // what the slide-to-stop does
        // The annotation is looked for only after the stop, and the detector must be stopped by
        // then too.
        AppServer.waitUntil(() -> snoreIn(edf) != null, 15000);
        assertFalse(SnoreDetector.getInstance().isRunning());
    }
}
