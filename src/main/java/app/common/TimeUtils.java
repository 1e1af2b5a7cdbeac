package app.common;

/**
 * CCT bounds {min, max} of the attribute pages; picked colours are clamped to them.
 */
public abstract class TimeUtils {
    public static int[] CCT_RANGE = {2700, 10000};
    public static int[] cctBounds = CCT_RANGE;
}
