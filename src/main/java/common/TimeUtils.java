package common;

import cn.fenvovan.light.bean.type.RangePoints;

/**
 * CCT bounds {min, max} that 0..1 values are scaled into, and the gamut outlines of the xy chart.
 */
public abstract class TimeUtils {
    /**
     * Holds the very array of config.TimeUtils.cctRange, so changing an element changes both.
     */
    public static int[] range = config.TimeUtils.cctRange;
    public static RangePoints rangePoints = RangePoints.POINT_C4;
    public static RangePoints customRangePoints = RangePoints.POINT_C4;
}
