/*
 * Converts between chromaticity and correlated colour temperature with a duv offset, using
 * planckianTable rows of mired, CIE 1960 u and v, and isotherm slope. cctToUv interpolates between
 * the rows bracketing 1,000,000/cct and steps off the locus by duv. uvToCctDuvSearch walks the
 * rows until the point crosses an isotherm, then interpolates back. The xy methods wrap these with
 * the xy/uv formulas, and xyToCct uses a cached lookup table for results below 1700 K.
 */
package cn.fenvovan.light.utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public abstract class XYLUtils {
    static final double[][] planckianTable = new double[][]{
            // mired,  u,       v,       slope
            { 0, 0.18006, 0.26352, -0.24341 },
            { 10, 0.18066, 0.26589, -0.25479 },
            { 20, 0.18133, 0.26846, -0.26876 },
            { 30, 0.18208, 0.27119, -0.28539 },
            { 40, 0.18293, 0.27407, -0.30470 },
            { 50, 0.18388, 0.27709, -0.32675 },
            { 60, 0.18494, 0.28021, -0.35156 },
            { 70, 0.18611, 0.28342, -0.37915 },
            { 80, 0.18740, 0.28668, -0.40955 },
            { 90, 0.18880, 0.28997, -0.44278 },
            { 100, 0.19032, 0.29326, -0.47888 },
            { 125, 0.19462, 0.30141, -0.58204 },
            { 150, 0.19962, 0.30921, -0.70471 },
            { 175, 0.20525, 0.31647, -0.84901 },
            { 200, 0.21142, 0.32312, -1.01820 },
            { 225, 0.21807, 0.32909, -1.21680 },
            { 250, 0.22511, 0.33439, -1.45120 },
            { 275, 0.23247, 0.33904, -1.72980 },
            { 300, 0.24010, 0.34308, -2.06370 },
            { 325, 0.24792, 0.34655, -2.46810 },
            { 350, 0.25591, 0.34951, -2.96410 },
            { 375, 0.26400, 0.35200, -3.58140 },
            { 400, 0.27218, 0.35407, -4.36330 },
            { 425, 0.28039, 0.35577, -5.37620 },
            { 450, 0.28863, 0.35714, -6.72620 },
            { 475, 0.29685, 0.35823, -8.59550 },
            { 500, 0.30505, 0.35907, -11.32400 },
            { 525, 0.31320, 0.35968, -15.62800 },
            { 550, 0.32129, 0.36011, -23.32500 },
            { 575, 0.32931, 0.36038, -40.77000 },
            { 600, 0.33724, 0.36051, -116.45000 }
    };

    /**
     * Result of the inverse search. duv uses the same sign convention as cctToUv's duv argument,
     * so the two round-trip.
     */
    public static class CctDuv{
        public int cct;
        public double duv;
    }

    public static class UvPoint{
        public double u;
        public double v;
    }

    public static class XYPoint{
        public double x;
        public double y;
    }

    //色温和duv转uv坐标，在相邻两行之间线性插值
    public static UvPoint cctToUv(int cct, double duv){
        UvPoint uv = new UvPoint();
        // Example: 5000 K gives 200 mired, so the loop stops at i = 14 (rows 200 and 225) with
        // wlist = 1. With duv 0 it returns row 14's u 0.21142, v 0.32312.
        double mirek = 1000000.0 / cct;
        for (int i = 0; i < 30; i++) {
            // i == 29 forces the last pair for mireds above 600 (below about 1667 K). wlist then
            // goes negative, so the result is extrapolated beyond the table rather than clamped.
            if(mirek < planckianTable[i + 1][0] || i == 29){
                double wlist = (planckianTable[i + 1][0] - mirek) / (planckianTable[i + 1][0] - planckianTable[i][0]);
                double wrlist = 1.0 - wlist;
                double len1 = Math.hypot(1.0, planckianTable[i][3]);
                double len2 = Math.hypot(1.0, planckianTable[i + 1][3]);
                // The unit isotherm directions of both rows are blended with the same weights and
                // renormalised. The point is then moved by -duv along that direction.
                double du = 1.0 / len1 * wlist + 1.0 / len2 * wrlist;
                double dv = planckianTable[i][3] / len1 * wlist + planckianTable[i + 1][3] / len2 * wrlist;
                double len = Math.sqrt(du * du + dv * dv);
                uv.u = planckianTable[i][1] * wlist + planckianTable[i + 1][1] * wrlist + du / len * -duv;
                uv.v = dv / len * -duv + (planckianTable[i][2] * wlist + planckianTable[i + 1][2] * wrlist);
                return uv;
            }
        }
        return null;
    }

    public static XYPoint cctToXy(int cct, double duv){
        UvPoint uv = cctToUv(cct, duv);
        return uvToXy(uv.u, uv.v);
    }

    public static XYPoint uvToXy(double u, double v){
        XYPoint coord = new XYPoint();
        // Inverse of xyToUv. Example: u 0.21142, v 0.32312 give d ≈ 1.8379, x ≈ 0.3451, y ≈
        // 0.3516.
        double d = 2 * u - 8 * v + 4;
        coord.x = 3 * u / d;
        coord.y = 2 * v / d;
        return coord;
    }

    public static CctDuv uvToCctDuv(double u, double v){
        return uvToCctDuvSearch(u, v);
    }

    //沿表格查找uv点到等温线距离变号的位置，插值得到色温和duv
    public static CctDuv uvToCctDuvSearch(double u, double v){
        CctDuv result = new CctDuv();
        double past_dt = 0.0;
        double dl1 = 0.0;
        double dv1 = 0.0;
        // Starts at row 1 so that row i-1 always exists for interpolation.
        for (int i = 1; i < 31; i++) {
            double len1 = Math.hypot(1.0, planckianTable[i][3]);
            double dl = 1.0 / len1;
            double dv = planckianTable[i][3] / len1;
            // Signed perpendicular distance from (u, v) to the isotherm through row i. When it
            // first drops to zero or below, the point lies between rows i-1 and i.
            double dt = -(u - planckianTable[i][1]) * dv + (v - planckianTable[i][2]) * dl;
            // At i == 30 the last row is used even without a crossing, and a positive dt is first
            // set to 0.
            if ((dt <= 0.0) || (i == 30)) {
                if (dt > 0.0) dt = 0.0;
                dt = -dt;
                // wlist weights row i-1 by dt/(past_dt + dt). At i == 1 past_dt is still 0, so
                // that formula would give 1 and select row 0, whose 0 mired has no finite kelvin;
                // wlist is therefore fixed at 0 there.
                double wlist = i == 1 ? 0.0 : dt / (past_dt + dt);
                double wrlist = 1.0 - wlist;
                // Example: the point of row 14 (0.21142, 0.32312) has dt ≈ 0.009 at row 13 and dt
                // = 0 at row 14. There it gets wlist 0 and returns 5000 K with duv 0.
                result.cct = (int)Math.round(1000000.0 / (planckianTable[i - 1][0] * wlist + planckianTable[i][0] * wrlist));
                double du = u - (planckianTable[i - 1][1] * wlist + planckianTable[i][1] * wrlist);
                double dv2 = v - (planckianTable[i - 1][2] * wlist + planckianTable[i][2] * wrlist);
                double dl2 = dl * wrlist + dl1 * wlist;
                double dv3 = dv * wrlist + dv1 * wlist;
                double len3 = Math.hypot(dl2, dv3);
                result.duv = -(du * (dl2 / len3) + dv2 * (dv3 / len3));
                break;
            }else{
                past_dt = dt;
                dv1 = dv;
                dl1 = dl;
            }
        }
        return result;
    }

    /**
     * Filled on first use by xyToCct. Keys are "x,y" texts such as "0.580,0.397", and the stored
     * number is returned as the cct.
     */
    static LinkedHashMap cctCache = null;

    //低于1700K时按xy查表取色温
    public static int xyToCct(double x, double y){
        CctDuv cd = xyToCctDuv(x, y);
        // Computed results of 1700 K or more are returned directly; only lower ones consult the
        // table.
        if(cd.cct >= 1700) return cd.cct;
        if(cctCache == null){
            String json = "{\"0.561,0.404\":1696,\"0.562,0.404\":1688,\"0.562,0.405\":1686,\"0.563,0.404\":1684,\"0.563,0.403\":1680,\"0.564,0.403\":1672,\"0.564,0.404\":1670,\"0.565,0.403\":1664,\"0.565,0.404\":1664,\"0.566,0.403\":1663,\"0.566,0.402\":1656,\"0.567,0.402\":1648,\"0.567,0.403\":1646,\"0.568,0.402\":1641,\"0.568,0.401\":1640,\"0.569,0.401\":1632,\"0.569,0.402\":1630,\"0.570,0.401\":1624,\"0.570,0.402\":1622,\"0.571,0.401\":1620,\"0.571,0.402\":1619,\"0.571,0.400\":1617,\"0.572,0.400\":1609,\"0.572,0.401\":1607,\"0.573,0.400\":1601,\"0.574,0.400\":1599,\"0.574,0.399\":1594,\"0.575,0.399\":1586,\"0.575,0.400\":1583,\"0.576,0.399\":1579,\"0.577,0.398\":1572,\"0.577,0.399\":1570,\"0.578,0.398\":1564,\"0.578,0.399\":1562,\"0.579,0.398\":1559,\"0.579,0.397\":1557,\"0.580,0.397\":1550,\"0.580,0.398\":1548,\"0.580,0.399\":1546,\"0.581,0.398\":1543,\"0.581,0.397\":1543,\"0.582,0.397\":1540,\"0.582,0.396\":1536,\"0.583,0.396\":1529,\"0.583,0.397\":1527,\"0.584,0.396\":1522,\"0.584,0.397\":1522,\"0.585,0.396\":1521,\"0.585,0.395\":1515,\"0.586,0.395\":1508,\"0.586,0.396\":1508,\"0.587,0.395\":1502,\"0.587,0.394\":1501,\"0.588,0.394\":1494,\"0.588,0.395\":1490,\"0.589,0.394\":1487,\"0.589,0.395\":1487,\"0.590,0.395\":1486,\"0.590,0.394\":1484,\"0.590,0.393\":1481,\"0.591,0.393\":1474,\"0.591,0.394\":1472,\"0.591,0.395\":1470,\"0.592,0.393\":1467,\"0.592,0.394\":1467,\"0.593,0.393\":1466,\"0.593,0.392\":1461,\"0.594,0.392\":1454,\"0.594,0.393\":1452,\"0.595,0.393\":1452,\"0.595,0.392\":1449,\"0.595,0.391\":1448,\"0.596,0.391\":1441,\"0.596,0.392\":1440,\"0.597,0.391\":1435,\"0.597,0.392\":1434,\"0.598,0.391\":1431,\"0.598,0.390\":1429,\"0.598,0.392\":1427,\"0.599,0.390\":1422,\"0.599,0.391\":1420,\"0.600,0.390\":1416,\"0.601,0.390\":1414,\"0.601,0.389\":1410,\"0.602,0.389\":1404,\"0.602,0.390\":1402,\"0.603,0.389\":1400}";
            Type type = new TypeToken<LinkedHashMap<String, Integer>>(){}.getType();
            cctCache = (LinkedHashMap) JsonUtils.parse(json, type);
        }
        // A hit needs MathUtils.format to produce exactly the table's key text. A miss returns the
        // computed cct.
        String key = MathUtils.format(x, 3) + "," + MathUtils.format(y, 3);
        Integer cct = (Integer) cctCache.get(key);
        return cct == null ? cd.cct : cct;
    }

    public static CctDuv xyToCctDuv(double x, double y){
        UvPoint uv = xyToUv(x, y);
        return uvToCctDuv(uv.u, uv.v);
    }

    public static UvPoint xyToUv(double x, double y){
        UvPoint uv = new UvPoint();
        // Example: x 0.3127, y 0.3290 give d ≈ 6.3226, u ≈ 0.1978, v ≈ 0.3122.
        double d = -2 * x + 12 * y + 3;
        uv.u = 4 * x / d;
        uv.v = 6 * y / d;
        return uv;
    }
}
