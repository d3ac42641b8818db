/*
 * Sends report requests over HTTP through one of two TaskStarter clients, each bound to its own
 * thread pool. Each posting method builds an HttpParams with headers and a body or form fields,
 * then issues the request through pickClient(false). postJson and postForm pass the outcome to an
 * optional ReportCallback; the other methods discard the response.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import androidx.annotation.Nullable;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util2.CollectionUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.TaskExecutor;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class ReportSender {
    private static ReportSender instance;

    /**
     * Creates the sender from BaseApplication's context on the first call and returns that same
     * object on later calls.
     */
    public static ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender(BaseApplication.getContext());
        }
        return instance;
    }

    /**
     * Runs requests on the statistics thread pool and is chosen by pickClient(false).
     */
    private TaskStarter statisticsClient;
    /**
     * Runs requests on the medium executor service and is chosen only by pickClient(true).
     */
    private TaskStarter mediumClient;

    private ReportSender(Context context) {
        TaskExecutor exeCfg = new TaskExecutor(ThreadManager.geStatisticsThreadPool(), false);
        statisticsClient = new TaskStarter(context, exeCfg, null);


        TaskExecutor exeCfg2 = new TaskExecutor(ThreadManager.getMediumExecutorService(), false);
        mediumClient = new TaskStarter(context, exeCfg2, null);

    }

    /**
     * Posts jsonString as a JSON body with an explicit POST method and a timeout of 10000. The
     * callback may be null; the outcome is then not reported.
     */
    public void postJson(String url, String jsonString, final ReportCallback callback) {
        // A null body returns at once: no request is made and the callback is never called.
        if (jsonString == null) return;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpParams httpParams = new HttpParams();
        httpParams.putParams(headers, HttpParams.Type.HEADER);
        httpParams.setMethod("POST");
        httpParams.setBodyJson(jsonString);
        pickClient(false)
                .setEnabled(true)
                .prepare()
                .setTimeout(10000)
                .request(url, httpParams, new HttpResponseHandler<String>() {
                    // Returns true, telling the handler that a null result is acceptable, so
                    // onResponse should expect a possible null.
                    @Override
                    protected boolean allowsNullResult() {
                        return true;
                    }

                    @Override
                    public void deliverResult(String s) {
                        if (callback != null)
                            callback.onResponse(s);
                    }

                    // A redelivered result is ignored, so the callback sees only what
                    // deliverResult passes on.
                    @Override
                    public void redeliverResult(String s) {

                    }

                    @Override
                    public void onFailWithResult(String string, int statusCode, int errorCode, String msg, Throwable throwable) {
                        // The base handler runs first, then the failure reaches the callback, with
                        // errorCode passed as subCode.
                        super.onFailWithResult(string, statusCode, errorCode, msg, throwable);
                        if (callback != null)
                            callback.onError(statusCode, errorCode, msg, throwable);
                    }
                });
    }

    /**
     * Sends the map as plain request parameters, with no content-type header, no callback and a
     * timeout of 10000. The response and any failure stop at the handler.
     */
    public void postParams(String url, RequestParams requestParams) {
        Map<String, String> paramMaps = requestParams.getParamsMap();
        // An empty map, as CollectionUtils.isEmpty judges it, sends nothing.
        if (CollectionUtils.isEmpty(paramMaps)) return;
        HttpParams httpParams = new HttpParams();
        httpParams.putParams(paramMaps);
        pickClient(false).setEnabled(true)
                .prepare()
                .setTimeout(10000)
                .request(url, httpParams, new HttpResponseHandler<String>() {

                    @Override
                    public void deliverResult(String s) {

                    }

                    @Override
                    public void redeliverResult(String s) {

                    }

                    @Override
                    public void onFailWithResult(@Nullable String string, int statusCode, int errorCode, @Nullable String msg, @Nullable Throwable throwable) {
                        super.onFailWithResult(string, statusCode, errorCode, msg, throwable);
                    }
                });

    }

    /**
     * Sends the map as a JSON body built by ReportJsonParams, with no prepare call, no timeout and
     * no response handler, so nothing observes the result.
     */
    public void postMap(String url, Map<String, String> paramsMap){
        HttpParams httpParams = ReportJsonParams.buildJsonParams(paramsMap);
        if (httpParams != null) {
            pickClient(false).setEnabled(true)
                    .request(url, httpParams, null);
        }
    }

    /**
     * True selects mediumClient and false selects statisticsClient; every caller in this class
     * passes false.
     */
    private TaskStarter pickClient(boolean useMediumThreads) {
        return (useMediumThreads) ? mediumClient : statisticsClient;
    }


    /**
     * Sends formString as a single form field named data under a form-urlencoded header, and
     * reports to the optional callback as postJson does. A null formString returns without a
     * request or a callback.
     */
    public void postForm(String url, String formString, final ReportCallback callback) {
        if (formString == null) return;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpParams httpParams = new HttpParams();
        httpParams.putParams(headers, HttpParams.Type.HEADER);
        httpParams.put("data",formString);


        pickClient(false)
                .setEnabled(true)
                .prepare()
                .setTimeout(10000)
                .request(url, httpParams, new HttpResponseHandler<String>() {
                    @Override
                    protected boolean allowsNullResult() {
                        return true;
                    }

                    @Override
                    public void deliverResult(String s) {
                        if (callback != null)
                            callback.onResponse(s);
                    }

                    @Override
                    public void redeliverResult(String s) {

                    }

                    @Override
                    public void onFailWithResult(String string, int statusCode, int errorCode, String msg, Throwable throwable) {
                        super.onFailWithResult(string, statusCode, errorCode, msg, throwable);
                        if (callback != null)
                            callback.onError(statusCode, errorCode, msg, throwable);
                    }
                });
    }


    /**
     * Sends jsonString as the body with an HTTP method chosen by the caller, declaring
     * form-urlencoded both as a header and through setContentTypeS. There is no callback, so
     * results and failures end in the handler.
     */
    public void postJsonWithMethod(String url, String jsonString,String method) {
        if (jsonString == null) return;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpParams httpParams = new HttpParams();
        httpParams.putParams(headers, HttpParams.Type.HEADER);
        httpParams.setMethod(method);
        httpParams.setBodyJson(jsonString);
        httpParams.setContentTypeS("application/x-www-form-urlencoded");
        pickClient(false)
                .setEnabled(true)
                .prepare()
                .setTimeout(10000)
                .request(url, httpParams, new HttpResponseHandler<String>() {
                    @Override
                    protected boolean allowsNullResult() {
                        return true;
                    }

                    @Override
                    public void deliverResult(String s) {

                    }

                    @Override
                    public void redeliverResult(String s) {

                    }

                    @Override
                    public void onFailWithResult(String string, int statusCode, int errorCode, String msg, Throwable throwable) {
                        super.onFailWithResult(string, statusCode, errorCode, msg, throwable);
                    }
                });
    }
}
