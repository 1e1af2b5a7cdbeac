/*
 * Colour-space constants (reference whites, RGB–XYZ matrices, white chromaticities) plus
 * conversions from XYZ or xy to an RGB triple. The largest component of that triple is scaled to
 * 255, so the result keeps the colour's hue and saturation but drops its brightness.
 */
package cn.fenvovan.light.utils;

public abstract class ColorSpaceUtils {
    //参考白点
    public static final double WHITE_D50[] = new double[]{96.4212, 100.0000, 82.5188};
    public static final double WHITE_D55[] = new double[]{95.6797, 100.0000, 92.1481};
    public static final double WHITE_D65[] = new double[]{95.0429, 100.0000, 108.8900};
    public static final double WHITE_D75[] = new double[]{94.9722, 100.0000, 122.6394};

    public static final double[][] RGB_TO_XYZ = new double[][]{
            { 0.4124564, 0.3575761, 0.1804375 },
            { 0.2126729, 0.7151522, 0.0721750 },
            { 0.0193339, 0.1191920, 0.9503041 }
    };

    public static final double[][] XYZ_TO_RGB = new double[][]{
            { 3.2406, -1.5372, -0.4986 },
            { -0.9689, 1.8758, 0.0415 },
            { 0.0557, -0.2040, 1.0570 }
    };

    public static final double WHITE_XY_A[] = new double[]{0.3457, 0.3585, 100};
    public static final double WHITE_XY_B[] = new double[]{0.3324, 0.3474, 100};
    public static final double WHITE_XY_C[] = new double[]{0.3127, 0.3290, 100};
    public static final double WHITE_XY_D[] = new double[]{0.2990, 0.3149, 100};

    public static double[] defaultWhite = WHITE_XY_C;//默认参考点C
    public static double[] defaultWhitePoint = WHITE_D65;

    //xyz转rgb，结果按最大分量归一化到255
    public static int[] xyzToRgb(double x, double y, double z){
        int[] rgb = new int[3];
        // Inputs are expected on a 0–100 scale, as in the WHITE_D* arrays, and are brought to 0–1
        // before the XYZ_TO_RGB matrix is applied.
        x /= 100;
        y /= 100;
        z /= 100;
        double[][] matrix = XYZ_TO_RGB;
        double r = matrix[0][0] * x + matrix[0][1] * y + matrix[0][2] * z;
        double g = matrix[1][0] * x + matrix[1][1] * y + matrix[1][2] * z;
        double b = matrix[2][0] * x + matrix[2][1] * y + matrix[2][2] * z;
        //伽马校正
        r = r > 0.0031308 ? 1.055 * (Math.pow(r, 0.4167)) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * (Math.pow(g, 0.4167)) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * (Math.pow(b, 0.4167)) - 0.055 : 12.92 * b;

        // The matrix gives negative components for colours outside the RGB gamut, and these are
        // clamped to 0 before scaling.
        r = r < 0 ? 0 : r;
        g = g < 0 ? 0 : g;
        b = b >= 0 ? b : 0;

        // Example: r 0.5, g 0.25, b 0 after gamma gives 255, 128, 0. If all three are 0, each
        // division yields NaN, which Math.round turns into 0, giving 0,0,0.
        double maxValue = maxOf3(r, g, b);
        rgb[0] = (int) Math.round(r * 255 / maxValue);
        rgb[1] = (int) Math.round(g * 255 / maxValue);
        rgb[2] = (int) Math.round(b * 255 / maxValue);
        return rgb;
    }

    //颜色的最大分量
    private static double maxOf3(double r, double g, double b){
        if(r > g){
            return r > b ? r : b;
        }else{
            return g > b ? g : b;
        }
    }

    //xy转换为rgb
    public static int[] xyToRgb(double x, double y){
        // Rebuilds z from x + y + z = 1, e.g. x 0.3127 and y 0.3290 give z 0.3583.
        double z = 1 - x - y;
        int[] rgb = xyzToRgb(x, y, z);
        return rgb;
    }
}
