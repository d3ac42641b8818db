/*
 * Singleton with one overload per playback kind. On-demand data goes to the play URL and live data
 * to the live URL; each sends the base params its data object builds, with nothing added here.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.LiveAPlayData;
import com.rallerel.imgo.data.VodAPlayData;

/**
 * Sends the play (vv) report made when a playback starts.
 */
public class PlayReporter extends BaseReporter {

    private static PlayReporter instance;

    public static synchronized PlayReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PlayReporter(context);
        }
        return instance;
    }

    private PlayReporter(Context context) {
        super(context);
    }

    public void report(VodAPlayData data) {
        reporter.postParams(ReportUrls.getPlayUrl(), data.createBaseRequestParams());
    }

    public void report(LiveAPlayData data) {
        reporter.postParams(ReportUrls.getLiveUrl(), data.createBaseRequestParams());
    }
}
