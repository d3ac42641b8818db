/*
 * Mutable state of one download: its stored record, a status that starts at -1, progress, file
 * path and a resumable flag.
 */
package com.cyvenor.ssp.apkDownload.model;

import com.cyvenor.ssp.download.dao3.FileDownloadInfo;

public class DownloadTaskInfo {
    public FileDownloadInfo downloadRecord;
    public int status = -1;
    public int progress;
    public String filePath;
    public boolean resumable = true;
}
