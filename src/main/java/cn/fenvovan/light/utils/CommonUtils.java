/*
 * Static helpers for an Android app: hex and byte conversion, a two-byte additive checksum, time
 * arrays, point-in-shape and line tests, screen and keyboard queries, and app version lookups. The
 * checksum path runs verifyChecksum, then computeChecksum, which turns bytes into hex, sums them
 * pair by pair in normalizeHex, parses the sum with parseUnsignedInt and writes it little-endian
 * with intToBytes. The one shared state is the static appContext, which init or setAppContext must
 * set before calling readAssetText, getScreenHeight, getScreenWidth or isLocationEnabled, as these
 * dereference it without a null check.
 */
package cn.fenvovan.light.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Every member is static, and being abstract the class cannot be instantiated directly.
 */
public abstract class CommonUtils {

    /**
     * Null until setAppContext or init runs; only getVersionName and getVersionCode survive a null
     * value, returning "" and 0.
     */
    static Context appContext;

    /**
     * 用手机上的浏览器打开网址
     *
     * @param context
     * @param uri     网址
     */
    public static void openUri(Context context, String uri) {
        // If no installed app handles the ACTION_VIEW intent, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * 版本号转化为int
     *
     * @param versionName
     * @return
     */
    public static int parseVersionCode(String versionName) {
        // All dots are removed before parsing, so "1.2.3" becomes 123 and "1.10.0" becomes 1100;
        // any non-digit left over throws NumberFormatException.
        return Integer.parseInt(versionName.replaceAll("\\.", ""));
    }

    /**
     * @param bytes 长度为2，bytes[1] 为主版本号，bytes[0] 的两位数字为次版本号和修订号
     * @return 形如 "1.0.2" 的版本字符串
     */
    public static String bytesToVersion(byte[] bytes) {
        // bytes[1] is read as a signed byte; bytes[0] is padded to two digits and split into
        // single characters, so {2, 1} gives "1.0.2" and {105, 1} gives "1.10.5", the first two of
        // three digits forming the minor part.
        String major = "" + (int) bytes[1];
        String minor = "" + (int) bytes[0];
        String[] digits = (minor.length() == 1 ? "0" + minor : minor).split("");
        return major + "." + (digits.length == 3 ? digits[0] + digits[1] + "." + digits[2] : digits[0] + "." + digits[1]);
    }

    /**
     * java没有unsingedInt，所以手动实现
     *
     * @param s
     * @param radix
     * @return
     */
    public static int parseUnsignedInt(String s, int radix) {
        // An empty string also throws, with the same "null" message.
        if (s == null) {
            throw new NumberFormatException("null");
        } else {
            int len = s.length();
            if (len <= 0) {
                throw new NumberFormatException("null");
            } else {
                if (s.charAt(0) == '-') {
                    throw new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", s));
                } else if (len <= 5 || radix == 10 && len <= 9) {
                    return Integer.parseInt(s, radix);
                } else {
                    long ell = Long.parseLong(s, radix);
                    // The mask keeps the upper 32 bits; if they are zero the value fits unsigned,
                    // so "FFFFFFFF" in radix 16 gives 4294967295 and casts to -1, while
                    // "100000000" throws.
                    if ((ell & -4294967296L) == 0L) {
                        return (int) ell;
                    } else {
                        throw new NumberFormatException(String.format("String value %s exceeds range of unsigned int.", s));
                    }
                }
            }
        }
    }

    /**
     * Expects {hours, minutes, seconds, tenths}, e.g. {1, 2, 3, 4} gives 3600 + 120 + 3 + 0.4 =
     * 3723.4; null or any length other than 4 gives 0.
     */
    public static float timeArrayToSeconds(int[] timeArray) {
        if (timeArray != null && timeArray.length == 4) {
            float seconds = 0.0F;
            seconds += (float) (timeArray[0] * 60 * 60);
            seconds += (float) (timeArray[1] * 60);
            seconds += (float) timeArray[2];
            return seconds + (float) timeArray[3] / 10.0F;
        } else {
            return 0.0F;
        }
    }


    /**
     * px转化为dp
     *
     * @param pxValue
     * @return
     */
    public static int pxToDp(float pxValue) {
        // Uses the system density rather than a context's; adding 0.5 before truncating rounds
        // half up, so 100 px at density 3.0 gives 33.83 and then 33.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    public static String readAssetText(String fileName) {
        StringBuilder builder = new StringBuilder();

        try {
            // Throws NullPointerException, which is not caught, if appContext is unset; only
            // IOException falls back to "".
            InputStream in = appContext.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while((line = reader.readLine()) != null) {
                // readLine strips line terminators and none are appended, so lines are joined with
                // no separator.
                builder.append(line);
            }
            reader.close();
            inputStreamReader.close();
            in.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readFileText(File file) {
        StringBuilder builder = new StringBuilder();
        try {
            // A missing file raises FileNotFoundException, an IOException, so the method returns
            // "" rather than throwing.
            InputStream in = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            inputStreamReader.close();
            in.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fills {hours, minutes, seconds, tenths}; each field stays 0 unless its remainder is
     * positive, so negative input returns all zeros.
     */
    public static int[] secondsToTimeArray(float seconds) {
        int[] arrayList = new int[4];
        // The fractional part goes through MathUtils.round with one decimal before being scaled to
        // tenths.
        float msText = seconds % 1.0F;
        msText = MathUtils.round(msText, 1);
        if (msText > 0.0F) {
            arrayList[3] = (int) (msText * 10.0F);
        }

        // For 3723.4, 3723.4 % 60 is 3.4, giving 3 seconds.
        int sText = (int) (seconds % 60.0F);
        if (sText > 0) {
            arrayList[2] = sText;
        }

        // For 3723.4 the remainder is 123.4, and 123.4 / 60 truncates to 2 minutes.
        float minuteSeconds = seconds % 3600.0F;
        if (minuteSeconds > 0.0F) {
            arrayList[1] = (int) (minuteSeconds / 60.0F);
        }

        // Hours are only filled from one full hour up; 3723.4 gives 1.
        if (seconds >= 3600.0F) {
            arrayList[0] = (int) (seconds / 60.0F / 60.0F);
        }

        return arrayList;
    }

    /**
     * Negative numbers come out in two's complement, so -1 gives "FFFFFFFF"; 0x123 gives "0123"
     * and 0 gives "00".
     */
    public static String intToHex(int number) {
        String hex = Integer.toHexString(number);

        // 如果长度为奇数，在前面补0
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }

        // 转换为大写字母后返回
        return hex.toUpperCase();
    }
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            String str;
            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 255 turns a negative byte into its unsigned value, so (byte) -1
                // gives "ff" before uppercasing.
                str = Integer.toHexString(bytes[i] & 255);
                if (str.length() == 1) {
                    str = "0" + str;
                }

                sb.append(str);
            }
        }

        // Two uppercase digits per byte with no separator; a null array gives "".
        return sb.toString().toUpperCase();
    }

    public static int toUnsigned(byte b) {
        // Maps -128..-1 onto 128..255, so -1 becomes 255.
        return b < 0 ? b + 256 : b;
    }

    /**
     * 将byte[]数组按照小端序（Little-Endian）转换为整数。
     *
     * @param bytes 要转换的 byte[] 数组。
     * @return 转换后的整数值。
     */
    public static int bytesToIntLittleEndian(byte[] bytes) {
        // 创建一个新的 byte[] 以确保数组长度至少为 4
        byte[] newBytes = new byte[4];
        // 复制原始数据到新数组的开始处
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        // Arrays shorter than four bytes are zero-filled at the high end, so {0x34, 0x12} gives
        // 0x1234, 4660; more than four bytes makes the arraycopy above throw.
        int value = 0;
        // 按字节顺序将数据组合成一个整数
        value |= toUnsigned(newBytes[0]);
        value |= toUnsigned(newBytes[1]) << 8;
        value |= toUnsigned(newBytes[2]) << 16;
        // The fourth byte lands in the sign bit, so a value of 0x80 or more there yields a
        // negative int.
        value |= toUnsigned(newBytes[3]) << 24;
        return value;
    }

    /**
     * Cross product of A to B with A to P: positive when P lies to the left of A to B with the y
     * axis pointing up, zero when the three are collinear.
     */
    public static float crossProduct(PointF P, PointF A, PointF B) {
        return (B.x - A.x) * (P.y - A.y) - (B.y - A.y) * (P.x - A.x);
    }

    /**
     * P is inside when all four edges give the same strict sign, so either vertex order is
     * accepted; a point on an edge gives zero and counts as outside, and the test describes the
     * interior of a convex quadrilateral with its vertices given in order around it.
     */
    public static boolean isPointInQuadrilateral(PointF A, PointF B, PointF C, PointF D, PointF P) {
        float cp1 = crossProduct(P, A, B);
        float cp2 = crossProduct(P, B, C);
        float cp3 = crossProduct(P, C, D);
        float cp4 = crossProduct(P, D, A);
        return (cp1 > 0 && cp2 > 0 && cp3 > 0 && cp4 > 0) || (cp1 < 0 && cp2 < 0 && cp3 < 0 && cp4 < 0);
    }


    /**
     * Only the all-positive case is accepted, so the vertex order matters: A(0,0), B(1,0), C(0,1)
     * with P(0.2,0.2) give 0.2, 0.6 and 0.2 and return true.
     */
    public static boolean isPointInTriangle(PointF A, PointF B, PointF C, PointF P)
    {
        float cp1 = crossProduct(A, B, P);
        float cp2 = crossProduct(B, C, P);
        float cp3 = crossProduct(C, A, P);
        // 如果P同一侧的所有叉积都>0，则点在三角形内
        return (cp1 > 0 && cp2 > 0 && cp3 > 0);
    }
    /**
     * 校验数据末尾两个字节的校验和。
     *
     * @param data 末尾带两字节校验和的数据。
     * @return 校验和与前面数据算出的值一致时返回 true。
     */
    public static boolean verifyChecksum(byte[] data) {
        // Data of two bytes or fewer has no content to check and returns false; a null array
        // throws.
        if (data.length > 2) {
            byte[] content = new byte[data.length - 2];
            byte[] checksum = new byte[2];
            System.arraycopy(data, 0, content, 0, content.length);
            System.arraycopy(data, content.length, checksum, 0, checksum.length);
            // Example: {01, 02, 03, 06, 00} sums its content to 6, which intToBytes writes as {06,
            // 00}, matching the trailing bytes, so the result is true.
            byte[] computedChecksum = computeChecksum(content);
            String hexContent = bytesToHex(computedChecksum);
            String hexResponse = bytesToHex(checksum);
            return hexContent.equals(hexResponse);
        } else {
            return false;
        }
    }


    // 计算校验和
    public static byte[] computeChecksum(byte[] bytes) {
        // An empty array becomes "" through both hex steps, and parseUnsignedInt then throws
        // NumberFormatException.
        return intToBytes(parseUnsignedInt(normalizeHex(bytesToHex(bytes)), 16));
    }

    public static int dpToPx(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // At density 2.0, 10 dp gives 20.5, truncated to 20.
        return (int) (dpValue * scale + 0.5F);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Devices reporting the manufacturer "samsung", in any case, get the real metrics of the
        // whole display; others get the metrics getMetrics reports.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;

    }

    /**
     * Returns the point with x equal to dstLineX on the line through the two points; a vertical
     * line elsewhere yields (0,0).
     */
    public static Point pointOnLineAtX(Point const1, Point const2, int dstLineX) {
        Point dst = new Point();
        // Any exception, such as from a null point, is swallowed and dst is returned as it stands
        // at that moment.
        try{
            //水平线段
            if(const1.y == const2.y){
                dst.x = dstLineX;
                dst.y = const2.y;
                return dst;
            }
            //垂直线段且不经过要求的x值
            if(const1.x == const2.x && const1.x != dstLineX){
                return dst;
            }
            //如果是垂直线段,目标线段也是这条线段
            if(const1.x == const2.x ){
                dst.y = const1.y;
                dst.x = dstLineX;
                return dst;
            }
            // The slope is dx per dy, so the line is x = c + y * slope with c = x1 - y1 * slope;
            // for (0,0) and (4,2) the slope is 2 and x = 6 gives y = 3, truncated toward zero.
            float slope = (float)(const2.x - const1.x)/(const2.y - const1.y);
            dst.y = (int) ((dstLineX - (const1.x - const1.y * slope)) / slope);
            dst.x = dstLineX;
        }catch (Exception e){
        }
        return dst;
    }

    /**
     * Mirror of pointOnLineAtX with the axes swapped: for a vertical line the result keeps that
     * line's x, and a horizontal line at another y yields (0,0).
     */
    public static Point pointOnLineAtY(Point const1, Point const2, int dstLineY) {
        Point dst = new Point();
        try{
            //线段在一个垂直线上
            if(const1.x == const2.x){
                dst.x = const1.x;
                dst.y = dstLineY;
                return dst;
            }
            //水平线段且不经过要求的y值
            if(const1.y == const2.y && const1.y != dstLineY){
                return dst;
            }
            //如果是水平线段,目标线段也是这条线段
            if(const1.y == const2.y ){
                dst.x = const1.x;
                dst.y = dstLineY;
                return dst;
            }
            // For (0,0) and (2,4) the slope is 2, c is 0, and y = 6 gives x = 3.
            float slope = (float)(const2.y - const1.y)/(const2.x - const1.x);
            dst.x = (int) ((dstLineY - (const1.y - const1.x * slope)) / slope);
            dst.y = dstLineY;
        }catch (Exception e){
        }
        return dst;
    }

    public static int getScreenHeight() {
        // Goes through getDisplayMetrics2, so on the devices it singles out this is the full
        // display height.
        return getDisplayMetrics2(appContext).heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics2(appContext).widthPixels;
    }

    public static int getNavigationBarHeight(Activity context) {
        // The result is the decor view's height minus the bottom of the visible frame, so anything
        // that shortens the frame from below, such as a shown soft keyboard, adds to it.
        int vh = context.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return vh - rect.bottom;
    }

    public static int getStatusBarHeight(Context context) {
        // -1 signals that the framework dimension named status_bar_height could not be resolved.
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getVersionCode() {
        try {
            // Any exception, including a NullPointerException from an unset appContext, is caught
            // and results in 0.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName() {
        // An unset appContext or an unknown package both give "".
        if (appContext != null) {
            try {
                return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    /**
     * 将十六进制字符串按字节拆分并累加。
     *
     * @param hex 十六进制字符串，可按空格分隔，也可每两个字符为一个字节。
     * @return 返回累加和的十六进制字符串（偶数长度、大写），如果输入为空，则返回空字符串。
     */
    public static String normalizeHex(String hex) {
        // 初始化结果字符串为空
        String result = "";

        // 检查输入的十六进制字符串是否为空
        if (!TextUtils.isEmpty(hex)) {
            // 清理输入字符串，移除首尾空格并转换为大写
            String input = hex.trim().toUpperCase();
            // Stays empty for an odd-length string without spaces, which makes the method return
            // "".
            String[] hexValues = new String[0];

            // 判断是否包含空格，如果是，则按空格拆分
            if (input.contains(" ")) {
                // Splitting on single spaces means two adjacent spaces give an empty token, which
                // parseUnsignedInt rejects with NumberFormatException.
                hexValues = input.split(" ");
            } else if (input.trim().length() > 1) {
                // 检查长度是否为偶数，以确保可以完整拆分为两字符单元
                if (input.trim().length() % 2 == 0) {
                    // 按照两个字符一组来拆分字符串
                    hexValues = new String[input.length() / 2];
                    for (int i = 0; i < hexValues.length; i++) {
                        hexValues[i] = input.substring(i * 2, i * 2 + 2);
                    }
                }
            }

            // 如果拆分后的数组长度大于0，则进行十六进制值的累加
            if (hexValues.length > 0) {
                // Example: "01 02 FF" sums to 1 + 2 + 255 = 258, which is hex "102" and is padded
                // below to "0102".
                int total = 0;
                for (int i = 0; i < hexValues.length; i++) {
                    // 将每个十六进制值转换为整数并累加
                    total += parseUnsignedInt(hexValues[i], 16);
                }
                // 将累加结果转换回十六进制字符串
                result = Integer.toHexString(total);
            }

            // 确保结果字符串长度为偶数，如果不是，则在前面补零
            if (result.length() % 2 != 0) {
                result = "0" + result;
            }
        }

        // 将结果字符串转换为大写后返回
        return result.toUpperCase();
    }

    /**
     * Writes the number little-endian in at least two bytes, with no upper limit: 6 gives {06,
     * 00}, 0x1234 gives {34, 12} and 0x123456 gives {56, 34, 12}.
     */
    public static byte[] intToBytes(int number) {
        String hex = intToHex(number);
        int hexLength = hex.length();
        // intToHex always returns an even length, so this is 1 for a one-byte value, 0 for two
        // bytes, and negative, meaning no padding, for three or more.
        int needToPadLength = 2 - (hexLength / 2);

        // 不足两个字节时，在高位补0
        if (needToPadLength > 0) {
            for (int i = 0; i < needToPadLength; i++) {
                hex = "00" + hex;
            }
        }
        StringBuilder sb = new StringBuilder();
        // Walks the hex pairs from last to first, reversing big-endian digits into little-endian
        // order.
        for (int i = hex.length() / 2 - 1; i >= 0 ; i--) {
            sb.append(hex.substring(i * 2, i * 2 + 2));
        }
        return hexToBytes(sb.toString());
    }

    /**
     * 将整数按小端序转换为字节数组
     *
     * @param number 要转换的数字
     * @param padding 最少的字节数
     * @return 返回小端序的字节数组，如果不足 padding 个字节，则在高位补0
     */
    public static byte[] intToBytesFillIn(int number, int padding) {
        // Padding only raises the byte count and never truncates: (5, 3) gives "000005", reversed
        // to {05, 00, 00}, while (0x1234, 1) still gives two bytes.
        String hex = intToHex(number);
        //不足 padding 个字节时在高位补0
        if (hex.length() / 2 < padding) {
            int needToPadLength = padding - hex.length() / 2;
            for (int i = 0; i < needToPadLength; i++) {
                hex = "00" + hex;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length() / 2 - 1; i >= 0 ; i--) {
            sb.append(hex.substring(i * 2, i * 2 + 2));
        }
        return hexToBytes(sb.toString());
    }

    public static byte[] hexToBytes(String hexString) {
        // Example: "0A 1B" gives {0x0A, 0x1B}.
        hexString = hexString.toUpperCase().replaceAll(" ", "");
        int len = hexString.length();
        int byteLen = 0;
        // Counts hex digits only, so any other character is skipped both here and in the
        // conversion loop.
        for (int i = 0; i < len; i++)
            if ((hexString.charAt(i) >= '0' && hexString.charAt(i) <= '9')
                    || (hexString.charAt(i) >= 'A' && hexString
                    .charAt(i) <= 'F')
                    || (hexString.charAt(i) >= 'a' && hexString
                    .charAt(i) <= 'f'))
                byteLen++;
        // Rounds up, so an odd digit count leaves the last byte with only its high nibble: "ABC"
        // gives {0xAB, 0xC0}.
        byte[] bytes = new byte[(byteLen + 1) / 2];
        boolean highBit = true;
        int bytePos = 0;
        for (int i = 0; i < len; i++) {
            int b = -1;
            char ch = hexString.charAt(i);
            if (ch >= '0' && ch <= '9')
                b = ch - '0';
            else if (ch >= 'A' && ch <= 'F')
                b = ch - 'A' + 10;
            else if (ch >= 'a' && ch <= 'f')
                b = ch - 'a' + 10;
            if (b >= 0)
                if (highBit) {
                    // The first digit of each pair goes into the high nibble.
                    bytes[bytePos] = (byte) (b << 4);
                    highBit = false;
                } else {
                    // The second digit is ORed into the low nibble, and only then does the write
                    // position move on.
                    bytes[bytePos] = (byte) (bytes[bytePos] | b);
                    highBit = true;
                    bytePos++;
                }
        }
        return bytes;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing unless hasNavigationBar reports a nonzero gap at the bottom of the window.
        if (hasNavigationBar(activity)) {
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus and window token are checked first; HIDE_NOT_ALWAYS leaves a keyboard shown
            // with SHOW_FORCED on screen.
            if (keyboard.isActive() && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                keyboard.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void hideKeyboardForView(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is skipped, and as in hideKeyboard nothing happens unless the bottom gap is
        // nonzero.
        if (hasNavigationBar(activity)) {
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void setAppContext(Context context) {
        // The context is kept in a static field until replaced, so whatever context is passed
        // stays reachable.
        appContext = context;
    }

    /**
     * 判断Gps是否可用
     */
    public static boolean isLocationEnabled() {
        boolean isGpsEnable = false;
        boolean isNetWorkEnable = false;

        // On Android 12 (API 31) and above this returns true without querying any provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        } else {
            LocationManager locationManager = ((LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE));
            isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Below API 31, either the GPS or the network provider being enabled counts as
            // enabled.
            return isGpsEnable || isNetWorkEnable;
        }
    }

    public static boolean hasNavigationBar(Activity activity) {
        int navigationBarHeight = getNavigationBarHeight(activity);
        // Any nonzero difference, negative ones included, counts as a navigation bar.
        return navigationBarHeight != 0;
    }

    // Names the callers use for the helpers above and in MathUtils.

    public static void init(Context context) {
        setAppContext(context);
    }

    /**
     * Light replies carry numbers little-endian, as intToBytes sends them.
     */
    public static int byteToInt(byte[] bytes) {
        return bytesToIntLittleEndian(bytes);
    }

    public static byte[] intToBytesPadded(int number, int padding) {
        return intToBytesFillIn(number, padding);
    }

    public static String toAddressKey(byte[] uuid) {
        // Same encoding as uuidToString, so keys built by either method match.
        return bytesToHex(uuid);
    }

    public static String uuidToString(byte[] uuid) {
        return bytesToHex(uuid);
    }

    public static float roundTo(Double value, int dec) {
        // The rounding helpers only delegate, so their rounding rules are those of the MathUtils
        // methods.
        return MathUtils.doubleToRoundedFloat(value, dec);
    }

    public static float roundFloat(float value, int dec) {
        return MathUtils.floatToRoundedFloat(value, dec);
    }

    public static String formatFixed(float value, int dec) {
        return MathUtils.formatFloat(value, dec);
    }
}
