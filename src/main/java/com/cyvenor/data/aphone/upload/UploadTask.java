package com.cyvenor.data.aphone.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.data.aphone.core.callbacks.HttpResponseCallback;
import com.cyvenor.data.aphone.core.constants.EventContants;
import com.rallerel.imgo.util2.AppLogger;
import com.cyvenor.data.aphone.net.HttpRequester;
import com.cyvenor.data.aphone.net.listener.ResponseListener;
import com.cyvenor.data.aphone.response.Response2;
import com.cyvenor.task.Task;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event upload on a background thread. onPostExecute hands the result to the listener on
 * the main thread. postRequest is a separate path through TaskStarter that does not run this
 * AsyncTask.
 */
public class UploadTask extends AsyncTask<String, Integer, Response2> {

    private String eventType;
    private String appKey;
    private String method;
    private Context context;
    private HashMap<String, String> headers;
    private ResponseListener listener;

    ConcurrentHashMap<String, Task> requests = new ConcurrentHashMap<String, Task>();

    public UploadTask(Context mContext, String eventType, String appKey, String method, HashMap<String, String> header, ResponseListener listener) {
        this.context = mContext;
        this.eventType = eventType;
        this.appKey = appKey;
        this.method = method;
        this.headers = header;
        this.listener = listener;
    }

    protected TaskStarter httpManager = new TaskStarter(null);

    /**
     * Only urls[0] is used. A null context yields null, which dispatchResult turns into an error
     * response. The method is synchronized, so calls on one instance run one at a time.
     */
    protected synchronized Response2 sendRequest(String... urls) {
        Response2 response = new Response2();
        if (context != null) {
            if (urls[0] == null) {
                response.code = -1;
                response.message = "请求地址为空";
                return response;
            }
            try {
                // Any exception from the requester becomes code -1 with the exception message, so
                // nothing propagates out of the background thread.
                return new HttpRequester().execute(urls[0], eventType, appKey, method, headers);
            } catch (Exception ex) {
                response.code = -1;
                response.message = ex.getMessage();
                AppLogger.error("big_data_sdk", "################  doInBackground() catch  " + ex.toString());
                return response;
            }
        }
        return null;
    }

    /**
     * The listener always receives a non-null Response2. A null result, which only occurs when
     * context was null, is reported as code -1 with an empty body.
     */
    protected void dispatchResult(Response2 result) {
        if (result == null) {
            result = new Response2();
            result.code = -1;
            result.message = "请求方式错误";
            result.body = "";
            listener.onResponse(result);
        } else {
            listener.onResponse(result);
        }
    }

    @Override
    protected Response2 doInBackground(final String... params) {
        return sendRequest(params);
    }

    public void postRequest(String requestUrl, HashMap<String, String> p) {
        HttpParams params = new HttpParams();
        try {
            // Only the exact uppercase "POST" sends a JSON body. Any other method sends p as plain
            // request parameters.
            if(method.equals("POST")){
                params.put("Content-Type", "application/json", HttpParams.Type.HEADER);
                params.put("User-Agent", AppInfo.getUserAgent(), HttpParams.Type.HEADER);
                JSONObject jsonObject = new JSONObject(p);
                String json = jsonObject.toString();
                params.setBodyJson(buildBody(eventType,json));
            }else {
                params.putParams(p);
            }
            AppLogger.debug("big_data_sdk", "$$$$$$$$$$$$$$$ params:" + params + "  p: " + p);
            // 2、请求数据
            HttpResponseCallback<Object> callback = new HttpResponseCallback<Object>() {
                @Override
                public void redeliverResult(Object result) {

                }
                @Override
                public void deliverResult(Object t) {
                    Response2 nBean = new Response2();
                    nBean.httpStatus = getTrace().getHttpStatus();
                    nBean.body = getTrace().getBodyText();
                    nBean.code = 0;
                    nBean.finalUrl = getTrace().getFinalUrl();
                    nBean.method = getTrace().getMethod();
                    listener.onResponse(nBean);

                }

                @Deprecated
                @Override
                public void onFailWithResult(Object response, int httpStatus, int code, @Nullable String msg, @Nullable Throwable tr) {
                    Response2 nBean = new Response2();
                    nBean.httpStatus = getTrace().getHttpStatus();
                    nBean.body = getTrace().getBodyText();
                    nBean.finalUrl = getTrace().getFinalUrl();
                    nBean.code = -1;
                    nBean.method = getTrace().getMethod();
                    listener.onResponse(nBean);
                }
            };

            httpManager.newTask(true).request(requestUrl, params, callback);
        } catch (Exception e){}
    }

    /**
     * For app list, phone wifi and OFLHB events, values in p are JSON array strings that
     * JSONObject quoted and escaped. This turns them back into real arrays, so
     * {"list":"[{\"a\":1}]"} becomes {"list":[{"a":1}]}; escapes inside the values are kept.
     * Other event types pass through unchanged.
     */
    private String buildBody(String eventType,String body) {
        String reBuildBody;
        if (eventType.equals(EventContants.EventType.EVENT_APPLS.getEventId()) || eventType.equals(EventContants.EventType.EVENT_PHONEWIFI.getEventId()) || eventType.equals(EventContants.EventType.EVENT_OFLHB.getEventId())) {
            reBuildBody = body.toString();
            try {
                // the array strings go in as arrays, so their own escapes stay
                JSONObject object = new JSONObject(reBuildBody);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String value = object.optString(key);
                    if (value.startsWith("[") && value.endsWith("]")) {
                        object.put(key, new JSONArray(value));
                    }
                }
                reBuildBody = object.toString();
            } catch (JSONException e) {
                // not JSON: sent as it is
            }
        } else {
            reBuildBody = body.toString();
        }
        return reBuildBody;
    }

    @Override
    protected void onPostExecute(final Response2 result) {
        dispatchResult(result);
    }

}
