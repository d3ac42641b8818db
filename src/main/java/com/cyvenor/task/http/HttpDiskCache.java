/*
 * Stores HTTP responses as files in an http_cache folder under the app cache directory, one file
 * per request, named by the MD5 of a key built from the URL and parameters. Streamed responses are
 * copied byte for byte through a StreamChannel; all others are written and read back as JSON.
 * isCached, save and load all locate the file through getCacheFile, so they agree on the key.
 * addIgnoredKeys changes that key for every later call.
 */
package com.cyvenor.task.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cyvenor.json.GsonUtils;
import com.cyvenor.task.CacheStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

/**
 * 基于磁盘的HTTP缓存.
 */
public class HttpDiskCache implements CacheStore<HttpRequestObject, HttpResponseObject> {

    /**
     * Held as the application context; when it is null, getCacheFile returns null, so isCached
     * answers false and save does nothing.
     */
    private Context appContext;
    /**
     * Extra parameter names left out of the cache key, added to the fixed names dropped in
     * isCacheKeyParam.
     */
    private final Collection<String> ignoredKeys = new HashSet<>();

    public HttpDiskCache(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
    }

    @WorkerThread
    @Override
    public boolean isCached(HttpRequestObject request) {
        File f = getCacheFile(request);
        if (f == null) {
            return false;
        }
        return f.exists();
    }

    @WorkerThread
    @Override
    public void save(HttpRequestObject request, HttpResponseObject response) {
        File cacheFile = getCacheFile(request);
        if (cacheFile == null) {
            return;
        }
        if (response.channel != null) {// 流式数据直接写入缓存文件
            InputStream input = null;
            OutputStream output = null;
            byte[] buffer = new byte[16 * 1024];
            try {
                input = response.channel.openInput();
                output = new FileOutputStream(cacheFile);
                int count;
                while((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The output is closed before the delete so that a partial copy does not stay
                // behind as a cache hit; the finally block closes it again.
                IoUtils.closeQuietly(output);
                cacheFile.delete();
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(output);
            }
        } else {
            // Non-stream responses are stored as the JSON of the whole HttpResponseObject, which
            // load parses back.
            String json = GsonUtils.toJson(response, HttpResponseObject.class);
            IoUtils.writeToFile(json, cacheFile);
        }
    }

    @WorkerThread
    @Override
    public HttpResponseObject load(HttpRequestObject request) {
        File cacheFile = getCacheFile(request);
        // The branch is chosen by the request's channel, not the response's: the cached bytes are
        // written into the caller's channel output.
        if (request.channel != null) {// 流式数据缓存处理
            HttpResponseObject cacheObj = new HttpResponseObject();

            InputStream input = null;
            OutputStream output = null;
            byte[] buffer = new byte[16 * 1024];
            try {
                input = new FileInputStream(cacheFile);
                output = request.channel.openOutput();
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                // The channel is attached only after the whole file has been copied, so after any
                // caught failure the returned object has no channel.
                cacheObj.channel = request.channel;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                // 缓存文件可能为null
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(output);
            }

            return cacheObj;

        } else {

            String json = IoUtils.readFile(cacheFile);
            return GsonUtils.fromJson(json, HttpResponseObject.class);
        }
    }

    private File getCacheFile(HttpRequestObject request) {
        if (appContext == null) {
            return null;
        }
        File cacheRoot = new File(appContext.getCacheDir(), "http_cache");
        // Runs on every lookup, and the returned flag is not checked.
        ensureDirectory(cacheRoot);

        String key = buildCacheKey(request);
        File cacheFile = new File(cacheRoot, IoUtils.md5(key));
        return cacheFile;
    }

    /**
     * For each HttpParams.Type in declaration order, appends a || separator and then the kept
     * name=value pairs, with nothing between pairs. Example: url u with a=1 and b=2 under the
     * first type and nothing under the others gives u||a=1b=2 followed by one more || for each
     * remaining type. Without params the key is the URL alone.
     */
    String buildCacheKey(HttpRequestObject request) {
        final StringBuilder key = new StringBuilder(request.url);
        if (request.params != null) {
            for (HttpParams.Type type : HttpParams.Type.values()) {
                key.append("||");
                for (Map.Entry<String, String> entry : request.params.getParams(type).entrySet()) {
                    if (isCacheKeyParam(entry.getKey())) {
                        key.append(entry.getKey()).append("=").append(entry.getValue());
                    }
                }
            }
        }
        return key.toString();
    }

    public void addIgnoredKeys(@Nullable Collection<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        ignoredKeys.addAll(keys);
    }

    /**
     * Protected so that subclasses can change which names count; the four fixed names are dropped
     * whatever ignoredKeys holds.
     */
    protected boolean isCacheKeyParam(String key) {
        switch (key) {
            case "seqId":
            case "app_version":
            case "appVersion":
            case "network_type":
                return false;
            default:
                return !ignoredKeys.contains(key);
        }
    }

    /**
     * mkdirs returns false when the folder already exists, so isDirectory decides that case.
     */
    private boolean ensureDirectory(File directory) {
        return directory != null && (directory.mkdirs() || directory.isDirectory());
    }
}
