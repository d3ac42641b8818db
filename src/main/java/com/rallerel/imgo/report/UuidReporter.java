/*
 * Singleton that posts a log entry to the log URL: the common base fields plus act "uuid" and the
 * given session id.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.CommonData;
import com.rallerel.imgo.net.RequestParams;

/**
 * Ties the user's uuid to the play session: sent each time a playback starts.
 */
public class UuidReporter extends BaseReporter {

    private static UuidReporter instance;

    public static synchronized UuidReporter getInstance(Context context) {
        if (instance == null) {
            instance = new UuidReporter(context);
        }
        return instance;
    }

    private UuidReporter(Context context) {
        super(context);
    }

    public void report(String sessionId) {
        RequestParams params = new CommonData().createBaseRequestParams();
        params.put("act", "uuid");
        // Uses the session id passed in, not the one from AppInfo as AppSessionTracker does; a
        // null one goes out as "".
        params.put("suuid", sessionId);
        reporter.postParams(ReportUrls.getLogUrl(), params);
    }
}
