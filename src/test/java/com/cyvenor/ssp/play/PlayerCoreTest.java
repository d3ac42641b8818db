/*
 * Drives a HostPlayer, built on a fresh Host's activity and container, through whole playbacks
 * under Robolectric, and checks the events it records, the text on screen and the player core's
 * position. Each test needs Sdk.ready() to return 0 first. tearDown stops and then releases the
 * core, so one test's playback cannot run on into the next.
 */
package com.cyvenor.ssp.play;

import android.view.View;

import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.HostPlayer;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Playback through the player core as a host drives it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {

    private HostPlayer player;
    private View screen;

    @Before
    public void setUp() throws Exception {
        assertEquals(0, Sdk.ready());
        Host host = new Host();
        player = new HostPlayer(host.activity, host.activity.container);
        screen = host.activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        player.core.stop();
        player.core.release();
    }

    @Test
    public void playbackCountsTheAdDownThenPlaysToTheEnd() {
        player.play("1001");
        // Screen.waitFor takes a timeout in ms and the condition from player.comes; here the ad
        // countdown must reach 3 within 3 s.
        assertTrue(Screen.waitFor(3000, player.comes("ad countdown 3")));
        assertTrue(Screen.find(screen, "3 · ") != null);
        // The ad must hand over to play state 8 within 5 s of the countdown showing.
        assertTrue(Screen.waitFor(5000, player.comes("play state 8")));
        assertTrue(Screen.waitFor(14000, player.comes("play state 11")));
        // events keeps every line heard so far, so checking it after the end proves the countdown
        // also passed 1.
        assertTrue(player.events.contains("ad countdown 1"));
        // At play state 11 the position is exactly 12000 ms.
        assertEquals(12000, player.core.getCurrentPosition());
    }

    @Test
    public void theResumePositionIsKeptOnStopAndClearedAtTheEnd() {
        player.play("1004");
        assertTrue(Screen.waitFor(8000, player.comes("first frame")));
        // Screen.play advances the player's clock by 5 s, so the stop below happens at a position
        // of at least 5000 ms.
        Screen.play(5000);
        player.core.stop();
        player.play("1004");
        assertTrue(Screen.waitFor(8000, player.comes("first frame")));
        // A second play of the same video after stop resumes from the kept position instead of
        // from zero.
        assertTrue(player.core.getCurrentPosition() >= 5000);
        assertTrue(Screen.waitFor(16000, player.comes("play state 11")));
        // After the video has reached state 11, its kept position is cleared, so this third play
        // starts below 1000 ms.
        player.play("1004");
        assertTrue(Screen.waitFor(8000, player.comes("first frame")));
        assertTrue(player.core.getCurrentPosition() < 1000);
    }
}
