/*
 * Keeps at most one DownloadNotification per download URL for the process, so progress, pause and
 * failure updates for a URL reuse the same notification id. An entry is added on the first lookup
 * and removed only through remove(), which NotificationReceiver calls on a swipe or a
 * finished-download tap. contains() tells ApkDownloadManager whether the URL already has a
 * notification.
 */
package com.cyvenor.ssp.apkDownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NotificationCache {

    private Map<String, DownloadNotification> notificationMap;
    private Context context;

    private NotificationCache() {
        context = BaseApplication.getContext();
        notificationMap = new HashMap<>();
    }

    public static NotificationCache getInstance() {
        return NotificationCacheHolder.instance;
    }

    @Nullable
    public DownloadNotification getOrCreate(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        if (notificationMap.containsKey(fileUrl)) {
            return notificationMap.get(fileUrl);
        }
        // The requestCode and the notification id come from separate Random instances, each in the
        // range 0 to 9999.
        Random random = new Random();
        int requestCode = random.nextInt(10000);
        // Without an application context no notification is made, and callers get null.
        if (context != null) {
            DownloadNotification notification = new DownloadNotification(context, new Random().nextInt(10000));
            notification.requestCode = requestCode;
            notification.showCaching();
            notificationMap.put(fileUrl, notification);
            return notification;
        }
        return null;
    }

    @Nullable
    public DownloadNotification getOrCreateWithId(@NonNull String fileUrl,int notificationId) {
        if (TextUtils.isEmpty(fileUrl)) {
            return null;
        }
        // An existing entry wins, so the given id is used only when the URL has no notification
        // yet.
        if (notificationMap.containsKey(fileUrl)) {
            return notificationMap.get(fileUrl);
        }
        Random random = new Random();
        int requestCode = random.nextInt(10000);
        DownloadNotification notification = new DownloadNotification(context, notificationId);
        notification.requestCode = requestCode;
        notification.showCaching();
        notificationMap.put(fileUrl, notification);
        return notification;
    }

    public void remove(@Nullable String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        notificationMap.remove(fileUrl);
    }

    public boolean contains(String fileUrl) {
        return notificationMap.containsKey(fileUrl);
    }

    private static class NotificationCacheHolder {
        static final NotificationCache instance = new NotificationCache();
    }
}
