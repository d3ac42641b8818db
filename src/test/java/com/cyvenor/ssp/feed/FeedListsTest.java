package com.cyvenor.ssp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** The feed and immersion lists as a host loads them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedListsTest {

    private Host host;
    private ListHost list;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, Sdk.ready());
        StandIn.get().clearReceived();
        ListHost.toasts();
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
        return streams.isEmpty() ? null : streams.get(streams.size() - 1).param("id");
    }

    private static boolean streams(final String id) {
        return ListHost.playUntil(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return id.equals(lastStreamId());
            }
        });
    }

    private static boolean onPage(final RecyclerView rv, final int position) {
        return ListHost.playUntil(8000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return rv.getChildCount() > 0 && rv.getChildAdapterPosition(rv.getChildAt(0)) == position;
            }
        });
    }

    /** Plays on until the list shows items or its tip; the list. */
    private RecyclerView shown() {
        ListHost.playUntil(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                RecyclerView rv = root() == null ? null : ListHost.list(root());
                return rv != null && rv.getAdapter().getItemCount() > 0 || root() != null && tip() != null;
            }
        });
        return ListHost.list(root());
    }

    private View root() {
        return list.fragment != null ? list.fragment.getView() : (View) list.view;
    }

    private String tip() {
        TextView tip = root().findViewById(R.id.tv_error);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    @Test
    public void feedViewShowsThePageAndPlaysTheFirstCard_backLeavesFullScreen() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        assertTrue(streams("1001"));
        RecyclerView rv = ListHost.list(root());
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("space-7", StandIn.get().received("/api/feed/card").get(0).param("spaceId"));
        assertNotNull(ListHost.find(rv.getChildAt(0), "Mountain trail at dawn (full)"));

        ListHost.controls(rv.getChildAt(0).findViewById(R.id.player_container));
        ListHost.press(rv, "Full screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        assertTrue(list.back());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        assertFalse(list.back());
    }

    @Test
    public void feedScrolledToTheEndLoadsEachPageThenTellsThereIsNoMore() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        final RecyclerView rv = shown();
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i < 8 && toasts.isEmpty(); i++) {
            final int loaded = rv.getAdapter().getItemCount();
            final int asked = StandIn.get().received("/api/feed/card").size();
            rv.scrollBy(0, 5000);
            // the next page has come in, or the answer past the end
            ListHost.playUntil(10000, new Screen.Condition() {
                @Override
                public boolean holds() {
                    return rv.getAdapter().getItemCount() > loaded
                            || StandIn.get().received("/api/feed/card").size() > asked && !ListHost.shownToasts().isEmpty();
                }
            });
            toasts = ListHost.toasts();
        }
        // 24 videos with an ad after every third: 32 items in pages of 10, then a page past the end
        assertEquals(32, rv.getAdapter().getItemCount());
        assertEquals(5, StandIn.get().received("/api/feed/card").size());
        assertEquals("[" + host.activity.getString(R.string.no_more_data) + "]", toasts.get(0));
    }

    @Test
    public void closedAdCardKeepsItsSlot() {
        MgtvSspPlayer.get().loadFeedView(host.activity, entrance("space-7", "view"), list);
        RecyclerView rv = shown();
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        Screen.play(600);
        ListHost.press(rv, "Close");
        FeedRecyclerViewAdapter adapter = (FeedRecyclerViewAdapter) rv.getAdapter();
        assertEquals(10, adapter.getItemCount());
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
        StandIn.get().failNext("/api/feed/card", 1, 503);
        MgtvSspPlayer.get().enterFeedChannel(host.activity, entrance("space-7", "fragment"), list);
        shown();
        assertEquals(host.activity.getString(R.string.mgplayer_error_message), tip());

        ListHost.press(root(), tip());
        assertTrue(ListHost.playUntil(10000, new Screen.Condition() {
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
        assertEquals(0, shown().getAdapter().getItemCount());
        assertEquals(host.activity.getString(R.string.page_empty), tip());
    }

    @Test
    public void immersionFragmentTurnsToTheNextPageWhenTheVideoEnds() {
        MgtvSspPlayer.get().loadImmersionView(host.activity, entrance("space-7", "fragment"), list);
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
            ListHost.drag(rv, 300);
            assertTrue(onPage(rv, i));
        }
        // the ad page stays until its ad has run
        assertTrue(onPage(rv, 4));
    }
}
