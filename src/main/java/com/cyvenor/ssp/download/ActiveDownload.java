/*
 * Wraps a stored download record that FileDownloader found finished, so a later request for the
 * same URL can be answered without downloading again.
 */
package com.cyvenor.ssp.download;

import androidx.annotation.NonNull;

import com.cyvenor.ssp.download.dao3.FileDownloadInfo;

public class ActiveDownload {
    private FileDownloadInfo info;
    private boolean running;

    public ActiveDownload(@NonNull FileDownloadInfo info) {
        this.info = info;
        this.running = true;
    }

    public FileDownloadInfo getInfo() {
        return info;
    }
}
