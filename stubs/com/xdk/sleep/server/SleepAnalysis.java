/* Stand-in server (the app's backend is not available): reads a recorded night's EDF as the app writes it and works out per 30-s epoch what a report is built from. It is not the product's sleep-staging engine, which can't be had: the stage of an epoch follows a plain band-power and movement rule, described at classify(). */
package com.xdk.sleep.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SleepAnalysis {
    public static final int EPOCH_SECONDS = 30;
    public static final int DEEP = 1;
    public static final int LIGHT = 2;
    public static final int REM = 3;
    public static final int WAKE = 4;

    private static final Pattern SNORE = Pattern.compile("^snore_(\\d+(?:\\.\\d+)?)db$");

    /** One signal of the file, in physical units. */
    public static class Signal {
        public String label;
        public int samplesPerRecord;
        public double rate;
        public double[] values;
    }

    /** One EDF+ annotation: onset and duration in seconds from the start of the file. */
    public static class Annotation {
        public double onset;
        public double duration;
        public String text;
    }

    public static class Edf {
        /** Start of the recording (local time), epoch ms. */
        public long startMillis;
        public double recordSeconds;
        public int records;
        public final List<Signal> signals = new ArrayList<>();
        public final List<Annotation> annotations = new ArrayList<>();

        public long durationSeconds() {
            return Math.round(records * recordSeconds);
        }
    }

    /** What one night holds, epoch by epoch. */
    public static class Night {
        public long startMillis;
        public long durationSeconds;
        public int epochs;
        /** Relative EEG power of each epoch in delta, theta, alpha, sigma and beta (0.5-30 Hz = 1). */
        public double[][] bands;
        /** Movement of each epoch: the mean sample-to-sample change of the accelerometer. */
        public double[] movement;
        /** Movement of each epoch as level 1 (still) .. 5 (strong), against the night's median. */
        public int[] movementLevel;
        /** The stage of each epoch by classify(). */
        public int[] stages;
        /** Each snore the app noted: {seconds from start, dB}. */
        public final List<double[]> snores = new ArrayList<>();
        /** Seconds the app had to fill in because the signal was lost ("fill data"). */
        public double filledSeconds;
    }

    // ---------------------------------------------------------------- EDF

    /** Reads an EDF / EDF+ file; throws IllegalArgumentException when it is not one. */
    public static Edf readEdf(byte[] bytes) {
        if (bytes == null || bytes.length < 256) {
            throw new IllegalArgumentException("not an EDF file");
        }
        Edf edf = new Edf();
        int headerBytes = intField(bytes, 184, 8);
        int ns = intField(bytes, 252, 4);
        if (ns <= 0 || headerBytes != 256 + ns * 256 || bytes.length < headerBytes) {
            throw new IllegalArgumentException("not an EDF file");
        }
        edf.startMillis = startMillis(text(bytes, 168, 8), text(bytes, 176, 8));
        edf.recordSeconds = doubleField(bytes, 244, 8);
        String[] labels = new String[ns];
        double[] physMin = new double[ns];
        double[] physMax = new double[ns];
        double[] digMin = new double[ns];
        double[] digMax = new double[ns];
        int[] samples = new int[ns];
        int recordBytes = 0;
        for (int i = 0; i < ns; i++) {
            labels[i] = text(bytes, 256 + i * 16, 16);
            physMin[i] = doubleField(bytes, 256 + ns * 104 + i * 8, 8);
            physMax[i] = doubleField(bytes, 256 + ns * 112 + i * 8, 8);
            digMin[i] = doubleField(bytes, 256 + ns * 120 + i * 8, 8);
            digMax[i] = doubleField(bytes, 256 + ns * 128 + i * 8, 8);
            samples[i] = intField(bytes, 256 + ns * 216 + i * 8, 8);
            recordBytes += samples[i] * 2;
        }
        if (recordBytes <= 0 || edf.recordSeconds <= 0) {
            throw new IllegalArgumentException("EDF without data records");
        }
        // A file closed before its header was patched says -1 records; the length tells.
        int records = intField(bytes, 236, 8);
        int available = (bytes.length - headerBytes) / recordBytes;
        edf.records = records < 0 || records > available ? available : records;
        for (int i = 0; i < ns; i++) {
            if (labels[i].startsWith("EDF Annotations")) {
                continue;
            }
            Signal s = new Signal();
            s.label = labels[i];
            s.samplesPerRecord = samples[i];
            s.rate = samples[i] / edf.recordSeconds;
            s.values = new double[samples[i] * edf.records];
            edf.signals.add(s);
        }
        int[] filled = new int[ns];
        for (int r = 0; r < edf.records; r++) {
            int offset = headerBytes + r * recordBytes;
            int signalIndex = 0;
            for (int i = 0; i < ns; i++) {
                if (labels[i].startsWith("EDF Annotations")) {
                    readAnnotations(bytes, offset, samples[i] * 2, edf.annotations);
                } else {
                    Signal s = edf.signals.get(signalIndex++);
                    double scale = digMax[i] == digMin[i] ? 1 : (physMax[i] - physMin[i]) / (digMax[i] - digMin[i]);
                    for (int k = 0; k < samples[i]; k++) {
                        int lo = bytes[offset + 2 * k] & 0xff;
                        int hi = bytes[offset + 2 * k + 1];
                        short digital = (short) ((hi << 8) | lo);
                        s.values[filled[i]++] = (digital - digMin[i]) * scale + physMin[i];
                    }
                }
                offset += samples[i] * 2;
            }
        }
        return edf;
    }

    /** Time-stamped annotation lists: "+onset[\x15duration]\x14text\x14...\x00". */
    private static void readAnnotations(byte[] bytes, int offset, int length, List<Annotation> out) {
        String block = new String(bytes, offset, length, StandardCharsets.UTF_8);
        for (String tal : block.split("\u0000")) {
            if (tal.isEmpty() || (tal.charAt(0) != '+' && tal.charAt(0) != '-')) {
                continue;
            }
            String[] parts = tal.split("\u0014", -1);
            String[] time = parts[0].split("\u0015");
            double onset;
            double duration = 0;
            try {
                onset = Double.parseDouble(time[0]);
                if (time.length > 1 && !time[1].isEmpty()) {
                    duration = Double.parseDouble(time[1]);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            for (int i = 1; i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    Annotation a = new Annotation();
                    a.onset = onset;
                    a.duration = duration;
                    a.text = parts[i].trim();
                    out.add(a);
                }
            }
        }
    }

    private static String text(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.US_ASCII).trim();
    }

    private static int intField(byte[] bytes, int offset, int length) {
        try {
            return Integer.parseInt(text(bytes, offset, length));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double doubleField(byte[] bytes, int offset, int length) {
        try {
            return Double.parseDouble(text(bytes, offset, length));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "dd.mm.yy" and "hh.mm.ss"; years 85-99 are 19xx, the others 20xx. 0 when unreadable. */
    private static long startMillis(String date, String time) {
        try {
            String[] d = date.split("\\.");
            String[] t = time.split("\\.");
            int yy = Integer.parseInt(d[2]);
            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.clear();
            c.set(yy >= 85 ? 1900 + yy : 2000 + yy, Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]),
                    Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]));
            return c.getTimeInMillis();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- the night

    public static Night analyse(Edf edf) {
        Night night = new Night();
        night.startMillis = edf.startMillis;
        night.durationSeconds = edf.durationSeconds();
        night.epochs = (int) (night.durationSeconds / EPOCH_SECONDS);
        Signal eeg = find(edf, "EEG");
        if (eeg == null) {
            for (Signal s : edf.signals) {
                if (eeg == null || s.rate > eeg.rate) {
                    eeg = s;
                }
            }
        }
        Signal motion = find(edf, "ACC");
        if (motion == null) {
            motion = find(edf, "GYRO");
        }
        night.bands = new double[night.epochs][];
        night.movement = new double[night.epochs];
        for (int e = 0; e < night.epochs; e++) {
            night.bands[e] = eeg == null ? new double[5] : bandPowers(eeg, e);
            night.movement[e] = motion == null ? 0 : movement(motion, e);
        }
        double median = median(night.movement);
        night.movementLevel = new int[night.epochs];
        night.stages = new int[night.epochs];
        for (int e = 0; e < night.epochs; e++) {
            night.movementLevel[e] = movementLevel(night.movement[e], median);
            night.stages[e] = classify(night.bands[e], night.movementLevel[e]);
        }
        for (Annotation a : edf.annotations) {
            Matcher m = SNORE.matcher(a.text);
            if (m.matches()) {
                night.snores.add(new double[]{a.onset, Double.parseDouble(m.group(1))});
            } else if ("fill data".equals(a.text)) {
                night.filledSeconds += a.duration;
            }
        }
        return night;
    }

    /**
     * The stage of one epoch, from its relative EEG band powers (delta 0.5-4, theta 4-8, alpha
     * 8-12, sigma 12-15, beta 15-30 Hz) and its movement level:
     * wake when the body moves (level 4 or 5) or alpha + beta outweigh delta + theta;
     * deep when delta is half of the power or more;
     * REM when delta stays under 35 %, theta is above alpha and sigma (spindles) is under 6 %;
     * light otherwise. An epoch without usable EEG counts as light unless it moves.
     */
    public static int classify(double[] bands, int movementLevel) {
        if (movementLevel >= 4) {
            return WAKE;
        }
        double delta = bands[0];
        double theta = bands[1];
        double alpha = bands[2];
        double sigma = bands[3];
        double beta = bands[4];
        if (delta + theta + alpha + sigma + beta == 0) {
            return LIGHT;
        }
        if (alpha + beta >= delta + theta) {
            return WAKE;
        }
        if (delta >= 0.5) {
            return DEEP;
        }
        if (delta < 0.35 && theta > alpha && sigma < 0.06) {
            return REM;
        }
        return LIGHT;
    }

    /** Level 1 up to the night's median movement, then 2, 3, 4 up to 2, 4 and 8 times it, 5 above. */
    public static int movementLevel(double movement, double median) {
        if (movement <= 0) {
            return 1;
        }
        if (median <= 0) {
            return 5;
        }
        double ratio = movement / median;
        return ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 4 ? 3 : ratio <= 8 ? 4 : 5;
    }

    private static Signal find(Edf edf, String name) {
        for (Signal s : edf.signals) {
            if (s.label.toUpperCase(Locale.ROOT).contains(name)) {
                return s;
            }
        }
        return null;
    }

    private static double movement(Signal s, int epoch) {
        int n = (int) Math.round(s.rate * EPOCH_SECONDS);
        int from = epoch * n;
        int to = Math.min(from + n, s.values.length);
        double sum = 0;
        for (int i = from + 1; i < to; i++) {
            sum += Math.abs(s.values[i] - s.values[i - 1]);
        }
        return to - from > 1 ? sum / (to - from - 1) : 0;
    }

    /** Welch estimate over 2-s Hann windows, half overlapping; the five bands relative to 0.5-30 Hz. */
    private static double[] bandPowers(Signal s, int epoch) {
        int n = Integer.highestOneBit((int) Math.max(16, s.rate * 2));
        int length = (int) Math.round(s.rate * EPOCH_SECONDS);
        int from = epoch * length;
        int to = Math.min(from + length, s.values.length);
        double[] power = new double[n / 2 + 1];
        double[] re = new double[n];
        double[] im = new double[n];
        for (int start = from; start + n <= to; start += n / 2) {
            double mean = 0;
            for (int i = 0; i < n; i++) {
                mean += s.values[start + i];
            }
            mean /= n;
            for (int i = 0; i < n; i++) {
                double hann = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (n - 1));
                re[i] = (s.values[start + i] - mean) * hann;
                im[i] = 0;
            }
            fft(re, im);
            for (int k = 0; k <= n / 2; k++) {
                power[k] += re[k] * re[k] + im[k] * im[k];
            }
        }
        double[] edges = {0.5, 4, 8, 12, 15, 30};
        double[] bands = new double[5];
        double total = 0;
        for (int k = 1; k <= n / 2; k++) {
            double f = k * s.rate / n;
            for (int b = 0; b < 5; b++) {
                if (f >= edges[b] && f < edges[b + 1]) {
                    bands[b] += power[k];
                    total += power[k];
                }
            }
        }
        if (total > 0) {
            for (int b = 0; b < 5; b++) {
                bands[b] /= total;
            }
        }
        return bands;
    }

    /** In-place radix-2 FFT; the length is a power of two. */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k);
                    double wi = Math.sin(angle * k);
                    double ur = re[i + k];
                    double ui = im[i + k];
                    double vr = re[i + k + len / 2] * wr - im[i + k + len / 2] * wi;
                    double vi = re[i + k + len / 2] * wi + im[i + k + len / 2] * wr;
                    re[i + k] = ur + vr;
                    im[i + k] = ui + vi;
                    re[i + k + len / 2] = ur - vr;
                    im[i + k + len / 2] = ui - vi;
                }
            }
        }
    }

    private static double median(double[] values) {
        if (values.length == 0) {
            return 0;
        }
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }
}
