package cn.fenvovan.light.audio;

/**
 * Turns a block of microphone samples (16-bit mono PCM, little-endian) into the magnitudes of its
 * frequency bins, lowest frequency first.
 */
public abstract class AudioAnalyzer {

    /**
     * Analyzes the first size bytes read into buffer. Gives an empty array when nothing was read.
     */
    public static double[] analyze(int size, byte[] buffer, int bufferSize) {
        // Two bytes per sample; bufferSize must not exceed buffer.length.
        int samples = Math.min(size, bufferSize) / 2;
        // Largest power of two not above samples: 500 samples give 256, and the rest are dropped.
        // max keeps the argument positive when size is negative.
        int n = Integer.highestOneBit(Math.max(samples, 1));
        if (samples < 2) {
            return new double[0];
        }
        double[] re = new double[n];
        double[] im = new double[n];
        for (int i = 0; i < n; i++) {
            // The low byte is masked to stop sign extension and the short cast makes the value
            // signed, so the sample lies in [-1, 1).
            re[i] = (short) ((buffer[2 * i] & 0xFF) | (buffer[2 * i + 1] << 8)) / 32768.0;
        }
        fft(re, im);
        // For real input the upper half mirrors the lower, so only the lower half is kept.
        double[] magnitudes = new double[n / 2];
        for (int i = 0; i < n / 2; i++) {
            magnitudes[i] = Math.hypot(re[i], im[i]) / n;
        }
        return magnitudes;
    }

    // in-place radix-2 transform; the length must be a power of two
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        // j walks the bit-reversed index of i; swapping only when i < j moves each pair once. For
        // n = 8 this swaps 1 with 4 and 3 with 6.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = start + k, b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                }
            }
        }
    }
}
