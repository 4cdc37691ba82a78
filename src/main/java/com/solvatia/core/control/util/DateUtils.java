package com.solvatia.core.control.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Timestamps below 10^12 are taken as seconds, larger ones as milliseconds.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A timestamp in seconds becomes milliseconds; one in milliseconds stays.
     */
    public static long adjustTime(long time) {
        return time > 0 && time < 1000000000000L ? time * 1000 : time;
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(adjustTime(time)));
    }

    /**
     * A duration as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTime(long duration) {
        long seconds = Math.max(0, duration / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A clock time in the device's 12/24 hour setting.
     */
    public static String formatTime(Context context, long time) {
        return format(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm", time);
    }

    /**
     * "刚刚", "5分钟前", "3小时前", "2天前", else the date.
     */
    public static String getFriendlyTime(long time) {
        long millis = adjustTime(time);
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd", millis);
    }

    public static boolean isToday(long time) {
        return format("yyyy-MM-dd", time).equals(getCurrentDate());
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * Milliseconds of today's 00:00.
     */
    public static long getDayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Milliseconds of tomorrow's 00:00.
     */
    public static long getDayEnd() {
        return getDayStart() + DAY;
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static String getWeekDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(adjustTime(time));
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Milliseconds of a time given as a number or as "yyyy-MM-dd HH:mm:ss"; 0 when unreadable.
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return adjustTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
            } catch (ParseException ex) {
                return 0;
            }
        }
    }
}
