/*
 * Thin wrappers over android.util.Log at each level. String.valueOf turns a null message into the
 * text "null", so Log never gets null, and log writes at debug level like debug.
 */
package com.rallerel.imgo.util2;

import android.util.Log;

/**
 * Log lines of the SDK, tagged by the caller.
 */
public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
