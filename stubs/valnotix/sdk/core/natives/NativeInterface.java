/* Stand-in for the native signal library's NativeInterface (valnotix.sdk.core.natives, library not available): plain Java
 * computations from the data given - connect state table, sleep engine, signal quality, resampling, indices, audio
 * features, QuickLZ decompression and the EDF+ writer. */
package valnotix.sdk.core.natives;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.valnotix.sleep.util.JNILogUtil;

import unnamed.AlarmListener;
import unnamed.EdfReader;
import unnamed.EdfWriter;
import unnamed.EventListener;
import unnamed.FsmListeners;
import unnamed.StateListener;
import valnotix.sdk.core.bean.AudioProcessData;
import valnotix.sdk.core.fsm.FSMType;

public class NativeInterface {

    // ---------------------------------------------------------------- connect state machine

    /**
     * Transition table of BleConnectFSM, read by unnamed.StateMachineRunner. Transitions of a
     * state are tried in order; the first condition that holds wins.
     */
    public static String getConnectFSMStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("<fsm start=\"init\" end=\"finish\">\n");
        state(sb, "init", "true", "check_bluetooth");
        state(sb, "check_bluetooth", "available", "bind_ble_service", "not_available", "prompt_open_bluetooth");
        state(sb, "prompt_open_bluetooth", "true", "finish");
        state(sb, "bind_ble_service", "is_bind_service", "find_device", "timeout", "prompt_bind_service_timeout");
        state(sb, "prompt_bind_service_timeout", "true", "finish");
        state(sb, "find_device", "is_find_device", "connect_device", "timeout", "prompt_find_device_timeout");
        state(sb, "prompt_find_device_timeout", "true", "finish");
        state(sb, "connect_device", "is_connected", "check_device_manufacturer", "timeout", "prompt_connect_timeout");
        state(sb, "prompt_connect_timeout", "true", "finish");
        state(sb, "prompt_connect_failure", "true", "finish");
        state(sb, "check_device_manufacturer", "is_zy", "send_query_command", "is_hgy", "send_query_command_hgy");
        state(sb, "send_query_command", "received_message", "parse_message", "timeout", "prompt_query_timeout",
                "over_2s", "send_query_command");
        state(sb, "send_query_command_hgy", "received_message", "start_hgy_unpack", "timeout", "prompt_query_timeout",
                "over_2s", "send_query_command_hgy");
        state(sb, "prompt_query_timeout", "true", "finish");
        state(sb, "parse_message", "pull_success", "check_device_type", "pull_failure", "prompt_data_abnormal");
        state(sb, "prompt_data_abnormal", "true", "finish");
        String[] models = {"bm01", "bm03", "bm05", "bm05b", "bm07", "bm09"};
        List<String> check = new ArrayList<>();
        List<String> check2 = new ArrayList<>();
        for (String m : models) {
            check.add("is_" + m);
            check.add("set_" + m + "_param");
            check2.add("is_" + m);
            check2.add(m + "_unpack_mode");
        }
        state(sb, "check_device_type", check.toArray(new String[0]));
        for (String m : models) {
            state(sb, "set_" + m + "_param", "true", "send_pull_command");
        }
        state(sb, "send_pull_command", "received_message", "check_device_type_2", "timeout",
                "prompt_send_pull_command_timeout", "over_2s", "send_pull_command");
        state(sb, "prompt_send_pull_command_timeout", "true", "finish");
        state(sb, "check_device_type_2", check2.toArray(new String[0]));
        for (String m : models) {
            state(sb, m + "_unpack_mode", "true", "finish");
        }
        state(sb, "start_zy_unpack", "true", "finish");
        state(sb, "start_hgy_unpack", "true", "finish");
        state(sb, "finish");
        sb.append("</fsm>\n");
        return sb.toString();
    }

    private static void state(StringBuilder sb, String name, String... pairs) {
        sb.append("  <state name=\"").append(name).append("\">\n");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append("    <transition condition=\"").append(pairs[i]).append("\" next=\"").append(pairs[i + 1]).append("\"/>\n");
        }
        sb.append("  </state>\n");
    }

    // ---------------------------------------------------------------- closed-loop sleep engine

    private static final int EPOCH_SECONDS = 30;
    private static final Object ENGINE_LOCK = new Object();
    private static boolean engineReady = false;
    private static int engineFs = 250;
    private static boolean fadeoutRunning = false;
    private static boolean deepRunning = false;
    private static int sleepMaxCount = 25;
    private static float[] epochBuffer = new float[0];
    private static int epochFill = 0;
    private static long samplesSinceStart = 0;
    private static int cntN2 = 0;
    private static int cntN3 = 0;
    private static int cntWK = 0;
    private static int consecutiveSleep = 0;
    private static boolean stableSleepSent = false;
    private static int lastQuality = -1;
    private static float volume = 100f;
    private static double lastArousalPower = -1;
    private static int arousalCount = 0;
    private static boolean timeoutSent = false;
    /**
     * The fade-out gives up after this long without stable sleep.
     */
    private static final int FADEOUT_TIMEOUT_SECONDS = 90 * 60;

    /**
     * Prepares the engine. The staging model files must exist.
     *
     * @return 0 when ready, -1 when a model file is missing or fs is not positive
     */
    public static int initFSM(String cfg, int port, int fs, String binPath, String paramPath) {
        if (fs <= 0 || binPath == null || paramPath == null || !new File(binPath).isFile() || !new File(paramPath).isFile()) {
            JNILogUtil.printLog("FSM", "initFSM failed: model " + binPath + " / " + paramPath + " missing, fs " + fs);
            return -1;
        }
        // The library reports through the app's Java log sink, as the native code did.
        JNILogUtil.printLog("FSM", "initFSM ok: fs " + fs + ", port " + port + ", model " + binPath);
        synchronized (ENGINE_LOCK) {
            engineFs = fs;
            epochBuffer = new float[EPOCH_SECONDS * fs];
            epochFill = 0;
            engineReady = true;
        }
        return 0;
    }

    /**
     * @param opts "m_sleep_maxcnt=N": epochs of sleep in a row that count as stable sleep
     */
    public static int startFSM(FSMType type, String opts) {
        synchronized (ENGINE_LOCK) {
            if (!engineReady) {
                return -1;
            }
            if (opts != null) {
                for (String opt : opts.split("[;,]")) {
                    String[] kv = opt.trim().split("=");
                    if (kv.length == 2 && "m_sleep_maxcnt".equals(kv[0].trim())) {
                        try {
                            sleepMaxCount = Math.max(1, Integer.parseInt(kv[1].trim()));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            if (!fadeoutRunning && !deepRunning) {
                resetSession();
            }
            if (type == FSMType.FADEOUT || type == FSMType.ALL) {
                fadeoutRunning = true;
                volume = 100f;
                timeoutSent = false;
            }
            if (type == FSMType.DEEP || type == FSMType.ALL) {
                deepRunning = true;
                arousalCount = 0;
                lastArousalPower = -1;
            }
        }
        return 0;
    }

    public static void stopFSM(FSMType type) {
        synchronized (ENGINE_LOCK) {
            if (type == FSMType.FADEOUT || type == FSMType.ALL) {
                fadeoutRunning = false;
            }
            if (type == FSMType.DEEP || type == FSMType.ALL) {
                deepRunning = false;
            }
        }
    }

    private static void resetSession() {
        epochFill = 0;
        samplesSinceStart = 0;
        cntN2 = 0;
        cntN3 = 0;
        cntWK = 0;
        consecutiveSleep = 0;
        stableSleepSent = false;
        lastQuality = -1;
    }

    /**
     * Feeds raw EEG (µV at the init rate). Every full 30-s epoch is staged from its band powers
     * and the listeners in unnamed.FsmListeners are told.
     *
     * @return samples taken, -1 when the engine is not initialised
     */
    public static int inputData(float[] data, int len) {
        List<Runnable> calls = new ArrayList<>();
        synchronized (ENGINE_LOCK) {
            if (!engineReady || data == null) {
                return -1;
            }
            if (!fadeoutRunning && !deepRunning) {
                return 0;
            }
            int n = Math.min(len, data.length);
            for (int i = 0; i < n; i++) {
                epochBuffer[epochFill++] = data[i];
                samplesSinceStart++;
                if (epochFill == epochBuffer.length) {
                    processEpoch(epochBuffer.clone(), calls);
                    epochFill = 0;
                }
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
        return len;
    }

    private static void processEpoch(float[] epoch, List<Runnable> calls) {
        int fs = engineFs;
        final int quality = signalQuality(epoch, epoch.length) ? 1 : 0;
        final AlarmListener alarm = FsmListeners.getAlarmListener();
        final EventListener event = FsmListeners.getEventListener();
        final StateListener state = FsmListeners.getStateListener();
        if (quality != lastQuality) {
            lastQuality = quality;
            if (alarm != null) calls.add(() -> alarm.onSignalQuality(quality));
        }
        double[] psd = SignalMath.powerSpectrum(epoch, epoch.length, fs);
        double total = SignalMath.bandPower(psd, fs, 0.5, 30) + 1e-9;
        double delta = SignalMath.bandPower(psd, fs, 0.5, 4) / total;
        double theta = SignalMath.bandPower(psd, fs, 4, 8) / total;
        double alpha = SignalMath.bandPower(psd, fs, 8, 12) / total;
        double sigma = SignalMath.bandPower(psd, fs, 12, 15) / total;
        double beta = SignalMath.bandPower(psd, fs, 15, 30) / total;

        // 0 Deep, 1 Light, 2 REM, 3 WK
        final int stage;
        if (quality == 0 || alpha + beta > 0.45) {
            stage = 3;
        } else if (delta > 0.5) {
            stage = 0;
        } else if (theta > alpha && sigma < 0.05 && delta < 0.35) {
            stage = 2;
        } else {
            stage = 1;
        }
        if (stage == 0) {
            cntN3++;
        } else if (stage == 1) {
            cntN2++;
        } else if (stage == 3) {
            cntWK++;
        }
        consecutiveSleep = stage == 3 ? 0 : consecutiveSleep + 1;
        final int n2 = cntN2, n3 = cntN3, wk = cntWK;
        if (alarm != null) {
            calls.add(() -> alarm.onOnlineStage(stage));
            calls.add(() -> alarm.onOnlineCntN2(n2));
            calls.add(() -> alarm.onOnlineCntN3(n3));
            calls.add(() -> alarm.onOnlineCntWK(wk));
        }
        boolean stable = !stableSleepSent && consecutiveSleep >= sleepMaxCount;
        if (stable) {
            stableSleepSent = true;
            if (alarm != null) calls.add(alarm::onStableSleep);
        }

        final int runningSeconds = (int) (samplesSinceStart / fs);
        if (fadeoutRunning) {
            // Sleep probability from slow-wave against fast activity; the music only gets quieter,
            // and once it is off (below 1) the fade-out ends.
            final float p = (float) Math.max(0, Math.min(1, (delta + theta - alpha - beta + 0.2) / 1.2));
            volume = stableSleepSent ? 0f : Math.min(volume, 100f * (1f - p));
            final float v = volume;
            fadeoutRunning = v >= 1;
            if (event != null) {
                calls.add(() -> event.onPValue(p));
                calls.add(() -> event.onVValue(v));
                calls.add(() -> event.onTotalRunningTime(runningSeconds));
            }
            if (!stableSleepSent && !timeoutSent && runningSeconds >= FADEOUT_TIMEOUT_SECONDS) {
                timeoutSent = true;
                if (event != null) calls.add(() -> event.onTimeout(1, "no stable sleep after " + runningSeconds + " s"));
            }
        }
        if (deepRunning) {
            final float depth = (float) (delta * 100);
            if (state != null) calls.add(() -> state.onSleepDepth(depth));
            double fast = alpha + beta;
            if (lastArousalPower >= 0 && stage != 3 && fast > lastArousalPower * 2 && fast > 0.2) {
                arousalCount++;
                final int count = arousalCount;
                if (state != null) {
                    calls.add(state::onArousal);
                    calls.add(() -> state.onArousalCnt(count));
                }
            } else if (stage == 0 && quality == 1) {
                // Deeper slow-wave sleep takes a louder stimulus.
                final float stim = (float) Math.max(0, Math.min(100, (delta - 0.5) * 200));
                if (state != null) calls.add(() -> state.onStimulateVolume(stim));
            }
            lastArousalPower = fast;
        }
    }

    // ---------------------------------------------------------------- signal checks and indices

    /**
     * Signal check over len samples: not flat, not saturated, and in the range of scalp EEG.
     */
    public static boolean SignalQualityV2(float[] data, int len, int fs, String id) {
        if (data == null || data.length == 0) {
            return false;
        }
        return signalQuality(data, Math.min(len, data.length));
    }

    private static boolean signalQuality(float[] x, int n) {
        double std = SignalMath.std(x, n);
        if (std < 1.0 || std > 150.0) {
            return false;
        }
        int repeated = 0;
        int saturated = 0;
        for (int i = 0; i < n; i++) {
            if (i > 0 && x[i] == x[i - 1]) repeated++;
            if (Math.abs(x[i]) > 1000) saturated++;
        }
        return repeated < n / 2 && saturated < n / 100;
    }

    /**
     * Brings x to seconds × fs points: a shorter block keeps its samples and the missing tail is
     * filled by a straight line from the last sample to the block's mean; a longer one is
     * resampled linearly.
     */
    public static float[] interp(float[] x, int seconds, int fs) {
        int m = seconds * fs;
        float[] out = new float[m];
        if (x == null || x.length == 0) {
            return out;
        }
        if (x.length <= m) {
            System.arraycopy(x, 0, out, 0, x.length);
            double mean = 0;
            for (float v : x) {
                mean += v;
            }
            mean /= x.length;
            float last = x[x.length - 1];
            int gap = m - x.length;
            for (int i = 0; i < gap; i++) {
                double t = (i + 1) / (double) gap;
                out[x.length + i] = (float) (last + (mean - last) * t);
            }
            return out;
        }
        for (int i = 0; i < m; i++) {
            double pos = m == 1 ? 0 : (double) i * (x.length - 1) / (m - 1);
            int k = (int) Math.floor(pos);
            if (k >= x.length - 1) {
                out[i] = x[x.length - 1];
            } else {
                double t = pos - k;
                out[i] = (float) (x[k] * (1 - t) + x[k + 1] * t);
            }
        }
        return out;
    }

    /**
     * Relax, active and tired indices 0..100: relative alpha, beta and theta power over 1..30 Hz.
     */
    public static float[] getRealTimeData(float[] data, int len, int fs, String device) {
        if (data == null || data.length == 0 || fs <= 0) {
            return null;
        }
        double[] psd = SignalMath.powerSpectrum(data, Math.min(len, data.length), fs);
        double total = SignalMath.bandPower(psd, fs, 1, 30);
        if (total <= 0) {
            return new float[]{0, 0, 0};
        }
        return new float[]{
                (float) (100 * SignalMath.bandPower(psd, fs, 8, 13) / total),
                (float) (100 * SignalMath.bandPower(psd, fs, 13, 30) / total),
                (float) (100 * SignalMath.bandPower(psd, fs, 4, 8) / total)};
    }

    // ---------------------------------------------------------------- audio (snore) features

    private static final int AUDIO_FS = 16000;
    private static final int FRAME = 320;           // 20 ms
    private static final double EVENT_DB = 45;      // frames louder than this belong to a sound event
    private static final int MEL_BANDS = 40;
    private static final int IMAGE_FRAMES = 64;

    /**
     * Finds the sound events of a chunk of 16 kHz PCM (values in the 16-bit range): start/end in
     * seconds, their level in dB (re one count, RMS) and a 1×40×64 log band-energy image per event
     * for the snore classifier. Null when the chunk holds no event.
     */
    public static AudioProcessData audioDataProcess(float[] pcm, long startMs) {
        if (pcm == null || pcm.length < FRAME) {
            return null;
        }
        int frames = pcm.length / FRAME;
        double[] db = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < FRAME; i++) {
                double v = pcm[f * FRAME + i];
                sum += v * v;
            }
            db[f] = 20 * Math.log10(Math.sqrt(sum / FRAME) + 1e-9);
        }
        List<int[]> events = new ArrayList<>();
        int start = -1;
        for (int f = 0; f <= frames; f++) {
            boolean loud = f < frames && db[f] >= EVENT_DB;
            if (loud && start < 0) {
                start = f;
            } else if (!loud && start >= 0) {
                if (f - start >= 10) {   // at least 200 ms
                    events.add(new int[]{start, f});
                }
                start = -1;
            }
        }
        if (events.isEmpty()) {
            return null;
        }
        AudioProcessData result = new AudioProcessData();
        result.timestamp = startMs / 1000.0;
        result.totalData = new float[events.size()][2];
        result.dbData = new int[events.size()];
        result.audioImageData = new float[events.size()][1][MEL_BANDS][IMAGE_FRAMES];
        for (int e = 0; e < events.size(); e++) {
            int[] ev = events.get(e);
            result.totalData[e][0] = ev[0] * FRAME / (float) AUDIO_FS;
            result.totalData[e][1] = ev[1] * FRAME / (float) AUDIO_FS;
            double peak = -Double.MAX_VALUE;
            for (int f = ev[0]; f < ev[1]; f++) peak = Math.max(peak, db[f]);
            result.dbData[e] = (int) Math.round(peak);
            fillBandImage(pcm, ev[0] * FRAME, ev[1] * FRAME, result.audioImageData[e][0]);
        }
        return result;
    }

    private static void fillBandImage(float[] pcm, int from, int to, float[][] image) {
        int len = to - from;
        float[] segment = new float[len];
        System.arraycopy(pcm, from, segment, 0, len);
        for (int t = 0; t < IMAGE_FRAMES; t++) {
            int s = (int) ((long) t * Math.max(0, len - 512) / IMAGE_FRAMES);
            float[] frame = new float[512];
            System.arraycopy(segment, s, frame, 0, Math.min(512, len - s));
            double[] psd = SignalMath.powerSpectrum(frame, frame.length, AUDIO_FS);
            for (int b = 0; b < MEL_BANDS; b++) {
                double lo = melToHz(hzToMel(50) + (hzToMel(8000) - hzToMel(50)) * b / MEL_BANDS);
                double hi = melToHz(hzToMel(50) + (hzToMel(8000) - hzToMel(50)) * (b + 1) / MEL_BANDS);
                image[b][t] = (float) Math.log10(SignalMath.bandPower(psd, AUDIO_FS, lo, hi) + 1e-6);
            }
        }
    }

    private static double hzToMel(double hz) {
        return 2595 * Math.log10(1 + hz / 700);
    }

    private static double melToHz(double mel) {
        return 700 * (Math.pow(10, mel / 2595) - 1);
    }

    // ---------------------------------------------------------------- QuickLZ

    /**
     * Decompresses one QuickLZ block (level 3 stream, or stored when flag bit 0 is clear).
     */
    public static byte[] decompressQuicklz(byte[] source) {
        return QuickLz.decompress(source);
    }

    // ---------------------------------------------------------------- EDF+ writer

    private static final Object EDF_LOCK = new Object();
    private static EdfWriter edfWriter;
    private static int annotationSignals = 1;
    private static int[] edfSampleCounts;
    /**
     * Header given by writeFileHeader; the file is created with it at the first record (after
     * setAnnotationNumber has been heard) or at close.
     */
    private static Object[] pendingHeader;

    /**
     * Opens an EDF+C file with 5-s data records.
     *
     * @param signalCount number of ordinary signals (the first signalCount of rates and names)
     * @param birthday    "yyyy-MM-dd"
     * @param sex         0 female, 1 male
     * @param startMs     start of the first record
     */
    public static void writeFileHeader(String path, int signalCount, int[] sampleRates, String[] names, String patient,
                                       String birthday, int sex, String doctor, long startMs) {
        synchronized (EDF_LOCK) {
            closeFile();
            int n = Math.min(signalCount, Math.min(sampleRates.length, names.length));
            String[] labels = new String[n];
            int[] counts = new int[n];
            String[] transducers = new String[n];
            EdfReader.SignalInfo info = new EdfReader.SignalInfo(n);
            for (int i = 0; i < n; i++) {
                labels[i] = names[i];
                counts[i] = sampleRates[i] * 5;
                String lower = names[i].toLowerCase(Locale.US);
                transducers[i] = lower.startsWith("eeg") ? "AgAgCl electrode" : "MEMS IMU";
                info.physDims[i] = lower.startsWith("eeg") ? "uV" : lower.startsWith("acc") ? "mm/s2" : "deg/s";
                info.physMins[i] = -32768;
                info.physMaxs[i] = 32767;
                info.digMins[i] = -32768;
                info.digMaxs[i] = 32767;
                info.prefilters[i] = "";
            }
            Date start = new Date(startMs);
            info.startDate = start;
            String patientId = "X " + (sex == 1 ? "M" : "F") + " " + edfDate(birthday) + " " + safe(patient);
            String recordingId = "Startdate " + new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(start).toUpperCase(Locale.US)
                    + " X " + safe(doctor) + " X";
            edfWriter = new EdfWriter();
            edfSampleCounts = counts;
            pendingHeader = new Object[]{path, start, patientId, recordingId, labels, counts, transducers, info};
        }
    }

    private static void createPending() {
        if (pendingHeader == null || edfWriter == null) {
            return;
        }
        Object[] h = pendingHeader;
        pendingHeader = null;
        try {
            edfWriter.open((String) h[0], (Date) h[1], (String) h[2], (String) h[3], 5, (String[]) h[4], (int[]) h[5],
                    (String[]) h[6], (EdfReader.SignalInfo) h[7], annotationSignals);
        } catch (IOException e) {
            e.printStackTrace();
            edfWriter = null;
        }
    }

    /**
     * Room for n annotation signals (120 bytes each) per data record of the file being started.
     */
    public static void setAnnotationNumber(int n) {
        annotationSignals = Math.max(1, n);
    }

    /**
     * One 5-s data record: EEG, then accelerometer, then gyroscope samples. A shorter block
     * (recording stopped mid-record) has each signal's part padded with its last value.
     */
    public static void writeShortData(short[] data, int len) {
        synchronized (EDF_LOCK) {
            createPending();
            if (edfWriter == null || data == null) {
                return;
            }
            int total = 0;
            for (int c : edfSampleCounts) total += c;
            int n = Math.min(len, data.length);
            if (n >= total) {
                edfWriter.writeSamples(data);
                return;
            }
            short[] full = new short[total];
            int srcPos = 0;
            int dstPos = 0;
            for (int c : edfSampleCounts) {
                int part = (int) Math.round((double) c * n / total);
                part = Math.min(part, n - srcPos);
                System.arraycopy(data, srcPos, full, dstPos, Math.max(0, part));
                short last = part > 0 ? data[srcPos + part - 1] : 0;
                for (int i = Math.max(0, part); i < c; i++) full[dstPos + i] = last;
                srcPos += Math.max(0, part);
                dstPos += c;
            }
            edfWriter.writeSamples(full);
        }
    }

    /**
     * @param onset    from the file start, in 100 µs units
     * @param duration in 100 µs units
     */
    public static void writeAnnotation(long onset, long duration, String text) {
        synchronized (EDF_LOCK) {
            if (edfWriter != null) {
                edfWriter.addEvent(onset / 10000.0, duration / 10000.0, text);
            }
        }
    }

    public static void closeFile() {
        synchronized (EDF_LOCK) {
            createPending();
            if (edfWriter != null) {
                edfWriter.close();
                edfWriter = null;
            }
        }
    }

    private static String edfDate(String birthday) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
            return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(d).toUpperCase(Locale.US);
        } catch (ParseException | NullPointerException e) {
            return "X";
        }
    }

    private static String safe(String s) {
        return s == null || s.trim().isEmpty() ? "X" : s.trim().replace(' ', '_');
    }
}
