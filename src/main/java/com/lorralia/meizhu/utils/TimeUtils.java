/*
 * Formats and parses dates and times with SimpleDateFormat patterns, mostly against the current
 * system time and the default time zone and locale. Each method builds its own formatter or
 * Calendar, so no formatter is shared between calls or threads. The weekday helpers chain
 * together. getWeekStr calls the private getDayofWeek with yyyy-MM-dd, which delegates to the
 * public overload. That overload returns Calendar's weekday number 1 to 7 as a string, which
 * getWeekStr maps to a Chinese weekday name.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间转换控制类
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";

    /**
     * 各种时间格式
     */
    public static final String HH_mm = "HH:mm";
    public static final String MM_DD = "MM月dd日";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYYMMDD = "yyyyMMdd";
    public static final String HH_mm_ss = "HH:mm:ss";
    public static final String YYYY_MM_DD_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    /**
     * 年月日星期
     */
    public static final String MM = "MM";
    public static final String dd = "dd";
    public static final String E = "E";
    public static final String yyyy = "yyyy";
    public static final String HH = "HH";
    public static final String mm = "mm";
    public static final String ss = "ss";
    public static final String hh = "hh";
    public static final String hh_mm = "hh:mm";
    public static final String a = "a";
    /**
     * These follow Calendar's DAY_OF_WEEK numbering, where Sunday is 1 and Saturday is 7, and
     * match what getDayofWeek returns.
     */
    public static final int DAY_OF_WEED_SUN = 1;
    public static final int DAY_OF_WEED_MON = 2;
    public static final int DAY_OF_WEED_TUE = 3;
    public static final int DAY_OF_WEED_WED = 4;
    public static final int DAY_OF_WEED_THURS = 5;
    public static final int DAY_OF_WEED_FRI = 6;
    public static final int DAY_OF_WEED_SAT = 7;

    public static String getDate(String mDataType) {
        return getDate(System.currentTimeMillis(), mDataType);
    }

    public static String getDate(long currentTimeMillis, @NonNull String mDataType) {
        // The pattern is applied with the default locale and time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat(mDataType);
        return sdf1.format(new Date(currentTimeMillis));
    }

    public static String getAddDate(String mDataType, int addDay) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(mDataType);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        // Adding days rolls over month and year boundaries, and a negative value goes back in
        // time.
        c.add(Calendar.DAY_OF_MONTH, addDay);
        String dayAfter = sdf1.format(c.getTime());
        return dayAfter;
    }

    /**
     * 根据指定时间格式，取得对应的时间戳
     *
     * @return
     */
    public static long getTime(String time, String mTimeType) {
        SimpleDateFormat sdf = new SimpleDateFormat(mTimeType);
        Date d;
        try {
            d = sdf.parse(time);
            long l = d.getTime();
            // Returns whole seconds since the epoch, not milliseconds. A string that fails to
            // parse gives 0.
            return l / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //获取时区
    public static String getTimeZone() {
        // Uses the current offset, daylight saving included. Integer division drops partial hours,
        // so a +5:30 zone gives 5 and a -3:30 zone gives -3.
        int rawOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
        return String.valueOf(rawOffset);
    }

    /**
     * 将毫秒转换为秒，时
     *
     * @param time 指定的期间
     * @return hours:minutes:seconds格式的期间
     */
    public static String formatTime(long time) {
        // Durations of zero or less, or of a full day or more, all print as 00:00:00, so hours
        // below is always between 0 and 23.
        if (time <= 0 || time >= (1000 * 60 * 60 * 24)) {
            return "00:00:00";
        }
        // Example: 3,725,000 ms gives 3725 s, which splits into 5 seconds, 2 minutes and 1 hour
        // and prints as 01:02:05.
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // Zero hours gets a literal 00 prefix, and one to nine hours get a literal 0 before the
        // unpadded hour, so every result has two-digit hours.
        if (hours == 0) {
            return "00:" + formatter.format("%02d:%02d", minutes, seconds).toString();
        }
        else if (hours > 0 && hours < 10) {
            return "0" + formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static String formatTime(long times, String timefomat) {
        SimpleDateFormat sdf = new SimpleDateFormat(timefomat);
        Date date = new Date(times);
        return sdf.format(date);
    }

    //获取日期为：周几
    // 获取当前日期是一周中的那个一天
    private static String getDayofWeek(final String dateTime) {
        String format = "yyyy-MM-dd";
        return getDayofWeek(dateTime, format);
    }

    public static String getDayofWeek(final String dateTime, String format) {
        //获得当前对象代表的当前时间
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // An empty string means today. A string that fails to parse leaves the calendar at the
            // current time, so the result is today's weekday rather than an error.
            if ("".equals(dateTime)) {
                //获得当前时间戳
                c.setTime(new Date(System.currentTimeMillis()));
            }
            else {
                //获得参数对象代表的时间
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateTime);
                if (date != null) {
                    c.setTime(new Date(date.getTime()));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The result is Calendar's weekday number as a string, 1 for Sunday through 7 for
        // Saturday.
        return String.valueOf(c.get(Calendar.DAY_OF_WEEK));
    }

    public static String getTimeAmPm() {
        long curTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime);
        // Calendar.AM_PM is 0 before noon and 1 from noon on.
        int ampm = cal.get(Calendar.AM_PM);

        StringBuilder stringBuilder = new StringBuilder();
        // Produces twelve-hour time with a space before the marker, such as 03:07 PM.
        stringBuilder.append(getDate("hh:mm")).append(" ").append(ampm == 0 ? "AM" : "PM");
        return stringBuilder.toString();
    }

    public static String getTimeAmPm(long curTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime);
        int ampm = cal.get(Calendar.AM_PM);

        StringBuilder stringBuilder = new StringBuilder();
        // Unlike the no-argument version, this one adds no space before the marker, such as
        // 03:07PM.
        stringBuilder.append(getDate(curTime, "hh:mm")).append(ampm == 0 ? "AM" : "PM");
        return stringBuilder.toString();
    }


    /**
     * 系统时间格式
     *
     * @param context
     * @return
     */
    public static boolean is24TimeFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 获取当日 日期精确到秒 形如 2017-09-15 19:03:47
     */
    public static String getCurData() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_mm_ss);
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * 时间戳转化为时日
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MM_DD);
        // The string must be a millisecond epoch value; null or non-numeric text throws
        // NumberFormatException.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 获取一周的日期字符串
     */
    public static String getWeekStr(String data) {
        // Expects yyyy-MM-dd, or an empty string for today.
        String week = TimeUtils.getDayofWeek(data);
        String str = week;
        if ("1".equals(week)) {
            str = "周日";
        }
        else if ("2".equals(week)) {
            str = "周一";
        }
        else if ("3".equals(week)) {
            str = "周二";
        }
        else if ("4".equals(week)) {
            str = "周三";
        }
        else if ("5".equals(week)) {
            str = "周四";
        }
        else if ("6".equals(week)) {
            str = "周五";
        }
        else if ("7".equals(week)) {
            str = "周六";
        }
        return str;
    }

}
