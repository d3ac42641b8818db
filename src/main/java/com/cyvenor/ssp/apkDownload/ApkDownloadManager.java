/*
 * Starts, resumes and pauses APK downloads through FileDownloader, and turns its callbacks into
 * Handler messages (1 complete, 2 progress, 3 error, 4 paused). DownloadHandler applies those
 * messages to notifications, per-file listeners and installs. The manager is a process-wide
 * singleton, and init() must run before any download so the handler exists; until then postMessage
 * drops every event. startDownload serves a first request and resumeOrStart serves notification
 * clicks, and both fall back to a permission dialog or a toast when WRITE_EXTERNAL_STORAGE is
 * missing. The started flag and the weakly held StartCallback give the caller one onStart per
 * startDownload call.
 */
package com.cyvenor.ssp.apkDownload;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.CommonDialog;
import com.rallerel.imgo.util2.CollectionUtils;
import com.rallerel.imgo.util2.PermissionUtils;
import com.rallerel.imgo.util2.ToastUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.apkDownload.callback.DownloadListener2;
import com.cyvenor.ssp.apkDownload.model.DownloadTaskInfo;
import com.cyvenor.ssp.download.FileDownloader;
import com.cyvenor.ssp.download.dao3.FileDownloadInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ApkDownloadManager {

    /**
     * Application context captured in init(); installApk uses it for its toast.
     */
    private Context context;
    /**
     * Per-file listeners keyed by fileId, looked up by the notify methods below.
     */
    private Map<String, DownloadListener2> progressListeners;
    private DownloadHandler handler;
    /**
     * DownloadHandler sets this true on progress and false on completion, so the start toast
     * appears on the first progress message after the flag was last cleared.
     */
    private boolean inProgress;
    private CommonDialog permissionDialog;
    /**
     * Held weakly so the long-lived singleton does not keep the caller's callback alive.
     */
    private WeakReference<StartCallback> callbackRef;
    /**
     * startDownload resets this to false; the first onProgress afterwards sets it and fires
     * StartCallback.onStart once.
     */
    private boolean started;

    private ApkDownloadManager() {

    }

    public static ApkDownloadManager getInstance() {
        return ApkDownloadManagerHolder.instance;
    }

    /**
     * Must run before downloads. The handler built here is bound to the looper of the calling
     * thread, and every download callback is delivered through it.
     */
    public void init() {
        context = BaseApplication.getContext();
        handler = new DownloadHandler(this);

    }

    /**
     * Returns silently on an empty URL or when there is no application context. When a
     * notification already exists for the URL and a download record is found, nothing is enqueued
     * again: status 2 goes straight to installing the saved file, and any other status only shows
     * the start toast. With no record it falls through to a fresh download.
     */
    public void startDownload(Context context, @Nullable String fileId, String fileUrl, ApkDownloadManager.StartCallback callback) {
        if (TextUtils.isEmpty(fileUrl)||BaseApplication.getContext()==null) {
            return;
        }
        callbackRef = new WeakReference<>(callback);
        if (NotificationCache.getInstance().contains(fileUrl)) {
            FileDownloadInfo info = FileDownloader.getInstance(BaseApplication.getContext()).findByUrl(fileUrl);
            if (info != null) {
                if (info.status != null && info.status.intValue() == 2) {
                    if (!TextUtils.isEmpty(info.filePath)) {
                        ApkInstaller.install(info.filePath);
                    }
                } else {
                    ToastUtils.showLongResToast(R.string.start_download);
                }
                return;
            }
        }
        // Reset before the permission check so the first onProgress of this request can fire
        // onStart.
        started = false;
        // Without storage permission the dialog is shown and nothing is enqueued, so the caller
        // must start again after the permission is granted.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(context);
            return;
        }
        if(BaseApplication.getContext() == null){
            return;
        }
        FileDownloader.getInstance(BaseApplication.getContext()).enqueueDownload(fileId, fileUrl, downloadCallback);
    }

    /**
     * Chooses the action from the stored record for fileId. No record, or completeSize larger than
     * totalSize, restarts from the given URL. Status 3 or 4 resumes the existing record, status 1
     * pauses, and status 0 re-enqueues using the record's own id and URL. Other statuses do
     * nothing. Exceptions are printed and swallowed.
     */
    public void resumeOrStart(Context context, @Nullable String fileId, @NonNull String fileUrl,int fromNotificationID) {
        FileDownloader fileDownloader = FileDownloader.getInstance(BaseApplication.getContext());
        FileDownloadInfo info = fileDownloader.findByUuid(fileId);
        try {
            if (info == null || info.completeSize > info.totalSize) {
                if (PermissionUtils.hasPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fileDownloader.enqueueDownload(fileId, fileUrl, downloadCallback);
                } else {
                    // The dialog is attempted only for an Activity context; a receiver or any
                    // other context gets a toast instead.
                    if (context instanceof Activity) {
                        showPermissionDialog(context);
                    } else {
                        ToastUtils.showLongResToast(R.string.apk_download_no_permission_title);
                    }
                }
            } else if (info.status.intValue() == 4 || info.status.intValue() == 3) {
                if (PermissionUtils.hasPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fileDownloader.resumeDownload(info, downloadCallback);
                } else {
                    if (context instanceof Activity) {
                        showPermissionDialog(context);
                    } else {
                        ToastUtils.showLongResToast(R.string.apk_download_no_permission_title);
                    }
                }
            } else if (info.status.intValue() == 1) {// 下载中暂停
                // The pause is reported by posting message 4 directly here, without waiting for
                // onPaused.
                fileDownloader.pauseDownload(info);
                DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                // fromNotificationID is -1 unless the click came from a notification. Then
                // resumable becomes false and status carries that id, e.g. 4321, so
                // DownloadHandler reuses that notification instead of creating one with a new
                // random id.
                if(fromNotificationID!=-1){
                    downloadTaskInfo.resumable = false;
                    downloadTaskInfo.status = fromNotificationID;
                }
                downloadTaskInfo.downloadRecord = info;
                postMessage(4, downloadTaskInfo);
            } else if (info.status.intValue() == 0) {
                if (PermissionUtils.hasPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    fileDownloader.enqueueDownload(info.fileId, info.fileUrl, downloadCallback);
                } else {
                    if (context instanceof Activity) {
                        showPermissionDialog(context);
                    } else {
                        ToastUtils.showLongResToast(R.string.apk_download_no_permission_title);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any permission dialog still showing before building a new one. The left button
     * only closes it; the right button closes it and opens the app's settings screen.
     */
    private void showPermissionDialog(Context context) {
        if (context == null) {
            return;
        }
        dismissDialog(permissionDialog);
        permissionDialog = new CommonDialog(context);

        permissionDialog.setTitleRes(R.string.apk_download_no_permission_title)
                .setLeftTextRes(R.string.download_no_permission_cancel)
                .setRightTextRes(R.string.download_no_permission_sure)
                .allowCancelOnTouchOutside(true)
                .allowCancel(true)
                .setCallback(new CommonDialog.DismissClickListener(permissionDialog) {
                    @Override
                    public void onLeftClick() {
                        super.onLeftClick();
                        dismissDialog(permissionDialog);
                    }

                    @Override
                    public void onRightClick() {
                        super.onRightClick();
                        dismissDialog(permissionDialog);
                        PermissionUtils.openSettings(BaseApplication.getContext());
                    }
                })
                .showSafely();
    }

    /**
     * One listener shared by every download. It only wraps results in DownloadTaskInfo and posts
     * them, so all notification and toast work runs on the handler's thread.
     */
    private FileDownloader.DownloadListener2 downloadCallback = new FileDownloader.DownloadListener2() {
        // Shared across all files, so it only suppresses a value repeated from whichever download
        // reported last.
        private int lastProgress = 0;

        @Override
        public void onProgress(String fileId, FileDownloadInfo fileDownloadInfo, int progress) {
            // Checked before the duplicate filter, so onStart fires on the first progress report
            // even when its value repeats.
            if (!started&&callbackRef !=null) {
                started = true;
                try {
                    StartCallback callback = callbackRef.get();
                    if(callback!=null){
                        callback.onStart();
                    }
                } catch (Throwable ignore) {
                }
            }
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.downloadRecord = fileDownloadInfo;
            info.progress = progress;
            // Drops reports whose percentage has not changed: once 37 has been posted, another 37
            // is dropped and the following 38 is posted.
            if (lastProgress == progress) {
                return;
            }
            postMessage(2, info);
            lastProgress = progress;
        }

        @Override
        public void onError(String fileId, FileDownloadInfo fileDownloadInfo, String error) {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.downloadRecord = fileDownloadInfo;
            // The error text travels in the filePath field.
            info.filePath = error;
            postMessage(3, info);
        }

        @Override
        public void onComplete(String fileId, FileDownloadInfo fileDownloadInfo) {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.downloadRecord = fileDownloadInfo;
            postMessage(1, info);
        }

        @Override
        public void onPaused(String fileId, FileDownloadInfo fileDownloadInfo) {
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.downloadRecord = fileDownloadInfo;
            postMessage(4, info);
        }
    };

    /**
     * Silently drops the event when init() has not been called.
     */
    private void postMessage(int type, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = type;
        message.obj = obj;
        handler.sendMessage(message);
    }

    boolean isInProgress() {
        return inProgress;
    }

    void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * notifyProgress, notifyFinished and notifyFailed each look up the listener registered for
     * fileId and do nothing when the map is empty or has no entry for that id.
     */
    void notifyProgress(String fileId, int progress) {
        if (!CollectionUtils.isEmpty(progressListeners)) {
            DownloadListener2 listener = progressListeners.get(fileId);
            if (listener != null) {
                listener.onProgress(fileId, progress);
            }
        }
    }

    void notifyFinished(String fileId) {
        if (!CollectionUtils.isEmpty(progressListeners)) {
            DownloadListener2 listener = progressListeners.get(fileId);
            if (listener != null) {
                listener.onComplete(fileId);
            }
        }
    }

    void notifyFailed(String fileId) {
        if (!CollectionUtils.isEmpty(progressListeners)) {
            DownloadListener2 listener = progressListeners.get(fileId);
            if (listener != null) {
                listener.onError(fileId);
            }
        }
    }

    /**
     * Lazy-holder idiom: the JVM creates the instance once, when getInstance first touches this
     * class.
     */
    private static class ApkDownloadManagerHolder {
        final static ApkDownloadManager instance = new ApkDownloadManager();
    }


    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Looks up the record by URL. It installs when the record has a file path, toasts
     * file_not_exists when the path is empty, and does nothing when no record exists.
     */
    public void installApk(String fileUrl){
        FileDownloadInfo info = FileDownloader.getInstance(BaseApplication.getContext()).findByUrl(fileUrl);
        if (info != null) {
            String filePath = info.filePath;
            if (!TextUtils.isEmpty(filePath)) {
                ApkInstaller.install(filePath);
            } else {
                Toast.makeText(context, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called once per startDownload, when the first progress report arrives.
     */
    public interface StartCallback {

        void onStart();
    }
}
