/*
 * Singleton that forwards ready-made params unchanged to the play URL. It adds no fields of its
 * own, so the caller must fill all of them.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.net.RequestParams;

/**
 * Sends the stall (buffer) reports that VideoSDKReport builds.
 */
public class BufferReporter extends BaseReporter {

    private static BufferReporter instance;

    public static synchronized BufferReporter getInstance(Context context) {
        if (instance == null) {
            instance = new BufferReporter(context);
        }
        return instance;
    }

    private BufferReporter(Context context) {
        super(context);
    }

    public void report(RequestParams params) {
        reporter.postParams(ReportUrls.getPlayUrl(), params);
    }
}
