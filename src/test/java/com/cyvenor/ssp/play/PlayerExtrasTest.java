/*
 * Exercises the player core's extras through a HostPlayer: subtitle choice by area language, the
 * definition switch and its memory, playback of a host download, and DlnaCore's play URLs. setUp
 * hangs a subtitle listener on the core that appends each callback to heard. It then clears the
 * StandIn record, so requests indexed from 0 belong to the test alone. tearDown puts back the area
 * language and the stored "video_definition" preference, because a switched definition is
 * remembered and would otherwise change the next test's requests. The dlna and waitForResults
 * helpers gather DLNA callbacks into a list the tests read by index.
 */
package com.cyvenor.ssp.play;

import android.view.View;

import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.ssp.play.dlnasdk.DlnaInfo;
import com.cyvenor.ssp.play.dlnasdk.OnDlnaListener;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.HostPlayer;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;
import com.rallerel.imgo.util2.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player extras against the stand-in: subtitles at first render, the definition switch, a
 * download played through the host's module, the DLNA play URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {

    private Host host;
    private HostPlayer player;
    private View screen;
    /**
     * Callback lines in arrival order; aVideoWithoutSubtitlesShowsNone requires it to stay empty.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        assertEquals(0, Sdk.ready());
        host = new Host();
        player = new HostPlayer(host.activity, host.activity.container);
        screen = host.activity.getWindow().getDecorView();
        player.core.setOnSubtitlesListener(new PlayListener.OnSubtitlesListener() {
            @Override
            public void onSubtitlesSuccess(String url) {
                heard.add("subtitles shown");
            }

            @Override
            public void ontSubtitleList(ArrayList<SubTitleData> list) {
                heard.add("subtitle list " + list.size());
            }

            @Override
            public void onSubtitlesError(String msg) {
                heard.add("subtitles error");
            }
        });
        // Cleared after the player is built, so any requests made during setup are not counted by
        // the tests.
        StandIn.get().clearReceived();
    }

    @After
    public void tearDown() {
        player.core.stop();
        player.core.release();
        // Area language -1 and a definition of 0 are the values put back after every test.
        MgSspSdk.get().changeAreaLanguage(-1, false);
        PreferencesUtil.putInt("video_definition", 0);
    }

    private void playToFirstFrame(String videoId) {
        player.play(videoId);
        assertTrue(Screen.waitFor(8000, player.comes("first frame")));
        // The extra 500 ms lets the subtitle callbacks, which may follow the first frame, arrive
        // before the assertions run.
        Screen.idle(500);
    }

    @Test
    public void theFirstRenderShowsTheSubtitleOfTheAreasLanguage() {
        // Area 10 leads to lang=en in the subtitle request checked below.
        MgSspSdk.get().changeAreaLanguage(10, false);
        playToFirstFrame("1001");
        // The list callback reports three subtitle tracks for video 1001.
        assertTrue(heard.contains("subtitle list 3"));
        assertTrue(heard.contains("subtitles shown"));
        assertEquals("en", StandIn.get().received("/subtitle/url").get(0).param("lang"));
        assertTrue(Screen.find(screen, "[en] Mountain trail at dawn, line 1") != null);
        Screen.play(2000);
        assertTrue(Screen.find(screen, "[en] Mountain trail at dawn, line 2") != null);
    }

    @Test
    public void theMainlandAreaPicksTheChineseSubtitle() {
        // Area 0 selects the zh track, as the line on screen shows.
        MgSspSdk.get().changeAreaLanguage(0, false);
        playToFirstFrame("1005");
        assertTrue(Screen.find(screen, "[zh] Old town market, line 1") != null);
    }

    @Test
    public void aVideoWithoutSubtitlesShowsNone() {
        playToFirstFrame("1004");
        // The title is still asked for once, but no subtitle URL request is made and no subtitle
        // callback fires.
        assertEquals(1, StandIn.get().received("/video/title").size());
        assertTrue(StandIn.get().received("/subtitle/url").isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aSwitchedDefinitionGoesOnWhereItWasAndIsAskedForNextTime() {
        playToFirstFrame("1011");
        Screen.play(3000);
        // The switch restarts the stream, so a second first frame is awaited. The /vod/url request
        // at index 1 is the switched one, with def=2.
        player.core.switchResolution(2);
        assertTrue(Screen.waitFor(5000, player.comes("first frame")));
        assertEquals("2", StandIn.get().received("/vod/url").get(1).param("def"));
        assertEquals(2, player.core.getCurrentResolution());
        // The new stream goes on from where the old one was, at least 3000 ms in.
        assertTrue(player.core.getCurrentPosition() >= 3000);
        player.core.stop();
        StandIn.get().clearReceived();
        // The record is cleared so that index 0 below is the first request for the next video.
        // Both its source request and its URL request ask for definition 2 with no switch made.
        playToFirstFrame("1009");
        assertEquals("2", StandIn.get().received("/union/video/source").get(0).param("definition"));
        assertEquals("2", StandIn.get().received("/vod/url").get(0).param("def"));
    }

    @Test
    public void anUnknownDefinitionKeepsTheCurrentOne() {
        playToFirstFrame("1011");
        int definition = player.core.getCurrentResolution();
        // 7 is not a definition the core accepts: no new /vod/url request follows, the resolution
        // stays as it was and play goes on.
        player.core.switchResolution(7);
        Screen.play(1000);
        assertEquals(1, StandIn.get().received("/vod/url").size());
        assertEquals(definition, player.core.getCurrentResolution());
        assertTrue(player.core.isPlaying());
    }

    @Test
    public void aDownloadPlaysFromTheHostsModule() throws Exception {
        // The returned content id is what startLocalPlayer takes. The assertions below expect a
        // 14000 ms duration and resolution 1 from this saved entry.
        String contentId = host.downloads.save("1006", 14, 1);
        player.core.startLocalPlayer(host.activity, contentId);
        assertTrue(Screen.waitFor(5000, player.comes("first frame")));
        assertEquals("1006", StandIn.get().received("/union/video/source").get(0).param("id"));
        // The source is still looked up by video id, but no stream request is made, so the frames
        // come from the download.
        assertTrue(StandIn.get().received("/stream/play.m3u8").isEmpty());
        assertEquals(14000, player.core.getVideoDuration());
        assertEquals(1, player.core.getCurrentResolution());
    }

    @Test
    public void aContentIdTheModuleLacksReportsItsCode() {
        // A content id the host's downloads module does not hold ends in an error event carrying
        // 150502.
        player.core.startLocalPlayer(host.activity, "dl-0000");
        assertTrue(Screen.waitFor(3000, player.comes("error")));
        assertTrue(player.events.contains("error 150502"));
    }

    /**
     * Each DlnaCore callback adds one line to results: "<resolution> <playUrl>" on success, or the
     * bare code on error.
     */
    private DlnaCore dlna(final List<String> results) {
        DlnaCore dlna = new DlnaCore();
        dlna.init(host.activity);
        dlna.setOnDlnaListener(new OnDlnaListener() {
            @Override
            public void onDlnaPrepared(DlnaInfo info) {
                results.add(info.resolution + " " + info.playUrl);
            }

            @Override
            public void onDlnaError(String code) {
                results.add(code);
            }
        });
        return dlna;
    }

    /**
     * The result of waitFor is dropped; callers then read results by index, so a timeout shows up
     * as an index failure there.
     */
    private static void waitForResults(final List<String> results, final int count) {
        Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return results.size() >= count;
            }
        });
    }

    @Test
    public void dlnaGivesThePlayUrlOfEachDefinition() {
        List<String> results = new ArrayList<>();
        DlnaCore dlna = dlna(results);
        dlna.dlnaPrepare("1002", 2);
        waitForResults(results, 1);
        // The second prepare of the same video only changes the definition. The single
        // /union/video/source request shows the source is fetched once and reused.
        dlna.dlnaPrepare("1002", 1);
        waitForResults(results, 2);
        // The play URL carries the video id and the definition that was asked for.
        assertEquals("2 https://cp.bz.media.example/stream/play.m3u8?id=1002&def=2", results.get(0));
        assertEquals("1 https://cp.bz.media.example/stream/play.m3u8?id=1002&def=1", results.get(1));
        assertEquals(1, StandIn.get().received("/union/video/source").size());
    }

    @Test
    public void dlnaOfAnUnknownVideoAfterAnotherHasNoSource() {
        List<String> results = new ArrayList<>();
        DlnaCore dlna = dlna(results);
        dlna.dlnaPrepare("1002", 2);
        waitForResults(results, 1);
        // An unknown video after a known one does not reuse the earlier source; the error callback
        // gets the code 070705.
        dlna.dlnaPrepare("9999", 2);
        waitForResults(results, 2);
        assertEquals("070705", results.get(1));
    }
}
