/*
 * Runs DeviceController's data jobs against a simulated patch. The patch is connected through the
 * search screen before each test and released after it. Each test attaches a listener or callback,
 * waits with AppServer.waitUntil for the results to arrive, and then checks numbers. These are the
 * spread of the raw and filtered streams, the signal-quality verdict, and the contents of EDF
 * files. The EDF files are either recorded live or merged afterwards with offline data that the
 * patch keeps and the app downloads. recordNight is the shared first step for the EDF tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xdk.sleep.AppServer;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnotix.sdk.core.bean.SchemeInfoBean;
import valnotix.sdk.core.bean.SleepSchemeType;
import valnotix.sdk.core.bean.UserInfoBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DeviceInfo;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;

/** The patch's data jobs that the sleep and meditation screens run through DeviceController, on a connected patch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {
    @Rule
    public AppServer server = new AppServer();

    private PatchSimulator patch;
    /**
     * A singleton, so any listener left set on it would outlive the call that set it; the helpers
     * clear theirs when they are done.
     */
    private final DeviceController dc = DeviceController.getInstance();

    @Before
    public void connect() {
        patch = PatchUi.connected();
    }

    @After
    public void tearDown() {
        PatchUi.release(patch);
    }

    /**
     * Population standard deviation of x[from..end]: the mean and the variance are both divided by
     * the count, not count − 1. For {1, 3} from 0: m = 2, s = 2, result √(2/2) = 1. If from equals
     * x.length, both divisions are by zero and the result is NaN.
     */
    private static double std(float[] x, int from) {
        double m = 0, s = 0;
        for (int i = from; i < x.length; i++) m += x[i];
        m /= x.length - from;
        for (int i = from; i < x.length; i++) s += (x[i] - m) * (x[i] - m);
        return Math.sqrt(s / (x.length - from));
    }

    /** 3 s of the raw and the filtered stream; callers skip the first second, while the filter settles. */
    private float[][] twoSeconds() {
        // An array holder lets the anonymous listener put new arrays into its slots, which a
        // captured local variable could not take.
        float[][] out = {new float[0], new float[0]};
        dc.setRealTimeListener(new RealTimeDataListener() {
            // Both callbacks lock the same listener object, so the two slots are never rebuilt at
            // the same time.
            public synchronized void onRealTimeData(float[] d) { out[0] = ArrayUtil.concat(out[0], d); }
            public synchronized void onRealTimeFilterData(float[] d) { out[1] = ArrayUtil.concat(out[1], d); }
        });
        // 750 samples is 3 s at the 250 per second used across these tests. Callers then skip the
        // first 250 and measure the last 500.
        AppServer.waitUntil(() -> out[1].length >= 750 && out[0].length >= 750, 8000);
        // The listener is detached so the next call starts with empty arrays and no old listener
        // still appending.
        dc.setRealTimeListener(null);
        return out;
    }

    @Test
    public void theLiveFilterKeepsTheChosenBand() {
        // the scheme screen's default band-pass 8-40 Hz keeps the 10 Hz alpha rhythm
        dc.setFilter(8, 40, 1);
        float[][] bandPass = twoSeconds();
        double raw = std(bandPass[0], 250);
        // Raw spread must lie between 10 and 25, which a flat or silent stream would fail.
        assertTrue("raw " + raw, raw > 10 && raw < 25);
        // The 8–40 Hz band keeps most of the signal. For example, with a raw spread of 16 the
        // filtered spread must be above 8.
        assertTrue(std(bandPass[1], 250) > raw / 2);
        // a 3 Hz low-pass removes it
        dc.setFilter(0, 3, 3);
        float[][] lowPass = twoSeconds();
        // The 3 Hz low-pass must cut the spread below a third of the raw one. For example, a raw
        // spread of 15 must filter to under 5.
        assertTrue(std(lowPass[1], 250) < std(lowPass[0], 250) / 3);
    }

    @Test
    public void theTenSecondCheckPassesCleanEegAndRejectsAFlatLine() {
        AtomicReference<Boolean> good = new AtomicReference<>();
        // The verdict comes back on a callback, so it goes into an AtomicReference where null
        // means no answer yet. The 15 s wait covers the 10 s check.
        dc.checkSignalQualityAsync(10, 250, PatchUi.NAME, (ok, data) -> good.set(ok));
        AppServer.waitUntil(() -> good.get() != null, 15000);
        assertTrue(good.get());

        // Switching the patch to a flat line must turn the same check's answer to false.
        patch.setSignal(PatchSimulator.Signal.FLAT);
        AtomicReference<Boolean> flat = new AtomicReference<>();
        dc.checkSignalQualityAsync(10, 250, PatchUi.NAME, (ok, data) -> flat.set(ok));
        AppServer.waitUntil(() -> flat.get() != null, 15000);
        assertFalse(flat.get());
    }

    /** Records from the whole second after the call until the given number of 5-s blocks are written. */
    private String recordNight(String edf, int blocks) {
        UserInfoBean user = new UserInfoBean();
        user.setName("Tester");
        user.setBirthday("1990-05-06");
        user.setSex(1);
        SchemeInfoBean scheme = new SchemeInfoBean();
        scheme.setSleepCnt(25);
        scheme.setSleepScheme(SleepSchemeType.SCHEME_ALL.getValue());
        AtomicReference<String> night = new AtomicReference<>();
        AtomicInteger written = new AtomicInteger();
        AtomicReference<Boolean> stopped = new AtomicReference<>();
        // onStartRecord provides the night's start time, onRecording counts written blocks, and
        // onStateChanged marks the stop.
        dc.startRecording(edf, user, scheme, new RecordListener() {
            public void onStartRecord(String path) {
                // as SchemeExecuteActivity does: the night's start time becomes the patch's UID
                String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                dc.sendUserTag(start);
                night.set(start);
            }
            public void onRecording() { written.incrementAndGet(); }
            public void onAutoStopRecord() { }
            public void onStateChanged(boolean b) { stopped.set(b); }
            public void onRecordFailure(RecordEventCode e) { }
        });
        // The timeout gives 5 s per block plus 6 s to spare, so 2 blocks allow up to 16 s.
        AppServer.waitUntil(() -> written.get() >= blocks, 5000 * blocks + 6000);
        dc.pauseRecording();
        // This waits for onStateChanged after the pause, so callers open the EDF only once the
        // state change has been reported.
        AppServer.waitUntil(() -> stopped.get() != null, 5000);
        // This is the start time sent as the UID, or null if onStartRecord never ran.
        return night.get();
    }

    @Test
    public void aNightIsRecordedToEdfAndItsUidIsWrittenToThePatch() {
        String edf = AppPaths.dataDir + File.separator + "night.edf";
        String night = recordNight(edf, 2);
        // The UID the patch holds must be the start time that sendUserTag sent.
        assertEquals(night, patch.getUid());

        EdfReader r = new EdfReader();
        assertEquals(0, r.open(edf));
        assertTrue(r.getRecordCount() >= 2);
        // The first three signals must be EEG, accelerometer and gyroscope, in that order.
        assertEquals(Arrays.asList("EEG FP1-FP2", "Accelerometer", "Gyroscope"), Arrays.asList(r.getLabels()).subList(0, 3));
        // Second 1 of the EEG (signal 0) and of the accelerometer (signal 1) are read; the two
        // signals use different sample counts, 250 and 30.
        double[] eeg = r.readData(0, 250, 1, 250);
        double[] accel = r.readData(1, 30, 1, 30);
        r.close();
        float[] f = new float[eeg.length];
        for (int i = 0; i < f.length; i++) f[i] = (float) eeg[i];
        // Recorded EEG must have a real spread, between 8 and 30.
        assertTrue("eeg std " + std(f, 0), std(f, 0) > 8 && std(f, 0) < 30);
        // At least one accelerometer sample must be non-zero.
        assertTrue("accel " + Arrays.toString(accel), Arrays.stream(accel).filter(v -> v != 0).count() > 0);
    }

    @Test
    public void offlineDataIsDownloadedResentWhereDroppedAndMergedIntoTheNight() throws Exception {
        String edf = AppPaths.dataDir + File.separator + "night.edf";
        // Three blocks of recording give online data before and around the offline stretch that is
        // added next.
        String night = recordNight(edf, 3);
        EdfReader online = new EdfReader();
        assertEquals(0, online.open(edf));
        String start = online.getStartDate();
        online.close();
        // while the phone was away the patch kept 5 s of its own (a flat line, to tell them apart)
        patch.setSignal(PatchSimulator.Signal.FLAT);
        // The offline stretch begins 5 s after the online file's start date and lasts 5 s.
        patch.addOfflineSegment(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(PackageCodec.addSeconds(start, 5)), 5);
        // One package is dropped once, so the download has to ask the patch to send it again.
        patch.dropPackageOnce(1);

        AtomicReference<DeviceInfo> info = new AtomicReference<>();
        dc.setDeviceListener(new DeviceSettings() {
            public void onDeviceInfoReceived(DeviceInfo i) { info.set(i); }
            public void onSettingsError() { }
            public void onSettingsTimeout() { }
        });
        // The device info must arrive before the UID read from the patch is compared with the
        // night's start time.
        AppServer.waitUntil(() -> info.get() != null, 5000);
        assertEquals(night, dc.getUid());

        AtomicReference<String> merged = new AtomicReference<>();
        List<MergeDataEvent> errors = new CopyOnWriteArrayList<>();
        dc.startDownload(edf, night, new DownloadListener() {
            public void onMergeStart(int total) { }
            public void onMergeProgress(int progress) { }
            public void onMergeFinished(String path) { merged.set(path); }
            public void onMergeError(MergeDataEvent e) { errors.add(e); }
        });
        // The wait ends on either outcome, so a merge error shows up in the next assert instead of
        // as a timeout.
        AppServer.waitUntil(() -> merged.get() != null || !errors.isEmpty(), 30000);
        assertEquals("[]", errors.toString());
        // The resend request for the dropped package must be among the commands the patch
        // received.
        assertTrue(patch.commands.toString(), patch.commands.contains("AA01F20000000001BB"));

        EdfReader r = new EdfReader();
        assertEquals(0, r.open(merged.get()));
        double[] before = r.readData(0, 250, 2, 250);
        // Second 2 is online data; second 7 falls inside the offline stretch that runs from second
        // 5 to second 10.
        double[] offline = r.readData(0, 250, 7, 250);
        r.close();
        assertNotNull(offline);
        // Each offline sample must be the flat line's 12.0, within 0.11.
        for (double v : offline) assertEquals(12.0, v, 0.11);
        // More than 50 distinct values in the online second show that it is live EEG and not the
        // flat line.
        assertTrue(Arrays.stream(before).distinct().count() > 50);
    }

    @Test
    public void aSecondOfflineSegmentIsMergedWhole() throws Exception {
        String edf = AppPaths.dataDir + File.separator + "night.edf";
        String night = recordNight(edf, 3);
        EdfReader online = new EdfReader();
        assertEquals(0, online.open(edf));
        String start = online.getStartDate();
        online.close();
        // two stretches away from the phone, one after the other: the patch stores each behind its own header
        patch.setSignal(PatchSimulator.Signal.FLAT);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        patch.addOfflineSegment(format.parse(PackageCodec.addSeconds(start, 5)), 5);
        // The second stretch starts right where the first one ends, at start + 10 s, and also
        // lasts 5 s.
        patch.addOfflineSegment(format.parse(PackageCodec.addSeconds(start, 10)), 5);

        AtomicReference<DeviceInfo> info = new AtomicReference<>();
        dc.setDeviceListener(new DeviceSettings() {
            public void onDeviceInfoReceived(DeviceInfo i) { info.set(i); }
            public void onSettingsError() { }
            public void onSettingsTimeout() { }
        });
        AppServer.waitUntil(() -> info.get() != null, 5000);
        AtomicReference<String> merged = new AtomicReference<>();
        List<MergeDataEvent> errors = new CopyOnWriteArrayList<>();
        dc.startDownload(edf, night, new DownloadListener() {
            public void onMergeStart(int total) { }
            public void onMergeProgress(int progress) { }
            public void onMergeFinished(String path) { merged.set(path); }
            public void onMergeError(MergeDataEvent e) { errors.add(e); }
        });
        AppServer.waitUntil(() -> merged.get() != null || !errors.isEmpty(), 30000);
        assertEquals("[]", errors.toString());

        EdfReader r = new EdfReader();
        assertEquals(0, r.open(merged.get()));
        double[][] offline = new double[15][];
        // Seconds 5 to 14 cover both stretches (5–9 and 10–14). Slots 0–4 of the array stay unused
        // so that the index equals the second.
        for (int second = 5; second < 15; second++) offline[second] = r.readData(0, 250, second, 250);
        r.close();
        for (int second = 5; second < 15; second++) {
            assertNotNull("second " + second, offline[second]);
            // Every second in both stretches must be entirely the flat value. A second segment
            // that was skipped or cut short would fail here for its own second.
            for (double v : offline[second]) assertEquals("second " + second, 12.0, v, 0.11);
        }
    }
}
