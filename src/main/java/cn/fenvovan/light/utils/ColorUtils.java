/*
 * Small colour helpers for packed RGB ints and 0–1 slider values: channel extraction, hex text,
 * HSV and HSI conversion. They also give an RGB-to-colour-temperature estimate, built from a fixed
 * linear transform and a cubic in a chromaticity ratio.
 */
package cn.fenvovan.light.utils;

import android.graphics.Color;

import common.TimeUtils;

public abstract class ColorUtils {

    //RGB值转色温
    public static int rgbToCct(int color){
        int[] rgb = toRgbArray(color);
        return cctFromRgb(rgb[0], rgb[1], rgb[2]);
    }

    //颜色转换为字符串形式
    public static String toHexString(int color){
        // Masks off alpha, so 0xFF336699 prints as #336699.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static int[] toRgbArray(int color){
        return new int[]{(color & 0xff0000) >> 16, (color & 0x00ff00) >> 8, (color & 0x0000ff)};
    }

    //色相、饱和度转RGB值
    public static int hueSatToColor(float hue, float sat){
        return Color.HSVToColor(new float[]{hue, sat, 1});
    }

    //0~1映射到range范围内
    public static int scaleToRange(float val){
        int[] range = TimeUtils.range;
        // Maps 0 to range[0] and 1 to range[1], rounded to the nearest int. TimeUtils.range is
        // read afresh on every call.
        return Math.round(val * (range[1] - range[0]) + range[0]);
    }

    //0~1映射到-1~1
    public static float scaleSigned(float v){
        return MathUtils.round(-1 + 2 * v, 2);
    }

    //0~1折算成0~360度
    public static int toDegrees(float val){
        return Math.round(val * 360);
    }

    //RGB转HSI
    public static float[] rgbToHsi(int r, int g, int b){
        float h, s, i;
        float rf = (float)r / 255;
        float gf = (float)g / 255;
        float bf = (float)b / 255;
        // Example: pure red 255,0,0 gives s 1 and i 0.333, and with p = q = 1 a hue of 0°. For
        // black the sum is 0 and s becomes NaN; for greys q is 0 and the hue is set to 0.
        s = 1 - 3 * Math.min(Math.min(rf, gf), bf) / (rf + gf + bf);//饱和度
        i = (r + g + b) / 765.0f;//亮度
        double p = 0.5 * ((rf - gf) + (rf - bf));
        double q = Math.pow(((rf - gf) * (rf - gf) + (rf - bf) * (gf - bf)), 0.5);
        if (bf <= gf) {
            h = q != 0 ? (float) Math.acos(p / q) : 0;//色相
        }else{
            h = q != 0 ? (float) (2 * Math.PI - Math.acos(p / q)) : 0;
        }
        return new float[]{(float) (h * 180f / Math.PI), s, i};
    }

    //RGB值转换为色温
    public static int cctFromRgb(int r, int g, int b){
        double x = r * 2.789 + 1.7517 * g + 1.1302 * b;
        double y = r * 1 + 4.5907 * g + 0.0601 * b;
        double z = r * 0 + g * 0.0565 + b * 5.5943;
        double sum = x + y + z;
        // White 255,255,255 gives x/sum ≈ 0.3341, y/sum ≈ 0.3329 and n ≈ -0.0144, hence 5419 K.
        // All-zero input makes sum 0, and the resulting NaN casts to 0.
        double n = (x / sum - 0.332) / (0.1858 - y / sum);
        return (int) (437.0d * n * n * n + 3601.0d * n * n + 6831.0d * n + 5517.0d);
    }

    public static float toGm(float v) {
        return scaleSigned(v);
    }

    public static int toCct(float val) {
        return scaleToRange(val);
    }
}
