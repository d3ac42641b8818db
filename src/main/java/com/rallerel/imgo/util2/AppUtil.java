/*
 * Reads the report channel and user id straight from AppInfo, keeping no copy.
 */
package com.rallerel.imgo.util2;

/**
 * Channel and user of the reports, as AppInfo holds them.
 */
public class AppUtil {

    public static String getChannel() {
        return AppInfo.getChannel();
    }

    public static String getUserId() {
        return AppInfo.getUserId();
    }
}
