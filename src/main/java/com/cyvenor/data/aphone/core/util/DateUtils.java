/*
 * Turns millisecond timestamps into date strings using shared SimpleDateFormat instances, which
 * use the device's default time zone and locale.
 */
package com.cyvenor.data.aphone.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat hour12Format = new SimpleDateFormat("hh");
    public static final SimpleDateFormat hour24Format = new SimpleDateFormat("HH");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    public static String formatDateTime(long timestamp) {
        // For example, 0 with a UTC default zone gives "1970-01-01 00:00:00", and
        // formatCompactDateTime gives "19700101000000".
        return formatDate(timestamp, dateTimeFormat);
    }

    public static String formatCompactDateTime(long timestamp) {
        return formatDate(timestamp, compactDateTimeFormat);
    }

    public static String formatDate(long timestamp, SimpleDateFormat format) {
        // SimpleDateFormat is not thread-safe, so each shared instance is locked while it formats.
        synchronized (format) {
            return format.format(new Date(timestamp));
        }
    }
}
