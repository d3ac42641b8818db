package com.rallerel.imgo.report;

/**
 * onResponse does nothing by default, so subclasses only have to implement onError.
 */
public abstract class ReportCallback {
    /**
     * Called with the response body when the request is delivered.
     */
    public void onResponse(String response) {}

    /**
     * Called when the request fails.
     */
    public abstract void onError(int statusCode, int subCode, String msg, Throwable throwable);
}
