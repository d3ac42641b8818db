/*
 * Walks a user through the full app's download page and prints each step. It gets the jump data
 * for 1001, jumps, and builds the web page from the intent the jump started. The first link on the
 * page is tapped twice, once before the storage permission is granted and once after. From then
 * on, waitForText and tap both work on the first notification the NotificationManager holds. The
 * order matters: each wait looks for the text that the tap before it should have caused (progress,
 * then paused, then finished).
 */
package com.cyvenor.ssp.start;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.ssp.MgtvJumpDataCallback;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspCommonWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * The full app's download page, reached through "open in the full app": without the storage
 * permission a tap on its APK link shows the SDK's permission dialog; with it the tap downloads
 * the package with a progress notification; a tap on the notification pauses and resumes it; at
 * the end the installer is asked to install it.
 */
class DownloadJob implements StartLauncher.Job {

    @Override
    public void run(Host host) throws Exception {
        host.init(Host.MID, Host.C_TOKEN);
        // A one-element array, because the anonymous callback can only capture a final local; null
        // means no answer has come yet, which is what the wait below polls for.
        final String[] jump = {null};
        MgSspSdk.get().requestMgtvJumpData(host.activity, Host.MID, "1001", new MgtvJumpDataCallback() {
            @Override
            public void onResult(boolean ok, String msg) {
                jump[0] = ok + " " + msg;
            }
        });
        // Polls until the callback has filled jump[0], with 10000 as the limit given to
        // Screen.waitFor.
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return jump[0] != null;
            }
        });
        Screen.say("jump data for 1001: " + jump[0]);
        MgSspSdk.get().jumpTo(host.activity, "1001");
        Screen.idle(200);
        // If several started intents target SspCommonWebActivity, the loop keeps overwriting, so
        // the last one wins; if none match, open stays null.
        Intent open = null;
        for (Intent i : Screen.started()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SspCommonWebActivity.class.getName())) {
                open = i;
            }
        }
        // Built from the captured intent so the page gets whatever jumpTo put in it; setup drives
        // the activity through create, start and resume.
        SspCommonWebActivity page = Robolectric.buildActivity(SspCommonWebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.vip_web);
        // the web view shows the page; its link is what the user taps
        Map.Entry<String, String> link = new WebPage(web).load().links.entrySet().iterator().next();
        Screen.show("download page", page);
        Screen.say("tap on the link \"" + link.getKey() + "\" -> " + link.getValue());
        download(web, link.getValue());
        // The latest dialog shown, which after the first tap without the permission is the SDK's
        // permission dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screen.say("dialog: " + Screen.texts(dialog.getWindow().getDecorView()));
        TextView settings = dialog.findViewById(R.id.right_button);
        Screen.say("tap on \"" + settings.getText() + "\"");
        settings.performClick();
        Screen.idle(100);
        Screen.started();
        Screen.say("in the settings the user grants the storage permission; tap on the link again");
        // Granted on the shadow application, so the second tap below passes the permission check
        // and starts the download.
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(web, link.getValue());

        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches text ending in "·" and a percentage that does not start with 0: "…·37%" matches
        // but "…·0%" does not, so the wait ends only after some bytes have arrived.
        waitForText(nm, ".*·[1-9][0-9]*%");
        Screen.say("tap on the notification");
        // During the download, the tap pauses it; the next wait checks this by looking for the
        // resume text.
        tap(nm);
        // Pattern.quote makes the resource string match literally, so any regex characters in the
        // translated text cannot change the match.
        waitForText(nm, Pattern.quote(host.app.getString(R.string.apk_download_click_resume)));
        // The partial and finished APK land in the app's external downloads dir under this name.
        File file = new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VideoApp.apk");
        Screen.idle(500);
        Screen.say("paused: " + file.getName() + " has " + file.length() + " bytes");
        Screen.say("tap on the notification");
        tap(nm);
        waitForText(nm, Pattern.quote(host.app.getString(R.string.apk_download_finish)));
        // The last request that StandIn received on the /apk/ path is the one made on resume, and
        // its Range header shows the byte where the rest started.
        List<StandIn.Request> gets = StandIn.get().received("/apk/");
        Screen.say("the stand-in got Range: " + gets.get(gets.size() - 1).header("range") + " for the rest");
        Screen.say("file " + file + ": " + file.length() + " bytes");
        installs();
        Screen.say("tap on the finished notification");
        // A tap on the finished notification is expected to ask the installer again, so the
        // started intents are printed a second time.
        tap(nm);
        installs();
        Screen.say(Shadows.shadowOf(nm).size() + " notifications left");
    }

    /** The web view hands the tapped APK link to its download listener, as the engine does. */
    private static void download(WebView web, String url) {
        // Calls the listener the page registered, with the URL, a user agent, no content
        // disposition, the APK mime type and -1 as an unknown length.
        Shadows.shadowOf(web).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", null,
                "application/vnd.android.package-archive", -1);
        Screen.idle(200);
    }

    /** Waits until the download's notification reads as asked; prints the toasts and notifications. */
    private static void waitForText(final NotificationManager nm, final String regex) {
        Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // Only the first notification is checked; a missing text becomes "null" through
                // String.valueOf, which none of the patterns used here match, so the wait goes on.
                List<Notification> all = Shadows.shadowOf(nm).getAllNotifications();
                return !all.isEmpty()
                        && String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).matches(regex);
            }
        });
        Screen.toasts();
        Screen.notifications();
    }

    private static void installs() {
        for (Intent i : Screen.started()) {
            // Prints the type and hex flags of each started intent so that the installer request
            // and its flags can be seen.
            Screen.say("  type " + i.getType() + ", flags 0x" + Integer.toHexString(i.getFlags()));
        }
    }

    private static void tap(NotificationManager nm) throws Exception {
        // Fires the first notification's PendingIntent as a tap would; if no notification is left,
        // get(0) throws.
        Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Screen.idle(100);
    }
}
