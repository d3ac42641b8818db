/*
 * Lazily created, unsynchronized singleton that returns the stored GPS text from preferences under
 * PREF_GPS_MSG, or an empty string when nothing is stored.
 */
package com.rallerel.imgo.util2;

/**
 * 获取保存的最后一次Gps信息
 */
public class GpsMsgStore {
    private static GpsMsgStore instance;

    public static GpsMsgStore getInstance() {
        if (instance == null) {
            instance = new GpsMsgStore();
        }
        return instance;
    }

    private GpsMsgStore() {

    }
    public String getGpsMsg() {
        return PreferencesUtil.getStringOrDefault("PREF_GPS_MSG", "");
    }
}
