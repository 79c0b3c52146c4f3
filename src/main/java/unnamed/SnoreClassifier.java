package unnamed;

import android.content.Context;

/**
 * Snore / not-snore decision for the sound events of a 5-s chunk.
 * <p>
 * The trained model the app shipped is not available; this plain classifier decides from the
 * features it is given. Each event's features are a spectrogram image [channel][frequency][time]
 * of log10 band powers on mel bands (as NativeInterface.audioDataProcess makes them), frequency
 * row 0 being the lowest band and the last row the Nyquist frequency (8 kHz at the 16 kHz
 * recording rate). Snoring puts most of its energy in its low fundamental and first harmonics, so
 * the snore probability grows with the share of energy in the lowest eighth of the rows (about
 * 50-300 Hz).
 */
public class SnoreClassifier {

    /** Share of the rows counted as the low band (about 50-300 Hz of the mel bands). */
    public static final float LOW_BAND_FRACTION = 1f / 8f;
    /** Low-band share at which both classes are equally likely. */
    public static final float LOW_BAND_THRESHOLD = 0.6f;
    /** Steepness of the probability curve around the threshold. */
    public static final float SLOPE = 12f;

    public final Context context;

    public SnoreClassifier(Context context) {
        this.context = context;
    }

    /**
     * @param features one spectrogram [c][h][w] per sound event
     * @return one row per event: [0] probability of no snore, [1] probability of snore
     */
    public float[][] classify(float[][][][] features) {
        if (features == null) {
            return null;
        }
        float[][] result = new float[features.length][];
        for (int i = 0; i < features.length; i++) {
            float p = snoreProbability(features[i]);
            result[i] = new float[]{1f - p, p};
        }
        return result;
    }

    /**
     * Probability of snoring for one event; 0 when the image holds no energy.
     */
    public static float snoreProbability(float[][][] image) {
        double low = 0, total = 0;
        if (image != null) {
            for (float[][] channel : image) {
                if (channel == null || channel.length == 0) {
                    continue;
                }
                int lowRows = Math.max(1, Math.round(channel.length * LOW_BAND_FRACTION));
                for (int row = 0; row < channel.length; row++) {
                    if (channel[row] == null) {
                        continue;
                    }
                    for (float v : channel[row]) {
                        double e = Math.pow(10, v);
                        total += e;
                        if (row < lowRows) {
                            low += e;
                        }
                    }
                }
            }
        }
        if (total <= 0) {
            return 0f;
        }
        double share = low / total;
        return (float) (1.0 / (1.0 + Math.exp(-SLOPE * (share - LOW_BAND_THRESHOLD))));
    }
}
