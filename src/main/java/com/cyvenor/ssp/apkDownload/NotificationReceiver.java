/*
 * Receives the click and delete broadcasts attached to download notifications and routes them by
 * notificationType: 100 for an unfinished download, 101 for a finished one. A click on an
 * unfinished download pauses or resumes it through ApkDownloadManager, passing the notification id
 * so that notification is reused. A click on a finished one cancels the notification, drops its
 * cache entry and installs the APK.
 */
package com.cyvenor.ssp.apkDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int notificationType = intent.getIntExtra("notificationType", -1);
        String fileUrl = intent.getStringExtra("notificationURL");
        String fileId = intent.getStringExtra("notificationUUID");
        // Defaults to -1 when absent, which resumeOrStart treats as a request that did not come
        // from a notification.
        int notificationID = intent.getIntExtra("fznotificationID", -1);

        if ("ssp.notification.apk.download.delete".equals(action)) {
            switch (notificationType) {
                case 100:// 未下载完成
                case 101:// 下载完成
                    // Dropping the entry means the next event for this URL creates a new
                    // notification, and startDownload's contains check no longer matches.
                    NotificationCache.getInstance().remove(fileUrl);
                    NotificationCache.getInstance().remove(fileUrl);
                    break;
            }
        } else if ("ssp.notification.apk.download.click".equals(action)) {
            switch (notificationType) {
                case 100:// 未下载完成，暂停或继续下载
                    if (!TextUtils.isEmpty(fileUrl)) {
                        ApkDownloadManager.getInstance().resumeOrStart(context, fileId, fileUrl, notificationID);
                    }
                    break;
                case 101:
                    DownloadNotification notification = NotificationCache.getInstance().getOrCreate(fileUrl);
                    if (notification != null) {
                        notification.cancel();
                    }
                    NotificationCache.getInstance().remove(fileUrl);
                    ApkDownloadManager.getInstance().installApk(fileUrl);
                    break;
            }
        }
    }
}
