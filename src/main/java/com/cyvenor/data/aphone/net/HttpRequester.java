/*
 * Builds an OkHttp request from a URL, method and headers and runs it blocking on the calling
 * thread. It copies the status, message, body and final URL into a Response2, closing the OkHttp
 * response before returning.
 */
package com.cyvenor.data.aphone.net;

import com.cyvenor.data.aphone.response.Response2;
import com.cyvenor.task.http.HttpClientUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request on the calling thread and reads the whole answer.
 */
public class HttpRequester {

    /**
     * code is 0 for HTTP 200 and -1 otherwise. A connection error is thrown to the caller.
     */
    public Response2 execute(String url, String eventType, String appKey, String method, HashMap<String, String> headers) throws IOException {
        // A null method means GET, and "post" becomes POST.
        String m = method == null ? "GET" : method.toUpperCase();
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // OkHttp refuses POST, PUT and PATCH without a body and GET with one, so those three get
        // an empty body and other methods none. Only the URL and headers carry data.
        boolean withBody = "POST".equals(m) || "PUT".equals(m) || "PATCH".equals(m);
        builder.method(m, withBody ? RequestBody.create(null, new byte[0]) : null);
        // Uses the shared client when HttpClientUtil has one, otherwise a new client for this call
        // only.
        OkHttpClient client = HttpClientUtil.getHttpClient() != null ? HttpClientUtil.getHttpClient() : new OkHttpClient();
        // Blocks until the answer arrives; on Android's main thread a network call like this
        // throws NetworkOnMainThreadException.
        Response response = client.newCall(builder.build()).execute();
        try {
            Response2 result = new Response2();
            result.httpStatus = response.code();
            // Only 200 counts as success: a 201 or 204 gives code -1, while httpStatus keeps the
            // real status.
            result.code = response.code() == 200 ? 0 : -1;
            result.message = response.message();
            result.body = response.body() != null ? response.body().string() : "";
            // Taken from the response's request, so after OkHttp follows redirects this is the URL
            // that answered.
            result.finalUrl = response.request().url().toString();
            result.method = m;
            return result;
        } finally {
            // Closing in finally frees the connection even when reading the body throws.
            response.close();
        }
    }
}
