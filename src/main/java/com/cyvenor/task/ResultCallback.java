package com.cyvenor.task;

/**
 * Callbacks of one task, in the order TaskStarter calls them: onStart; onData for a cached result;
 * onSuccess or onError with the fresh result; onFinish; onData again once the fresh result is
 * delivered.
 */
public interface ResultCallback<R> {

    void onStart();

    void onData(R result);

    void onError(R result, Object extra, Throwable throwable);

    void onFinish(R result, Object extra, Throwable throwable);

    void onSuccess(R result, Object extra, Throwable throwable);

    boolean isFailed(R result, Object extra, Throwable throwable);

    boolean isFromCache();
}
