/*
 * Rounds numbers and turns them into text with a point as the decimal mark, whatever the device
 * locale. The format methods build a DecimalFormat pattern from the decimal count. The smart and
 * auto variants first choose whole-number output or a shorter form from the value, and rounding to
 * a float goes through BigDecimal. The short-named methods forward to these, and the two point
 * helpers forward to CommonUtils.
 */
package cn.fenvovan.light.utils;

import android.graphics.Point;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class MathUtils {

    /**
     * Rounds half-even to dec decimals as formatDouble does, so 1.23456 with dec 2 gives 1.23f. A
     * null value throws on unboxing.
     */
    public static float doubleToRoundedFloat(Double value, int dec) {
        // A negative dec counts as 0. new BigDecimal(double) keeps the exact binary value, so
        // 2.675, stored just below, gives 2.67, while the exact 0.125 rounds half-even to 0.12.
        return new BigDecimal(value).setScale(Math.max(dec, 0), RoundingMode.HALF_EVEN).floatValue();
    }

    public static float floatToRoundedFloat(Float value, int dec) {
        return new BigDecimal(value).setScale(Math.max(dec, 0), RoundingMode.HALF_EVEN).floatValue();
    }

    public static String formatFloatTrimmed(Float value, int dec) {
        // Unboxing makes a null value throw here; 100f with dec 1 gives "100" instead of "100.0".
        if (value == 0) return "0";
        if (value == 100) return "100";
        return formatFloat(value, dec);
    }

    public static String formatDoubleAuto(Double value) {
        if (value != null) {
            // Whole values drop the fraction, so 3.0 gives "3". Others use Double.toString, which
            // writes very small values in exponent form, 0.00001 as "1.0E-5".
            if (value % 1 == 0) {
                return formatDouble(value, 0);
            } else {
                return String.valueOf(value);
            }
        } else {
            return "";
        }
    }

    public static String formatDouble(Double value, int dec) {
        if (value != null) {
            StringBuilder pattern = new StringBuilder("#0");
            // Pattern per dec: 0 or less gives #0, 1 gives #0.0, and 3 gives #0.000.
            if (dec > 0) {
                for (int i = 0; i < dec; i++) {
                    if (i == 0) {
                        pattern = new StringBuilder("#0.0");
                    } else {
                        pattern.append("0");
                    }
                }
            }
            // DecimalFormat rounds half-even by default, so 2.5 with dec 0 prints "2".
            DecimalFormat format = new DecimalFormat(pattern.toString());
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            //注意这里强制设置小数点为.号，否则在某些国家会用,号
            symbols.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbols);
            String str = format.format(value);
            // A lone comma is taken as the decimal mark and becomes a point. With a point present,
            // commas are grouping marks and are dropped, so "1,234.5" becomes "1234.5".
            if (str.contains(",")) {
                //避免有些国家会用,号分隔整数部分和小数部分
                if (!str.contains(".")) {
                    str = str.replaceAll(",", ".");
                } else {
                    str = str.replaceAll(",", "");
                }
            }
            str = str.replaceAll(" ", "");//防止有些国家会以空格分隔数字
            return str;
        } else {
            return "";
        }
    }

    public static String formatFloat(Float value, int dec) {
        if (value != null) {
            StringBuilder pattern = new StringBuilder("#0");
            if (dec > 0) {
                for (int i = 0; i < dec; i++) {
                    if (i == 0) {
                        pattern = new StringBuilder("#0.0");
                    } else {
                        pattern.append("0");
                    }
                }
            }
            DecimalFormat format = new DecimalFormat(pattern.toString());
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            //注意这里强制设置小数点为.号，否则在某些国家会用,号
            symbols.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbols);
            // The Float is formatted through its double value, so 0.1f with dec 9 prints
            // "0.100000001".
            String str = format.format(value);
            if (str.contains(",")) {
                //避免有些国家会用,号分隔整数部分和小数部分
                if (!str.contains(".")) {
                    str = str.replaceAll(",", ".");
                } else {
                    str = str.replaceAll(",", "");
                }
            }
            str = str.replaceAll(" ", "");//防止有些国家会以空格分隔数字
            return str;
        } else {
            return "";
        }
    }

    public static String formatDoubleSmart(Double value, int dec) {
        if (dec < 0) dec = 0;
        if (value != null) {
            if (value % 1 == 0) {
                return formatDouble(value, 0);
            } else {
                // Counts the digits after the point in Double.toString. 1.23456 with dec 2 has 5,
                // so formatDouble gives "1.23"; 1.5 has 1, so formatDoubleAuto gives "1.5".
                String vString = "" + value;
                if (vString.contains(".")) {
                    String[] parts = vString.split("\\.");
                    if (parts.length == 2) {
                        int decLen = parts[1].length();
                        if (decLen > dec) {
                            return formatDouble(value, dec);
                        }
                    }
                }
                return formatDoubleAuto(value);
            }
        } else {
            return "";
        }
    }

    public static String formatFloatSmart(Float value, int dec) {
        // Widening to double exposes float error: 0.1f becomes 0.10000000149011612, which dec 2
        // trims to "0.10". A null value throws on unboxing.
        return formatDoubleSmart((double) value, dec);
    }

    // Short names the callers use for the formatters above.

    /**
     * Intensity style: 0 and 100 without decimals, as in formatFloatTrimmed.
     */
    public static String formatNumber(Float value, int dec) {
        return formatFloatTrimmed(value, dec);
    }

    public static String formatDecimal(Float value, int dec) {
        return formatFloat(value, dec);
    }

    public static String formatFixed(Float value, int dec) {
        return formatFloat(value, dec);
    }

    public static String formatToDecimals(Float value, int dec) {
        return formatFloat(value, dec);
    }

    /**
     * Same output as formatNumber: 0 and 100 bare, others through formatFloat.
     */
    public static String formatDecimalRound(Float value, int dec) {
        return formatFloatTrimmed(value, dec);
    }

    public static String format(Float value, int dec) {
        return formatFloat(value, dec);
    }

    public static String format(double value, int dec) {
        // The primitive is boxed, so the null branch of formatDouble is never taken.
        return formatDouble(value, dec);
    }

    public static float round(float value, int dec) {
        // Half-even on the exact value: 2.25f with dec 1 gives 2.2.
        return floatToRoundedFloat(value, dec);
    }

    public static float roundTo(float value, int dec) {
        return floatToRoundedFloat(value, dec);
    }

    public static Point pointOnLineAtY(Point a, Point b, int y) {
        return CommonUtils.pointOnLineAtY(a, b, y);
    }

    public static Point pointOnLineAtX(Point a, Point b, int x) {
        return CommonUtils.pointOnLineAtX(a, b, x);
    }
}
