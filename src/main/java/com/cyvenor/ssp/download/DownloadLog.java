package com.cyvenor.ssp.download;

import com.rallerel.imgo.util2.AppLogger;

/**
 * Log lines of the file downloader and its database, tagged by the caller.
 */
public class DownloadLog {

    public static void d(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        AppLogger.warn(tag, msg);
    }
}
