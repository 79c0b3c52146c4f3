/*
 * Reads EDF files into memory and on demand. open parses the fixed-width ASCII header and splits
 * "EDF Annotations" signals from ordinary ones, mapping each ordinary index to its raw position.
 * It records every raw signal's byte offset inside a data record, then reads all annotations into
 * events. readSamples relies on that state to seek each record and convert its 16-bit values to
 * physical units. open must succeed before readSamples; close ends sample reads, but header fields
 * stay.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads EDF/EDF+ files: header, samples of one signal by time, and the annotations.
 */
public class EdfReader {

    /**
     * Signal parameters besides label, transducer and sample count, and the file start.
     */
    public static class SignalInfo {
        /**
         * Parsed from the header in the default time zone.
         */
        public Date startDate;
        public String[] physDims;
        public double[] physMins;
        public double[] physMaxs;
        public int[] digMins;
        public int[] digMaxs;
        public String[] prefilters;

        public SignalInfo(int n) {
            physDims = new String[n];
            physMins = new double[n];
            physMaxs = new double[n];
            digMins = new int[n];
            digMaxs = new int[n];
            prefilters = new String[n];
        }
    }

    /**
     * Open from a successful open until close; null otherwise, which readSamples checks.
     */
    private RandomAccessFile file;
    private String patientId;
    private String recordingId;
    private Date startDate;
    private int headerSize;
    private long numRecords;
    private double recordDuration;
    private String[] labels;
    private String[] transducers;
    private int[] sampleCounts;
    private SignalInfo info;
    /**
     * Indexed by raw signal position; starts empty so rawIndex finds nothing before open.
     */
    private boolean[] annotations = new boolean[0];
    private int recordSize;
    /**
     * Byte offset of each raw signal's block within one data record; recordSize is the sum of all
     * blocks.
     */
    private int[] signalOffsets;
    private List<TimeRange> events;

    /**
     * @return 0 when the file was read, a negative value otherwise
     */
    public int open(String path) {
        // Releases any file from an earlier open first.
        close();
        try {
            file = new RandomAccessFile(path, "r");
            byte[] head = new byte[256];
            file.readFully(head);
            String h = new String(head, StandardCharsets.US_ASCII);
            patientId = h.substring(8, 88).trim();
            recordingId = h.substring(88, 168).trim();
            // The date has a two-digit year, which SimpleDateFormat places within 80 years before
            // and 20 years after now.
            startDate = new SimpleDateFormat("dd.MM.yy HH.mm.ss", Locale.US).parse(h.substring(168, 176) + " " + h.substring(176, 184));
            headerSize = Integer.parseInt(h.substring(184, 192).trim());
            numRecords = Long.parseLong(h.substring(236, 244).trim());
            recordDuration = Double.parseDouble(h.substring(244, 252).trim());
            int ns = Integer.parseInt(h.substring(252, 256).trim());
            // Each signal field is stored for all signals in turn, e.g. ns labels of 16 bytes,
            // then ns transducers of 80, so field k starts at ns times the widths before it; the
            // final 32-byte fields are not read.
            byte[] sig = new byte[ns * 256];
            file.readFully(sig);
            String s = new String(sig, StandardCharsets.US_ASCII);
            String[] allLabels = fields(s, 0, ns, 16);
            String[] allTransducers = fields(s, ns * 16, ns, 80);
            String[] dims = fields(s, ns * 96, ns, 8);
            String[] pmin = fields(s, ns * 104, ns, 8);
            String[] pmax = fields(s, ns * 112, ns, 8);
            String[] dmin = fields(s, ns * 120, ns, 8);
            String[] dmax = fields(s, ns * 128, ns, 8);
            String[] filters = fields(s, ns * 136, ns, 80);
            String[] counts = fields(s, ns * 216, ns, 8);
            int ordinary = 0;
            for (String label : allLabels) {
                if (!"EDF Annotations".equals(label)) ordinary++;
            }
            labels = new String[ordinary];
            transducers = new String[ordinary];
            sampleCounts = new int[ordinary];
            info = new SignalInfo(ordinary);
            info.startDate = startDate;
            signalOffsets = new int[ns];
            annotations = new boolean[ns];
            recordSize = 0;
            int k = 0;
            int annotationOffset = -1;
            int annotationBytes = 0;
            // Example: EEG with 250 samples, EDF Annotations with 60 and EMG with 100 give offsets
            // 0, 500 and 620 and a recordSize of 820; ordinary index 1 is EMG.
            for (int i = 0; i < ns; i++) {
                int count = Integer.parseInt(counts[i]);
                signalOffsets[i] = recordSize;
                if ("EDF Annotations".equals(allLabels[i])) {
                    annotations[i] = true;
                    if (annotationOffset < 0) {
                        annotationOffset = recordSize;
                    }
                    annotationBytes += count * 2;
                } else {
                    labels[k] = allLabels[i];
                    transducers[k] = allTransducers[i];
                    sampleCounts[k] = count;
                    info.physDims[k] = dims[i];
                    info.physMins[k] = Double.parseDouble(pmin[i]);
                    info.physMaxs[k] = Double.parseDouble(pmax[i]);
                    info.digMins[k] = Integer.parseInt(dmin[i]);
                    info.digMaxs[k] = Integer.parseInt(dmax[i]);
                    info.prefilters[k] = filters[i];
                    k++;
                }
                recordSize += count * 2;
            }
            // A negative count marks an unfinished file; it is derived from the file length, and a
            // trailing partial record is dropped by the integer division.
            if (numRecords < 0) {
                numRecords = (file.length() - headerSize) / recordSize;
            }
            readEvents(annotationOffset, annotationBytes);
            return 0;
        } catch (IOException | ParseException | RuntimeException e) {
            e.printStackTrace();
            close();
            return -1;
        }
    }

    /**
     * n physical values of an ordinary signal, from startSecond on; null when the file holds
     * fewer.
     *
     * @param signal index among the ordinary signals
     * @param fs     the signal's samples per second
     */
    public double[] readSamples(int signal, int fs, int startSecond, int n) {
        // Also rejects calls before open or after close.
        if (file == null || signal < 0 || signal >= sampleCounts.length) {
            return null;
        }
        int perRecord = sampleCounts[signal];
        // The first sample index is computed in long so large seconds do not overflow; e.g. fs
        // 250, startSecond 2, n 500 needs 1000 samples in the file.
        long first = (long) startSecond * fs;
        if (first < 0 || first + n > perRecord * numRecords) {
            return null;
        }
        int raw = rawIndex(signal);
        // Example: physical -3200..3200 over digital -32768..32767 gives 6400 / 65535, about
        // 0.0977 per step.
        double scale = (info.physMaxs[signal] - info.physMins[signal]) / (info.digMaxs[signal] - info.digMins[signal]);
        double[] out = new double[n];
        try {
            int i = 0;
            // A signal's samples are split across records, so each pass reads at most the rest of
            // one record's block: with 250 per record and index 600, record 2 from sample 100, up
            // to 150 values.
            while (i < n) {
                long index = first + i;
                long record = index / perRecord;
                int inRecord = (int) (index % perRecord);
                int take = Math.min(n - i, perRecord - inRecord);
                byte[] bytes = new byte[take * 2];
                file.seek(headerSize + record * recordSize + signalOffsets[raw] + inRecord * 2L);
                file.readFully(bytes);
                for (int j = 0; j < take; j++) {
                    // The values are little-endian; the high byte is not masked, so the sign of
                    // the 16-bit value is kept.
                    short v = (short) ((bytes[j * 2] & 0xff) | (bytes[j * 2 + 1] << 8));
                    out[i + j] = (v - info.digMins[signal]) * scale + info.physMins[signal];
                }
                i += take;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read discards the partly filled array.
            return null;
        }
        return out;
    }

    public double[] readData(int signal, int fs, int startSecond, int n) {
        return readSamples(signal, fs, startSecond, n);
    }

    /**
     * Start as "yyyy-MM-dd HH:mm:ss".
     */
    public String getStartDate() {
        return startDate == null ? null : PackageCodec.formatDate(startDate);
    }

    /**
     * Number of data records.
     */
    public long getRecordCount() {
        return numRecords;
    }

    /**
     * Returns the record count, which equals seconds only when each record lasts one second.
     */
    public long getDuration() {
        return numRecords;
    }

    public long getNumDataRecords() {
        return numRecords;
    }

    public double getDurationOfRecord() {
        return recordDuration;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public int getNumSignals() {
        // Counts ordinary signals only; annotation signals are left out.
        return labels == null ? 0 : labels.length;
    }

    public String[] getLabels() {
        return labels;
    }

    public int[] getSampleCounts() {
        return sampleCounts;
    }

    public String[] getTransducers() {
        return transducers;
    }

    public SignalInfo getSignalInfo() {
        return info;
    }

    /**
     * Annotations with start and end in ms from the file start.
     */
    public List<TimeRange> getEvents() {
        return events;
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Header fields and events stay readable after close.
            file = null;
        }
    }

    /**
     * Returns the raw position of the signal-th non-annotation signal, counting ordinary signals
     * as it walks.
     */
    private int rawIndex(int signal) {
        int k = -1;
        for (int i = 0; i < annotations.length; i++) {
            if (!annotations[i] && ++k == signal) {
                return i;
            }
        }
        return signal;
    }

    /**
     * Reads the annotation bytes of every record and cuts them at NUL bytes into TALs; runs of
     * NULs yield no empty strings because of the i > start check.
     */
    private void readEvents(int offset, int bytes) throws IOException {
        events = new ArrayList<>();
        if (offset < 0 || bytes == 0) {
            return;
        }
        byte[] buf = new byte[bytes];
        for (long r = 0; r < numRecords; r++) {
            file.seek(headerSize + r * recordSize + offset);
            file.readFully(buf);
            int start = 0;
            for (int i = 0; i < buf.length; i++) {
                if (buf[i] == 0) {
                    if (i > start) {
                        parseTal(new String(buf, start, i - start, StandardCharsets.UTF_8));
                    }
                    start = i + 1;
                }
            }
        }
    }

    private void parseTal(String tal) {
        // The limit -1 keeps empty trailing parts; a timekeeping TAL like "+0" 0x14 0x14 gives
        // only empty labels and so adds no event.
        String[] parts = tal.split("\u0014", -1);
        if (parts.length < 2) {
            return;
        }
        String[] time = parts[0].split("\u0015");
        // The onset may carry a leading "+", which parseDouble accepts; an unparsable onset makes
        // the whole open fail.
        double onset = Double.parseDouble(time[0]);
        double duration = time.length > 1 && !time[1].isEmpty() ? Double.parseDouble(time[1]) : 0;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            TimeRange range = new TimeRange();
            // Example: onset 12.5 and duration 3 give 12500 to 15500 ms.
            range.start = Math.round(onset * 1000);
            range.end = Math.round((onset + duration) * 1000);
            range.label = parts[i];
            events.add(range);
        }
    }

    /**
     * Cuts n consecutive fields of the given width starting at offset and trims the padding.
     */
    private static String[] fields(String s, int offset, int n, int width) {
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            out[i] = s.substring(offset + i * width, offset + (i + 1) * width).trim();
        }
        return out;
    }
}
