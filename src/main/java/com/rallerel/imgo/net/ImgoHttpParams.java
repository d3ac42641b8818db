package com.rallerel.imgo.net;

import com.cyvenor.task.http.HttpParams;

/**
 * HttpParams of the imgo requests, with the method and a name for the logs.
 */
public class ImgoHttpParams extends HttpParams {

    private String name;

    public ImgoHttpParams() {
    }

    /**
     * @param get true makes it a GET request
     */
    public ImgoHttpParams(boolean get) {
        if (get) {
            setMethod("GET");
        }
    }

    public ImgoHttpParams(String method) {
        setMethod(method);
    }

    public ImgoHttpParams(String method, String name) {
        setMethod(method);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
