package com.cyvenor.data.aphone.core.callbacks;

import com.cyvenor.task.http.HttpResponseHandler;
import com.cyvenor.task.http.HttpResponseObject;
import com.cyvenor.task.http.HttpTraceObject;

/**
 * Calls deliverResult when the HTTP status is 200 and onFailWithResult, with a null result, for
 * any other status, once per response; it takes the place of the handler's own rule. When a
 * throwable is set or the response is null, onFailWithResult gets code 0 and no message.
 */
public abstract class HttpResponseCallback<T> extends HttpResponseHandler<T> {
    @Override
    public void onFinish(HttpResponseObject response, Object trace, Throwable throwable) {
        T t = null;
        // The trace must be an HttpTraceObject, or this cast throws.
        HttpTraceObject httpTraceObject = (HttpTraceObject) trace;
        int httpStatus = httpTraceObject.getHttpStatus();
        if (throwable == null && response != null) {
            int code = response.getCode();
            String msg = response.getMsg();
            if (httpTraceObject.getHttpStatus() == 200) {
                deliverResult(((T) response));
            } else {
                onFailWithResult(t, httpStatus, code, msg, throwable);
            }
        } else {
            onFailWithResult(t, httpStatus, 0, null, throwable);
        }
    }
}
