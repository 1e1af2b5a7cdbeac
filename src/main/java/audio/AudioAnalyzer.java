package audio;

import cn.fenvovan.light.bean.MusicReadyData;

/**
 * Reduces the frequency magnitudes of one audio block to the levels sent to the lights: the bins
 * are grouped into bands, each band's mean becomes a level of 0..255, and the mean level of all
 * bands is kept as the overall loudness.
 */
public abstract class AudioAnalyzer {
    // a magnitude of this size or more gives the full level
    private static final double FULL_SCALE = 0.05;

    public static MusicReadyData analyze(double[] magnitudes, int bands) {
        byte[] levels = new byte[bands];
        int sum = 0;
        // 512 bins in 16 bands give 32 per band. Bins past bands*perBand are not counted, and with
        // fewer bins than bands the trailing bands get no bins and stay 0.
        int perBand = Math.max(magnitudes.length / bands, 1);
        for (int band = 0; band < bands; band++) {
            double total = 0;
            int count = 0;
            for (int i = band * perBand; i < Math.min((band + 1) * perBand, magnitudes.length); i++) {
                total += magnitudes[i];
                count++;
            }
            // A mean of 0.01 gives 51. A mean of 0.05 or more gives 255, which is stored as byte
            // -1, so read levels with & 0xFF.
            int level = count == 0 ? 0 : (int) Math.min(255, Math.round(total / count / FULL_SCALE * 255));
            levels[band] = (byte) level;
            sum += level;
        }
        return new MusicReadyData(bands == 0 ? 0 : sum / bands, levels);
    }
}
