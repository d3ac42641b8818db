/*
 * Forwards every read and write of request settings to AppInfo with no caching, so each call sees
 * AppInfo's current values.
 */
package com.rallerel.imgo.util2;

/**
 * Source-request values as AppInfo holds them.
 */
public class ConfigManager {

    public static String getCxId() {
        return AppInfo.getCxid();
    }

    public static String getSignKey() {
        return AppInfo.getSignKey();
    }

    public static String getOpenId() {
        return AppInfo.getOpenId();
    }

    public static String getChToken() {
        return AppInfo.getChToken();
    }

    public static String getRtype() {
        return AppInfo.getRtype();
    }

    public static String getDeviceId() {
        return AppInfo.getDeviceId();
    }

    /**
     * Answers with AppInfo.isIntelBuild under another name; both names give the same result.
     */
    public static boolean isIntelChannel() {
        return AppInfo.isIntelBuild();
    }

    public static void setVip(int vip) {
        AppInfo.setVip(vip);
    }

    public static void setUuid(String uuid) {
        AppInfo.setUuid(uuid);
    }
}
