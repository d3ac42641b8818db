/*
 * Base holding the context and a ReportSender taken once when the reporter is built. Subclasses
 * post through reporter.
 */
package com.rallerel.imgo.report;

import android.content.Context;

/**
 * Base of the reporters: keeps the caller's context and sends through the shared ReportSender.
 */
public class BaseReporter {

    protected Context context;

    protected ReportSender reporter = ReportSender.getInstance();

    public BaseReporter(Context context) {
        this.context = context;
    }
}
