/*
 * Retry policy that moves requests to backup or master hosts using a process-wide HostConfig in
 * place of the parent's RetryConfig. A request URL is matched by host name to a config entry, and
 * the match is cached in a static table that setHostConfig clears. Timeouts, the retry interval
 * and fallback URLs come from that entry and this instance's retryCount, which grows with each
 * getFallbackUrl call. Retrying needs both the instance switch and retryStatus == 1; master
 * switching needs its own switch and masterStatus == 1.
 */
package com.cyvenor.task.http.host;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyvenor.task.TaskConstants;
import com.cyvenor.task.http.retry.RetryPolicy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

public class HostRetryPolicy extends RetryPolicy {
    /**
     * Host-to-entry cache shared by all instances; Hashtable synchronizes each single get and put.
     */
    private static Map<String, HostConfig.Entry> hostEntries = new Hashtable<>();

    @Nullable
    private static volatile HostConfig hostConfig;

    private boolean masterSwitch = true; // 是否允许切换主线
    private boolean retrySwitch = true; // 是否允许重试

    /**
     * Defaults: no fixed timeouts, at most 3 retries and a backoff multiplier of 1.0.
     */
    public HostRetryPolicy() {
        this(0, 0, 3, 1.0f);
    }

    public HostRetryPolicy(int currentTimeout, int readTimeout, int maxRetries, float backoffMultiplier) {
        super(currentTimeout, readTimeout, maxRetries, backoffMultiplier);
    }

    // 允许主备切换的开关
    @SuppressWarnings("unused")
    public void setMasterSwitch(boolean enable) {
        masterSwitch = enable;
    }

    // 允许重试的开关
    @SuppressWarnings("unused")
    public void setRetrySwitch(boolean enable) {
        retrySwitch = enable;
    }

    // hostConfig.masterStatus == 1 并且 允许切换主备线的开关打开，才允许切换主备线
    private boolean isMasterEnabled() {
        return masterSwitch && hostConfig != null && hostConfig.masterStatus == 1;
    }

    // hostConfig.retryStatus == 1 并且 允许重试的开关打开，才允许重试
    private boolean isRetryEnabled() {
        return retrySwitch && hostConfig != null && hostConfig.retryStatus == 1;
    }

    public static void setHostConfig(@Nullable HostConfig config) {
        hostConfig = config;
        // Cleared so that no entry from the previous config is served from the cache.
        hostEntries.clear();
    }

    @Override
    public int getConnectTimeout(String urlString, String method) {
        // A non-zero fixed timeout overrides the config; after a fallback it has already grown by
        // backoff.
        if (currentTimeout != 0) {
            return currentTimeout;
        }
        HostConfig config = getHostConfig();
        if (config == null) {
            return TaskConstants.DEFAULT_CONNECT_TIMEOUT;
        }
        HostConfig.Entry entry = findHostEntry(urlString, false);
        if (entry == null) {
            return TaskConstants.DEFAULT_CONNECT_TIMEOUT;
        }
        if (retryCount == 0) {
            // The first attempt uses mainHostTimeout and retries use backupHostTimeout, e.g. 5
            // seconds gives 5000 ms. A value of 0 or less returns currentTimeout, which is 0 at
            // this point.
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
        HostConfig config = getHostConfig();
        // readTimeout is 0 on every path past the check above, so unmatched URLs get 0.
        if (config == null)
            return readTimeout;
        HostConfig.Entry entry = findHostEntry(urlString, false);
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
        HostConfig config = getHostConfig();
        if (config == null)
            return 0;
        HostConfig.Entry entry = findHostEntry(urlString, false);
        if (entry == null) {
            return 0;
        }
        return config.retryInterval * 1000;   // 单位转换：s -> ms
    }

    @Override
    public String getFallbackUrl(String urlString, String method, Exception e) throws Exception {
        // Rethrows the original failure at once when retrying is off, before retryCount changes.
        if (!isRetryable(urlString, method)) {
            throw e;
        }

        retryCount += 1;
        // Grows the timeout by the multiplier, e.g. 1000 with 1.0 becomes 2000, while 0 stays 0.
        // The float result is narrowed back to int.
        currentTimeout += (currentTimeout * backoffMultiplier);
        // canRetry allows retryCount up to maxRetries, so with the default of 3 the fourth call
        // rethrows.
        if (!canRetry(urlString, method)) {
            throw e;
        }

        HostConfig.Entry entry = findHostEntry(urlString, false);
        if (entry == null) {
            // Returns null rather than rethrowing when the host has no entry.
            return null;
        }
        // The first retry uses backup[0] and the second backup[1]; running past the list or
        // hitting an empty value rethrows.
        int pos = retryCount - 1;
        String host = pos < entry.backup.size() ? entry.backup.get(pos) : null;
        if (TextUtils.isEmpty(host)) {
            throw e;
        }

        URL url = new URL(urlString);
        String originHost = url.getHost();

        String scheme = url.getProtocol();
        String origin = scheme + "://" + originHost;
        return urlString.replace(origin, host);
    }

    @Override
    protected boolean isRetryable(String urlString, String method) {
        return isRetryEnabled();
    }

    private HostConfig.Entry findHostEntry(String urlString, boolean supportMaster) {
        HostConfig config = getHostConfig();
        if (config == null)
            return null;
        try {
            URL url = new URL(urlString);
            String host = url.getHost();
            // On a cache miss, the first retryHosts entry whose host parses to the same host name
            // is cached and used. A malformed item.host ends the scan, and the lookup returns
            // null.
            HostConfig.Entry entry = hostEntries.get(host);
            if (entry == null)
                for (HostConfig.Entry item : config.retryHosts) {
                    URL itemUrl = new URL(item.host);
                    if (itemUrl.getHost().equals(host)) {
                        hostEntries.put(host, item);
                        entry = item;
                        break;
                    }
                }
            if (entry == null)
                return null;
            if (!supportMaster)
                return entry;
            String scheme = url.getProtocol();
            String current = scheme + "://" + host;
            return current.equals(entry.host) ? entry : null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    protected HostConfig getHostConfig() {
        HostConfig config = hostConfig;
        // A config with chemestatus 0 is treated as absent.
        return (config != null && config.chemestatus != 0) ? config : null;
    }

    /**
     * Returns the URL rewritten to the entry's master origin. Returns null when master switching
     * is off, no entry matches both scheme and host, the master is empty, or the URL is malformed.
     */
    public String getMasterUrl(String urlString) {
        if (isMasterEnabled()) {
            HostConfig.Entry entry = findHostEntry(urlString, true);
            if (entry == null || TextUtils.isEmpty(entry.master))
                return null;
            try {
                URL url = new URL(urlString);
                String originHost = url.getHost();
                String scheme = url.getProtocol();
                String origin = scheme + "://" + originHost;
                return urlString.replace(origin, entry.master);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
}
