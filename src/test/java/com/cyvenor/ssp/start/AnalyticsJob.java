/*
 * Runs the statistics path with qmSdk set to "1" in the StandIn catalog config, and sets it back
 * to "0" in finally whatever happens. It builds a PlayerCore the way the detail page does (from
 * "detail", pause ad asked for), shows it in the Host container and plays video 1001 past its
 * first frame before stopping. It then takes the host activity through entering and leaving
 * another page and through background and foreground. Last, it prints each record received at
 * /rdactivity.
 */
package com.cyvenor.ssp.start;

import android.widget.FrameLayout;

import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/**
 * The statistics with qmSdk 1: init, a video played in the host's screen as the detail page plays
 * it (start and end of play), another page of the host entered and left, the app sent to the
 * background and back; then the records the stand-in received at the config's statistics URL.
 */
class AnalyticsJob implements StartLauncher.Job {

    @Override
    public void run(Host host) throws Exception {
        StandIn standIn = StandIn.get();
        standIn.catalog.config.put("qmSdk", "1");
        try {
            host.init(Host.MID, Host.C_TOKEN);
            Screen.idle(1000);

            // A one-element array, so the anonymous listener can set a flag the loop below reads.
            final boolean[] firstFrame = {false};
            PlayerCore core = new PlayerCore();
            core.setFrom("detail");
            core.setRequestPauseAd(true);
            core.init(host.activity);
            // -1 is MATCH_PARENT for both sides, so the display view fills the container.
            host.activity.container.addView(core.getDisplayView(), new FrameLayout.LayoutParams(-1, -1));
            core.setOnVideoFirstFrameListener(new PlayListener.OnVideoFirstFrameListener() {
                @Override
                public void onVideoFirstFrame() {
                    firstFrame[0] = true;
                }
            });
            MediaInfo media = new MediaInfo("space-1");
            media.videoId = "1001";
            Screen.say("playing video 1001");
            core.prepare(host.activity, media, "");
            // the loading delay and the pre-roll run on the player's clock
            for (int t = 0; t < 30000 && !firstFrame[0]; t += 200) {
                Screen.play(200);
            }
            // 2 s more gives a span of real play between the start and end records.
            Screen.play(2000);
            Screen.say("first frame shown: " + firstFrame[0] + ", position " + core.getCurrentPosition() + " ms; stop");
            core.stop();
            Screen.idle(500);

            Screen.say("open another page of the host, stay 1.5 s, leave it");
            // The calls follow Android's order for moving to another activity: the host pauses,
            // the new page is set up, then the host stops. Leaving reverses it: the page pauses,
            // the host restarts and resumes, then the page stops and is destroyed.
            host.controller.pause();
            ActivityController<HostActivity> page = Robolectric.buildActivity(HostActivity.class).setup();
            host.controller.stop();
            Screen.idle(1500);
            page.pause();
            host.controller.restart().start().resume();
            page.stop().destroy();
            Screen.idle(1500);

            Screen.say("host app to the background for 1.5 s, then back");
            host.controller.pause().stop();
            Screen.idle(1500);
            host.controller.restart().start().resume();
            Screen.idle(1500);

            for (StandIn.Request r : standIn.received("/rdactivity")) {
                // Each body is a JSON record; its tab-separated data field is printed with " | "
                // between the fields.
                JSONObject record = new JSONObject(r.bodyText());
                Screen.say("statistics received: " + record.optString("basename") + " | "
                        + record.optString("data").replace("\t", " | "));
            }
        } finally {
            standIn.catalog.config.put("qmSdk", "0");
        }
    }
}
