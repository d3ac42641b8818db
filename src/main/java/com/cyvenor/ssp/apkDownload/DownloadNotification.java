/*
 * Wraps one Android status-bar notification for an APK download. It is identified by
 * notificationId and rebuilt and reposted each time progress changes. showCaching must run first
 * because it creates the builder that configure and updateProgress reuse; NotificationCache calls
 * it whenever it creates an instance. updateProgress attaches click and delete broadcasts to
 * NotificationReceiver carrying the URL, file id and notification id, so taps and swipes flow back
 * into ApkDownloadManager.
 */
package com.cyvenor.ssp.apkDownload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cyvenor.ssp.R;

@SuppressLint("NewApi")
public class DownloadNotification {

    private NotificationCompat.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Static, so the channels are registered once per process. It stays false when registration
     * throws, which lets a later instance try again.
     */
    private static boolean channelsCreated = false;
    /**
     * Id passed to notify and cancel; posting again with the same id replaces the notification
     * already shown.
     */
    public int notificationId;
    /**
     * Request code shared by both PendingIntents of this notification.
     */
    public int requestCode;

    /**
     * A null context leaves notificationManager unset; createChannels catches its own exceptions.
     */
    public DownloadNotification(Context context, int notificationId) {
        createChannels(context);
        this.context = context;
        this.notificationId = notificationId;
        if (this.context != null) {
            notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    //兼容8.0以后的分类
    public static void createChannels(Context context) {
        try {
            // Channels exist only from API 26; on older versions this does nothing.
            if (Build.VERSION.SDK_INT >= 26 && !channelsCreated) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //消息通知
                NotificationChannel channel = new NotificationChannel("1", context.getResources().getString(R.string.notify_tool), NotificationManager.IMPORTANCE_LOW);
                // Channel "1", low importance, is the one showCaching uses; channel "2" is
                // registered here but not used by this class.
                NotificationChannel channel2 = new NotificationChannel("2", context.getResources().getString(R.string.message_notify), NotificationManager.IMPORTANCE_DEFAULT);
                // 配置通知渠道的属性
                channel.enableLights(true);
                //设置提示灯颜色
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                // 最后在notificationManager中创建该通知渠道
                notificationManager.createNotificationChannel(channel);
                notificationManager.createNotificationChannel(channel2);
                channelsCreated = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * autoCancel 是否单击后取消
     * isOnGoing 是否常驻，true表示常驻，不能手动取消
     */
    public void configure(boolean autoCancel, boolean isOnGoing) {
        // Changes only the builder; the result becomes visible on the next build and post in
        // updateProgress.
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(isOnGoing);
    }

    /**
     * 内容标题
     * 状态内容
     */
    private void buildNotification(String title, String content, String channelId) {
        // Each step has its own try, so a failure loading the large icon or setting the channel
        // does not stop the rest. If the builder cannot be created at all, notification keeps its
        // previous value.
        try {
            builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.notice_ssp_icon);
        } catch (Throwable ignore) {
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notice_ssp_icon);
            builder.setLargeIcon(bitmap);
        } catch (Throwable th) {
        }

        try {
            // On Android 8.0 and later a notification needs a channel, so the id must match one
            // created in createChannels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
        } catch (Throwable th) {

        }
        if (builder != null) {
            notification = builder.build();
        }
    }

    /**
     * 显示文件正在缓存，注意刷新通知栏
     */
    public void showCaching() {
        // Builds the notification without posting it; show() or updateProgress posts it.
        if (context != null) {
            buildNotification(context.getString(R.string.download_is_caching), "", "1");
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
    }

    /**
     * 更新进度，并设置点击与删除事件
     *
     * @param fileId   文件ID
     * @param fileUrl  下载地址
     * @param progress 进度
     */
    public void updateProgress(String fileId, String fileUrl, @Nullable String title, @Nullable String content, int progress) {

        Intent buttonIntent = new Intent(context, NotificationReceiver.class);
        // The delete intent fires when the user dismisses the notification. Type 101 at progress
        // 100 and 100 otherwise tell the receiver whether the download had finished.
        buttonIntent.setAction("ssp.notification.apk.download.delete");
        if (progress == 100) {
            buttonIntent.putExtra("notificationType", 101);
        } else {
            buttonIntent.putExtra("notificationType", 100);
        }
        buttonIntent.putExtra("notificationURL", fileUrl);
        buttonIntent.putExtra("notificationUUID", fileId);
        buttonIntent.putExtra("fznotificationID", notificationId);
        PendingIntent delIntent;
        // Android 12 and later require an explicit mutability flag. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing matching PendingIntent with these new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            delIntent = PendingIntent.getBroadcast(context, requestCode, buttonIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            delIntent = PendingIntent.getBroadcast(context, requestCode, buttonIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setDeleteIntent(delIntent);

        // This intent differs from the delete intent only by its action. That is enough for
        // Android to keep two separate PendingIntents despite the shared request code.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("ssp.notification.apk.download.click");
        if (progress == 100) {
            intent.putExtra("notificationType", 101);
        } else {
            intent.putExtra("notificationType", 100);
        }
        intent.putExtra("notificationURL", fileUrl);
        intent.putExtra("notificationUUID", fileId);
        intent.putExtra("fznotificationID", notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.apk_download_finish_title);
        }
        if(TextUtils.isEmpty(content)){
            // Default content: at 42 it is the start text followed by "·42%".
            content = context.getString(R.string.start_download) + "·" + progress + "%";
        }
        // Determinate bar with a maximum of 100, so progress is read as a percentage.
        builder.setProgress(100, progress, false)
                .setContentTitle(title)
                .setContentText(content);
        notification = builder.build();
        show();
    }

    public void show() {
        try {
            // Any exception from notify, including one from an unset manager, is printed and
            // ignored.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        try {
            notificationManager.cancel(notificationId);
        }  catch (SecurityException e){
            e.printStackTrace();
        }
    }
}
