package com.cyvenor.data.aphone.params;

/**
 * Common values the host sets through DataCollector.setCommonInfo. A non-empty value replaces the
 * one read from the device.
 */
public class DefaultParams {
    public static String defaultUuid;
    public static String defaultGps;
    public static String defaultGuid;
    public static String defaultCh;
}
