/* Stand-in for the native meditation scorer MeditationNativeInterface (valnotix.sdk.core.natives, library not available):
 * a plain Java index computed from the EEG and motion windows it is given. */
package valnotix.sdk.core.natives;

public class MeditationNativeInterface {
    private static final int FS = 250;
    private static String deviceModel;
    private static boolean ready = false;
    private static float smoothed = -1;

    public static void init(String model) {
        deviceModel = model;
        smoothed = -1;
        ready = true;
    }

    /**
     * Meditation index 0..100 from the last 2.5 s of EEG: alpha and theta against beta power,
     * lowered by head movement (spread of the motion window). -1 before init or without data.
     */
    public static float getMeditationValue(float[] raw, int rawLen, float[] quality, int qualityLen) {
        if (!ready || raw == null || rawLen <= 0) {
            return -1;
        }
        int n = Math.min(rawLen, raw.length);
        double[] psd = SignalMath.powerSpectrum(raw, n, FS);
        double alpha = SignalMath.bandPower(psd, FS, 8, 13);
        double theta = SignalMath.bandPower(psd, FS, 4, 8);
        double beta = SignalMath.bandPower(psd, FS, 13, 30);
        double total = alpha + theta + beta;
        if (total <= 0) {
            return 0;
        }
        double calm = (alpha + 0.5 * theta) / total;
        double movement = quality == null ? 0 : SignalMath.std(quality, Math.min(qualityLen, quality.length));
        double penalty = Math.min(0.5, movement / 100.0);
        float value = (float) Math.max(0, Math.min(100, 100 * calm * (1 - penalty)));
        smoothed = smoothed < 0 ? value : 0.7f * smoothed + 0.3f * value;
        return smoothed;
    }

    public static void release() {
        ready = false;
        smoothed = -1;
    }
}
