/*
 * Runs the player extras on a HostPlayer in the host's container and prints what the player
 * reports. The player field is replaced when the area language changes, and listen must be called
 * on every new player, because subtitle and definition listeners belong to its core. Each play
 * call is followed by a wait on player.comes(...), which only counts events after that call, so
 * older "first frame" lines do not end a new wait. The job closes with DLNA prepares that do not
 * use the player at all.
 */
package com.cyvenor.ssp.start;

import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.play.DlnaCore;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.ssp.play.dlnasdk.DlnaInfo;
import com.cyvenor.ssp.play.dlnasdk.OnDlnaListener;
import com.cyvenor.ssp.play.playsdk.PlayListener;

import java.util.ArrayList;

/**
 * The player extras: the subtitle line at first render (by the area's language), a definition
 * switch during play, a download played through the host's download module, and the URL a DLNA
 * device would be given.
 */
class ExtrasJob implements StartLauncher.Job {

    private HostPlayer player;
    private HostActivity activity;

    @Override
    public void run(Host host) throws Exception {
        // Inits only when the auth status is not 0 or there is no SDK config, so a run after
        // another job reuses that job's init.
        if (SspConfigStore.getInstance().getAuthStatus() != 0 || SspConfigStore.getInstance().getSdkConfig() == null) {
            host.init(Host.MID, Host.C_TOKEN);
        }
        activity = host.activity;
        // Cleared first so that the new player's display view is the only one in the container.
        activity.container.removeAllViews();
        player = new HostPlayer(activity, activity.container);
        // HostPlayer's constructor sets no subtitle or definition listeners, so they are added
        // here.
        listen(player);

        Screen.say("--- subtitles: play 1001 (English and Chinese subtitles), area follows the phone (English)");
        player.play("1001");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.idle(300);
        // Two one-second steps, each printing the position and a screen.
        for (int i = 0; i < 2; i++) {
            Screen.say(player.position());
            Screen.show("screen", activity);
            Screen.play(1000);
        }

        Screen.say("--- definition: switch to 2 (HD) during play");
        player.core.switchResolution(2);
        Screen.waitFor(5000, player.comes("first frame"));
        Screen.idle(300);
        Screen.say(player.position() + ", definition " + player.core.getCurrentResolution());
        Screen.show("screen", activity);
        Screen.say("switch to 7 (no such definition)");
        // Asks for 7, which the video does not offer; the position line after a second shows the
        // definition the core kept.
        player.core.switchResolution(7);
        Screen.play(1000);
        Screen.say(player.position() + ", definition " + player.core.getCurrentResolution());
        player.core.stop();
        Screen.say("play 1002 (Chinese subtitles only): the saved definition is asked for");
        player.play("1002");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.play(1000);
        Screen.say(player.position() + ", definition " + player.core.getCurrentResolution());
        Screen.show("screen", activity);
        player.core.stop();

        Screen.say("--- the area switches to 0 (mainland, Chinese): play 1005 in a new player");
        MgSspSdk.get().changeAreaLanguage(0, false);
        // The old core is released and its views are removed before a fresh player is built, and
        // listen runs again because the listeners were on the old core.
        player.core.release();
        activity.container.removeAllViews();
        player = new HostPlayer(activity, activity.container);
        listen(player);
        player.play("1005");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.idle(300);
        Screen.play(1000);
        Screen.show("screen", activity);
        player.core.stop();
        // Puts the area back to -1 before 1004 plays.
        MgSspSdk.get().changeAreaLanguage(-1, false);
        Screen.say("play 1004");
        player.play("1004");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.play(2000);
        Screen.show("screen", activity);
        player.core.stop();

        Screen.say("--- local playback: the host's download module holds 1006 (14 s, definition 1)");
        // Writes a 14-segment playlist and a record, and returns "dl-1006".
        String contentId = host.downloads.save("1006", 14, 1);
        // For a saved id, getModuleData("proxyUrl", …) gives the absolute path of the playlist
        // file.
        Screen.say("downloaded as " + contentId + ": " + host.downloads.getModuleData("proxyUrl", contentId));
        player.core.startLocalPlayer(activity, contentId);
        // The local start is awaited on "ad complete" rather than on the first frame.
        Screen.waitFor(5000, player.comes("ad complete"));
        Screen.say(player.position() + ", definition " + player.core.getCurrentResolution());
        Screen.show("screen", activity);
        player.core.stop();
        Screen.say("offline, the same download");
        // Offline for the second local run only; the network is turned back on after it so that
        // the DLNA asks below can reach the server.
        Screen.network(false);
        player.core.startLocalPlayer(activity, contentId);
        Screen.waitFor(5000, player.comes("first frame"));
        Screen.play(1000);
        Screen.say(player.position());
        player.core.stop();
        Screen.network(true);
        Screen.say("a content id the module does not hold");
        // No record file exists for "dl-0000", so HostDownloads answers null for every key, and
        // the wait is on an "error" event.
        player.core.startLocalPlayer(activity, "dl-0000");
        Screen.waitFor(3000, player.comes("error"));
        player.core.release();

        Screen.say("--- DLNA: the URLs a device would be given");
        DlnaCore dlna = new DlnaCore();
        dlna.init(activity);
        dlna.setOnDlnaListener(new OnDlnaListener() {
            @Override
            public void onDlnaPrepared(DlnaInfo info) {
                Screen.say("DLNA prepared: definition " + info.resolution + ", VIP " + info.isVip + ", " + info.playUrl);
            }

            @Override
            public void onDlnaError(String code) {
                Screen.say("DLNA error " + code);
            }
        });
        // Pairs of video id and definition; the second value is parsed to an int for dlnaPrepare.
        String[][] asks = {{"1002", "2"}, {"1002", "1"}, {"1002", "7"}, {"9023", "2"}, {"9999", "2"}};
        for (String[] ask : asks) {
            Screen.say("dlnaPrepare(" + ask[0] + ", " + ask[1] + ")");
            dlna.dlnaPrepare(ask[0], Integer.parseInt(ask[1]));
            // Gives each prepare time to call the listener before the next one starts.
            Screen.idle(1500);
        }
    }

    private static void listen(HostPlayer player) {
        player.core.setOnSubtitlesListener(new PlayListener.OnSubtitlesListener() {
            @Override
            public void onSubtitlesSuccess(String url) {
                Screen.say("subtitles shown");
            }

            @Override
            public void ontSubtitleList(ArrayList<SubTitleData> list) {
                StringBuilder sb = new StringBuilder();
                for (SubTitleData title : list) {
                    // Builds "name (language), name (language)": the separator is only added once
                    // sb already holds an entry.
                    sb.append(sb.length() > 0 ? ", " : "").append(title.getName()).append(" (").append(title.getLanguage()).append(')');
                }
                Screen.say("subtitle list: " + sb);
            }

            @Override
            public void onSubtitlesError(String msg) {
                Screen.say("subtitles error " + msg);
            }
        });
        player.core.setOnVideoResolutionChangedListener(new PlayListener.OnVideoResolutionChangedListener() {
            @Override
            public void onVideoResolutionChanged(String des) {
                Screen.say("definition changed: " + des);
            }
        });
    }
}
