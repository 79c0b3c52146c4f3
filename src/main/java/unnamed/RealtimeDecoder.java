package unnamed;

/**
 * Decodes the EEG field of a real-time frame: 3-byte big-endian signed samples (24-bit ADC).
 */
public class RealtimeDecoder {
    /**
     * ADC reference 4.5 V, gain 24, 24 bits: µV per count.
     */
    public static final float UV_PER_COUNT = (float) (4.5e6 / 24 / 8388607.0);

    public static float[] decode(byte[] data, int version) {
        int count = data.length / 3;
        float[] samples = new float[count];
        for (int i = 0; i < count; i++) {
            int raw = ((data[i * 3] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8) | (data[i * 3 + 2] & 0xff);
            if ((raw & 0x800000) != 0) {
                raw |= 0xff000000;
            }
            samples[i] = raw * UV_PER_COUNT;
        }
        return samples;
    }
}
