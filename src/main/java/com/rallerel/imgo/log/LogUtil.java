/*
 * Routes each log call to the installed LogPrinter when there is one, and otherwise to
 * android.util.Log at the matching level, with v mapped to Log.d.
 */
package com.rallerel.imgo.log;

import android.util.Log;

public class LogUtil {
    private static LogPrinter sPrinter;
    static boolean sEnabled = true;

    public static void v(String tag, Object obj, boolean deep) {
        if (sPrinter != null) {
            sPrinter.v(tag, obj, deep);
        } else {
            // The fallback casts obj to String, so any other type throws ClassCastException, and
            // deep has no effect.
            Log.d(tag, (String) obj);
        }
    }

    public static void i(String tag, Object obj, boolean deep) {
        if (sPrinter != null) {
            sPrinter.i(tag, obj, deep);
        } else {
            Log.i(tag, (String) obj);
        }
    }

    public static void w(String tag, Object obj, boolean deep) {
        if (sPrinter != null) {
            sPrinter.w(tag, obj, deep);
        } else {
            Log.w(tag, (String) obj);
        }
    }

    public static void e(String tag, Object obj, boolean deep) {
        if (sPrinter != null) {
            sPrinter.e(tag, obj, deep);
        } else {
            Log.e(tag, (String) obj);
        }
    }

    public static void e(String tag, Object obj, Throwable thr, boolean deep) {
        if (sPrinter != null) {
            sPrinter.e(tag, obj, thr, deep);
        } else {
            // The fallback writes only the message; thr reaches only the printer.
            Log.e(tag, (String) obj);
        }
    }
}
