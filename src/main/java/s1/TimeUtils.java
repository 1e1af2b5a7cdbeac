package s1;

/**
 * CCT bounds {min, max} that picked colours are clamped to.
 */
public abstract class TimeUtils {
    /**
     * The same array as config.TimeUtils.cctRange, so a change to an element shows in both.
     */
    public static int[] CCT_RANGE = config.TimeUtils.cctRange;
}
