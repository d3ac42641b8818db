/*
 * Pairs a download record with the thread running it; FileDownloader stores these by file id and
 * replaces the thread each time a download starts or resumes.
 */
package com.cyvenor.ssp.download;

import com.cyvenor.ssp.download.dao3.FileDownloadInfo;

public class DownloadTask {
    private FileDownloadInfo info;
    private FileDownloader.DownloadThread thread;

    public FileDownloadInfo getInfo() {
        return info;
    }

    public void setInfo(FileDownloadInfo info) {
        this.info = info;
    }

    public FileDownloader.DownloadThread getThread() {
        return thread;
    }

    public void setThread(FileDownloader.DownloadThread thread) {
        this.thread = thread;
    }
}
