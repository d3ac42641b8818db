/*
 * Lazily created singleton. refresh builds a session entry from the common base fields plus act
 * "session", session id, referer and network type, then posts it to the log URL through the shared
 * ReportSender.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.CommonData;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.util2.NetworkUtils;

/**
 * Reports that the app session is alive: on the first playback and whenever the network changes,
 * with the session id, referer and the network now in use.
 */
public class AppSessionTracker extends BaseReporter {

    private static AppSessionTracker instance;

    public static synchronized AppSessionTracker getInstance(Context context) {
        // getInstance is synchronized, so two threads cannot each create an instance. The first
        // caller's context is kept for good, and later contexts are ignored.
        if (instance == null) {
            instance = new AppSessionTracker(context);
        }
        return instance;
    }

    private AppSessionTracker(Context context) {
        super(context);
    }

    public void refresh() {
        RequestParams params = new CommonData().createBaseRequestParams();
        params.put("act", "session");
        params.put("suuid", AppInfo.getInstance().sessionId);
        params.put("ref", AppInfo.getInstance().referer);
        // The network type is read at call time, so a refresh after a change reports the new one.
        params.put("nettype", NetworkUtils.getNetworkType());
        reporter.postParams(ReportUrls.getLogUrl(), params);
    }
}
