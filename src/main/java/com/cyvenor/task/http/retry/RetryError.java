/*
 * Holds a failure's numeric code, the URL involved and the exception that caused it.
 */
package com.cyvenor.task.http.retry;

public class RetryError {
    public int code;
    public Exception cause;
    public String url;

    public RetryError(int code, String url, Exception cause) {
        this.code = code;
        this.url = url;
        this.cause = cause;
    }
}
