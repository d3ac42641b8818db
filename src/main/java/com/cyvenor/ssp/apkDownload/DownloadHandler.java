/*
 * Runs on the looper it was created on and applies each download event posted by
 * ApkDownloadManager. It forwards results to per-file listeners, keeps one notification per URL up
 * to date, installs the APK on completion and maintains the manager's inProgress flag. The manager
 * is held weakly, and messages that arrive after it is gone are ignored. Every case skips messages
 * that lack a DownloadTaskInfo or its record.
 */
package com.cyvenor.ssp.apkDownload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.apkDownload.model.DownloadTaskInfo;
import com.cyvenor.ssp.download.dao3.FileDownloadInfo;

import java.lang.ref.WeakReference;

class DownloadHandler extends Handler {

    private WeakReference<ApkDownloadManager> managerRef;

    DownloadHandler(ApkDownloadManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        ApkDownloadManager manager = managerRef.get();
        if (manager == null) {
            return;
        }
        switch (msg.what) {
            case 2: {// 进度
                DownloadTaskInfo info = (DownloadTaskInfo) msg.obj;
                if (info != null && info.downloadRecord != null) {
                    String fileUrl = info.downloadRecord.getFileUrl();
                    String fileId = info.downloadRecord.getFileId();
                    manager.notifyProgress(fileId, info.progress);
                    // getOrCreate makes the notification on the first progress for a URL;
                    // ongoing=true keeps it from being swiped away while the download runs.
                    DownloadNotification notification = NotificationCache.getInstance().getOrCreate(fileUrl);
                    if (notification != null) {
                        notification.configure(false, true);
                        // A null title and content make DownloadNotification fill in defaults,
                        // such as the start text followed by the percentage.
                        notification.updateProgress(fileId, fileUrl, null, null, info.progress);
                    }
                    // Only case 1 clears inProgress, so the toast appears on the first progress
                    // message after start-up or after a completion. Pauses and failures leave the
                    // flag set.
                    if (!manager.isInProgress()) {
                        ToastUtils.showLongResToast(R.string.start_download);
                    }
                    manager.setInProgress(true);
                }
                break;
            }

            case 1: {// 完成
                DownloadTaskInfo info = (DownloadTaskInfo) msg.obj;
                if (info != null && info.downloadRecord != null) {
                    String fileUrl = info.downloadRecord.fileUrl;
                    String fileId = info.downloadRecord.fileId;
                    manager.notifyFinished(fileId);
                    DownloadNotification notification = NotificationCache.getInstance().getOrCreate(fileUrl);
                    if (notification != null) {
                        notification.configure(false, true);
                        // Progress 100 makes the click and delete intents carry type 101, so a
                        // later tap installs instead of resuming.
                        notification.updateProgress(fileId, fileUrl, null, BaseApplication.getContext().getResources()
                                .getString(R.string.apk_download_finish), 100);
                    }
                    // Cleared so the next download shows its start toast again.
                    manager.setInProgress(false);
                    if (!TextUtils.isEmpty(info.downloadRecord.filePath)) {
                        ApkInstaller.install(info.downloadRecord.filePath);
                    }
                    ToastUtils.showShortResToast(R.string.apk_download_finish);
                }
                break;
            }

            case 4://暂停
            {
                DownloadTaskInfo info = (DownloadTaskInfo) msg.obj;
                if (info != null && info.downloadRecord != null) {
                    FileDownloadInfo fileDownloadInfo = info.downloadRecord;
                    String fileId = fileDownloadInfo.fileId;
                    DownloadNotification notification = null;
                    // resumable=false comes from a notification-triggered pause in resumeOrStart,
                    // where status holds the notification id to reuse. Other pauses look the
                    // notification up by URL alone. Both calls return the cached notification when
                    // one exists for the URL.
                    if(info.resumable){
                        notification = NotificationCache.getInstance().getOrCreate(fileDownloadInfo.fileUrl);
                    }else{
                        notification = NotificationCache.getInstance().getOrCreateWithId(fileDownloadInfo.fileUrl,info.status);
                    }
                    int currentProgress = 0;
                    // Guarded against a zero total; for example, 512 of 2048 bytes gives 0.25 ×
                    // 100 = 25.
                    if (fileDownloadInfo.totalSize != 0) {
                        currentProgress = (int) (fileDownloadInfo.completeSize * 1.0f / fileDownloadInfo.totalSize * 100);
                    }
                    if (notification != null) {
                        // Not ongoing, so a paused notification can be swiped away, which fires
                        // its delete intent.
                        notification.configure(false, false);
                        // The literal text is used only when no application context is available
                        // to load the string resource.
                        if (BaseApplication.getContext() == null) {
                            notification.updateProgress(fileDownloadInfo.fileId, fileDownloadInfo.fileUrl, null, "已暂停下载，点击继续", currentProgress);
                        } else {
                            notification.updateProgress(fileDownloadInfo.fileId, fileDownloadInfo.fileUrl, null, BaseApplication.getContext().getString(R.string.apk_download_click_resume), currentProgress);
                        }
                    }
                }
                break;
            }

            case 3: {// 失败
                DownloadTaskInfo info = (DownloadTaskInfo) msg.obj;
                if (info != null && info.downloadRecord != null) {
                    FileDownloadInfo fileDownloadInfo = info.downloadRecord;
                    String fileId = fileDownloadInfo.fileId;
                    // Unlike a pause, a failure is also reported to the file's listener.
                    manager.notifyFailed(fileId);
                    DownloadNotification notification = NotificationCache.getInstance().getOrCreate(fileDownloadInfo.fileUrl);
                    int currentProgress = 0;
                    if (fileDownloadInfo.totalSize != 0) {
                        currentProgress = (int) (fileDownloadInfo.completeSize * 1.0f / fileDownloadInfo.totalSize * 100);
                    }
                    if (notification != null) {
                        notification.configure(false, false);
                        if (BaseApplication.getContext() == null) {
                            notification.updateProgress(fileDownloadInfo.fileId, fileDownloadInfo.fileUrl, null, "下载失败,请重试!", currentProgress);
                        } else {
                            notification.updateProgress(fileDownloadInfo.fileId, fileDownloadInfo.fileUrl, null, BaseApplication.getContext().getString(R.string.str_retry_download), currentProgress);
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }
}
