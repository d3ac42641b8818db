package com.cyvenor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyvenor.task.http.HttpDiskCache;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpRequestFactory;
import com.cyvenor.task.http.HttpRequestObject;
import com.cyvenor.task.http.HttpResponseHandler;
import com.cyvenor.task.http.HttpResponseObject;
import com.cyvenor.task.http.HttpTask;
import com.cyvenor.task.http.HttpTraceObject;
import com.cyvenor.task.http.retry.RetryPolicy;
import com.cyvenor.task.http.retry.RetryStrategy;
import com.rallerel.imgo.task.TaskListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts HTTP requests and hands their answers to a HttpResponseHandler.
 * <p>
 * The setters configure the next request only; each start takes them and resets them. The
 * handler is called in this order: onStart; with a cached answer onData twice (parse, then
 * redeliverResult); onSuccess or onError on the worker thread; then onFinish (deliverResult or
 * onFailWithResult) and, after a success, onData again (redeliverResult), on the main thread
 * unless setAsync(true).
 */
public class TaskStarter {

    private static final String TAG = "TaskStarter";
    private static TaskExecutor defaultExecutor;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final TaskExecutor executor;
    private final CacheStore<HttpRequestObject, HttpResponseObject> cacheStore;

    private int timeout;
    private boolean cacheable;
    private List<String> ignoredParams;
    private boolean retry;
    private boolean noRetry;
    private RetryStrategy retryStrategy;
    private boolean wholeResponse;
    private boolean async;
    private boolean silent;

    public TaskStarter(@Nullable Context context) {
        this(context, null, null);
    }

    public TaskStarter(@Nullable Context context, @Nullable TaskExecutor executor,
                       @Nullable CacheStore<HttpRequestObject, HttpResponseObject> cacheStore) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.executor = executor != null ? executor : getDefaultExecutor();
        if (cacheStore == null && this.context != null) {
            cacheStore = new HttpDiskCache(this.context);
        }
        this.cacheStore = cacheStore;
    }

    private static synchronized TaskExecutor getDefaultExecutor() {
        if (defaultExecutor == null) {
            ExecutorService pool = Executors.newCachedThreadPool();
            defaultExecutor = new TaskExecutor(pool, false);
        }
        return defaultExecutor;
    }

    /**
     * Connect and read timeout in ms.
     */
    public TaskStarter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * A cached answer is delivered first and a successful answer is cached.
     */
    public TaskStarter setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    /**
     * Parameters left out of the cache key.
     */
    public TaskStarter setIgnoredParams(List<String> ignoredParams) {
        this.ignoredParams = ignoredParams;
        return this;
    }

    /**
     * Retries failed attempts through the backup hosts of the retry config.
     */
    public TaskStarter setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public TaskStarter setRetryEnabled(boolean retry) {
        return setRetry(retry);
    }

    /**
     * The strategy for failed attempts; null sends the request once.
     */
    public TaskStarter setRetryStrategy(@Nullable RetryStrategy strategy) {
        this.retryStrategy = strategy;
        this.noRetry = strategy == null;
        return this;
    }

    /**
     * The handler gets the whole answer instead of its data member.
     */
    public TaskStarter requester(boolean wholeResponse) {
        this.wholeResponse = wholeResponse;
        return this;
    }

    public TaskStarter setFullUrl(boolean wholeResponse) {
        return requester(wholeResponse);
    }

    /**
     * The handler is called on the worker thread instead of the main thread.
     */
    public TaskStarter setAsync(boolean async) {
        this.async = async;
        return this;
    }

    /**
     * Kept for callers; a starter always sends.
     */
    public TaskStarter setEnabled(boolean enabled) {
        return this;
    }

    /**
     * A silent request logs nothing.
     */
    public TaskStarter setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /**
     * Kept for callers; requests run in the executor's order.
     */
    public TaskStarter setPriority(int priority) {
        return this;
    }

    /**
     * Kept for callers; the parameters are sent as they are.
     */
    public TaskStarter setEncrypt(boolean encrypt) {
        return this;
    }

    /**
     * Resets the settings of the next request.
     */
    public TaskStarter prepare() {
        reset();
        return this;
    }

    /**
     * Every start makes a new task; kept for callers.
     */
    public TaskStarter newTask(boolean newTask) {
        return this;
    }

    public TaskStarter setListener(@Nullable TaskListener listener) {
        executor.setListener(listener);
        return this;
    }

    public void cancel(@Nullable Task task) {
        if (task != null) {
            executor.cancel(task);
        }
    }

    public void cancelTask(@Nullable Task task) {
        cancel(task);
    }

    public Task startRequest(String url, HttpParams params, HttpResponseHandler<?> handler) {
        return startTask(url, params, handler);
    }

    public Task request(String url, HttpParams params, HttpResponseHandler<?> handler) {
        return startTask(url, params, handler);
    }

    public Task start(String url, HttpParams params, HttpResponseHandler<?> handler) {
        return startTask(url, params, handler);
    }

    public Task get(String url, HttpParams params, HttpResponseHandler<?> handler) {
        return startTask(url, params, handler);
    }

    /**
     * Starts the request on the executor and returns its handle.
     */
    public Task startTask(String url, HttpParams params, @Nullable HttpResponseHandler<?> handler) {
        if (params == null) {
            params = new HttpParams();
        }
        final HttpResponseHandler<?> h = handler != null ? handler : new HttpResponseHandler<Object>() {
            @Override
            protected boolean allowsNullResult() {
                return true;
            }

            @Override
            public void redeliverResult(Object result) {
            }

            @Override
            public void deliverResult(Object result) {
            }
        };
        final HttpTask httpTask = HttpRequestFactory.create(context, url, params, h);
        httpTask.requestObject.wholeResponse = wholeResponse;
        if (noRetry) {
            httpTask.executor.setHostRetryPolicy(null);
        }
        httpTask.executor.setRetryStrategy(retryStrategy != null ? retryStrategy : (retry ? new RetryPolicy() : null));
        httpTask.executor.setTimeout(timeout);
        final boolean useCache = cacheable && cacheStore != null;
        if (useCache && ignoredParams != null && cacheStore instanceof HttpDiskCache) {
            ((HttpDiskCache) cacheStore).addIgnoredKeys(ignoredParams);
        }
        final boolean onWorker = async;
        final boolean quiet = silent;
        reset();

        final Task task = new Task();
        h.onStart();
        executor.execute(task, new Runnable() {
            @Override
            public void run() {
                runTask(task, httpTask, useCache, onWorker, quiet);
            }
        });
        return task;
    }

    private void runTask(final Task task, HttpTask httpTask, boolean useCache, boolean onWorker, boolean quiet) {
        final HttpResponseHandler<?> h = httpTask.responseHandler;
        final HttpRequestObject req = httpTask.requestObject;
        long start = System.currentTimeMillis();
        if (useCache && cacheStore.isCached(req)) {
            final HttpResponseObject cached = cacheStore.load(req);
            if (cached != null) {
                h.onData(cached);
                deliver(task, onWorker, new Runnable() {
                    @Override
                    public void run() {
                        h.onData(cached);
                    }
                });
            }
        }
        HttpResponseObject response = null;
        Throwable error = null;
        try {
            response = httpTask.executor.execute(req, task, HttpResponseHandler.resolveResultType(h.getClass()));
            long parseStart = System.currentTimeMillis();
            h.onSuccess(response, req.traceData, null);
            req.traceData.setStepDuration(HttpTraceObject.STEP_PARSE, System.currentTimeMillis() - parseStart);
        } catch (Exception e) {
            error = e;
            if (!quiet) {
                Log.w(TAG, "request failed: " + req.url + " " + e);
            }
            h.onError(null, req.traceData, e);
        }
        req.traceData.setStepDuration(HttpTraceObject.STEP_TOTAL, System.currentTimeMillis() - start);
        if (task.isCancelled()) {
            return;
        }
        if (useCache && error == null && req.traceData.getException() == null
                && !h.isFailed(response, req.traceData, null)) {
            cacheStore.save(req, response);
        }
        final HttpResponseObject result = response;
        final Throwable throwable = error;
        deliver(task, onWorker, new Runnable() {
            @Override
            public void run() {
                h.onFinish(result, req.traceData, throwable);
                // a fresh answer also reaches the handlers that act in redeliverResult
                if (throwable == null && result != null && req.traceData.getException() == null) {
                    h.onData(result);
                }
            }
        });
    }

    private static void deliver(final Task task, boolean onWorker, final Runnable action) {
        if (onWorker) {
            if (!task.isCancelled()) {
                action.run();
            }
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancelled()) {
                    action.run();
                }
            }
        });
    }

    private void reset() {
        timeout = 0;
        cacheable = false;
        ignoredParams = null;
        retry = false;
        noRetry = false;
        retryStrategy = null;
        wholeResponse = false;
        async = false;
        silent = false;
    }
}
