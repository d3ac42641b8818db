/*
 * Passes every ResultCallback call, including the isFailed and isFromCache queries, unchanged to
 * the wrapped delegate and returns its answers. A subclass can override a single method to
 * intercept one event while every other call still reaches the delegate.
 */
package com.cyvenor.task;

import androidx.annotation.NonNull;

public class ForwardingCallback<ResultType> implements ResultCallback<ResultType> {

    /**
     * Set once in the constructor and called without a null check, so a null delegate fails at the
     * first callback.
     */
    private ResultCallback<ResultType> delegate;

    public ForwardingCallback(@NonNull ResultCallback<ResultType> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onData(ResultType result) {
        delegate.onData(result);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onError(ResultType result, Object extra, Throwable throwable) {
        delegate.onError(result, extra, throwable);
    }

    @Override
    public void onFinish(ResultType result, Object extra, Throwable throwable) {
        delegate.onFinish(result, extra, throwable);
    }

    @Override
    public boolean isFailed(ResultType result, Object extra, Throwable throwable) {
        return delegate.isFailed(result, extra, throwable);
    }

    @Override
    public boolean isFromCache() {
        return delegate.isFromCache();
    }

    @Override
    public void onSuccess(ResultType result, Object extra, Throwable throwable) {
        delegate.onSuccess(result, extra, throwable);
    }
}
