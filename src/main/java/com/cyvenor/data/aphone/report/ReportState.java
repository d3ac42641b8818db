package com.cyvenor.data.aphone.report;

/**
 * The p2p value of the reports: "0" direct, "1" P2P, "2" auth failed. Set by
 * DataCollector.setCommonInfo and by the player on each playback.
 */
public class ReportState {
    public static String proxyMode;
}
