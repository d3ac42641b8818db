package com.cyvenor.thirdsdk.datareport;

import android.view.ViewGroup;

import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.start.HostActivity;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;
import com.cyvenor.task.http.HttpClientUtil;
import com.cyvenor.task.http.host.HostRetryPolicy;
import com.cyvenor.thirdsdk.config.ConfigManager;
import com.cyvenor.thirdsdk.config.SwitchConfig;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;
import com.rallerel.imgo.util2.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The play and app reports as the stand-in receives them, and the configs fetched at init.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void playedVideoSendsPvVvHeartbeatsBufferAndEnd() throws Exception {
        PlayerCore player = play("1001");
        // The suuid of the vv report is the session key the other reports must repeat: pvs sends
        // it as sid, and fin and the closing heartbeat send it as suuid.
        StandIn.Request vv = await("vv", "vid", "1001");
        String suuid = vv.param("suuid");
        assertEquals(suuid, await("pvs", "cpid", "1001").param("sid"));
        StandIn.Request aplay = await("aplay", "vid", "1001");
        // The aplay report must carry these three ids under plid, bdid and bsid, compared in that
        // order.
        assertEquals(Arrays.asList("2001", "3001", "4001"),
                Arrays.asList(aplay.param("plid"), aplay.param("bdid"), aplay.param("bsid")));
        // Heartbeats are told apart by ht, since await returns the first match: the first has ht=0
        // and idx 0, the next ht=1, and the closing one ht=2 with idx 2.
        assertEquals("0", await("hb", "ht", "0").param("idx"));
        await("hb", "ht", "1");
        // The seek to 6000 ms is what the following buffer report with bftype 3 is expected to
        // follow.
        player.seekTo(6000);
        assertEquals("3", await("buffer", "vid", "1001").param("bftype"));
        assertEquals(suuid, await("fin", "vid", "1001").param("suuid"));
        StandIn.Request end = await("hb", "ht", "2");
        assertEquals(Arrays.asList("1001", suuid, "2"), Arrays.asList(end.param("vid"), end.param("suuid"), end.param("idx")));
    }

    @Test
    public void streamErrorSendsPlayErrorReport() throws Exception {
        // The next three requests for the stream playlist answer 404, so playback fails rather
        // than recovering on a retry.
        Sdk.standIn().failNext("/stream/play.m3u8", 3, 404);
        final String[] error = new String[1];
        play("1002").setOnErrorListener(new PlayListener.OnErrorListener() {
            @Override
            public void onError(String code) {
                error[0] = code;
            }
        });
        // This gives at most 100 steps of 200 ms of play, and it stops as soon as the listener has
        // stored a code.
        for (int i = 0; i < 100 && error[0] == null; i++) {
            Screen.play(200);
        }
        // The code the player hands its listener and the spec in the sperr report differ in their
        // first part but both end in 400404.
        assertEquals("140105_400404", error[0]);
        assertEquals("140100_400404", await("sperr", "vid", "1002").param("spec"));
    }

    @Test
    public void initAppliesFetchedConfigsAndRetryHostsServeFailedRequests() throws Exception {
        StandIn s = Sdk.standIn();
        // These three are reset so Sdk.ready() fetches and applies the configs again instead of
        // keeping those left by earlier tests.
        ConfigManager.instance = null;
        HostRetryPolicy.setHostConfig(null);
        PlayerUtil.setConfig(null);
        // The catalog value p2pDelay=1 must come back as SwitchConfig.isP2pDelayEnabled(), and the
        // finally block removes it again.
        s.catalog.config.put("p2pDelay", "1");
        // The first getConfig request on the cp host fails once with 500, so the config can only
        // arrive through the second host.
        s.failNext("cp.bz.media.example/mobile/getConfig", 1, 500);
        // Clearing here makes hosts() and await() see only the requests of this init.
        s.clearReceived();
        try {
            assertEquals(0, Sdk.ready());
            // This waits up to 10 s for all four effects, because the configs are applied after
            // ready() returns.
            assertTrue(Screen.waitFor(10000, new Screen.Condition() {
                @Override
                public boolean holds() {
                    // the host config gives the API host its timeout (5 s) once it is applied
                    return new HostRetryPolicy().getConnectTimeout("https://union.api.media.example/", "GET") == 5000
                            && !AppInfo.getRecommendGuid().isEmpty() && PlayerUtil.getConfig() != null
                            && SwitchConfig.isP2pDelayEnabled();
                }
            }));
            // the first host failed: the config came from the retry host
            assertEquals(Arrays.asList("cp.bz.media.example", "cp2.bz.media.example"), hosts("/mobile/getConfig"));
            // The open_timeout of 10 is taken from the player config the retry host served.
            assertEquals(10, PlayerUtil.getConfig().open_timeout);
            assertNotNull(await("time_cost", "flag", "0"));

            // the applied host config sends the next failed API request to its backup host
            // (on a new connection: OkHttp itself retries a pooled one once on the same host)
            HttpClientUtil.getHttpClient().connectionPool().evictAll();
            // The next sdkConfig request on the API host fails once, and the second ready() below
            // has to issue that request again.
            s.failNext("union.api.media.example/api/sdkConfig", 1, 0);
            s.clearReceived();
            assertEquals(0, Sdk.ready());
            assertEquals(Arrays.asList("union.api.media.example", "ounion.api.media.example"), hosts("/api/sdkConfig"));
        } finally {
            // This restores the shared catalog and singleton even when an assertion above fails,
            // so later tests start from the defaults.
            s.catalog.config.remove("p2pDelay");
            ConfigManager.instance = null;
        }
    }

    /** A player in an activity, as the SDK's views hold it, asked to play the video. */
    private static PlayerCore play(String id) throws Exception {
        // The received list is cleared only after init succeeds, so await() sees only the reports
        // of this play.
        assertEquals(0, Sdk.ready());
        Sdk.standIn().clearReceived();
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PlayerCore player = new PlayerCore();
        // init returns "0" on success, and the view is attached at 640x360 so the player has a
        // display to render into.
        assertEquals("0", player.init(activity));
        activity.container.addView(player.getDisplayView(), new ViewGroup.LayoutParams(640, 360));
        MediaInfo media = new MediaInfo();
        media.videoId = id;
        media.contentId = "c-" + id;
        player.prepare(activity, media, "");
        return player;
    }

    /** Plays on until the stand-in has a report of that act (or logtype) whose key holds the value. */
    private static StandIn.Request await(String kind, String key, String value) throws Exception {
        // The limit is 150 scans with 200 ms of play between them, about 30 s at most. Each pass
        // rescans every received report and returns the first match in arrival order.
        for (int i = 0; i < 150; i++) {
            for (StandIn.Request r : Sdk.standIn().received("/dispatcher.do")) {
                // A report names its kind either in act or in logtype, so both are tried.
                if ((kind.equals(r.param("act")) || kind.equals(r.param("logtype"))) && value.equals(r.param(key))) {
                    return r;
                }
            }
            Screen.play(200);
        }
        throw new AssertionError("no " + kind + " report with " + key + "=" + value);
    }

    /**
     * The hosts keep arrival order and duplicates, so a test can assert the exact
     * first-host-then-retry-host sequence.
     */
    private static List<String> hosts(String path) {
        List<String> hosts = new ArrayList<>();
        for (StandIn.Request r : StandIn.get().received(path)) {
            hosts.add(r.host);
        }
        return hosts;
    }
}
