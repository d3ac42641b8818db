/*
 * Clears the StandIn request log, inits the SDK and prints the player configs it applied. It then
 * plays 1004 in a 640x360 view with a seek, a pause and a resume through to the end, plays the
 * refused 9023 and releases the player. Three listeners print start, completion and refusal as
 * they fire. printReports reads the /dispatcher.do and /info.php requests received since the last
 * clear and then clears them, so each printout covers only its own stage.
 */
package com.cyvenor.ssp.start;

import android.view.ViewGroup;

import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.thirdsdk.config.SwitchConfig;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;
import com.rallerel.imgo.util2.AppInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * Init, then a video played in the host's container (a seek, a pause, to the end) and a refused
 * one; prints the reports the stand-in received.
 */
class ReportsJob implements StartLauncher.Job {

    @Override
    public void run(Host host) {
        // Cleared before init so the first printout holds only what init caused.
        StandIn.get().clearReceived();
        host.init(Host.MID, Host.C_TOKEN);
        Screen.idle(1500);
        Screen.say("configs applied: player open timeout " + PlayerUtil.getConnectTimeoutConfig() + " s, buffer timeout "
                + PlayerUtil.getBufferTimeoutConfig() + " s, tcp keep-alive " + SwitchConfig.isTcpAliveEnabled()
                + ", recommend guid " + AppInfo.getRecommendGuid());
        printReports("after init");

        final PlayerCore player = new PlayerCore();
        player.init(host.activity);
        host.activity.container.addView(player.getDisplayView(), new ViewGroup.LayoutParams(640, 360));
        player.setOnVideoStartPlayingListener(new PlayListener.OnVideoStartPlayingListener() {
            @Override
            public void onVideoStartPlaying(boolean isFirstKeyFrame) {
                Screen.say("video playing at " + player.getCurrentPosition() / 1000 + " s");
            }
        });
        player.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                Screen.say("video complete");
            }
        });
        player.setOnAuthorizeResultListener(new PlayListener.OnAuthorizeResultListener() {
            @Override
            public void onAuthorizeResult(String code, String msg) {
                Screen.say("play refused: " + code);
            }
        });

        Screen.say("user plays video 1004 (20 s)");
        play(player, host, "1004");
        Screen.play(6000);
        Screen.say("user drags the progress to 8 s");
        player.seekTo(8000);
        Screen.play(1000);
        Screen.say("user taps pause at " + player.getCurrentPosition() / 1000 + " s");
        player.togglePlay();
        Screen.play(2000);
        Screen.say("user taps play");
        player.togglePlay();
        // Counting from the seek to 8 s plus 1 s, 14 s more reaches past 1004's 20 s, so it ends
        // before the printout.
        Screen.play(14000);
        printReports("while 1004 played");

        Screen.say("user plays video 9023 (refused by the back end)");
        play(player, host, "9023");
        Screen.play(3000);
        Screen.say("user leaves the player");
        player.release();
        Screen.idle(500);
        printReports("after 9023 and leaving");
    }

    private static void play(PlayerCore player, Host host, String id) {
        MediaInfo media = new MediaInfo();
        media.videoId = id;
        media.contentId = "c-" + id;
        // stop() first ends whatever is loaded before the next video is prepared, so 9023 replaces
        // 1004 in the same player.
        player.stop();
        player.prepare(host.activity, media, "");
        Screen.play(2500);
    }

    /** One line per report the stand-in received: its kind and the ids it carries. */
    private static void printReports(String when) {
        List<StandIn.Request> reports = new ArrayList<>(StandIn.get().received("/dispatcher.do"));
        reports.addAll(StandIn.get().received("/info.php"));
        Screen.say("reports received " + when + ": " + reports.size());
        for (StandIn.Request r : reports) {
            // An empty act selects logtype instead, so a request carrying neither prints
            // "logtype=" with nothing after it.
            String kind = r.param("act").length() > 0 ? "act=" + r.param("act") : "logtype=" + r.param("logtype");
            StringBuilder line = new StringBuilder("  " + r.host + r.path + " " + kind);
            // Only these keys print, in this order and only when non-empty, so a request carrying
            // just s and vid prints "vid=… s=…" whatever its URL order.
            for (String key : new String[]{"vid", "cpid", "ht", "idx", "bftype", "td", "type", "spec", "cost", "r", "s", "e"}) {
                if (r.param(key).length() > 0) {
                    line.append(' ').append(key).append('=').append(r.param(key));
                }
            }
            Screen.say(line.toString());
        }
        // Clearing after printing makes the next printout cover only the following stage.
        StandIn.get().clearReceived();
    }
}
