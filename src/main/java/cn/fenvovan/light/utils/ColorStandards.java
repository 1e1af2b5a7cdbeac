package cn.fenvovan.light.utils;

import cn.fenvovan.light.bean.type.RangePoints;

/**
 * Colour data of the xy chart: the corner points of the gamuts it can outline, and the Planckian
 * locus (black-body colours) from 1700 K to 20000 K in 100 K steps, as xy points.
 */
public abstract class ColorStandards {
    public static final double[][] rec2020Primaries = RangePoints.POINT_REC_2020.getPoints();
    public static final double[][] displayPrimariesD = RangePoints.POINT_C4.getPoints();
    public static final double[][] wideGamutPrimaries = RangePoints.POINT_80CN.getPoints();
    public static final double[][] planckianLocusLow;

    static {
        // (20000 - 1700) / 100 + 1 = 184 points. The +1 keeps the 20000 K end point, and index i
        // holds 1700 + 100 * i K.
        planckianLocusLow = new double[(20000 - 1700) / 100 + 1][];
        for (int i = 0; i < planckianLocusLow.length; i++) {
            XYLUtils.XYPoint point = XYLUtils.cctToXy(1700 + i * 100, 0.0);
            planckianLocusLow[i] = new double[]{point.x, point.y};
        }
    }
}
