/*
 * Walks the play-detail page as a user would and prints what each step shows: what is playing, its
 * rows, scrolling to the end, a tapped recommendation, open in app, then full screen with the lock
 * and unlock and back out. It then opens an unknown video's error layout and a page opened
 * offline, and presses Retry on each. open() builds each page from the intent enterPlayDetail
 * starts and stores its controller in the static field. rotate() reads that field, so it always
 * acts on the page opened last.
 */
package com.cyvenor.ssp.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.playdetail.SspPlayDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The play-detail page: the rows and what plays, the intro, recommendations with load more, a tap
 * on one, open in the app, full screen with the lock, back; then an unknown video's error layout.
 */
class DetailJob implements StartLauncher.Job {

    /**
     * Replaced by every open(); rotate() uses it.
     */
    static ActivityController<SspPlayDetailActivity> controller;

    /** The system turns the screen as the page asks (the page handles the change itself). */
    static void rotate() {
        Activity page = controller.get();
        int asked = page.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean isLand = page.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Turns the screen only when the requested orientation and the current configuration
        // differ, so a call when they already match does nothing.
        if (land != isLand) {
            Screen.say("the system turns the screen to " + (land ? "landscape" : "portrait"));
            // Changing the qualifiers alters the resources. configurationChange then hands the new
            // configuration to the live page with the orientation and screen-size flags instead of
            // recreating it.
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration(),
                    RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
                    ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
            // 600 ms of play lets the page lay out again after the change.
            Screen.play(600);
        }
    }

    /** The page the SDK starts for the video, as the system would open it. */
    static SspPlayDetailActivity open(Host host, String videoId) {
        EntranceInfo info = new EntranceInfo();
        info.setContentId("space-7");
        info.setVideoId(videoId);
        info.setToken("host-token");
        Screen.say("MgtvSspPlayer.enterPlayDetail(space-7, video " + videoId + ")");
        MgtvSspPlayer.get().enterPlayDetail(host.activity, info);
        List<Intent> started = Screen.started();
        // The first intent started is the detail page, built with setup() as the system would
        // resume it.
        controller = Robolectric.buildActivity(SspPlayDetailActivity.class, started.get(0)).setup();
        Screen.play(1500);
        return controller.get();
    }

    @Override
    public void run(Host host) throws Exception {
        host.init(Host.MID, Host.C_TOKEN);
        Screen.idle(500);

        SspPlayDetailActivity page = open(host, "1002");
        Screen.play(3000);
        Screen.show("detail", page);
        Screen.say("playing: " + ListHost.playing());
        RecyclerView rv = page.findViewById(R.id.rv_play_detail);
        Screen.press(rv, page.getString(R.string.lists_intro));
        ListHost.cards("rows", rv);

        Screen.say("scroll the recommendations to the end");
        // Called once with the result dropped, so the loop's check sees only toasts raised by the
        // drags.
        Screen.toasts();
        // Drags 400 px at a time until a toast appears, which reaching the end of the
        // recommendations is expected to raise, or for at most 30 drags.
        for (int i = 0; i < 30 && Screen.toasts().isEmpty(); i++) {
            ListHost.drag(rv, 400);
        }
        ListHost.cards("the end", rv);

        // The last child on screen, the bottom-most recommendation, is the one tapped.
        View row = rv.getChildAt(rv.getChildCount() - 1);
        Screen.say("tap the recommendation #" + rv.getChildAdapterPosition(row) + " " + Screen.texts(row));
        row.performClick();
        Screen.play(4000);
        Screen.say("playing: " + ListHost.playing());
        ListHost.cards("rows", rv);

        Screen.say("tap Open in the app");
        page.findViewById(R.id.tv_bottom_open).performClick();
        // Called to report the intent that Open in the app started.
        Screen.started();

        Screen.play(4000);
        View player = page.findViewById(R.id.lay_detail_player);
        ListHost.controls(player);
        Screen.press(player, "Full screen");
        // Full screen asks for landscape, and rotate() makes the system follow.
        rotate();
        Screen.say("full screen " + page.isFullScreen());
        ListHost.controls(player);
        Screen.press(player, "Open app");
        Screen.started();
        ListHost.controls(player);
        Screen.press(player, "Report");
        Screen.started();
        ListHost.controls(player);
        Screen.press(player, "Lock");
        Screen.say("back");
        // Back while locked is expected to leave full screen as it is, with the controls printed
        // to show the state.
        page.onBackPressed();
        Screen.play(300);
        Screen.say("controls: " + Screen.texts(player));
        Screen.toasts();
        Screen.press(page.getWindow().getDecorView(), "Unlock");
        Screen.say("back");
        // Back now leaves full screen, rotate() returns to portrait, and the last back finishes
        // the page.
        page.onBackPressed();
        rotate();
        Screen.say("full screen " + page.isFullScreen());
        page.onBackPressed();
        Screen.say("back: the page is finishing " + page.isFinishing());

        SspPlayDetailActivity unknown = open(host, "7777");
        Screen.play(1000);
        Screen.show("detail of an unknown video", unknown);
        Screen.press(unknown.getWindow().getDecorView(), unknown.getString(R.string.lists_retry));
        Screen.play(1000);
        Screen.show("after Retry", unknown);
        unknown.onBackPressed();

        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that the same object can be set back after the offline
        // page.
        NetworkInfo network = cm.getActiveNetworkInfo();
        Screen.say("the phone loses its network");
        // With no active network the page for 1005 opens offline; Retry after the network is back
        // loads it again.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        SspPlayDetailActivity offline = open(host, "1005");
        Screen.show("detail offline", offline);
        Screen.say("the network is back");
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        Screen.press(offline.getWindow().getDecorView(), offline.getString(R.string.lists_retry));
        Screen.play(2000);
        Screen.show("after Retry", offline);
        Screen.say("playing: " + ListHost.playing());
        offline.onBackPressed();
    }
}
