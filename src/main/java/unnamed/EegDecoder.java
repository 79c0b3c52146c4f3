package unnamed;

/**
 * Decoders of the motion sensor (IMU) data and of the offline EEG blocks.
 * IMU values are 16-bit big-endian signed: accelerometer ±2 g (16384 counts per g, given in m/s²),
 * gyroscope ±2000 °/s (16.4 counts per °/s). Offline EEG is 16-bit big-endian signed in 0.1 µV.
 */
public class EegDecoder {
    public static final float ACCEL_COUNTS_PER_G = 16384f;
    public static final float GRAVITY = 9.80665f;
    public static final float GYRO_COUNTS_PER_DPS = 16.4f;
    public static final float OFFLINE_UV_PER_COUNT = 0.1f;

    // 体位
    public static final int POSITION_UNKNOWN = 0;
    public static final int POSITION_SUPINE = 1;
    public static final int POSITION_LEFT = 2;
    public static final int POSITION_PRONE = 3;
    public static final int POSITION_RIGHT = 4;
    public static final int POSITION_UPRIGHT = 5;

    /**
     * @param data 6 bytes, x y z
     * @param type 1 accelerometer (m/s²), 2 gyroscope (°/s)
     */
    public static float[] decodeSensor(byte[] data, int version, int type) {
        float[] values = new float[3];
        for (int i = 0; i < 3; i++) {
            values[i] = scale(ByteUtils.readShort(data, i * 2), type);
        }
        return values;
    }

    /**
     * Body position from the mean gravity vector of the accelerometer samples (x y z triples).
     * The patch sits on the forehead: x points to the left ear, y up the forehead, z out of it.
     */
    public static int computeBodyPosition(float[] accel, int version) {
        if (accel == null || accel.length < 3) {
            return POSITION_UNKNOWN;
        }
        double x = 0, y = 0, z = 0;
        int n = accel.length / 3;
        for (int i = 0; i < n; i++) {
            x += accel[i * 3];
            y += accel[i * 3 + 1];
            z += accel[i * 3 + 2];
        }
        x /= n;
        y /= n;
        z /= n;
        double norm = Math.sqrt(x * x + y * y + z * z);
        if (norm < 0.5 * GRAVITY) {
            return POSITION_UNKNOWN;
        }
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) {
            return y > 0 ? POSITION_UPRIGHT : POSITION_UNKNOWN;
        }
        if (az >= ax) {
            return z > 0 ? POSITION_SUPINE : POSITION_PRONE;
        }
        return x > 0 ? POSITION_RIGHT : POSITION_LEFT;
    }

    /**
     * First half of an offline IMU block: accelerometer bytes.
     */
    public static byte[] extractAccel(byte[] imu) {
        byte[] out = new byte[imu.length / 2];
        System.arraycopy(imu, 0, out, 0, out.length);
        return out;
    }

    /**
     * Second half of an offline IMU block: gyroscope bytes.
     */
    public static byte[] extractGyro(byte[] imu) {
        byte[] out = new byte[imu.length / 2];
        System.arraycopy(imu, imu.length / 2, out, 0, out.length);
        return out;
    }

    /**
     * Offline EEG block (16-bit samples) to µV.
     */
    public static float[] decodeEeg(byte[] data) {
        float[] values = new float[data.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteUtils.readShort(data, i * 2) * OFFLINE_UV_PER_COUNT;
        }
        return values;
    }

    /**
     * Offline IMU bytes (16-bit values) to m/s² or °/s.
     */
    public static float[] decodeImu(byte[] data, int version, int type) {
        float[] values = new float[data.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = scale(ByteUtils.readShort(data, i * 2), type);
        }
        return values;
    }

    private static float scale(int raw, int type) {
        if (type == 1) {
            return raw / ACCEL_COUNTS_PER_G * GRAVITY;
        }
        return raw / GYRO_COUNTS_PER_DPS;
    }
}
