// Stand-in for the ad SDK: a pre-roll that shows a plain countdown ad in the host's ad layout.
package com.mgmi.ssp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * loadAd reports onAdRequestSuccess, onAdPrepared and onAdStart with onUpdateAdTime(3), then
 * onUpdateAdTime(2) and (1) a second apart and onAdComplete a second later. Without an ad layout
 * it reports onNoAd instead. Ads are never paid for or tracked.
 */
public class PreRollVideoAd {

    private static final int AD_SECONDS = 3;
    private static final int ERROR_NO_CONTAINER = 1001;

    private final Activity activity;
    private final FrameLayout container;
    private final MediaListener listener;
    private final boolean showCountdown;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdPlaceholder adView;
    private TextView screenButton;
    private int secondsLeft = AD_SECONDS;
    private boolean requested;
    private boolean started;
    private boolean ended;
    private boolean paused;
    private boolean fullScreen;
    private boolean muted;
    private boolean localPlay;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            if (container == null) {
                ended = true;
                listener.onNoAd(new AdError(ERROR_NO_CONTAINER, "no ad container"));
                return;
            }
            adView = new AdPlaceholder(activity != null ? activity : container.getContext(), 0xFF1F3A68);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            screenButton = adView.addButton("", Gravity.BOTTOM | Gravity.END, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener.isFullScreen()) {
                        listener.onClickBackButton();
                    } else {
                        listener.onClickFullScreenButton();
                    }
                }
            });
            fullScreen = listener.isFullScreen();
            showState();
            container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdRequestSuccess();
            listener.onAdPrepared();
            play();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                showState();
                listener.onUpdateAdTime(secondsLeft);
                handler.postDelayed(this, 1000);
            } else {
                end();
                listener.onAdComplete();
            }
        }
    };

    public PreRollVideoAd(Activity activity, FrameLayout container, String ppid, String preid,
                          MediaListener listener, int timeout, boolean showCountdown, TParams params) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.showCountdown = showCountdown;
    }

    /** Requests the ad once; with autoPlay false it waits for a resume before counting down. */
    public void loadAd(boolean autoPlay) {
        if (requested || ended) {
            return;
        }
        requested = true;
        if (!autoPlay) {
            paused = true;
        }
        handler.post(load);
    }

    /** Ends the ad at once; a requested ad that has not ended yet reports onAdComplete. */
    public void finish() {
        boolean running = requested && !ended;
        end();
        if (running) {
            listener.onAdComplete();
        }
    }

    /** The stand-in serves no post-roll: the ad side completes straight away. */
    public void videoContentComplete() {
        end();
        listener.onAdComplete();
    }

    public void pauseByUser() {
        doPause();
    }

    public void resumeByUser() {
        doResume();
    }

    public void doPause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void doResume() {
        paused = false;
        play();
    }

    public void doAdMute() {
        muted = true;
    }

    public void doAdunMute() {
        muted = false;
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public void onScreenRotate() {
        fullScreen = listener.isFullScreen();
        showState();
    }

    public void noticeFullScreen() {
        fullScreen = true;
        showState();
    }

    public void noticeHarlfScreen() {
        fullScreen = false;
        showState();
    }

    private void play() {
        if (adView == null || ended || paused) {
            return;
        }
        handler.removeCallbacks(tick);
        if (!started) {
            started = true;
            showState();
            listener.onAdStart();
            listener.onUpdateAdTime(secondsLeft);
        }
        handler.postDelayed(tick, 1000);
    }

    private void end() {
        ended = true;
        handler.removeCallbacks(load);
        handler.removeCallbacks(tick);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    private void showState() {
        if (adView == null) {
            return;
        }
        adView.setLabel(showCountdown && started ? "AD  " + secondsLeft + "s" : "AD");
        screenButton.setText(fullScreen ? "Back" : "Full screen");
    }
}
