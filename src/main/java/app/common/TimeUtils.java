package app.common;

/**
 * CCT bounds {min, max} of the attribute pages; picked colours are clamped to them.
 */
public abstract class TimeUtils {
    public static int[] CCT_RANGE = config.TimeUtils.cctRange;
    /**
     * Starts as the same array object as CCT_RANGE, so an element written through either name
     * shows through both.
     */
    public static int[] cctBounds = CCT_RANGE;
}
