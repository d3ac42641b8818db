/*
 * Drives the feed list in two forms using ListHost helpers and Screen presses, and prints what is
 * shown and played. The view form comes first: cards, controls, full screen and back, a pause and
 * resume of the host view, drags, taps, and loading more until a toast ends the loop. The same
 * EntranceInfo is then reused with its type changed to "fragment". Before that, StandIn is set to
 * fail the next card request, so the fragment first shows its error tip, and pressing it loads the
 * list.
 */
package com.cyvenor.ssp.start;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.auth.EntranceInfo;

import standin.StandIn;

/**
 * The feed list as a view (loadFeedView) and as a fragment (the deprecated enterFeedChannel):
 * the cards and what plays, the next video when one ends, full screen and back, an idle scroll,
 * a tap on a card, to detail and the report page, ad cards, load more to the end, the error tip,
 * the host's pause and resume.
 */
class FeedJob implements StartLauncher.Job {

    @Override
    public void run(Host host) throws Exception {
        host.init(Host.MID, Host.C_TOKEN);
        Screen.idle(500);

        EntranceInfo info = new EntranceInfo();
        info.setContentId("space-7");
        info.setType("view");
        ListHost list = new ListHost(host);
        Screen.say("MgtvSspPlayer.loadFeedView(space-7, type view)");
        MgtvSspPlayer.get().loadFeedView(host.activity, info, list);
        Screen.play(1000);
        RecyclerView rv = ListHost.list(host.activity.container);
        ListHost.cards("feed", rv);
        ListHost.watch(rv, 20);

        // The first card's player container; its controls are printed before and after full screen
        // and around the pause.
        View video = rv.getChildAt(0).findViewById(R.id.player_container);
        ListHost.controls(video);
        Screen.press(rv, "Full screen");
        View content = host.activity.findViewById(android.R.id.content);
        // The content frame's last child is taken as the full-screen view.
        View full = ((android.view.ViewGroup) content).getChildAt(((android.view.ViewGroup) content).getChildCount() - 1);
        Screen.say("orientation asked: " + host.activity.getRequestedOrientation() + " (0 = landscape)");
        ListHost.controls(full);
        Screen.press(full, "Open app");
        Screen.started();
        // back() prints whether the list used the host's back press, which here leaves full
        // screen.
        Screen.say("host back -> used by the list: " + list.back());
        Screen.play(600);
        Screen.say("orientation asked: " + host.activity.getRequestedOrientation() + " (1 = portrait)");

        Screen.say("the host's page pauses (view.onPause) for 3 s, then resumes (view.onResume)");
        Screen.play(2000);
        ListHost.controls(video);
        list.view.onPause();
        Screen.play(3000);
        ListHost.controls(video);
        list.view.onResume();
        Screen.play(300);
        ListHost.controls(video);

        Screen.say("a short drag; the list settles");
        ListHost.drag(rv, 150);
        ListHost.cards("after the drag", rv);
        Screen.say("playing: " + ListHost.playing());
        // Taps the video on the last visible card, whose adapter position is found from the last
        // child.
        View card = ListHost.tapVideo(rv, rv.getChildAdapterPosition(rv.getChildAt(rv.getChildCount() - 1)));
        Screen.play(2500);
        Screen.say("playing: " + ListHost.playing());

        // After the drag, the top visible card is used for the detail and report presses.
        card = rv.getChildAt(0);
        Screen.say("on card #" + rv.getChildAdapterPosition(card) + ":");
        Screen.press(card, host.activity.getString(R.string.lists_to_detail));
        Screen.started();
        Screen.press(card, host.activity.getString(R.string.lists_more));
        Screen.started();

        Screen.say("drag on to the end of the list");
        Screen.toasts();
        // Makes sure the ad's Close is pressed at most once; the loop drags at most 40 times and
        // ends on the first non-empty Screen.toasts() result.
        boolean closed = false;
        for (int i = 0; i < 40; i++) {
            ListHost.drag(rv, 400);
            View top = rv.getChildAt(0);
            Screen.say("  card #" + rv.getChildAdapterPosition(top) + " on top, " + rv.getAdapter().getItemCount()
                    + " loaded");
            if (!closed && Screen.find(rv, "Close") != null) {
                Screen.press(rv, "Close");
                ListHost.cards("after closing the ad", rv);
                closed = true;
            }
            if (!Screen.toasts().isEmpty()) {
                break;
            }
        }
        ListHost.cards("the end", rv);
        Screen.say("the host destroys the view");
        list.close();

        Screen.say("-- the fragment form, while the server fails the list once");
        // The next request to /api/feed/card is answered with 503, so the fragment's first load
        // fails.
        StandIn.get().failNext("/api/feed/card", 1, 503);
        info.setType("fragment");
        ListHost fragmentHost = new ListHost(host);
        Screen.say("MgtvSspPlayer.enterFeedChannel(space-7, type fragment)");
        MgtvSspPlayer.get().enterFeedChannel(host.activity, info, fragmentHost);
        Screen.play(2000);
        View root = fragmentHost.fragment.getView();
        Screen.say("fragment: " + Screen.texts(root));
        // Pressing the error message retries the load; the 8000 of play gives it time to fill the
        // list.
        Screen.press(root, host.activity.getString(R.string.mgplayer_error_message));
        Screen.play(8000);
        rv = ListHost.list(root);
        ListHost.cards("fragment", rv);
        Screen.say("playing: " + ListHost.playing());
        ListHost.controls(rv.getChildAt(0).findViewById(R.id.player_container));
        Screen.say("the host goes to the background for 3 s, then comes back");
        // The activity goes through pause then stop, and later start then resume, in the order a
        // real move to the background and back takes.
        host.controller.pause().stop();
        Screen.play(3000);
        host.controller.start().resume();
        Screen.play(300);
        ListHost.controls(rv.getChildAt(0).findViewById(R.id.player_container));
        Screen.say("host back -> used by the list: " + fragmentHost.back());
        fragmentHost.close();
    }
}
