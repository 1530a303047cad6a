/*
 * Converts between millisecond timestamps and date text. Each call builds a new SimpleDateFormat
 * with Locale.CHINA and the device's default time zone, so the results follow the zone the device
 * is set to.
 */
package com.garbezo.cch.training.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）与日期文本互转
 */
public class DateUtil {

    /**
     * 日期（yyyy-MM-dd，月日可为一位）转时间戳文本
     */
    public static String dateToStamp(String date) throws ParseException {
        // Gives midnight of that day in the default zone as decimal milliseconds; in a UTC zone
        // "1970-01-02" gives "86400000". Text that doesn't parse throws ParseException.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime());
    }

    /**
     * 时间戳转 yyyy-MM-dd
     */
    public static String stampToDate(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(stamp));
    }

    /**
     * 时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String stampToDateHms(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(stamp));
    }

    /**
     * 时间戳转 HH:mm
     */
    public static String stampToDateHour(long stamp) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(stamp));
    }

    /**
     * 时间戳转 MM-dd HH:mm
     */
    public static String stampToDateYd(long stamp) {
        // The year is left out, so two stamps a whole year apart format to the same text.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(stamp));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 是否为今天
     */
    public static boolean IsToday(String day) throws ParseException {
        // Unparseable text throws ParseException. Only the seconds form is accepted here.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(day);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Both dates are cut down to yyyy-MM-dd text, so the time of day is ignored, and "today"
        // means the device's current calendar day.
        return format.format(date).equals(format.format(new Date()));
    }
}
