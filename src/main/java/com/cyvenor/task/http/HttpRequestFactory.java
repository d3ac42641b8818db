/*
 * Assembles an HttpTask: URL and params go into a new HttpRequestObject with a fresh
 * HttpTraceObject, and the handler and a new HttpExecutor are attached. Each task gets its own
 * executor and HostRetryPolicy, so none is shared.
 */
package com.cyvenor.task.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HttpRequestFactory {

    public static <T>HttpTask create(@Nullable Context context, @NonNull String url, @NonNull HttpParams params, @NonNull HttpResponseHandler<T> responseHandler) {
        HttpRequestObject reqObj = new HttpRequestObject();
        reqObj.url = url;
        reqObj.params = params;
        reqObj.traceData = new HttpTraceObject();

        HttpTask task = new HttpTask();
        task.requestObject = reqObj;
        task.responseHandler = responseHandler;
        HttpExecutor executor = new HttpExecutor(context);
        executor.setHostRetryPolicy(new com.cyvenor.task.http.host.HostRetryPolicy());
        task.executor = executor;
        return task;
    }
}
