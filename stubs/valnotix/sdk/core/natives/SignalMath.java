/* Stand-in for part of the native signal library valnotix.sdk.core.natives (library not available): spectral helpers shared by the Java stand-ins. */
package valnotix.sdk.core.natives;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

final class SignalMath {
    private SignalMath() {
    }

    /**
     * Welch power spectrum: 2-s Hann windows (half overlap), mean removed.
     *
     * @return power per bin; bin k is k * fs / nfft Hz, with nfft = result.length * 2
     */
    static double[] powerSpectrum(float[] x, int len, int fs) {
        int n = Math.min(len, x.length);
        int win = Math.max(16, Math.min(n, fs * 2));
        int nfft = Integer.highestOneBit(win - 1) << 1;
        if (nfft < win) {
            nfft <<= 1;
        }
        double[] psd = new double[nfft / 2];
        if (n < 16) {
            return psd;
        }
        FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
        int step = Math.max(1, win / 2);
        int segments = 0;
        for (int start = 0; start + win <= n; start += step) {
            double mean = 0;
            for (int i = 0; i < win; i++) {
                mean += x[start + i];
            }
            mean /= win;
            double[] buf = new double[nfft];
            for (int i = 0; i < win; i++) {
                double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / (win - 1));
                buf[i] = (x[start + i] - mean) * w;
            }
            Complex[] spec = fft.transform(buf, TransformType.FORWARD);
            for (int k = 0; k < psd.length; k++) {
                double re = spec[k].getReal();
                double im = spec[k].getImaginary();
                psd[k] += re * re + im * im;
            }
            segments++;
        }
        if (segments > 0) {
            for (int k = 0; k < psd.length; k++) {
                psd[k] /= segments;
            }
        }
        return psd;
    }

    /**
     * Sum of the spectrum between lo (inclusive) and hi (exclusive) Hz.
     */
    static double bandPower(double[] psd, int fs, double lo, double hi) {
        if (psd.length == 0) {
            return 0;
        }
        double binHz = fs / (psd.length * 2.0);
        double sum = 0;
        for (int k = 0; k < psd.length; k++) {
            double f = k * binHz;
            if (f >= lo && f < hi) {
                sum += psd[k];
            }
        }
        return sum;
    }

    static double std(float[] x, int len) {
        int n = Math.min(len, x.length);
        if (n == 0) {
            return 0;
        }
        double mean = 0;
        for (int i = 0; i < n; i++) {
            mean += x[i];
        }
        mean /= n;
        double var = 0;
        for (int i = 0; i < n; i++) {
            var += (x[i] - mean) * (x[i] - mean);
        }
        return Math.sqrt(var / n);
    }
}
