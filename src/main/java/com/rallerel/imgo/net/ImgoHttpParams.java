/*
 * Thin subclass of HttpParams whose constructors only choose the request method.
 */
package com.rallerel.imgo.net;

import com.cyvenor.task.http.HttpParams;

/**
 * HttpParams of the imgo requests, with the method.
 */
public class ImgoHttpParams extends HttpParams {

    public ImgoHttpParams() {
    }

    /**
     * @param get true makes it a GET request
     */
    public ImgoHttpParams(boolean get) {
        // With false, as with the no-argument constructor, setMethod is never called, so
        // HttpParams keeps its own default method.
        if (get) {
            setMethod("GET");
        }
    }

    public ImgoHttpParams(String method) {
        setMethod(method);
    }

    /**
     * Kept for callers; the name is not used.
     */
    public ImgoHttpParams(String method, String name) {
        setMethod(method);
    }
}
