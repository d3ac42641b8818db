/*
 * Robolectric tests open SspPlayDetailActivity the way MgtvSspPlayer.enterPlayDetail starts it
 * from Host's activity, while StandIn answers detail, stream, recommendation and source requests
 * by video id. open() takes the started intent and builds the activity, and tearDown destroys it.
 * rows waits until the list holds twelve items, streams until the latest stream request names an
 * id, and title reads the first row's title. The tests cover a known video, a switch by tapping a
 * recommendation, an unknown video, a refused video, and a call made before init has answered.
 */
package com.cyvenor.ssp.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgtvSspPlayer;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.ListHost;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TreeMap;

import standin.StandIn;

/** The play-detail page as enterPlayDetail opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayDetailTest {

    private Host host;
    /**
     * Kept so tearDown can destroy it; it stays null in a test that opens nothing.
     */
    private ActivityController<SspPlayDetailActivity> page;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, Sdk.ready());
        StandIn.get().clearReceived();
        Screen.toasts();
        host = new Host();
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Every entrance has the same content id and host token, and only the video id varies: across
     * these tests 1002 and 1001 play, 7777 shows the error layout and 9023 is refused.
     */
    private static EntranceInfo entrance(String videoId) {
        EntranceInfo info = new EntranceInfo();
        info.setContentId("space-7");
        info.setVideoId(videoId);
        info.setToken("host-token");
        return info;
    }

    /** The page the SDK starts, opened as the system would. */
    private SspPlayDetailActivity open(String videoId) {
        MgtvSspPlayer.get().enterPlayDetail(host.activity, entrance(videoId));
        // enterPlayDetail only asks for the activity, which then shows up as the next started
        // activity on the application's shadow.
        Intent intent = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals(SspPlayDetailActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(SspPlayDetailActivity.class, intent).setup();
        return page.get();
    }

    private static boolean streams(final String id) {
        return Screen.waitFor(20000, new Screen.Condition() {
            @Override
            public boolean holds() {
                List<StandIn.Request> streams = StandIn.get().received("/stream/play.m3u8");
                // Only the latest stream request counts, so after a switch this waits for the new
                // id even though the old one was requested earlier.
                return !streams.isEmpty() && id.equals(streams.get(streams.size() - 1).param("id"));
            }
        });
    }

    /** Plays on until the rows and the first page of recommendations show; the list. */
    private static RecyclerView rows(SspPlayDetailActivity activity) {
        final RecyclerView rv = activity.findViewById(R.id.rv_play_detail);
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // 12 is the description row plus the ad plus ten recommendations; rows ignores
                // waitFor's result, and its callers assert the count themselves.
                return rv.getAdapter().getItemCount() == 12;
            }
        });
        return rv;
    }

    private static String title(RecyclerView rv) {
        // Position 0 is the description row, and it has to be laid out, which is why the switch
        // test scrolls back to 0 before reading it.
        return ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_v_title)).getText().toString();
    }

    @Test
    public void knownVideoPlaysWithItsRowsAndRecommendations() {
        SspPlayDetailActivity activity = open("1002");
        // description, ad, then a page of ten recommendations without the video itself
        RecyclerView rv = rows(activity);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertTrue(streams("1002"));
        assertEquals("City lights by night", title(rv));
        // Recommendations are requested with the playing video's vcode.
        assertEquals("1002", StandIn.get().received("/api/video/more").get(0).param("vcode"));
        assertEquals(View.GONE, activity.findViewById(R.id.lay_detail_error).getVisibility());
        // the recommendations on screen are reported shown by their rows, the first after the description and the ad
        final TreeMap<Integer, String> shown = new TreeMap<>();
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                // Each pass collects every show request from the detail page, keyed by the list
                // position in extraref; the TreeMap sorts them, so firstKey is the topmost row
                // reported.
                for (StandIn.Request r : StandIn.get().received("/dispatcher.do")) {
                    if ("show".equals(r.param("act")) && "detail".equals(r.param("pageref"))) {
                        shown.put(Integer.valueOf(r.param("extraref")), r.param("sourcevid"));
                    }
                }
                return !shown.isEmpty();
            }
        }));
        // Position 2 is the first recommendation because 0 and 1 are the description and the ad,
        // and 1001 comes first since 1002 itself is left out.
        assertEquals(2, shown.firstKey().intValue());
        assertEquals("1001", shown.get(2));
    }

    @Test
    public void tapOnARecommendationSwitchesTheVideo() {
        SspPlayDetailActivity activity = open("1002");
        RecyclerView rv = rows(activity);
        assertTrue(streams("1002"));
        // Scrolling and playing let the recommendation row be laid out before it is looked up; its
        // text gives the video's title and its 12 s length.
        rv.scrollToPosition(2);
        Screen.play(300);
        View first = rv.getLayoutManager().findViewByPosition(2);
        assertNotNull(Screen.find(first, "Mountain trail at dawn, 12 s"));
        // The tap switches playback, which shows as a stream request for 1001 and a new detail
        // request whose vcode is 1001.
        first.performClick();
        assertTrue(streams("1001"));
        rv.scrollToPosition(0);
        Screen.play(300);
        assertEquals("Mountain trail at dawn", title(rv));
        List<StandIn.Request> details = StandIn.get().received("/api/video/detail");
        assertEquals("1001", details.get(details.size() - 1).param("vcode"));
    }

    @Test
    public void unknownVideoShowsTheErrorLayoutAndRetryAsksAgain() {
        SspPlayDetailActivity activity = open("7777");
        final View error = activity.findViewById(R.id.lay_detail_error);
        // An unknown id shows the error layout instead of the list; retry sends a second detail
        // request, and after a second of play the layout is still shown and no stream was ever
        // requested.
        assertTrue(Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return error.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.mgplayer_error_message),
                ((TextView) error.findViewById(R.id.textView_empty)).getText().toString());

        error.findViewById(R.id.tv_error_retry).performClick();
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return StandIn.get().received("/api/video/detail").size() == 2;
            }
        }));
        Screen.play(1000);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(StandIn.get().received("/stream/play.m3u8").isEmpty());
    }

    @Test
    public void refusedVideoShowsTheErrorPanelWhoseTapAsksAgain() {
        SspPlayDetailActivity activity = open("9023");
        View root = activity.getWindow().getDecorView();
        assertEquals("Not available in your region", ListHost.errorMessage(root));
        // the phone turned to landscape after the panel showed: the panel's back button turns it back
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers turns the resources to landscape, and configurationChange hands that to
        // the activity with the orientation and screen-size flags, as the system would, so the
        // activity goes full screen.
        page.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration(),
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics(),
                ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        Screen.play(600);
        assertTrue(activity.isFullScreen());
        View back = root.findViewById(R.id.imgv_error_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Clearing here makes the size() == 1 check count only the request sent by the panel tap.
        StandIn.get().clearReceived();
        ListHost.errorPanel(root).performClick();
        assertTrue(Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return StandIn.get().received("/union/video/source").size() == 1;
            }
        }));
        assertEquals("9023", StandIn.get().received("/union/video/source").get(0).param("id"));
    }

    @Test
    public void beforeInitOnlyAToastShows() {
        SspConfigStore store = SspConfigStore.getInstance();
        int status = store.getAuthStatus();
        // the auth status as it stands before init has answered
        store.setAuthStatus(-1);
        try {
            MgtvSspPlayer.get().enterPlayDetail(host.activity, entrance("1002"));
            Screen.idle(100);
        } finally {
            // Restored in finally so that a failure doesn't leave later tests with the pre-init
            // status.
            store.setAuthStatus(status);
        }
        // No activity was started, and the only visible effect is the init_error toast.
        assertNull(Shadows.shadowOf(host.app).getNextStartedActivity());
        assertEquals(host.activity.getString(R.string.init_error), Screen.toasts().get(0));
    }
}
