/*
 * Loads the feed and immersion lists through MgtvSspPlayer into a ListHost, which holds either a
 * fragment or a plain view, and checks them against StandIn's recorded requests. Playback is
 * judged by the id of the latest /stream/play.m3u8 request, paging by the number of /api/feed/card
 * requests, and reported play errors by the sperr entries on /dispatcher.do. The tests cover the
 * first card's autoplay and full screen, paging to the end, closing an ad card, the error and
 * empty tips, immersion paging, refusals with their error view, and a preview's VIP and login
 * buttons. Each test starts after Sdk.ready returns 0, with StandIn's record cleared, and tearDown
 * closes the list.
 */
package com.cyvenor.ssp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspVipWebActivity;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.feed.adapter.FeedRecyclerViewAdapter;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.ListHost;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The feed and immersion lists as a host loads them, against the stand-in: what they show and play. */
@RunWith(RobolectricTestRunner.class)
public class FeedListsTest {

    private Host host;
    private ListHost list;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, Sdk.ready());
        StandIn.get().clearReceived();
        Screen.toasts();
        host = new Host();
        list = new ListHost(host);
    }

    @After
    public void tearDown() {
        list.close();
    }

    private static EntranceInfo entrance(String contentId, String type) {
        EntranceInfo info = new EntranceInfo();
        info.setContentId(contentId);
        info.setType(type);
        return info;
    }

    private static String lastStreamId() {
        List<StandIn.Request> streams = StandIn.get().received("/stream/play.m3u8");
        // The id of the latest stream request, or null when nothing has streamed yet.
        return streams.isEmpty() ? null : streams.get(streams.size() - 1).param("id");
    }

    private static boolean streams(final String id) {
        return Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return id.equals(lastStreamId());
            }
        });
    }

    private static boolean onPage(final RecyclerView rv, final int position) {
        return Screen.waitFor(8000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // True once the first visible child is the item at this adapter position, that is,
                // the list has paged there.
                return rv.getChildCount() > 0 && rv.getChildAdapterPosition(rv.getChildAt(0)) == position;
            }
        });
    }

    /** Plays on until the list shows items or its tip; the list. */
    private RecyclerView shown() {
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                RecyclerView rv = root() == null ? null : ListHost.list(root());
                // && binds tighter than ||: the wait ends when the list has items, or when the
                // root exists and its tip is visible. On a timeout the list is still returned and
                // may be empty or null.
                return rv != null && rv.getAdapter().getItemCount() > 0 || root() != null && tip() != null;
            }
        });
        return ListHost.list(root());
    }

    private View root() {
        // In fragment mode the fragment's view is the root; otherwise it is the view the host
        // received.
        return list.fragment != null ? list.fragment.getView() : (View) list.view;
    }

    private String tip() {
        TextView tip = root().findViewById(R.id.tv_error);
        // Null while the tip is hidden, so tests can assert that no tip is showing.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    @Test
    public void feedViewShowsThePageAndPlaysTheFirstCard_backLeavesFullScreen() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        // The first card plays by itself: a stream request for 1001 arrives without any tap.
        assertTrue(streams("1001"));
        RecyclerView rv = ListHost.list(root());
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("space-7", StandIn.get().received("/api/feed/card").get(0).param("spaceId"));
        assertNotNull(Screen.find(rv.getChildAt(0), "Mountain trail at dawn (full)"));

        // Brings up the first card's player controls, so the Full screen button can be found and
        // pressed.
        ListHost.controls(rv.getChildAt(0).findViewById(R.id.player_container));
        Screen.press(rv, "Full screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        // The first back leaves full screen and is consumed (true, portrait again); the second
        // finds nothing to undo and returns false.
        assertTrue(list.back());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        assertFalse(list.back());
    }

    @Test
    public void feedScrolledToTheEndLoadsEachPageThenTellsThereIsNoMore() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        final RecyclerView rv = shown();
        List<String> toasts = new ArrayList<>();
        // At most 8 scrolls, stopping at the first toast; each wait ends on a bigger list or on an
        // extra request answered with a toast.
        for (int i = 0; i < 8 && toasts.isEmpty(); i++) {
            final int loaded = rv.getAdapter().getItemCount();
            final int asked = StandIn.get().received("/api/feed/card").size();
            rv.scrollBy(0, 5000);
            // the next page has come in, or the answer past the end
            Screen.waitFor(10000, new Screen.Condition() {
                @Override
                public boolean holds() {
                    return rv.getAdapter().getItemCount() > loaded
                            || StandIn.get().received("/api/feed/card").size() > asked && !Screen.shownToasts().isEmpty();
                }
            });
            toasts = Screen.toasts();
        }
        // 24 videos with an ad after every third: 32 items in pages of 10, then a page past the end
        assertEquals(32, rv.getAdapter().getItemCount());
        // 24 videos plus 8 ads make 32 items; pages of 10, 10, 10 and 2 take four requests, and
        // the fifth comes back empty and brings the no_more_data toast.
        assertEquals(5, StandIn.get().received("/api/feed/card").size());
        assertEquals(host.activity.getString(R.string.no_more_data), toasts.get(0));
        // after the empty page the list asks for no more
        rv.scrollBy(0, -500);
        // Reaching the end again must not ask again: the count stays at 5.
        rv.scrollBy(0, 5000);
        Screen.play(2000);
        assertEquals(5, StandIn.get().received("/api/feed/card").size());
    }

    @Test
    public void closedAdCardKeepsItsSlot() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        RecyclerView rv = shown();
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        Screen.play(600);
        assertTrue(Screen.press(rv.getLayoutManager().findViewByPosition(3), "Close"));
        FeedRecyclerViewAdapter adapter = (FeedRecyclerViewAdapter) rv.getAdapter();
        assertTrue(adapter.isAdClosed(3));
        // the slot stays, redrawn without the ad
        assertEquals(10, adapter.getItemCount());
        assertEquals(null, Screen.find(rv.getLayoutManager().findViewByPosition(3), "AD"));
        int cards = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            TextView title = card.findViewById(R.id.title_tx_frist);
            if (title != null) {
                // each card shows the item at its own position
                assertEquals(adapter.getVideoBean(rv.getChildAdapterPosition(card)).getVideo().getIntactTitle(),
                        title.getText().toString());
                cards++;
            }
        }
        assertTrue(cards > 0);
    }

    @Test
    public void failedLoadShowsTheTipAndATapLoadsAgain() {
        // The first card request gets a 503, so the fragment opens on the error tip.
        StandIn.get().failNext("/api/feed/card", 1, 503);
        MgtvSspPlayer.get().enterFeedChannel(host.activity, entrance("space-7", "fragment"), list);
        shown();
        assertEquals(host.activity.getString(R.string.mgplayer_error_message), tip());

        // Tapping the tip's text loads again; the retry gets the full first page of 10 and hides
        // the tip.
        Screen.press(root(), tip());
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return ListHost.list(root()).getAdapter().getItemCount() == 10;
            }
        }));
        assertEquals(null, tip());
    }

    @Test
    public void emptySpaceShowsTheEmptyTip() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-quiet", "view"), list);
        // space-quiet has no items, so the list stays empty and shows page_empty.
        assertEquals(0, shown().getAdapter().getItemCount());
        assertEquals(host.activity.getString(R.string.page_empty), tip());
    }

    @Test
    public void immersionFragmentTurnsToTheNextPageWhenTheVideoEnds() {
        MgtvSspPlayer.get().loadImmersionView(host.activity, entrance("space-7", "fragment"), list);
        // After 1001 ends, the fragment pages to position 1 by itself, which streams 1002.
        assertTrue(streams("1001"));
        RecyclerView rv = ListHost.list(root());
        assertTrue(streams("1002"));
        assertEquals(1, rv.getChildAdapterPosition(rv.getChildAt(0)));
    }

    @Test
    public void immersionAdPagePlaysAndItsEndTurnsToTheNextPage() {
        MgtvSspPlayer.get().loadImmersionView(host.activity, entrance("space-7", "view"), list);
        assertTrue(streams("1001"));
        RecyclerView rv = ListHost.list(root());
        for (int i = 1; i <= 3; i++) {
            // Drags through pages 1 to 3; page 3 is the ad, so the wait for page 4 passes only
            // once the ad has finished and turned the page.
            ListHost.drag(rv, 300);
            assertTrue(onPage(rv, i));
        }
        // the ad page stays until its ad has run
        assertTrue(onPage(rv, 4));
    }

    /** The play-error code the SDK reported for the video. */
    private static String reportedError(final String videoId) {
        final StandIn.Request[] report = {null};
        Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                for (StandIn.Request r : StandIn.get().received("/dispatcher.do")) {
                    if ("sperr".equals(r.param("logtype")) && videoId.equals(r.param("vid"))) {
                        // Keeps the last matching report, so a repeated error is read from its
                        // latest send.
                        report[0] = r;
                    }
                }
                return report[0] != null;
            }
        });
        // The spec field is the reported error code; null when no sperr report for the video
        // arrives within 5000.
        return report[0] == null ? null : report[0].param("spec");
    }

    @Test
    public void eachRefusalShowsTheErrorViewWhoseTapAsksAgain() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-locked", "view"), list);
        RecyclerView rv = shown();
        // the refused videos of the space, in its order: the first card plays by itself
        String[][] refusals = {{"9023", "Not available in your region", "110103"}, {"9008", "This video is offline", "110104"},
                {"9001", "Watch it in the full app", "110110"}, {"9024", "No such video", "110104"}};
        for (int i = 0; i < refusals.length; i++) {
            View card = i == 0 ? rv.getChildAt(0) : ListHost.tapVideo(rv, i);
            assertEquals(refusals[i][1], ListHost.errorMessage(card));
            assertEquals(refusals[i][2], reportedError(refusals[i][0]));
        }
        // A 500 from the source endpoint gives card 4 an error view; tapping its panel asks again,
        // plays 1002 and removes the panel.
        StandIn.get().failNext("/union/video/source", 1, 500);
        View card = ListHost.tapVideo(rv, 4);
        assertNotNull(ListHost.errorMessage(card));
        ListHost.errorPanel(card).performClick();
        assertTrue(streams("1002"));
        assertNull(ListHost.errorPanel(card));
    }

    @Test
    public void aPreviewEndsOnThePanelWithItsVipAndLoginButtons() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-locked", "view"), list);
        // Item 5 is a preview; its panel with Become VIP appears only when the preview has ended,
        // hence the longer wait.
        final View card = ListHost.tapVideo(shown(), 5);
        assertTrue(Screen.waitFor(15000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return Screen.find(card, "Become VIP") != null;
            }
        }));
        assertTrue(Screen.press(card, "Become VIP"));
        // Become VIP opens SspVipWebActivity from the host application.
        Intent page = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals(SspVipWebActivity.class.getName(), page.getComponent().getClassName());
        StandIn.get().clearReceived();
        assertTrue(Screen.press(card, "Log in"));
        assertTrue(streams("1003"));
        // After Log in the card plays 1003, and its source request carries the open id open-42
        // from the login.
        assertEquals("open-42", StandIn.get().received("/union/video/source").get(0).param("openid"));
    }
}
