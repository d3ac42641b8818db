/*
 * Contract a request runner queries for each attempt: timeouts, retry count and interval for a URL
 * and method, a replacement URL after a failure, and an optional listener.
 */
package com.cyvenor.task.http.retry;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface RetryStrategy {
    int getConnectTimeout(String urlString, String method);

    int getReadTimeout(String urlString, String method);

    int getRetryCount(String urlString, String method);

    int getRetryInterval(String urlString, String method);

    @Nullable
    String getFallbackUrl(String urlString, String method, Exception e) throws Exception;

    RetryListener getListener();

    interface RetryListener {
        void onRetry(int retryError) throws IOException;
    }
}
