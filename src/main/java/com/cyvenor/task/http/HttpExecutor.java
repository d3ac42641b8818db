/*
 * Runs one request to completion on the calling thread and blocks through any retries. execute
 * starts from the host policy's master URL and builds a fresh request and client for each attempt.
 * On each IOException it asks fallbackUrl for another URL, waits retryInterval and tries again.
 * The loop ends with the first answer of any HTTP status, which readResponse turns into an
 * HttpResponseObject, or it rethrows the failure once no fallback is given or the task is
 * cancelled. The retry policies and the timeout are instance state, set before execute. The
 * request's trace collects URLs, status, body and step timings along the way.
 */
package com.cyvenor.task.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyvenor.task.Task;
import com.cyvenor.task.TaskConstants;
import com.cyvenor.task.http.host.HostRetryPolicy;
import com.cyvenor.task.http.retry.RetryStrategy;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one request through the shared OkHttp client: the master line first, then the backup
 * hosts that the retry policies give, and records what happened in the request's trace.
 */
public class HttpExecutor {

    private static final String TAG = "HttpExecutor";
    /**
     * Created once on demand when HttpClientUtil has no client, and guarded by the class lock in
     * client.
     */
    private static OkHttpClient fallbackClient;

    private final Context context;
    private HostRetryPolicy hostRetryPolicy;
    private RetryStrategy retryStrategy;
    /**
     * In milliseconds, applied to connect, read and write. A value of 0 or below defers to the
     * policies.
     */
    private int timeout;

    public HttpExecutor(Context context) {
        this.context = context;
    }

    public void setHostRetryPolicy(@Nullable HostRetryPolicy hostRetryPolicy) {
        this.hostRetryPolicy = hostRetryPolicy;
    }

    public void setRetryStrategy(@Nullable RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    /**
     * Connect and read timeout in ms; 0 takes them from the retry policies.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Sends the request and reads the answer's JSON for a handler whose result is resultType.
     * Throws the last IOException when no attempt got an answer.
     */
    public HttpResponseObject execute(HttpRequestObject req, Task handle, Type resultType) throws IOException {
        HttpTraceObject trace = req.traceData;
        // Without params the request is a bare GET with no query, headers or body, because an
        // empty HttpParams reports GET.
        HttpParams params = req.params != null ? req.params : new HttpParams();
        String method = params.getMethod();
        String url = req.url;
        trace.setUrl(url);
        trace.setMethod(method);
        long start = System.currentTimeMillis();

        // The master URL replaces the caller's URL only when the policy returns a non-empty one.
        // The trace keeps the caller's URL in url, while finalUrl follows each attempt.
        if (hostRetryPolicy != null) {
            String master = hostRetryPolicy.getMasterUrl(url);
            if (!TextUtils.isEmpty(master)) {
                url = master;
            }
        }
        while (true) {
            long attemptStart = System.currentTimeMillis();
            Request request = buildRequest(url, method, params);
            // Build time is kept from the first attempt that measured above 0 ms, so later
            // rebuilds for backup hosts don't overwrite it.
            if (trace.getStepDuration(HttpTraceObject.STEP_BUILD) == 0) {
                trace.setStepDuration(HttpTraceObject.STEP_BUILD, System.currentTimeMillis() - attemptStart);
            }
            Call call = client(url, method).newCall(request);
            // Handing the current call to the task lets a cancel abort the attempt in flight. The
            // catch below then sees isCancelled and stops retrying.
            handle.setCall(call);
            trace.setFinalUrl(url);
            try {
                // Any status counts as an answer and leaves the loop, 4xx and 5xx included. Only
                // an IOException, from connecting or from reading the body, leads to a retry.
                Response response = call.execute();
                trace.setHttpStatus(response.code());
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                // The body has already been read fully into text, so closing here releases the
                // connection before parsing starts.
                response.close();
                long now = System.currentTimeMillis();
                trace.setResponse(text);
                trace.setStepDuration(HttpTraceObject.STEP_LAST_ATTEMPT, now - attemptStart);
                // STEP_ATTEMPTS spans every attempt and wait since the first build, while
                // STEP_LAST_ATTEMPT covers only the successful one. For example, a 3 s failure, a
                // 1 s wait and a 2 s success give 6 s and 2 s.
                trace.setStepDuration(HttpTraceObject.STEP_ATTEMPTS, now - start);
                return readResponse(text, req.wholeResponse, resultType);
            } catch (IOException e) {
                Log.w(TAG, method + " " + url + " failed: " + e);
                // There is no attempt counter. Retries go on as long as a policy keeps returning a
                // URL, so the loop ends only on an answer, a cancel or a null fallback.
                String next = handle.isCancelled() ? null : fallbackUrl(url, method, e);
                if (next == null) {
                    trace.setStepDuration(HttpTraceObject.STEP_ATTEMPTS, System.currentTimeMillis() - start);
                    throw e;
                }
                // The wait is looked up for the URL that just failed, before switching to the next
                // one.
                sleep(retryInterval(url, method));
                url = next;
            }
        }
    }

    /**
     * The caller's strategy first, then the host policy; null when neither has a backup.
     */
    private String fallbackUrl(String url, String method, IOException e) {
        // A strategy that throws is treated like one returning null, so the host policy still gets
        // its turn.
        String next = null;
        if (retryStrategy != null) {
            try {
                next = retryStrategy.getFallbackUrl(url, method, e);
            } catch (Exception ignored) {
                // no retry left
            }
        }
        if (next == null && hostRetryPolicy != null) {
            try {
                next = hostRetryPolicy.getFallbackUrl(url, method, e);
            } catch (Exception ignored) {
                // no retry left
            }
        }
        return next;
    }

    private int retryInterval(String url, String method) {
        // Only an exact 0 from the strategy defers to the host policy, and a negative strategy
        // value is kept, which makes sleep skip the wait. For example, strategy 0 and host 500
        // give 500 ms.
        int interval = retryStrategy != null ? retryStrategy.getRetryInterval(url, method) : 0;
        if (interval == 0 && hostRetryPolicy != null) {
            interval = hostRetryPolicy.getRetryInterval(url, method);
        }
        return interval;
    }

    private static void sleep(int ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag and returning ends the wait early, and the retry still
            // proceeds with the next URL.
            Thread.currentThread().interrupt();
        }
    }

    private OkHttpClient client(String url, String method) {
        // newBuilder gives each attempt its own client that shares the base client's connection
        // pool and dispatcher, so timeouts can differ per URL.
        OkHttpClient base = HttpClientUtil.getHttpClient();
        if (base == null) {
            synchronized (HttpExecutor.class) {
                if (fallbackClient == null) {
                    fallbackClient = new OkHttpClient();
                }
                base = fallbackClient;
            }
        }
        int connect = timeout;
        int read = timeout;
        if (timeout <= 0) {
            // Whenever a retry strategy is set it supplies the timeouts, even if it returns 0 and
            // a host policy exists. For example, with timeout 0, strategy connect 0 and read 8000,
            // connect becomes DEFAULT_CONNECT_TIMEOUT while read and write become 8000.
            RetryStrategy strategy = retryStrategy != null ? retryStrategy : hostRetryPolicy;
            connect = strategy != null ? strategy.getConnectTimeout(url, method) : 0;
            read = strategy != null ? strategy.getReadTimeout(url, method) : 0;
        }
        // 0 would mean no timeout in OkHttp
        connect = connect > 0 ? connect : TaskConstants.DEFAULT_CONNECT_TIMEOUT;
        read = read > 0 ? read : TaskConstants.DEFAULT_READ_TIMEOUT;
        // The write timeout reuses the read value.
        return base.newBuilder()
                .connectTimeout(connect, TimeUnit.MILLISECONDS)
                .readTimeout(read, TimeUnit.MILLISECONDS)
                .writeTimeout(read, TimeUnit.MILLISECONDS)
                .build();
    }

    private static Request buildRequest(String url, String method, HttpParams params) {
        // Values are URL-encoded here before UrlParamUtil appends them, and keys are passed on as
        // given. The LinkedHashMap keeps the order of the put calls.
        Map<String, String> query = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.getParams(HttpParams.Type.GET).entrySet()) {
            query.put(entry.getKey(), encode(entry.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(UrlParamUtil.appendParams(url, query));
        for (Map.Entry<String, String> entry : params.getParams(HttpParams.Type.HEADER).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        RequestBody body = null;
        // Only one body is sent. Multipart parts win over a JSON body, which wins over BODY form
        // fields, so BODY entries are dropped once parts or JSON are set.
        if (params.getMultiParts() != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder(params.getMultiParts().getBoundary());
            params.getMultiParts().writeTo(multipart);
            body = multipart.build();
        } else if (params.getBodyJson() != null) {
            String contentType = params.getContentType();
            if (contentType == null) {
                contentType = params.getParams(HttpParams.Type.HEADER).get("Content-Type");
            }
            // The content type comes from setContentTypeS, else from a Content-Type header
            // parameter, else defaults to JSON in UTF-8.
            MediaType type = MediaType.parse(contentType != null ? contentType : "application/json; charset=utf-8");
            body = RequestBody.create(type, params.getBodyJson());
        } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getParams(HttpParams.Type.BODY).entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return builder.method(method, body).build();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every JVM must support, so the fallback to the raw value is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reads the envelope {code, msg, data}. The handler gets the inner data unless its result type
     * holds a data field itself, the answer has no data member, or the whole answer is asked for.
     * An answer without a code counts as code 200.
     */
    static HttpResponseObject readResponse(String text, boolean wholeResponse, Type resultType) {
        HttpResponseObject obj = new HttpResponseObject();
        JsonElement element;
        try {
            // Empty or unparseable text gives null data and keeps code 200 and msg null, so the
            // code alone does not tell such an answer apart from success.
            element = TextUtils.isEmpty(text) ? null : JsonParser.parseString(text);
        } catch (Exception e) {
            element = null;
        }
        obj.data = element;
        if (element != null && element.isJsonObject()) {
            JsonObject json = element.getAsJsonObject();
            if (json.has("code") && json.get("code").isJsonPrimitive()) {
                try {
                    // A code that is not a number, such as "ok" or true, becomes -1.
                    obj.code = json.get("code").getAsInt();
                } catch (NumberFormatException e) {
                    obj.code = -1;
                }
            }
            if (json.has("msg") && json.get("msg").isJsonPrimitive()) {
                obj.msg = json.get("msg").getAsString();
            }
            // For example, {"code":0,"data":{"id":1}} with a type lacking a data field gives data
            // {"id":1} and code 0. With wholeResponse set, or a type declaring data, data is the
            // whole object. A JSON null data member yields JsonNull, not null.
            if (!wholeResponse && json.has("data") && !hasDataField(resultType)) {
                obj.data = json.get("data");
            }
        }
        return obj;
    }

    private static boolean hasDataField(Type type) {
        // Generic types are checked through their raw class. Arrays, wildcards and type variables
        // count as having no data field.
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (!(type instanceof Class)) {
            return false;
        }
        // Walks superclasses up to Object, and any declared field named data counts, whatever its
        // visibility and whether or not it is static.
        for (Class<?> c = (Class<?>) type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("data".equals(field.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
