/*
 * Not a singleton: each instance posts to the event URL whatever params the click data builds.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.EventClickData;

/**
 * Sends click events; the context may be null.
 */
public class EventReporter extends BaseReporter {

    public EventReporter(Context context) {
        super(context);
    }

    public void report(EventClickData data) {
        reporter.postParams(ReportUrls.getEventUrl(), data.getRequestParams());
    }
}
