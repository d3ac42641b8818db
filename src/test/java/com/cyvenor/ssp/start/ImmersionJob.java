/*
 * Drives the immersion list twice, with a new ListHost each time, and closes each one before the
 * next starts, so the container holds one list at a time. First it loads the list as a view and
 * plays it until a page shows "Become VIP". Then it swipes up once and routes a back press to the
 * list. Then it changes only the type of the same EntranceInfo to "fragment" and watches the
 * fragment's list for a few seconds.
 */
package com.cyvenor.ssp.start;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.auth.EntranceInfo;

/**
 * The immersion list as a view (loadImmersionView) and as a fragment (the deprecated
 * enterImmersionChannel): the loading overlay, one video a page, the next page when a video or
 * its ad ends, a swipe, the preview-end panel.
 */
class ImmersionJob implements StartLauncher.Job {

    @Override
    public void run(Host host) throws Exception {
        host.init(Host.MID, Host.C_TOKEN);
        Screen.idle(500);

        EntranceInfo info = new EntranceInfo();
        info.setContentId("space-7");
        info.setType("view");
        ListHost list = new ListHost(host);
        Screen.say("MgtvSspPlayer.loadImmersionView(space-7, type view)");
        MgtvSspPlayer.get().loadImmersionView(host.activity, info, list);
        Screen.play(600);
        // list.view is filled in by ListHost.onStarted(SspViewInterface), so this cast relies on
        // that callback having arrived within the 600 ms of play above.
        View view = (View) list.view;
        Screen.say("screen: " + Screen.texts(view));
        Screen.play(2000);
        RecyclerView rv = ListHost.list(view);
        ListHost.cards("immersion", rv);
        ListHost.watch(rv, 40);
        final RecyclerView pages = rv;
        // Waits up to 30 s of real time, with the looper clock running ahead, for any visible
        // "Become VIP" under the list. The result is ignored, so the job goes on whether or not it
        // appeared.
        Screen.waitFor(30000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return Screen.find(pages, "Become VIP") != null;
            }
        });
        ListHost.cards("the preview has ended", rv);
        Screen.say("swipe up");
        ListHost.drag(rv, 300);
        ListHost.watch(rv, 12);
        Screen.say("host back -> used by the list: " + list.back());
        list.close();

        info.setType("fragment");
        ListHost fragmentHost = new ListHost(host);
        Screen.say("MgtvSspPlayer.enterImmersionChannel(space-7, type fragment)");
        MgtvSspPlayer.get().enterImmersionChannel(host.activity, info, fragmentHost);
        Screen.play(3000);
        ListHost.watch(ListHost.list(fragmentHost.fragment.getView()), 6);
        fragmentHost.close();
    }
}
