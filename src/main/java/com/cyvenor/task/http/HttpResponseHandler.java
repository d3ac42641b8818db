/*
 * Turns raw HttpResponseObject callbacks into one typed result T and routes it to deliverResult,
 * redeliverResult or onFailWithResult. onError, onSuccess and onFinish each store the
 * HttpTraceObject passed as extra in the shared trace field. onSuccess parses the data and records
 * any failure on the trace; onFinish then reads that trace and the stored result to choose success
 * or failure. onData parses once or reuses an earlier result, and marks invalid data on a fresh
 * trace. T is read by reflection from the concrete subclass.
 */
package com.cyvenor.task.http;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;
import com.cyvenor.json.GsonUtils;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.json.JsonVoid;
import com.cyvenor.task.ResultCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 处理HTTP响应.
 */
public abstract class HttpResponseHandler<T> implements ResultCallback<HttpResponseObject> {

    /**
     * Last parsed value, shared by onData, onSuccess and onFinish; it is never cleared, so a
     * second onData redelivers it instead of parsing again.
     */
    private T result;
    private boolean fromCache;
    private HttpTraceObject trace;


    public HttpTraceObject getTrace() {
        return trace;
    }

    @Override
    public boolean isFromCache() {
        return fromCache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onData(HttpResponseObject data) {
        if (result != null) {
            redeliverResult(result);

        } else if (trace == null || trace.getException() == null) {
            // trace无数据，需新建
            trace = new HttpTraceObject();

            // When the trace already carries an exception, nothing happens. Otherwise parsing
            // counts only with a non-null result and business code 200 or 0. Code 500 with a
            // parsed body still ends with HttpFormatException on the trace, while result keeps the
            // parsed value.
            if (data.data != null) {
                try {
                    // The value is only stored here and is not delivered from this call.
                    result = parseResponse(data);
                    if (result != null) {// 数据有效
                        int code = data.getCode();
                        if (code == 200 || code == 0) {// 业务成功
                            return;
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            // 数据无效
            trace.setException(new HttpFormatException());
        }
    }

    @Override
    public void onStart() {
        /* ignore */
    }

    @Override
    public void onError(HttpResponseObject data, Object extra, Throwable throwable) {
        // extra must be an HttpTraceObject or null, otherwise the cast throws ClassCastException.
        trace = (HttpTraceObject) extra;
    }

    @Override
    public boolean isFailed(HttpResponseObject data, Object extra, Throwable throwable) {
        // Any business code other than 200 counts as failed here, including 0, which onSuccess and
        // onData accept as success.
        return throwable != null || data == null || data.getCode() != 200;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(HttpResponseObject data, Object extra, Throwable throwable) {
        // extra must be a non-null HttpTraceObject, because its status is read on the next line.
        trace = (HttpTraceObject) extra;
        int httpStatus = trace.getHttpStatus();

        if (null == throwable && data != null) {
            int code = data.getCode();

            // Success needs both HTTP 200 and business code 200 or 0; for example HTTP 200 with
            // code 1001 takes the failure branch.
            if(httpStatus == 200 && (code == 200 || code == 0)) {// 业务成功
                try {
                    result = parseResponse(data);
                } catch (Exception e) {
                    trace.setException(new HttpFormatException(e));
                }

            }else { // 业务失败
                // The body is still parsed so that onFailWithResult can pass on an error payload;
                // a parse error is only printed, and BusinessCodeException is recorded either way.
                try {
                    // 响应报错时也解析数据
                    result = parseResponse(data);
                }catch (Exception e){
                    e.printStackTrace();
                }

                trace.setException(new BusinessCodeException());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFinish(HttpResponseObject data, Object extra, Throwable throwable) {
        trace = (HttpTraceObject) extra;
        int httpStatus = trace.getHttpStatus();
        if (null == throwable && data != null) {
            int code = data.getCode();
            String msg = data.getMsg();

            // An exception already on the trace, set by onSuccess or onData, takes priority, and
            // the result parsed so far, possibly null, is passed with it.
            if (trace.getException() != null) {
                onFailWithResult(result, httpStatus, code, msg, trace.getException());
            } else if (result == null && !allowsNullResult()) {
                HttpFormatException exception = new HttpFormatException();
                trace.setException(exception);
                onFailWithResult(result, httpStatus, code, msg, exception);
            } else {
                deliverResult(result);
            }

        } else {
            // Transport failure or missing data: no result, code 0 and no message; throwable may
            // be null when only the data is missing.
            onFailWithResult((T)null, httpStatus, 0, null, throwable);
        }
    }

    /**
     * Override to return true when an empty body is a valid answer; otherwise a null result in
     * onFinish becomes an HttpFormatException.
     */
    protected boolean allowsNullResult() {
        return false;
    }

    /**
     * 解析接口返回的数据.
     */
    protected T parseResponse(HttpResponseObject data) throws Exception {
        T result;
        // A streamed response is parsed from its channel even when data is also set.
        if (data.channel != null) {
            result = parseChannel(data.channel);
        } else {
            result = parseJson(data.data);
        }
        return result;
    }

    /**
     * Returns null by default, so streamed responses fail in onFinish unless a subclass overrides
     * this or allowsNullResult.
     */
    protected T parseChannel(StreamChannel channel) throws Exception {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected T parseJson(JsonElement element) throws Exception {
        if (element == null) {
            return null;
        }
        Type type = resolveResultType(getClass());
        // The body is not read; a fresh anonymous JsonVoid stands for success.
        if (type == JsonVoid.class) {
            return (T) new JsonVoid() {
            };
        } else if (type == String.class) {
            // toString gives JSON text, so a string value keeps its quotes and an object comes
            // back in serialized form.
            return (T) element.toString();
        } else if (type == JsonObject.class) {
            return (T) element.getAsJsonObject();
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type raw = parameterizedType.getRawType();
            Type[] typeArguments = parameterizedType.getActualTypeArguments();

            // List<*extends JsonInterface*>形式的自动解析
            if (raw instanceof Class && ((Class<?>) raw).isAssignableFrom(List.class)
                    && typeArguments.length == 1
                    && (typeArguments[0] instanceof Class && JsonInterface.class.isAssignableFrom((Class<?>) typeArguments[0]))) {
                // Taken when the raw type can hold a List and the element type implements
                // JsonInterface. An object body is read from its list field, e.g. {"list":[...]}
                // with the default getListKey.
                if (element.isJsonArray()) {
                    return (T) GsonUtils.fromJsonArray(element.getAsJsonArray(), typeArguments[0]);
                } else {
                    return (T) GsonUtils.fromJsonArray(element.getAsJsonObject().get(getListKey()).getAsJsonArray(), typeArguments[0]);
                }
            }
        }
        return GsonUtils.fromJsonElement(element, type);
    }

    /**
     * 解析泛型类型.
     */
    public static Type resolveResultType(final Class<?> clazz) {
        // Walks up plain superclasses to the first parameterized one and takes its first type
        // argument. Example: with A extends HttpResponseHandler<User> and B extends A, the walk
        // from B passes A and returns User. With Mid<X> extends HttpResponseHandler<List<X>> and
        // Leaf extends Mid<User>, it returns User, the argument of Mid.
        Type type = clazz.getGenericSuperclass();
        while(type instanceof Class) {
            if (type == Object.class) {
                // Reached when no superclass carries type arguments, as with a raw subclass.
                throw new RuntimeException(clazz.getName() + " extends " + clazz.getSuperclass().getName() + ": missing type parameter.");
            }
            type = ((Class<?>)type).getGenericSuperclass();
        }
        type = ((ParameterizedType)type).getActualTypeArguments()[0];
        type = $Gson$Types.canonicalize(type);
        return type;
    }

    protected String getListKey() {
        return "list";
    }

    /**
     * 无需再次解析，直接使用上次结果.
     */
    public abstract void redeliverResult(T result);

    public abstract void deliverResult(T result);

    /**
     * 如用户重写onFailWithResult，可以不实现
     **/

    @SuppressWarnings("unused")
    @Deprecated
    public void onFail(int httpStatus, int code, @Nullable String msg, @Nullable Throwable throwable) {
        // ignore
    }

    /**
     * 用户重写此方法可判断失败时是否有result值.
     */
    public void onFailWithResult(@Nullable T result, int httpStatus, int code, @Nullable String msg, @Nullable Throwable throwable) {
        // By default the result is dropped and the call falls back to onFail, which does nothing
        // unless overridden.
        onFail(httpStatus, code, msg, throwable);
    }
}
