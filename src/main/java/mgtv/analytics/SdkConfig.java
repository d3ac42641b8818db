/*
 * Process-wide mutable key and channel, empty until init sets them.
 */
package mgtv.analytics;

/**
 * The app key and channel that QtReporter.init is given; the reports carry them.
 */
public final class SdkConfig {
    public static String appId = "";
    public static String channelId = "";
}
