package com.cyvenor.ssp.utils;

/**
 * Offline-download settings from the SDK config.
 */
public class DownloadConfigHelper {

    private static String downloadServerConfig;
    private static int maxDownloadTaskNum;
    private static String downloadUrlHls;
    private static String downloadUrlMp4;
    private static int maxOfflineDownloadSpeedKB;

    public static void setDownloadServerConfig(String value) {
        downloadServerConfig = value;
    }

    public static void setMaxDownloadTaskNum(int value) {
        maxDownloadTaskNum = value;
    }

    public static void setDownloadUrlHls(String value) {
        downloadUrlHls = value;
    }

    public static void setDownloadUrlMp4(String value) {
        downloadUrlMp4 = value;
    }

    public static void setMaxOfflineDownloadSpeedKB(int value) {
        maxOfflineDownloadSpeedKB = value;
    }
}
