/*
 * Singleton that posts the params PlayErrorData builds to the error URL, the same URL
 * ErrorReporter.reportError uses. It adds nothing, so every field comes from the data object.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.PlayErrorData;

/**
 * Sends the play error report (bid 27.4.2, logtype sperr).
 */
public class PlayErrorReporter extends BaseReporter {

    private static PlayErrorReporter instance;

    public static synchronized PlayErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PlayErrorReporter(context);
        }
        return instance;
    }

    private PlayErrorReporter(Context context) {
        super(context);
    }

    public void report(PlayErrorData data) {
        reporter.postParams(ReportUrls.getErrorUrl(), data.getRequestParams());
    }
}
