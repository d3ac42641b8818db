package com.cyvenor.ssp.download;

import android.util.Log;

/**
 * Log lines of the file downloader and its database, tagged by the caller.
 */
public class DownloadLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
