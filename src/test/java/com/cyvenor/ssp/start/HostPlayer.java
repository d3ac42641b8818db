/*
 * Wraps a PlayerCore for the host. The constructor wires the feed controller with a bottom bar and
 * a gesture view, puts the display view in the container, and sends every listener through
 * event(). event() appends to events and prints, and comes() scans events from the size it had
 * when it was called, so a job calls comes right before it waits. The full-screen button toggles
 * full screen, and rotateAsRequested then turns the simulated device to the orientation the
 * activity asked for.
 */
package com.cyvenor.ssp.start;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.ssp.feed.control.FeedVideoController;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.widget.FeedVodBottomControlView;
import com.cyvenor.ssp.widget.GestureView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host's own player: PlayerCore with the feed controller (bottom bar, gestures) in
 * the host's container, and listeners that print what the player tells.
 */
public final class HostPlayer {

    /**
     * Created when the field is initialized, before the constructor runs; init(activity) follows
     * in the constructor.
     */
    public final PlayerCore core = new PlayerCore();
    public final FeedVideoController controller;
    public final FeedVodBottomControlView bottomBar;
    /**
     * Only ever appended to, so the start indexes held by comes() stay valid.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Maps play-state codes to names for printing; a code that is not in the table prints as null.
     */
    private static final SparseArray<String> STATES = new SparseArray<>();

    static {
        // Code and name pairs, read two at a time: "8", "playing" becomes 8 → "playing".
        String[] names = {"0", "reset", "1", "play auth", "3", "ad", "5", "real URL", "6", "prepared", "7", "buffering",
                "8", "playing", "9", "paused", "10", "stopped", "11", "completed", "12", "released",
                "14", "waits for a tap", "16", "error view", "17", "loading"};
        for (int i = 0; i < names.length; i += 2) {
            STATES.put(Integer.parseInt(names[i]), names[i + 1]);
        }
    }
    private final Activity activity;

    public HostPlayer(Activity activity, ViewGroup container) {
        this.activity = activity;
        // the device turns the screen by itself (auto-rotate on)
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        core.init(activity);
        controller = new FeedVideoController(activity);
        bottomBar = new FeedVodBottomControlView(activity);
        bottomBar.setViewCallback(new FeedVodBottomControlView.ViewCallback() {
            @Override
            public void onFullScreenClick() {
                // Toggles from the current state, so the same button enters and leaves full
                // screen.
                fullScreen(!core.isFullScreen());
            }

            @Override
            public void onOpenAppClick(int position) {
            }

            @Override
            public void onReportClick(int position) {
            }

            @Override
            public void onBackClick(int position) {
                // Back from the bar always leaves full screen.
                fullScreen(false);
            }
        });
        controller.addControlComponent(bottomBar);
        controller.addControlComponent(new GestureView(activity));
        // Lets the core request orientation changes, which rotateAsRequested then applies to the
        // device.
        core.setSupportChangeOrientation(true);
        core.setVideoController(controller);
        // -1 and -1 are MATCH_PARENT, so the display view fills the container.
        container.addView(core.getDisplayView(), new FrameLayout.LayoutParams(-1, -1));
        core.addOnStateChangeListener(new PlayerCore.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                event("player state " + playerState);
            }

            @Override
            public void onPlayStateChanged(int playState) {
                event("play state " + playState + " (" + STATES.get(playState) + ")");
            }
        });
        core.setOnAdCountdownListener(new PlayListener.OnAdCountdownListener() {
            @Override
            public void onAdCountdown(int countdown) {
                event("ad countdown " + countdown);
            }
        });
        core.setOnVideoFirstFrameListener(new PlayListener.OnVideoFirstFrameListener() {
            @Override
            public void onVideoFirstFrame() {
                event("first frame");
            }
        });
        core.setOnAdCompleteListener(new PlayListener.OnAdCompleteListener() {
            @Override
            public void onAdComplete() {
                event("ad complete");
            }
        });
        core.setOnAuthorizeResultListener(new PlayListener.OnAuthorizeResultListener() {
            @Override
            public void onAuthorizeResult(String code, String msg) {
                event("auth result " + code + " " + msg);
            }
        });
        core.setOnErrorListener(new PlayListener.OnErrorListener() {
            @Override
            public void onError(String code) {
                event("error " + code);
            }
        });
        core.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                PlayerVideoInfo info = core.getCurrentVideoInfo();
                // Prints preview false when there is no current video info.
                event("video complete, preview " + (info != null && info.isPreview()));
            }
        });
    }

    /** Full screen and back as the lists do: the lock button comes with full screen. */
    private void fullScreen(boolean full) {
        core.switchFullScreenV2(full);
        rotateAsRequested();
        // Read after the switch, so the lock button shows only while full screen is really on.
        controller.setLockButtonVisibility(core.isFullScreen() ? View.VISIBLE : View.GONE);
        event("full screen " + core.isFullScreen());
    }

    /** The device turns to the orientation the activity asks for, as the window handles it. */
    private void rotateAsRequested() {
        // Only LANDSCAPE and SENSOR_LANDSCAPE count as landscape; every other request, unspecified
        // included, turns the device to portrait.
        int requested = activity.getRequestedOrientation();
        boolean land = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // Updates the resource qualifiers, the display rotation and the views' configuration
        // together, so all three agree on one orientation.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay())
                .setRotation(land ? Surface.ROTATION_90 : Surface.ROTATION_0);
        // A copy of the current configuration, so that only the orientation changes when it is
        // dispatched.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(config);
        Screen.idle(50);
    }

    private void event(String line) {
        events.add(line);
        Screen.say(line);
    }

    /** Holds once an event (a line starting so) has come after this call. */
    public Screen.Condition comes(final String prefix) {
        // Captured when comes() is called: with 5 events recorded, only index 5 onward is checked.
        final int from = events.size();
        return new Screen.Condition() {
            @Override
            public boolean holds() {
                for (int i = from; i < events.size(); i++) {
                    if (events.get(i).startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public String position() {
        return "position " + core.getCurrentPosition() + " / " + core.getVideoDuration() + " ms, playing " + core.isPlaying();
    }

    /** Plays the catalog video with the host's token. */
    public void play(String videoId) {
        // Prepares "content-" plus the id, for example "content-1001", with the host's cToken.
        MediaInfo mediaInfo = new MediaInfo("content-" + videoId);
        mediaInfo.videoId = videoId;
        core.prepare(activity, mediaInfo, Host.C_TOKEN);
    }
}
