/*
 * Turns a millisecond timestamp or a Date into text. The SimpleDateFormat is built fresh on each
 * call, so callers share no formatter state.
 */
package cn.fenvovan.light.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils{
    //将时间毫秒数转换为字符串。如果format为null或空字符串，则使用默认格式yyyy-MM-dd HH:mm:ss。
    public static String formatTimestamp(long timeInMillis, String format)
    {
        return formatDate(new Date(timeInMillis), format);
    }

    //将日期转换为字符串。如果format为null或空字符串，则使用默认格式yyyy-MM-dd HH:mm:ss。
    public static String formatDate(Date date, String format)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        // A pattern made only of spaces also counts as blank.
        simpleDateFormat.applyPattern(format == null || format.trim().equals("") ? "yyyy-MM-dd HH:mm:ss" : format);
        return simpleDateFormat.format(date);
    }
}
