package constants;

/**
 * Bounds of the light attributes that LightAttrFormatter lists for a keyframe; a value outside its
 * bounds is left out of the summary. Each array is {min, max}.
 */
public abstract class TimeUtils {
    /**
     * Wider than config.TimeUtils.cctRange, so 1400..2700 is still listed in a summary.
     */
    public static final int[] CCT_RANGE = {1400, 20000};
    /**
     * GM runs symmetrically around zero, so negative values are in range.
     */
    public static final float[] GM_RANGE = {-1f, 1f};
    public static final float[] HUE_RANGE = {0f, 360f};
    public static final float[] SAT_RANGE = {0f, 100f};
    public static final float[] FADING_RANGE = {0f, 100f};
    public static final float[] MIN_INTENSITY_RANGE = {0f, 100f};
    public static final float[] OFFSET_RANGE = {0f, 100f};
    /**
     * Decay and pause start at 0.1, so a zero value is out of range and left out of the summary.
     */
    public static final float[] DECAY_RANGE = {0.1f, 10f};
    public static final float[] PAUSE_DURATION_RANGE = {0.1f, 10f};
    // Speeds sent as one byte run 1..10; the two-byte speeds are seconds.
    public static final float[] SPEED_CANDLE = {1f, 10f};
    public static final float[] SPEED_CCT_CYCLING = {0.1f, 60f};
    public static final float[] SPEED_CLOUDS = {0.1f, 60f};
    public static final float[] SPEED_CLUBS = {1f, 10f};
    public static final float[] SPEED_FIRE = {1f, 10f};
    public static final float[] SPEED_FIREWORKS = {0.1f, 60f};
    public static final float[] SPEED_FLUORESCENT = {1f, 10f};
    public static final float[] SPEED_LIGHTNING = {1f, 10f};
    public static final float[] SPEED_PARTY = {1f, 10f};
    public static final float[] SPEED_STROBE = {1f, 10f};
    public static final float[] SPEED_TELEVISION = {1f, 10f};
    public static final float[] SPEED_WELDING = {1f, 10f};
    /**
     * Frequencies use the same one-byte 1..10 scale as the short speeds.
     */
    public static final float[] FREQ_FAULTY_BULB = {1f, 10f};
    public static final float[] FREQ_FLUORESCENT = {1f, 10f};
    public static final float[] FREQ_LIGHTNING = {1f, 10f};
    public static final float[] FREQ_PAPARAZZI = {1f, 10f};
    public static final float[] FREQ_PULSING = {1f, 10f};
    public static final float[] FREQ_RAINBOW = {1f, 10f};
}
