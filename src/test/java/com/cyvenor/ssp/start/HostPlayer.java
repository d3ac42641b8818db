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
import android.widget.TextView;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.VipWebLauncher;
import com.cyvenor.ssp.feed.control.FeedVideoController;
import com.cyvenor.ssp.play.MediaInfo;
import com.cyvenor.ssp.play.PlayErrorView;
import com.cyvenor.ssp.play.PlayerCore;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.widget.FeedVodBottomControlView;
import com.cyvenor.ssp.widget.GestureView;
import com.rallerel.imgo.util2.AppInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The player of the example host, set up as the feed list sets up its own: PlayerCore with the
 * feed controller (bottom bar, gestures), and the error view the list shows for a refused play, a
 * play error or a preview that ends.
 */
public final class HostPlayer {

    public final PlayerCore core = new PlayerCore();
    public final FeedVideoController controller;
    public final FeedVodBottomControlView bottomBar;
    public final List<Integer> playStates = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public PlayErrorView errorView;
    private static final SparseArray<String> STATES = new SparseArray<>();

    static {
        String[] names = {"0", "reset", "1", "play auth", "3", "ad", "5", "real URL", "6", "prepared", "7", "buffering",
                "8", "playing", "9", "paused", "10", "stopped", "11", "completed", "12", "released",
                "14", "waits for a tap", "16", "error view", "17", "loading"};
        for (int i = 0; i < names.length; i += 2) {
            STATES.put(Integer.parseInt(names[i]), names[i + 1]);
        }
    }
    private final Activity activity;
    private MediaInfo mediaInfo;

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
                fullScreen(false);
            }
        });
        controller.addControlComponent(bottomBar);
        controller.addControlComponent(new GestureView(activity));
        core.setSupportChangeOrientation(true);
        core.setVideoController(controller);
        container.addView(core.getDisplayView(), new FrameLayout.LayoutParams(-1, -1));
        core.addOnStateChangeListener(new PlayerCore.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                event("player state " + playerState);
            }

            @Override
            public void onPlayStateChanged(int playState) {
                playStates.add(playState);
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
                if (!"110100".equals(code) && !"110102".equals(code)) {
                    showError(code, msg);
                }
            }
        });
        core.setOnErrorListener(new PlayListener.OnErrorListener() {
            @Override
            public void onError(String code) {
                event("error " + code);
                if (code != null && code.startsWith("140105_")) {
                    showError(code, "");
                }
            }
        });
        core.setOnVideoCompleteListener(new PlayListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                PlayerVideoInfo info = core.getCurrentVideoInfo();
                event("video complete, preview " + (info != null && info.isPreview()));
                if (info != null && info.isPreview()) {
                    showError("110108", "");
                }
            }
        });
    }

    /** Full screen and back as the lists do: the lock button comes with full screen. */
    private void fullScreen(boolean full) {
        core.switchFullScreenV2(full);
        rotateAsRequested();
        controller.setLockButtonVisibility(core.isFullScreen() ? View.VISIBLE : View.GONE);
        event("full screen " + core.isFullScreen());
    }

    /** The device turns to the orientation the activity asks for, as the window handles it. */
    private void rotateAsRequested() {
        int requested = activity.getRequestedOrientation();
        boolean land = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        Shadows.shadowOf(activity.getWindowManager().getDefaultDisplay())
                .setRotation(land ? Surface.ROTATION_90 : Surface.ROTATION_0);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(config);
        Screen.idle(50);
    }

    /** Clicks the visible view showing the text under root, as a user's tap; false when none. */
    public static boolean tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            Screen.say("(no \"" + text + "\" on screen)");
            return false;
        }
        Screen.say("tap \"" + text + "\"");
        view.performClick();
        Screen.idle(50);
        return true;
    }

    /** Whether a visible view under root shows the text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void event(String line) {
        events.add(line);
        Screen.say(line);
    }

    /** Lets playing time pass until the event (a line starting so) comes, at most maxMs. */
    public boolean playUntil(String event, long maxMs) {
        int from = events.size();
        for (long t = 0; t < maxMs; t += 200) {
            for (int i = from; i < events.size(); i++) {
                if (events.get(i).startsWith(event)) {
                    return true;
                }
            }
            Screen.play(200);
        }
        return false;
    }

    public String position() {
        return "position " + core.getCurrentPosition() + " / " + core.getVideoDuration() + " ms, playing " + core.isPlaying();
    }

    /** Plays the catalog video with the host's token. */
    public void play(String videoId) {
        mediaInfo = new MediaInfo("content-" + videoId);
        mediaInfo.videoId = videoId;
        core.prepare(activity, mediaInfo, Host.C_TOKEN);
    }

    private void showError(String code, String msg) {
        if (errorView != null) {
            controller.removeControlComponent(errorView);
        }
        errorView = new PlayErrorView(activity, code, msg);
        errorView.setViewClick(new PlayErrorView.OnErrorViewCallback() {
            @Override
            public void retry() {
                event("error view: retry");
                core.prepare(activity, mediaInfo, Host.C_TOKEN);
            }

            @Override
            public void onBack() {
            }

            @Override
            public void onDismiss() {
                controller.removeControlComponent(errorView);
                errorView = null;
            }

            @Override
            public boolean isFull() {
                return core.isFullScreen();
            }

            @Override
            public void toVip(String url) {
                event("error view: VIP page " + url);
                AccountInfo info = new AccountInfo();
                info.setOpenId(AppInfo.getOpenId());
                info.setToken(AppInfo.getToken());
                info.setVipurl(url);
                VipWebLauncher.launchVipWeb(activity, info, null);
            }

            @Override
            public void toLogin() {
                event("error view: login");
                Host.login(new MgSspLoginStatusReceiver() {
                    @Override
                    public void result(int code, AccountInfo account) {
                        if (code == 0) {
                            AppInfo.setOpenId(account.getOpenId());
                            AppInfo.setToken(account.getToken());
                            core.prepare(activity, mediaInfo, Host.C_TOKEN);
                        }
                    }
                });
            }
        });
        errorView.setAuthData(core.getAuthData());
        errorView.rendUi(code, mediaInfo.videoId);
        controller.addControlComponent(new FrameLayout.LayoutParams(-1, -1), errorView, false);
        core.setPlayState(16);
    }
}
