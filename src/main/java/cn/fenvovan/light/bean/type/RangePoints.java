/*
 * Constants each carry three or four coordinate pairs; NULL carries none.
 */
package cn.fenvovan.light.bean.type;

public enum RangePoints {
    NULL(null),
    POINT_REC_2020(new double[][]{{0.708, 0.292}, {0.170, 0.797}, {0.131, 0.046}}),
    POINT_C4(new double[][]{{0.7025, 0.2974}, {0.139, 0.7357}, {0.1476, 0.0301}}),
    POINT_80CN(new double[][]{{0.6961, 0.3038}, {0.4212, 0.5049}, {0.1276, 0.7022}, {0.1485, 0.032}});

    private double[][] points;
    RangePoints(double[][] points ) {
        this.points = points;
    }

    /**
     * Returns the first constant whose name ends with s, ignoring case: "c4" gives POINT_C4,
     * "2020" gives POINT_REC_2020, and no match gives POINT_C4.
     */
    public static RangePoints getRangePoints(String s){
        for (RangePoints point : RangePoints.values()) {
            if(point.toString().toUpperCase().endsWith(s.toUpperCase())){
                return point;
            }
        }
        return POINT_C4;
    }


    public double[][] getPoints() {
        return points;
    }}
