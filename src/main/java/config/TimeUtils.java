package config;

/**
 * CCT bounds {min, max} of the CCT colour bars.
 */
public abstract class TimeUtils {
    /**
     * Index 0 is min, 1 is max; narrower than constants.TimeUtils.CCT_RANGE.
     */
    public static int[] cctRange = {2700, 10000};
}
