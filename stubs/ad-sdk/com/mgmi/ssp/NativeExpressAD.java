// Stand-in for the ad SDK: a native (in-feed) ad request that delivers plain video ads.
package com.mgmi.ssp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAd reports onADLoaded, then onRenderSuccess for each view; onADExposure follows when a view
 * first reaches the screen. The video runs while the host has resumed the ad: onVideoADStart with
 * onUpdateAdTime(3), onUpdateAdTime(2) and (1) a second apart, then onADFinish. Closing a view
 * stops it and reports onADClosed. Ads are never paid for or tracked.
 */
public class NativeExpressAD {

    private static final int AD_SECONDS = 3;
    private static final int ERROR_NO_ACTIVITY = 1001;

    private final Activity activity;
    private final ADSize adSize;
    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NativeExpressADView> views = new ArrayList<>();
    private NativeExpressADListener.ADListenerPro listenerPro;

    private int secondsLeft = AD_SECONDS;
    private boolean loaded;
    private boolean active;
    private boolean started;
    private boolean ended;
    private boolean fullScreen;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                showState();
                if (listenerPro != null) {
                    listenerPro.onUpdateAdTime(secondsLeft);
                }
                handler.postDelayed(this, 1000);
            } else {
                ended = true;
                showState();
                if (listenerPro != null) {
                    listenerPro.onADFinish();
                }
            }
        }
    };

    public NativeExpressAD(Activity activity, ADSize adSize, String ppid, String adId,
                           NativeExpressADListener listener, int timeout, TParams params) {
        this.activity = activity;
        this.adSize = adSize;
        this.listener = listener;
    }

    public void setADListenerPro(NativeExpressADListener.ADListenerPro listenerPro) {
        this.listenerPro = listenerPro;
    }

    public void loadAd(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    listener.onNoAd(new AdError(ERROR_NO_ACTIVITY, "no activity for the ad"));
                    return;
                }
                views.clear();
                for (int i = 0; i < Math.max(1, count); i++) {
                    views.add(new NativeExpressADView(activity, NativeExpressAD.this, adSize));
                }
                loaded = true;
                showState();
                listener.onADLoaded(new ArrayList<>(views));
                for (NativeExpressADView view : views) {
                    listener.onRenderSuccess(view);
                }
                play();
            }
        });
    }

    public void resume() {
        active = true;
        play();
    }

    public void paused() {
        active = false;
        handler.removeCallbacks(tick);
    }

    public void noticeFullScreen() {
        fullScreen = true;
        showState();
    }

    public void noticeHarlfScreen() {
        fullScreen = false;
        showState();
    }

    void onClicked(NativeExpressADView view) {
        listener.onADClicked(view);
    }

    void onClosed(NativeExpressADView view) {
        ended = true;
        handler.removeCallbacks(tick);
        listener.onADClosed(view);
    }

    void onExposed(NativeExpressADView view) {
        listener.onADExposure(view);
    }

    void onScreenButton() {
        if (listenerPro == null) {
            return;
        }
        if (listenerPro.isFullScreen()) {
            listenerPro.onClickBackButton();
        } else {
            listenerPro.onClickFullScreenButton();
        }
    }

    private void play() {
        if (!loaded || !active || ended) {
            return;
        }
        handler.removeCallbacks(tick);
        if (!started) {
            started = true;
            showState();
            if (listenerPro != null) {
                listenerPro.onVideoADStart();
                listenerPro.onUpdateAdTime(secondsLeft);
            }
        }
        handler.postDelayed(tick, 1000);
    }

    private void showState() {
        String label = started && !ended ? "AD  " + secondsLeft + "s" : "AD";
        for (NativeExpressADView view : views) {
            view.showState(label, fullScreen);
        }
    }
}
