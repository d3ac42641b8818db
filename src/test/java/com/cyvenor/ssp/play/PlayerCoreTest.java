package com.cyvenor.ssp.play;

import android.content.Intent;
import android.view.View;

import com.cyvenor.ssp.activity.SspVipWebActivity;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.HostPlayer;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Playback through the player core as the lists drive it, against the stand-in server.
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
        assertTrue(player.playUntil("ad countdown 3", 3000));
        assertTrue(HostPlayer.shows(screen, "3 · "));
        assertTrue(player.playUntil("play state 8", 5000));
        assertTrue(player.playUntil("play state 11", 14000));
        assertTrue(player.events.contains("ad countdown 1"));
        assertEquals(12000, player.core.getCurrentPosition());
    }

    @Test
    public void eachRefusalShowsTheErrorViewWhoseTapAsksAgain() {
        String[][] refusals = {{"9023", "110103"}, {"9008", "110104"}, {"9001", "110110"}, {"9999", "110104"}};
        for (String[] refusal : refusals) {
            player.play(refusal[0]);
            assertTrue(player.playUntil("play state 16", 3000));
            assertTrue(player.events.contains("auth result " + refusal[1] + " refused"));
        }
        assertTrue(HostPlayer.shows(screen, "refused"));
        StandIn.get().clearReceived();
        player.errorView.getView().performClick();
        assertTrue(player.playUntil("play state 16", 3000));
        assertEquals("9999", StandIn.get().received("/union/video/source").get(0).param("id"));
    }

    @Test
    public void aPreviewEndsOnThePanelWithItsVipAndLoginButtons() {
        player.play("1003");
        assertTrue(player.playUntil("play state 11", 15000));
        assertTrue(player.events.contains("video complete, preview true"));
        assertTrue(player.core.getCurrentPosition() < 9000);
        assertTrue(HostPlayer.tap(screen, "Become VIP"));
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SspVipWebActivity.class.getName(), page.getComponent().getClassName());
        StandIn.get().clearReceived();
        assertTrue(HostPlayer.tap(screen, "Log in"));
        assertTrue(player.playUntil("play state 1", 3000));
        Screen.idle(500);
        assertEquals("open-42", StandIn.get().received("/union/video/source").get(0).param("openid"));
    }

    @Test
    public void theResumePositionIsKeptOnStopAndClearedAtTheEnd() {
        player.play("1004");
        assertTrue(player.playUntil("first frame", 8000));
        Screen.play(5000);
        player.core.stop();
        player.play("1004");
        assertTrue(player.playUntil("first frame", 8000));
        assertTrue(player.core.getCurrentPosition() >= 5000);
        assertTrue(player.playUntil("play state 11", 16000));
        player.play("1004");
        assertTrue(player.playUntil("first frame", 8000));
        assertTrue(player.core.getCurrentPosition() < 1000);
    }
}
