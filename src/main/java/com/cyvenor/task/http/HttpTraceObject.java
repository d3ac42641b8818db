/*
 * Mutable record of one request, filled by HttpExecutor as it runs and read afterwards. It keeps
 * the caller's URL beside the latest attempt's URL, the last status and body text, and timings
 * indexed by the STEP_ constants. Only the last attempt's status and body survive retries.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

/**
 * What one request did: its URLs, method, status, body, exception and step times.
 */
public class HttpTraceObject implements JsonInterface {

    /**
     * Steps of getStepDuration: whole task, building the request, all attempts, the last attempt,
     * parsing the answer.
     */
    public static final int STEP_TOTAL = 1;
    public static final int STEP_BUILD = 2;
    public static final int STEP_ATTEMPTS = 3;
    public static final int STEP_LAST_ATTEMPT = 4;
    public static final int STEP_PARSE = 5;

    private String url;
    private String finalUrl;
    private String method;
    private int httpStatus;
    private String response;
    /**
     * Transient, so it is kept in memory only and left out by serializers that honour the
     * modifier.
     */
    private transient Exception exception;
    /**
     * Six slots, so the STEP_ constants 1 to 5 index it directly. Slot 0 is unused, and both
     * accessors ignore steps outside 1 to 5.
     */
    private final long[] durations = new long[6];

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Before any attempt, finalUrl is null, so the caller's URL stands in for it.
     */
    public String getFinalUrl() {
        return finalUrl != null ? finalUrl : url;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getResponse() {
        return response;
    }

    public String getBodyText() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Duration in ms of a step (STEP_*); 0 for a step that did not run.
     */
    public long getStepDuration(int step) {
        // For example, getStepDuration(0) or getStepDuration(6) returns 0 without touching the
        // array.
        return step > 0 && step < durations.length ? durations[step] : 0;
    }

    public void setStepDuration(int step, long duration) {
        if (step > 0 && step < durations.length) {
            durations[step] = duration;
        }
    }
}
