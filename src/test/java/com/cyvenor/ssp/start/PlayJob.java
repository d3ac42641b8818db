/*
 * Runs two scenes in order. First, a HostPlayer in the emptied container plays 1001 through its
 * pre-roll and first frame and works the controls by their visible labels until "play state 11".
 * Then 1004 is stopped at 5 s and played twice more to print where it starts after a stop and
 * after a full run. Then refusals() loads the space-locked feed and taps cards showing error
 * panels. It forces one play auth to fail with HTTP 500 and retries from the panel, waits out a
 * preview, and opens a refused video's detail page.
 */
package com.cyvenor.ssp.start;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.playdetail.SspPlayDetailActivity;

import standin.StandIn;

/**
 * Plays catalog videos through the player core as the lists do: the pre-roll countdown, the
 * controls, the end, the resume position; then the SDK's feed list and detail page with refused
 * videos and their error panel, its tap that asks again, and a preview that ends on its panel.
 */
class PlayJob implements StartLauncher.Job {

    /**
     * Shared by run and refusals: the player, the activity whose container is reused, and the
     * decor view that press() searches.
     */
    private HostPlayer player;
    private HostActivity activity;
    private View screen;

    @Override
    public void run(Host host) throws Exception {
        // Init runs only when the stored auth status is not 0 or no SDK config is stored, so the
        // job can also follow one that has already initialised.
        if (SspConfigStore.getInstance().getAuthStatus() != 0 || SspConfigStore.getInstance().getSdkConfig() == null) {
            host.init(Host.MID, Host.C_TOKEN);
        }
        activity = host.activity;
        // The container is emptied so press() on the decor view finds only this player's labels.
        activity.container.removeAllViews();
        screen = activity.getWindow().getDecorView();
        player = new HostPlayer(activity, host.activity.container);

        Screen.say("--- play 1001 (12 s) with its pre-roll");
        player.play("1001");
        Screen.waitFor(3000, player.comes("ad countdown"));
        // Three one-second snapshots during the pre-roll print its countdown as it changes.
        for (int i = 0; i < 3; i++) {
            Screen.show("screen", activity);
            Screen.play(1000);
        }
        Screen.waitFor(2000, player.comes("first frame"));
        Screen.say(player.position());

        Screen.say("--- the controls");
        player.controller.show();
        Screen.show("controls", activity);
        Screen.press(screen, "Pause");
        Screen.play(2000);
        Screen.say(player.position());
        Screen.press(screen, "Play");
        Screen.play(1000);
        Screen.say(player.position());
        Screen.say("seek to 7 s");
        player.core.seekTo(7000);
        Screen.play(1000);
        Screen.say(player.position());
        Screen.say("mute");
        player.core.setMute(true);
        player.controller.show();
        // controller.show() comes before each press, since press() only finds labels that are
        // visible.
        Screen.press(screen, "Full screen");
        player.controller.show();
        Screen.show("full screen", activity);
        Screen.press(screen, "Lock");
        Screen.show("locked", activity);
        Screen.press(screen, "Unlock");
        Screen.press(screen, "Back");
        player.controller.show();
        Screen.show("portrait", activity);
        Screen.say("unmute");
        player.core.setMute(false);
        Screen.waitFor(6000, player.comes("play state 11"));
        Screen.say(player.position());
        Screen.show("end", activity);

        Screen.say("--- the resume position: 1004 (20 s) paused and stopped at 5 s");
        player.play("1004");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.play(5000);
        player.controller.show();
        Screen.press(screen, "Pause");
        Screen.say(player.position());
        // Stopped while paused at about 5 s, so the next play of 1004 shows whether that position
        // is resumed. The third play, after the video has run to the end, shows where it starts
        // then.
        player.core.stop();
        Screen.say("play 1004 again");
        player.play("1004");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.say("resumes at: " + player.position());
        Screen.waitFor(20000, player.comes("play state 11"));
        Screen.say("played to the end; play 1004 once more");
        player.play("1004");
        Screen.waitFor(8000, player.comes("first frame"));
        Screen.say("starts at: " + player.position());
        player.core.stop();
        player.core.release();
        activity.container.removeAllViews();

        refusals(host);
    }

    /**
     * The feed of a space whose videos play auth refuses, then one whose play auth fails once,
     * then a preview; and the detail page of a refused video: what the SDK's own views show.
     */
    private void refusals(Host host) {
        Screen.say("--- the feed of space-locked: refused 9023, 9008, 9001 and 9024, then 1002 and preview 1003");
        EntranceInfo info = new EntranceInfo();
        info.setContentId("space-locked");
        info.setType("view");
        ListHost list = new ListHost(host);
        Screen.say("MgtvSspPlayer.loadFeedView(space-locked, type view)");
        MgtvSspPlayer.get().loadFeedView(activity, info, list);
        // Looked up right after loadFeedView, so the list must already be in the container when
        // that call returns.
        final RecyclerView rv = ListHost.list(activity.container);
        Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // Waits for the first card to show an error panel, since the feed's first item is
                // the refused 9023.
                return rv.getChildCount() > 0 && ListHost.errorPanel(rv.getChildAt(0)) != null;
            }
        });
        ListHost.cards("feed", rv);
        // Taps cards 1 to 3; card 0's panel was already printed by cards() above.
        for (int i = 1; i < 4; i++) {
            tapVideo(rv, i);
        }
        Screen.say("(the stand-in fails the next play auth with HTTP 500)");
        // Only the next /union/video/source request fails, so the retry from the panel tap gets a
        // normal answer.
        StandIn.get().failNext("/union/video/source", 1, 500);
        View card = tapVideo(rv, 4);
        Screen.say("tap the error panel");
        ListHost.errorPanel(card).performClick();
        Screen.play(3000);
        Screen.say("card #4: " + Screen.texts(card) + ", playing " + ListHost.playing());

        card = tapVideo(rv, 5);
        final View preview = card;
        Screen.waitFor(15000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return Screen.find(preview, "Become VIP") != null;
            }
        });
        Screen.say("card #5, the preview has ended: " + Screen.texts(card));
        // "Become VIP", then "Log in" on the same panel; started() between them prints any
        // activity the first press launched.
        Screen.press(card, "Become VIP");
        Screen.started();
        Screen.press(card, "Log in");
        Screen.play(3000);
        Screen.say("card #5: " + Screen.texts(card) + ", playing " + ListHost.playing());
        list.close();

        Screen.say("--- the detail page of refused 9023");
        final SspPlayDetailActivity page = DetailJob.open(host, "9023");
        Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return ListHost.errorPanel(page.getWindow().getDecorView()) != null;
            }
        });
        Screen.show("detail", page);
        Screen.say("tap the error panel");
        ListHost.errorPanel(page.getWindow().getDecorView()).performClick();
        Screen.play(1500);
        Screen.show("detail", page);
        // Ends the detail page's playback through DetailJob.controller, chained as pause, stop,
        // destroy.
        DetailJob.controller.pause().stop().destroy();
    }

    /** A tap on the video of the card at the position; the card, after what it shows is printed. */
    private static View tapVideo(RecyclerView rv, int position) {
        // Adds 1500 ms of play after ListHost's own 300 ms so a refusal has time to show its panel
        // before the card is printed.
        View card = ListHost.tapVideo(rv, position);
        Screen.play(1500);
        View panel = ListHost.errorPanel(card);
        Screen.say("card #" + position + ": " + Screen.texts(card) + (panel != null ? ", error panel shown" : ""));
        return card;
    }
}
