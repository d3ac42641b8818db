/*
 * Builds report endpoint URLs by appending a fixed path to a base URL inherited from ServerUrls,
 * and recomputes the string on each call. Nine of the twelve getters return the same dispatcher.do
 * address on getDataBaseUrl; only the two info getters and the gif getter use other bases.
 */
package com.rallerel.imgo.report;

import com.rallerel.imgo.net.ServerUrls;

public class ReportUrls extends ServerUrls {

    public static final String getLogUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getStatUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getPlayUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getAdUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getErrorUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getLiveUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    public static final String getBackupDispatcherUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    /**
     * Uses getPlayLogBaseUrl instead of the data base URL.
     */
    public static final String getInfoUrl() {
        return getPlayLogBaseUrl() + "/info.php";
    }

    /**
     * Uses the same info.php path as getInfoUrl, but on the getV2LogBaseUrl base.
     */
    public static final String getBackupInfoUrl() {
        return getV2LogBaseUrl() + "/info.php";
    }


    public static final String getDispatcherUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }

    /**
     * The only getter on getDsunBaseUrl, with the s.gif path.
     */
    public static final String getGifUrl() {
        return getDsunBaseUrl() + "/s.gif";
    }

    public static final String getEventUrl() {
        return getDataBaseUrl() + "/dispatcher.do";
    }
}
