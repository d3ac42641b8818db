/*
 * Formats times as text and compares calendar days, all in the device's default time zone. The
 * fixed-pattern formatters build a new SimpleDateFormat on each call, while format, formatNow and
 * getCurrentTime apply the caller's formatter to the current time.
 */
package com.rallerel.imgo.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The current time in the given format.
     */
    public static String format(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String formatNow(SimpleDateFormat format) {
        return format(format);
    }

    public static String getCurrentTime(SimpleDateFormat format) {
        return format(format);
    }

    /**
     * A time in ms as yyyyMMddHHmmss.
     */
    public static String formatTime(long millis) {
        // A fresh formatter per call means nothing is shared between threads; for example, 0 ms
        // gives 19700101080000 when the default zone is UTC+8.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A time in ms as yyyyMMddHHmmssSSS.
     */
    public static String formatMillis(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(millis));
    }

    public static boolean isSameDay(Date a, Date b) {
        // Equal midnights mean the same local calendar day; both dates must be non-null, or
        // getTime throws NullPointerException.
        return startOfDay(a.getTime()) == startOfDay(b.getTime());
    }

    /**
     * Midnight of the day of the given time, in ms.
     */
    public static long startOfDay(long millis) {
        // Calendar.getInstance uses the default zone, so 13:45:10.500 on a day becomes
        // 00:00:00.000 of that same local day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
