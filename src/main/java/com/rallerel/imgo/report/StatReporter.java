/*
 * Not a singleton: with makes a short-lived wrapper, and report fetches the ErrorReporter
 * singleton. The shared platformType therefore applies. The context only matters if ErrorReporter
 * has not been created yet.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.ErrorData;

/**
 * Page events sent from outside the player (e.g. the vip page); same event as
 * ErrorReporter.reportEvent.
 */
public class StatReporter {

    private final Context context;

    private StatReporter(Context context) {
        this.context = context;
    }

    public static StatReporter with(Context context) {
        return new StatReporter(context);
    }

    public void report(String act, String type, String flag, ErrorData errorData, String pageRef,
                       String moduleRef, String videoId, String sourceVid, int source,
                       String extraRef, String programId) {
        ErrorReporter.getInstance(context).reportEvent(act, type, flag, errorData, pageRef,
                moduleRef, videoId, sourceVid, source, extraRef, programId);
    }
}
