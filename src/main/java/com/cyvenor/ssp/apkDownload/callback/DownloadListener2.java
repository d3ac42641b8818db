/*
 * Callback for a download: progress per id, the finished file path, or an error text.
 */
package com.cyvenor.ssp.apkDownload.callback;

public interface DownloadListener2 {
    void onProgress(String id, int progress);
    void onComplete(String filePath);
    void onError(String error);
}
