/*
 * Checked exception with a fixed message, which can wrap the parse error that made the answer
 * unreadable.
 */
package com.cyvenor.task.http;

/**
 * The answer could not be read into the expected result.
 */
public class HttpFormatException extends Exception {

    public HttpFormatException() {
        super("http response format error");
    }

    public HttpFormatException(Throwable cause) {
        super("http response format error", cause);
    }
}
