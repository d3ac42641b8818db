/*
 * Default RetryStrategy that moves failed requests onto backup hosts from a process-wide
 * RetryConfig. Each instance tracks its retry count and a connect timeout that grows by the
 * backoff multiplier on every fallback. A config entry is found by host, skipping POST requests
 * and paths listed as special. Callers ask for timeouts and the interval before each attempt;
 * after a failure they call getFallbackUrl, which returns the next backup URL, returns null, or
 * rethrows.
 */
package com.cyvenor.task.http.retry;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyvenor.task.TaskConstants;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

public class RetryPolicy implements RetryStrategy {
    protected int initialTimeout;
    protected int currentTimeout;
    protected int readTimeout;
    protected int retryCount;

    private final Map<String, RetryConfig.Entry> entryCache = new Hashtable<>();
    /**
     * Shared by every instance; volatile, so a config set on one thread is seen by requests on
     * other threads.
     */
    @Nullable
    private static volatile RetryConfig retryConfig;
    protected int maxRetries;
    protected final float backoffMultiplier;
    protected RetryListener listener;

    public RetryPolicy() {
        this(0, 0, 3, 1.0f);
    }

    public RetryPolicy(int currentTimeout, int readTimeout, int maxRetries, float backoffMultiplier) {
        this.currentTimeout = currentTimeout;
        this.readTimeout = readTimeout;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
        this.initialTimeout = this.currentTimeout;
    }

    public void setCurrentTimeout(int currentTimeout) {
        this.currentTimeout = currentTimeout;
        this.initialTimeout = this.currentTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setMaxRetries(int count) {
        this.maxRetries = count;
    }

    public static void setRetryConfig(@Nullable RetryConfig config) {
        // Affects the next lookup made by any instance.
        retryConfig = config;
    }

    @Override
    public int getConnectTimeout(String urlString, String method) {
        if (currentTimeout != 0) {
            return currentTimeout;
        }
        RetryConfig config = getRetryConfig();
        if (config == null) {
            return TaskConstants.DEFAULT_CONNECT_TIMEOUT;
        }
        RetryConfig.Entry entry = findRetryEntry(urlString, method);
        if (entry == null) {
            return TaskConstants.DEFAULT_CONNECT_TIMEOUT;
        }
        if (retryCount == 0) {
            // e.g. mainHostTimeout 10 gives 10000 ms on the first attempt; a value of 0 or less
            // falls back to currentTimeout, which is 0 here.
            return config.mainHostTimeout > 0 ? config.mainHostTimeout * 1000 : currentTimeout;
        } else {
            return config.backupHostTimeout > 0 ? config.backupHostTimeout * 1000 : currentTimeout;
        }
    }

    @Override
    public int getReadTimeout(String urlString, String method) {
        if (readTimeout != 0) {
            return readTimeout;
        }
        RetryConfig config = getRetryConfig();
        if (config == null)
            return readTimeout;
        RetryConfig.Entry entry = findRetryEntry(urlString, method);
        if (entry == null) {
            return readTimeout;
        }
        if (retryCount == 0) {
            return config.mainHostTimeout > 0 ? config.mainHostTimeout * 1000 : readTimeout;
        } else {
            return config.backupHostTimeout > 0 ? config.backupHostTimeout * 1000 : readTimeout;
        }
    }

    @Override
    public int getRetryCount(String urlString, String method) {
        return retryCount;
    }

    @Override
    public int getRetryInterval(String urlString, String method) {
        RetryConfig config = getRetryConfig();
        if (config == null)
            return 0;
        RetryConfig.Entry entry = findRetryEntry(urlString, method);
        if (entry == null) {
            return 0;
        }
        // e.g. retryInterval 2 gives 2000 ms, while unmatched URLs wait 0.
        return config.retryInterval * 1000;   // 单位转换：s -> ms
    }

    @Override
    public RetryListener getListener() {
        return listener;
    }

    @Override
    public String getFallbackUrl(String urlString, String method, Exception e) throws Exception {
        // The counter and the timeout change before the limit check, so they stay advanced even
        // when the failure is rethrown.
        retryCount += 1;
        currentTimeout += (currentTimeout * backoffMultiplier);
        if (!canRetry(urlString, method)) {
            throw e;
        }

        RetryConfig.Entry entry = findRetryEntry(urlString, method);
        if (entry == null) {
            return null;
        }
        int pos = retryCount - 1;
        // The nth retry takes backup[n-1]; running past the list or hitting an empty value
        // rethrows the failure.
        String host = pos < entry.backup.size() ? entry.backup.get(pos) : null;
        if (TextUtils.isEmpty(host)) {
            throw e;
        } else {
            URL url = new URL(urlString);
            String originHost = url.getHost();
            String newUrl = urlString.replace(originHost, host);
            String scheme;
            // An optional scheme at the same index replaces the first occurrence of the old
            // protocol, e.g. turning http into https.
            if (entry.scheme != null && pos < entry.scheme.size()
                    && !TextUtils.isEmpty(scheme = entry.scheme.get(pos))) {
                return newUrl.replaceFirst(url.getProtocol(), scheme);
            } else {
                return newUrl;
            }
        }
    }

    protected boolean canRetry(String urlString, String method) {
        // retryCount is incremented before this check, so maxRetries 3 permits three fallbacks.
        return retryCount <= maxRetries;
    }

    protected boolean isRetryable(String urlString, String method) {
        // Any method except POST (compared case-insensitively) is retryable; for POST,
        // findRetryEntry finds no entry.
        return !"POST".equalsIgnoreCase(method);
    }

    private RetryConfig.Entry findRetryEntry(String urlString, String method) {
        if (!isRetryable(urlString, method)) {
            return null;
        }
        RetryConfig config = getRetryConfig();
        if (config == null)
            return null;
        try {
            URL url = new URL(urlString);
            String host = url.getHost();
            String path = url.getPath();
            RetryConfig.Entry entry = entryCache.get(host);
            if (entry != null) {
                return entry;
            }

            // specialPath 形如 "host/path"，命中时不重试
            for (String entryPath : config.specialPath) {
                int index = entryPath.indexOf('/');
                if (index == -1) {
                    continue;
                }
                String entryHost = entryPath.substring(0, index);
                String specPath = entryPath.substring(index, entryPath.length());
                if (entryHost.equals(host) && specPath.equals(path)) {
                    return null;
                }
            }

            for (RetryConfig.Entry item : config.retryHosts) {
                // Entries with an empty backup list are passed over, so the first matching host
                // with at least one backup is used.
                if (item.host.equals(host) && !item.backup.isEmpty()) {
                    entryCache.put(urlString, item);
                    return item;
                }
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    protected RetryConfig getRetryConfig() {
        RetryConfig config = retryConfig;
        // A retryStatus of 0 disables the whole config.
        return (config != null && config.retryStatus != 0) ? config : null;
    }
}
