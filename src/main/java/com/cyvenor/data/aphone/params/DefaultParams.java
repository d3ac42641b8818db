package com.cyvenor.data.aphone.params;

/**
 * Overrides of common report values (DataCollector.setCommonInfo sets the guid and gps). A
 * non-empty value replaces the one read from the device.
 */
public class DefaultParams {
    public static String defaultUuid;
    public static String defaultGps;
    public static String defaultGuid;
    public static String defaultCh;
}
