package com.cyvenor.ssp.bean.config;

/**
 * The host's credentials from init: the mid is its app key and channel, the cToken its sign
 * secret.
 */
public class ConfigInfo {

    private static String channel = "";

    private final String mid;
    private final String cToken;

    public ConfigInfo(String mid, String cToken) {
        this.mid = mid;
        this.cToken = cToken;
        channel = mid == null ? "" : mid;
    }

    public String getMid() {
        return mid;
    }

    public String getAppKey() {
        return mid;
    }

    public String getSignSecret() {
        return cToken;
    }

    /**
     * The channel of the last init.
     */
    public static String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return "";
    }
}
