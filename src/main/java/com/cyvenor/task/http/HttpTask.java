/*
 * Plain holder pairing a request, its response handler and the executor that runs it.
 */
package com.cyvenor.task.http;

/**
 * One request ready to run: what to send, who handles the answer and what sends it.
 */
public class HttpTask {
    public HttpRequestObject requestObject;
    public HttpResponseHandler<?> responseHandler;
    public HttpExecutor executor;
}
