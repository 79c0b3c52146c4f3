/*
 * Tests how the app reads device frames and EDF files. realtimeFrame builds a 94-byte real-time
 * frame, which two tests give to DeviceFrameParser and the decoders. Two tests build a 19-byte
 * query reply, pass it to BleEEGService.handleFrame under Robolectric, and read back the service's
 * flags and device info. The last test writes an EDF file into a temporary folder with EdfWriter
 * and checks what EdfReader returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleEEGService;

/** The patch's frames as the app reads them, and the EDF files it writes and reads back. */
@RunWith(RobolectricTestRunner.class)
public class PatchFramesTest {
    /**
     * A fresh folder for each test, removed afterwards, holds the EDF file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** 7E 01 5E: worn flag, 25 EEG samples of 3 bytes, battery, IMU count, accel and gyro. */
    private static byte[] realtimeFrame(int worn, int firstSample, int battery, short accelZ) {
        byte[] f = new byte[94];
        f[0] = 0x7E;
        f[1] = 0x01;
        f[2] = 0x5E;
        f[3] = (byte) worn;
        for (int i = 0; i < 25; i++) {
            // Samples rise by 1000, so from -4000 the last one, index 24, is 20000. Each sample is
            // stored as its low 24 bits, big-endian, and the test expects -4000 back, so the
            // decoder must sign-extend.
            int v = firstSample + i * 1000;
            f[4 + i * 3] = (byte) (v >> 16);
            f[5 + i * 3] = (byte) (v >> 8);
            f[6 + i * 3] = (byte) v;
        }
        f[79] = (byte) battery;
        f[81] = 1;
        // accelZ is stored big-endian in bytes 86 and 87; the bytes that are not set stay zero.
        f[86] = (byte) (accelZ >> 8);
        f[87] = (byte) accelZ;
        return f;
    }

    @Test
    public void aRealtimeFrameGivesEegBatteryAndPosture() {
        byte[] frame = realtimeFrame(1, -4000, 77, (short) 16384);
        // Every later parse and decode call takes this version, 7.
        int version = DeviceFrameParser.getModelType("BM05BF");
        assertEquals(7, version);

        float[] eeg = RealtimeDecoder.decode(DeviceFrameParser.extractFieldByVersion(frame, 1, version), version);
        assertEquals(25, eeg.length);
        assertEquals(-4000 * RealtimeDecoder.UV_PER_COUNT, eeg[0], 1e-4);
        assertEquals(20000 * RealtimeDecoder.UV_PER_COUNT, eeg[24], 1e-4);
        assertEquals(77, DeviceFrameParser.extractFieldByVersion(frame, 4, version)[0]);

        byte[] imu = DeviceFrameParser.extractFieldByVersion(frame, 2, version);
        // Only the first six bytes of the IMU field go to decodeSensor; with 16384 in accelZ the
        // posture must come out supine.
        float[] accel = EegDecoder.decodeSensor(Arrays.copyOf(imu, 6), version, 1);
        assertEquals(EegDecoder.POSITION_SUPINE, EegDecoder.computeBodyPosition(accel, version));

        // not worn: the EEG field is all zeros
        float[] off = RealtimeDecoder.decode(DeviceFrameParser.extractFieldByVersion(realtimeFrame(0, -4000, 77, (short) 0), 1, version), version);
        assertArrayEquals(new float[25], off, 0f);
    }

    @Test
    public void theQueryReplyNamesModelVersionAndNightUid() {
        BleEEGService service = Robolectric.setupService(BleEEGService.class);
        // The reply is AA 01 C1, then six ASCII model bytes from offset 3, version bytes 2, 1 and
        // 3 at 11 to 13, a four-byte big-endian uid at 14 to 17, and the end byte BB.
        byte[] reply = new byte[19];
        reply[0] = (byte) 0xAA;
        reply[1] = 0x01;
        reply[2] = (byte) 0xC1;
        System.arraycopy("BM05BF".getBytes(StandardCharsets.US_ASCII), 0, reply, 3, 6);
        reply[11] = 2;
        reply[12] = 1;
        reply[13] = 3;
        // The uid is the packed value from PackageCodec.parseDate; the last assert expects getUID
        // to turn it back into the same text.
        Integer uid = PackageCodec.parseDate("2026-03-04 23:15:09");
        reply[14] = (byte) (uid >> 24);
        reply[15] = (byte) (uid >> 16);
        reply[16] = (byte) (uid >> 8);
        reply[17] = (byte) (int) uid;
        reply[18] = (byte) 0xBB;

        service.handleFrame(reply);
        // A valid reply both marks the query answered and starts pulling.
        assertTrue(service.queryReceived && service.pulling);
        assertEquals(7, service.deviceType);
        assertEquals("BM05BF", service.getDeviceInfo().getType());
        assertEquals("V2.1.3", service.getDeviceInfo().getVersion());
        assertEquals("2026-03-04 23:15:09", service.getDeviceInfo().getUID());
    }

    @Test
    public void badFramesAreRefused() {
        // a real-time frame cut short yields no field
        byte[] cut = Arrays.copyOf(realtimeFrame(1, 0, 80, (short) 0), 60);
        // 60 bytes stop inside the EEG samples at 4 to 78, so field 1 cannot be cut out and null
        // comes back. A bare header has no battery byte either.
        assertNull(DeviceFrameParser.extractFieldByVersion(cut, 1, 7));
        assertNull(DeviceFrameParser.extractFieldByVersion(new byte[]{0x7E, 0x01, 0x5E}, 4, 7));

        // a query reply without its end byte: answered, but unusable (the connect machine reports abnormal data)
        BleEEGService service = Robolectric.setupService(BleEEGService.class);
        // Header and model only; the version, the uid and the end byte at 18 stay zero.
        byte[] reply = new byte[19];
        reply[0] = (byte) 0xAA;
        reply[1] = 0x01;
        reply[2] = (byte) 0xC1;
        System.arraycopy("BM05BF".getBytes(StandardCharsets.US_ASCII), 0, reply, 3, 6);
        service.handleFrame(reply);
        assertTrue(service.queryReceived);
        // The reply counts as received, but pulling stays off and no device info is kept.
        assertFalse(service.pulling);
        assertNull(service.getDeviceInfo());
    }

    @Test
    public void anEdfWrittenIsReadBackWithItsSignalsAndEvents() throws Exception {
        String path = new File(dir.getRoot(), "t.edf").getPath();
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-03-04 23:15:09");
        EdfWriter w = new EdfWriter();
        // Records last 5 seconds and hold 1250 EEG and 150 accelerometer samples, so 250 and 30
        // per second. Each record's array holds 1400 shorts, EEG first.
        w.open(path, start, "Tester", "night", 5.0, new String[]{"EEG FP1-FP2", "Accelerometer"},
                new int[]{1250, 150}, new String[]{"AgAgCl", "IMU"}, null, 1);
        for (int rec = 0; rec < 2; rec++) {
            short[] data = new short[1400];
            // Sample i of record rec is rec*100 + i%50 - 25, so record 1 starts at 75.
            for (int i = 0; i < 1400; i++) data[i] = (short) (rec * 100 + (i % 50) - 25);
            w.writeSamples(data);
        }
        w.addEvent(6.5, 1.0, "snore_62db");
        w.close();

        EdfReader r = new EdfReader();
        assertEquals(0, r.open(path));
        assertEquals("2026-03-04 23:15:09", r.getStartDate());
        assertEquals(2, r.getRecordCount());
        assertEquals("EEG FP1-FP2", r.getLabels()[0]);
        assertEquals("Accelerometer", r.getLabels()[1]);
        // Channel 0 at 250 per second from second 5 is sample 1250, the first of record 1, giving
        // 75, 76 and 77, equal to the written values.
        double[] eeg = r.readData(0, 250, 5, 3);
        assertArrayEquals(new double[]{75, 76, 77}, eeg, 1e-6);
        // Channel 1 at 30 per second from second 5 is sample 150, the first accelerometer sample
        // of record 1, stored at index 1250 of that record's array.
        double[] accel = r.readData(1, 30, 5, 2);
        assertArrayEquals(new double[]{100 + (1250 % 50) - 25, 100 + (1251 % 50) - 25}, accel, 1e-6);
        // Two 5-second records end at second 10, so reading there gives null.
        assertNull(r.readData(0, 250, 10, 1));
        TimeRange event = r.getEvents().get(0);
        assertEquals("snore_62db", event.label);
        // Event times come back in milliseconds: start 6.5 s, end 6.5 + 1.0 s.
        assertEquals(6500, event.start);
        assertEquals(7500, event.end);
        r.close();
    }
}
