package com.cyvenor.ssp.start;

import android.view.View;

import com.cyvenor.ssp.auth.SspConfigStore;

import standin.StandIn;

/**
 * Plays catalog videos through the player core as the lists do: the pre-roll countdown, the
 * controls, the end; the refused ids and the error view with its retry; a preview that ends; the
 * resume position.
 */
class PlayJob implements StartLauncher.Job {

    private HostPlayer player;
    private HostActivity activity;
    private View screen;

    @Override
    public void run(Host host) throws Exception {
        if (SspConfigStore.getInstance().getAuthStatus() != 0 || SspConfigStore.getInstance().getSdkConfig() == null) {
            host.init(Host.MID, Host.C_TOKEN);
        }
        activity = host.activity;
        activity.container.removeAllViews();
        screen = activity.getWindow().getDecorView();
        player = new HostPlayer(activity, host.activity.container);

        Screen.say("--- play 1001 (12 s) with its pre-roll");
        player.play("1001");
        player.playUntil("ad countdown", 3000);
        for (int i = 0; i < 3; i++) {
            Screen.show("screen", activity);
            Screen.play(1000);
        }
        player.playUntil("first frame", 2000);
        Screen.say(player.position());

        Screen.say("--- the controls");
        player.controller.show();
        Screen.show("controls", activity);
        HostPlayer.tap(screen, "Pause");
        Screen.play(2000);
        Screen.say(player.position());
        HostPlayer.tap(screen, "Play");
        Screen.play(1000);
        Screen.say(player.position());
        Screen.say("seek to 7 s");
        player.core.seekTo(7000);
        Screen.play(1000);
        Screen.say(player.position());
        Screen.say("mute");
        player.core.setMute(true);
        player.controller.show();
        HostPlayer.tap(screen, "Full screen");
        player.controller.show();
        Screen.show("full screen", activity);
        HostPlayer.tap(screen, "Lock");
        Screen.show("locked", activity);
        HostPlayer.tap(screen, "Unlock");
        HostPlayer.tap(screen, "Back");
        player.controller.show();
        Screen.show("portrait", activity);
        Screen.say("unmute");
        player.core.setMute(false);
        player.playUntil("play state 11", 6000);
        Screen.say(player.position());
        Screen.show("end", activity);

        Screen.say("--- refused ids: 9023, 9008, 9001 and 9999 (unknown)");
        for (String id : new String[]{"9023", "9008", "9001", "9999"}) {
            player.play(id);
            player.playUntil("play state 16", 3000);
            Screen.show("error view", activity);
        }
        Screen.say("--- play auth fails once (HTTP 500); the error view's retry");
        StandIn.get().failNext("/union/video/source", 1, 500);
        player.play("1002");
        player.playUntil("play state 16", 3000);
        Screen.show("error view", activity);
        Screen.say("tap the error view");
        player.errorView.getView().performClick();
        player.playUntil("first frame", 8000);
        Screen.say(player.position());
        player.core.stop();

        Screen.say("--- preview 1003 (9 s, 6 s preview)");
        player.play("1003");
        player.playUntil("play state 11", 15000);
        Screen.say(player.position());
        Screen.show("preview end", activity);
        HostPlayer.tap(screen, "Become VIP");
        Screen.started();
        HostPlayer.tap(screen, "Log in");
        player.playUntil("first frame", 8000);
        Screen.show("screen", activity);
        player.core.stop();

        Screen.say("--- the resume position: 1004 (20 s) paused and stopped at 5 s");
        player.play("1004");
        player.playUntil("first frame", 8000);
        Screen.play(5000);
        player.controller.show();
        HostPlayer.tap(screen, "Pause");
        Screen.say(player.position());
        player.core.stop();
        Screen.say("play 1004 again");
        player.play("1004");
        player.playUntil("first frame", 8000);
        Screen.say("resumes at: " + player.position());
        player.playUntil("play state 11", 20000);
        Screen.say("played to the end; play 1004 once more");
        player.play("1004");
        player.playUntil("first frame", 8000);
        Screen.say("starts at: " + player.position());
        player.core.stop();
    }
}
