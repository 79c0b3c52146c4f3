package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes an EDF+C file: the ordinary signals as 16-bit samples, one data record per call of
 * writeSamples (signal after signal, as EDF stores them), plus an "EDF Annotations" signal.
 * Annotations are kept until close, then written into the data records by their onset, and the
 * record count in the header is patched.
 */
public class EdfWriter {
    private static final int ANNOTATION_BYTES_PER_SIGNAL = 120;

    private RandomAccessFile file;
    private String path;
    private String patientId = "X X X X";
    private String recordingId = "Startdate X X X X";
    private double recordDuration = 1;
    private String[] labels = new String[0];
    private int[] sampleCounts = new int[0];
    private String[] transducers = new String[0];
    private EdfReader.SignalInfo signalInfo;
    private Date startDate = new Date();
    private int annotationSignals = 1;
    private int recordSize;
    private int headerSize;
    private long recordCount = 0;
    private final List<TimeRange> events = new ArrayList<>();

    /**
     * Header fields taken from another EDF file (the offline merge). The file is created at the
     * first data record.
     */
    public void writeHeader(String path, String patientId, String recordingId, long nRecords, double recDuration,
                            int nSignals, String[] labels, int[] sampleCounts, String[] transducers) {
        this.path = path;
        this.patientId = patientId;
        this.recordingId = recordingId;
        this.recordDuration = recDuration;
        this.labels = java.util.Arrays.copyOf(labels, nSignals);
        this.sampleCounts = java.util.Arrays.copyOf(sampleCounts, nSignals);
        this.transducers = java.util.Arrays.copyOf(transducers, nSignals);
    }

    /**
     * Units, ranges, filters and start time of the signals named in writeHeader.
     */
    public void writeSignalInfo(EdfReader.SignalInfo info) {
        this.signalInfo = info;
        if (info != null && info.startDate != null) {
            this.startDate = info.startDate;
        }
    }

    /**
     * Creates the file at once, with all header fields given.
     */
    public void open(String path, Date startDate, String patientId, String recordingId, double recDuration,
                     String[] labels, int[] sampleCounts, String[] transducers, EdfReader.SignalInfo info,
                     int annotationSignals) throws IOException {
        writeHeader(path, patientId, recordingId, -1, recDuration, labels.length, labels, sampleCounts, transducers);
        this.startDate = startDate;
        this.signalInfo = info;
        this.annotationSignals = Math.max(1, annotationSignals);
        create();
    }

    public boolean isOpen() {
        return file != null;
    }

    /**
     * One data record: sampleCounts[0] values of signal 0, then signal 1, and so on.
     */
    public void writeSamples(short[] data) {
        try {
            if (file == null) {
                create();
            }
            byte[] record = new byte[recordSize];
            int pos = 0;
            int total = 0;
            for (int count : sampleCounts) {
                total += count;
            }
            for (int i = 0; i < total; i++) {
                short v = i < data.length ? data[i] : 0;
                record[pos++] = (byte) v;
                record[pos++] = (byte) (v >> 8);
            }
            byte[] tal = timeKeepingTal(recordCount);
            System.arraycopy(tal, 0, record, pos, Math.min(tal.length, recordSize - pos));
            file.seek(headerSize + recordCount * recordSize);
            file.write(record);
            recordCount++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param onset    seconds from the file start
     * @param duration seconds
     */
    public void addEvent(double onset, double duration, String label) {
        TimeRange range = new TimeRange();
        range.start = Math.round(onset * 1000);
        range.end = Math.round((onset + duration) * 1000);
        range.label = label;
        synchronized (events) {
            events.add(range);
        }
    }

    public long getRecordCount() {
        return recordCount;
    }

    /**
     * Returns false when the header or the annotations could not be written.
     */
    public boolean close() {
        try {
            if (file == null) {
                if (path == null || recordCount > 0) {
                    return true;
                }
                create();
            }
            writeAnnotations();
            file.seek(236);
            file.write(field(String.valueOf(recordCount), 8));
            file.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            file = null;
        }
    }

    private void create() throws IOException {
        int ns = labels.length + 1;
        headerSize = 256 + ns * 256;
        int annotationSamples = annotationSignals * ANNOTATION_BYTES_PER_SIGNAL / 2;
        recordSize = 0;
        for (int count : sampleCounts) {
            recordSize += count * 2;
        }
        recordSize += annotationSamples * 2;
        java.io.File f = new java.io.File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        file = new RandomAccessFile(f, "rw");
        file.setLength(0);
        recordCount = 0;

        StringBuilder h = new StringBuilder();
        h.append(pad("0", 8));
        h.append(pad(patientId, 80));
        h.append(pad(recordingId, 80));
        h.append(new SimpleDateFormat("dd.MM.yy", Locale.US).format(startDate));
        h.append(new SimpleDateFormat("HH.mm.ss", Locale.US).format(startDate));
        h.append(pad(String.valueOf(headerSize), 8));
        h.append(pad("EDF+C", 44));
        h.append(pad("-1", 8));
        h.append(pad(number(recordDuration), 8));
        h.append(pad(String.valueOf(ns), 4));
        int n = labels.length;
        for (int i = 0; i < n; i++) h.append(pad(labels[i], 16));
        h.append(pad("EDF Annotations", 16));
        for (int i = 0; i < n; i++) h.append(pad(i < transducers.length ? transducers[i] : "", 80));
        h.append(pad("", 80));
        for (int i = 0; i < n; i++) h.append(pad(signalInfo != null ? signalInfo.physDims[i] : "", 8));
        h.append(pad("", 8));
        for (int i = 0; i < n; i++) h.append(pad(number(signalInfo != null ? signalInfo.physMins[i] : -32768), 8));
        h.append(pad("-1", 8));
        for (int i = 0; i < n; i++) h.append(pad(number(signalInfo != null ? signalInfo.physMaxs[i] : 32767), 8));
        h.append(pad("1", 8));
        for (int i = 0; i < n; i++) h.append(pad(String.valueOf(signalInfo != null ? signalInfo.digMins[i] : -32768), 8));
        h.append(pad("-32768", 8));
        for (int i = 0; i < n; i++) h.append(pad(String.valueOf(signalInfo != null ? signalInfo.digMaxs[i] : 32767), 8));
        h.append(pad("32767", 8));
        for (int i = 0; i < n; i++) h.append(pad(signalInfo != null ? signalInfo.prefilters[i] : "", 80));
        h.append(pad("", 80));
        for (int i = 0; i < n; i++) h.append(pad(String.valueOf(sampleCounts[i]), 8));
        h.append(pad(String.valueOf(annotationSamples), 8));
        for (int i = 0; i < ns; i++) h.append(pad("", 32));
        file.write(h.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Places every annotation in the record its onset falls in; when that record is full, in the
     * next one with room.
     */
    private void writeAnnotations() throws IOException {
        if (recordCount == 0) {
            return;
        }
        int annotationBytes = annotationSignals * ANNOTATION_BYTES_PER_SIGNAL;
        List<StringBuilder> tals = new ArrayList<>();
        for (long r = 0; r < recordCount; r++) {
            tals.add(new StringBuilder(new String(timeKeepingTal(r), StandardCharsets.ISO_8859_1)));
        }
        List<TimeRange> copy;
        synchronized (events) {
            copy = new ArrayList<>(events);
        }
        for (TimeRange e : copy) {
            StringBuilder tal = new StringBuilder();
            tal.append(e.start >= 0 ? "+" : "-").append(number(Math.abs(e.start) / 1000.0));
            if (e.end > e.start) {
                tal.append('\u0015').append(number((e.end - e.start) / 1000.0));
            }
            String label = e.label == null ? "" : e.label;
            tal.append('\u0014').append(label).append('\u0014').append('\u0000');
            long r = (long) Math.floor(e.start / 1000.0 / recordDuration);
            r = Math.max(0, Math.min(r, recordCount - 1));
            while (r < recordCount && tals.get((int) r).toString().getBytes(StandardCharsets.UTF_8).length
                    + tal.toString().getBytes(StandardCharsets.UTF_8).length > annotationBytes) {
                r++;
            }
            if (r < recordCount) {
                tals.get((int) r).append(tal);
            }
        }
        long offset = 0;
        for (int count : sampleCounts) {
            offset += count * 2;
        }
        for (long r = 0; r < recordCount; r++) {
            byte[] bytes = new byte[annotationBytes];
            byte[] tal = tals.get((int) r).toString().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(tal, 0, bytes, 0, Math.min(tal.length, annotationBytes));
            file.seek(headerSize + r * recordSize + offset);
            file.write(bytes);
        }
    }

    private byte[] timeKeepingTal(long record) {
        return ("+" + number(record * recordDuration) + "\u0014\u0014\u0000").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String number(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        String s = String.format(Locale.US, "%.4f", value);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static byte[] field(String value, int length) {
        return pad(value, length).getBytes(StandardCharsets.US_ASCII);
    }

    private static String pad(String value, int length) {
        StringBuilder sb = new StringBuilder();
        String v = value == null ? "" : value;
        for (int i = 0; i < v.length() && sb.length() < length; i++) {
            char c = v.charAt(i);
            sb.append(c >= 32 && c < 127 ? c : '_');
        }
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
