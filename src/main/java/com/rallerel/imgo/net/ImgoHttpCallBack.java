/*
 * Extends an HTTP response handler so that each finished request whose trace holds an exception or
 * a status other than 200 becomes an error-statistics record posted to the error-report endpoint.
 * onFinish records the throwable on the trace, and reportError derives an error code and message.
 * It adds the URL, status and response, plus DNS details from Lollipop on. sendReport serializes
 * the record with Gson and sends it as the data form field. Reports run on one dedicated thread,
 * so they go out one at a time.
 */
package com.rallerel.imgo.net;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.json.GsonUtils;
import com.cyvenor.task.TaskExecutor;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpFormatException;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpResponseHandler;
import com.cyvenor.task.http.HttpResponseObject;
import com.cyvenor.task.http.HttpTraceObject;
import com.cyvenor.task.http.retry.RetryStrategy;

import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class ImgoHttpCallBack<T> extends HttpResponseHandler<T> {

    public static final String REPORT_URL = ServerUrls.getAppErrBaseUrl() + "/info";

    /**
     * A single named thread keeps reports serial and off the caller's thread.
     */
    private static final Executor REPORT_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImgoHttpCallBack_report");
        }
    });

    private static final TaskExecutor REPORT_TASK = new TaskExecutor(REPORT_EXECUTOR, false);

    @Override
    public void onFinish(HttpResponseObject obj, Object task, Throwable t) {
        super.onFinish(obj, task, t);
        // The task object is cast to this request's HttpTraceObject; a Throwable that is not an
        // Exception is not stored, so it triggers a report only if the status is not 200.
        HttpTraceObject trace = (HttpTraceObject) task;
        if (t instanceof Exception) {
            trace.setException((Exception) t);
        }
        if (trace.getException() != null || trace.getHttpStatus() != 200) {
            reportError(trace);
        }
    }

    /**
     * 获取错误类型(Http协议错误、解析错误和业务数据错误)
     */
    protected ErrorType classifyError() {
        // Status is checked first, so a non-200 response counts as an HTTP error even if parsing
        // also failed.
        HttpTraceObject trace = getTrace();
        if (trace.getHttpStatus() != 200) {
            return ErrorType.HTTP_ERROR;
        }
        Exception exception = trace.getException();
        trace.getResponse();
        if (exception instanceof HttpFormatException) {
            return ErrorType.PARSE_ERROR;
        }
        return ErrorType.BUSINESS_ERROR;
    }

    /**
     * 为接口错误原因区分统计错误类型
     */
    public enum ErrorType {
        HTTP_ERROR, // http协议错误
        PARSE_ERROR, // 解析错误
        BUSINESS_ERROR, // 业务逻辑数据错误
    }

    private void reportError(HttpTraceObject trace) {
        Exception exp = trace.getException();
        int httpStatus = trace.getHttpStatus();
        String response = trace.getResponse();
        String errorCode = null;
        String errorMsg = null;

        // 判定错误编码，目前不支持根据业务数据来判定错误码。
        if (exp != null) {
            // Timeouts and format errors get fixed codes; any other exception, and the
            // no-exception path, encode the status, e.g. 404 gives 01.100404.
            if (exp instanceof SocketTimeoutException) {
                // 超时
                errorCode = "01.100-2";
                errorMsg = "http request timeout";
            } else if (exp instanceof HttpFormatException) {
                // 按响应为空与非空区分两种情况上报
                if (TextUtils.isEmpty(response)) {
                    errorCode = "01.100002";
                } else {
                    errorCode = "01.100001";
                }
                errorMsg = "http request success but parse json failured";
            } else {
                errorCode = "01.100" + httpStatus;
                errorMsg = "http request failured";
            }
        } else {
            // 无异常捕捉，http协议错误
            errorCode = "01.100" + httpStatus;
            errorMsg = "http request failured";
        }

        ImgoErrorStatisticsData.Builder builder = new ImgoErrorStatisticsData.Builder().setErrorCode(errorCode)
                .setErrorMsg(errorMsg);
        builder.addExtra("url", trace.getFinalUrl()).addExtra("statusCode", httpStatus)
                .addExtra("response", response).setException(exp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 附带dns等网络相关信息
            builder.addExtra("dns", NetworkStateManager.getInstance().getDnsInfo());
        }
        sendReport(builder.build());
    }

    private void sendReport(ImgoErrorStatisticsData data) {
        // The report's own handler is a plain HttpResponseHandler, not this class, so a failed
        // report does not trigger another report; its callbacks ignore the result.
        TaskStarter reportWorker = new TaskStarter(null, REPORT_TASK, null);
        HttpParams reportParam = new HttpParams();
        reportParam.put("data", GsonUtils.toJson(data, ImgoErrorStatisticsData.class));
        reportWorker.setRetryStrategy((RetryStrategy) null).setSilent(true).setPriority(0)
                .startTask(REPORT_URL, reportParam, new HttpResponseHandler<String>() {

            @Override
            public void deliverResult(String response) {
            }

            @Override
            public void redeliverResult(String response) {
            }
        });
    }
}
