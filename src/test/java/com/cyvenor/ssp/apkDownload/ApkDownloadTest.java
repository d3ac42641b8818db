/*
 * Drives the APK download that SspCommonWebActivity's DownloadListener starts for a link, served
 * from StandIn's /apk/ route. Checks the written file, the notification text, the FileDownloadInfo
 * records and the install intent, which points at the file through FileProvider. Pause, resume,
 * install and dismiss arrive as the notification's pending intents or as a NotificationReceiver
 * broadcast. Every check polls with Screen.waitFor because the download finishes after the call
 * that starts it. setUp resets the download singletons by reflection, so that each test's fresh
 * Application and files dir are the ones they use.
 */
package com.cyvenor.ssp.apkDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.download.DownloadDatabase;
import com.cyvenor.ssp.download.FileDownloader;
import com.cyvenor.ssp.download.dao3.FileDownloadInfo;
import com.cyvenor.ssp.download.dao3.FileDownloadInfoDao;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import standin.ApkRoutes;
import standin.StandIn;

/** An app download offered by a web page: whole, resumed, paused from its notification, failed. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private static final String APK = "https://union.api.media.example/apk/VideoApp.apk";

    private Application app;
    private File file;

    @Before
    public void setUp() throws Exception {
        Sdk.ready();
        StandIn.get().clearReceived();
        app = RuntimeEnvironment.getApplication();
        // The download writes to external storage and needs this permission to go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The path where a download of VideoApp.apk is expected to land: the app's external
        // Downloads directory.
        file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VideoApp.apk");
        // each test has a new Application and files dir: the download singletons and the
        // FileProvider's roots start over as in a new process
        set(FileDownloader.class, null, "instance", null);
        set(DownloadDatabase.class, null, "instance", null);
        set(NotificationCache.class, NotificationCache.getInstance(), "context", app);
        set(NotificationCache.class, NotificationCache.getInstance(), "notificationMap", new HashMap<>());
        set(FileProvider.class, null, "sCache", new HashMap<>());
    }

    @Test
    public void theLinkOfAPageDownloadsTheAppAndAsksToInstallIt() throws Exception {
        tapLink(APK);
        Intent install = waitForInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent gives a content URI under the fileprovider authority and the
        // ssp_download root rather than a file path, so it depends on the sCache reset in setUp.
        assertEquals("content://com.cyvenor.ssp.fileprovider/ssp_download/VideoApp.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // ApkRoutes.bytes(0) is the whole body the route serves from offset 0, so the file must
        // match it byte for byte.
        assertArrayEquals(ApkRoutes.bytes(0), Files.readAllBytes(file.toPath()));
        assertEquals(app.getString(R.string.apk_download_finish), text(notification()));
        FileDownloadInfo record = dao().queryBuilder().where(FileDownloadInfoDao.Properties.fileUrl.eq(APK)).unique();
        // A finished download is stored with status 2 and completeSize equal to the full size; in
        // the tests below a paused record has status 4 and a failed one status 3.
        assertEquals(2, record.status.intValue());
        assertEquals(ApkRoutes.SIZE, record.completeSize.longValue());
        // the page's StartCallback reported the start
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                for (StandIn.Request r : StandIn.get().received("/dispatcher.do")) {
                    if (r.param("act").equals("downdiver") && r.param("click").equals("3")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void afterARestartThePausedNotificationResumesThePartialFile() throws Exception {
        // Writes the first 500000 bytes of the APK, as if an earlier run had stopped partway
        // through.
        int partial = 500000;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ApkRoutes.bytes(0), 0, partial);
        }
        long now = System.currentTimeMillis();
        // A paused record (status 4) whose completeSize matches the partial file, so resuming
        // should ask only for what is left.
        dao().insert(new FileDownloadInfo(null, "earlier-run", file.getName(), file.getPath(), APK, now,
                (long) partial, (long) ApkRoutes.SIZE, 4, null));
        // a record older than a week goes with its file when the downloads are loaded
        File old = new File(file.getParent(), "Old.apk");
        assertTrue(old.createNewFile());
        // now - 8 * 24 * 3600 * 1000L is 691,200,000 ms, eight days back, which is older than the
        // week the loader keeps; the L makes the last multiplication long.
        dao().insert(new FileDownloadInfo(null, "old-run", old.getName(), old.getPath(), APK + "?old", now - 8 * 24 * 3600 * 1000L,
                1L, 10L, 4, null));

        tapPausedNotification();
        assertNotNull(waitForInstall());
        List<StandIn.Request> gets = StandIn.get().received("/apk/");
        assertEquals(1, gets.size());
        // Exactly one GET, with the range starting at byte 500000, so the first 500000 bytes are
        // kept and only the tail is fetched.
        assertEquals("bytes=" + partial + "-", gets.get(0).header("range"));
        assertArrayEquals(ApkRoutes.bytes(0), Files.readAllBytes(file.toPath()));
        // Loading the downloads dropped the stale record together with its file.
        assertFalse(old.exists());
        assertEquals(0, dao().queryBuilder().where(FileDownloadInfoDao.Properties.fileId.eq("old-run")).count());
    }

    @Test
    public void aPausedDownloadWhosePartialFileIsGoneStartsFromTheFirstByte() throws Exception {
        // The record claims 500000 bytes but no file exists, so the resume must start again from
        // byte 0.
        dao().insert(new FileDownloadInfo(null, "earlier-run", file.getName(), file.getPath(), APK, System.currentTimeMillis(),
                500000L, (long) ApkRoutes.SIZE, 4, null));
        tapPausedNotification();
        assertNotNull(waitForInstall());
        assertEquals("bytes=0-", StandIn.get().received("/apk/").get(0).header("range"));
        assertArrayEquals(ApkRoutes.bytes(0), Files.readAllBytes(file.toPath()));
    }

    /** The user taps the notification of the paused download "earlier-run". */
    private void tapPausedNotification() {
        // Sends what a tap on the paused notification would send: type 100, the URL and the fileId
        // of the inserted record, so the receiver can find that record and resume it.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).setAction("ssp.notification.apk.download.click")
                .putExtra("notificationType", 100).putExtra("notificationURL", APK)
                .putExtra("notificationUUID", "earlier-run").putExtra("fznotificationID", 77));
    }

    @Test
    public void aTapOnTheNotificationPausesAndResumesThenInstalls() throws Exception {
        tapLink(APK);
        // Waits for the downloading text before the first tap, so the tap lands on a running
        // download.
        waitForText(app.getString(R.string.start_download) + "·");
        // The first tap pauses the download, and the notification text switches to the resume
        // prompt.
        notification().contentIntent.send();
        waitForText(app.getString(R.string.apk_download_click_resume));
        // Waits 300 for writes already under way, then 500 more, during which the length must not
        // change; a paused download writes nothing.
        Screen.idle(300);
        long paused = file.length();
        Screen.idle(500);
        assertEquals(paused, file.length());
        assertTrue(paused < ApkRoutes.SIZE);

        // The second tap resumes the download from where it stopped, through to the finish text
        // and the full length.
        notification().contentIntent.send();
        waitForText(app.getString(R.string.apk_download_finish));
        assertEquals(ApkRoutes.SIZE, file.length());
        // Consumes the install intent started at the finish, so the one found next can only come
        // from the tap below.
        waitForInstall();
        // A tap on the finished notification starts the install again and clears both the
        // notification and the URL's NotificationCache entry.
        notification().contentIntent.send();
        assertNotNull(waitForInstall());
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
        assertFalse(NotificationCache.getInstance().contains(APK));
    }

    @Test
    public void aMissingFileEndsInARetryNotificationThatASwipeDrops() throws Exception {
        String missing = "https://union.api.media.example/apk/missing.apk";
        tapLink(missing);
        // The missing.apk request fails, so the download ends on the retry text, starts no
        // install, leaves no file and is stored with status 3.
        waitForText(app.getString(R.string.str_retry_download));
        assertTrue(Screen.started().isEmpty());
        assertFalse(new File(file.getParent(), "missing.apk").exists());
        assertEquals(3, dao().queryBuilder().where(FileDownloadInfoDao.Properties.fileUrl.eq(missing)).unique().status.intValue());
        // deleteIntent is what a swipe sends; it removes the URL from NotificationCache.
        notification().deleteIntent.send();
        Screen.idle(100);
        assertFalse(NotificationCache.getInstance().contains(missing));
    }

    /** The user taps a page's link, which the web view hands to its DownloadListener. */
    private void tapLink(String url) {
        Intent intent = new Intent(app, SspCommonWebActivity.class).putExtra("webUrl", "https://union.api.media.example/h5/download.html");
        SspCommonWebActivity page = Robolectric.buildActivity(SspCommonWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.vip_web);
        // Passes a content length of -1, meaning the size is unknown until the response arrives.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", null, "application/vnd.android.package-archive", -1);
    }

    private Intent waitForInstall() {
        final Intent[] started = new Intent[1];
        Screen.waitFor(15000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity consumes the intent it returns; if nothing starts within
                // 15000 the method returns null.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void waitForText(final String prefix) {
        assertTrue(prefix, Screen.waitFor(15000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // Requires exactly one notification, so notification() reads the only one there
                // is.
                return shadowOf(manager()).size() == 1 && text(notification()).startsWith(prefix);
            }
        }));
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private FileDownloadInfoDao dao() {
        return DownloadDatabase.getInstance(app).getFileDownloadInfoDao();
    }

    /**
     * Writes a field by reflection; a null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
