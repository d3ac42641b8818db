/*
 * Singleton that forwards ready-made params unchanged to the play URL. BufferReporter and
 * PlayReporter's on-demand report post there too, so only the params themselves tell these reports
 * apart.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.net.RequestParams;

/**
 * Sends the play heartbeats (ht 0 to 6) that VideoSDKReport builds.
 */
public class HeartbeatReporter extends BaseReporter {

    private static HeartbeatReporter instance;

    public static synchronized HeartbeatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatReporter(context);
        }
        return instance;
    }

    private HeartbeatReporter(Context context) {
        super(context);
    }

    public void report(RequestParams params) {
        reporter.postParams(ReportUrls.getPlayUrl(), params);
    }
}
