package com.cyvenor.ssp.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.thirdsdk.playcore.utils.ViewGroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The control layer the player hosts over its video: it holds the control components, passes them
 * the play and player states, the progress, whether the controls show and the lock, and stands
 * for the player towards them.
 */
public class BaseVideoController extends FrameLayout implements PlayerControlHost {

    private static final int AUTO_HIDE_DELAY = 4000;
    private static final int PROGRESS_INTERVAL = 1000;

    protected MediaPlayerControl mediaPlayer;
    /**
     * Registered components with their dissociate flag; a dissociated one lives in its own layout
     * and is only told the states, not added here.
     */
    private final Map<PlayControlLayer, Boolean> components = new LinkedHashMap<>();
    private final Map<PlayControlLayer, View> addedViews = new HashMap<>();
    private boolean showing;
    private boolean locked;
    private boolean updatingProgress;
    protected int playState;
    protected int playerState = 10;

    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!updatingProgress) {
                return;
            }
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getVideoDuration();
                int position = mediaPlayer.getCurrentPosition();
                for (PlayControlLayer layer : snapshot()) {
                    layer.setProgress(duration, position);
                }
            }
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public BaseVideoController(@NonNull Context context) {
        super(context);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void addControlComponent(PlayControlLayer... layers) {
        for (PlayControlLayer layer : layers) {
            addControlComponent(layer, false);
        }
    }

    public void addControlComponent(PlayControlLayer layer, boolean dissociate) {
        addControlComponent(null, layer, dissociate);
    }

    /**
     * Registers the component and, unless dissociate, adds its view on top of the others.
     */
    public void addControlComponent(@Nullable FrameLayout.LayoutParams params, PlayControlLayer layer, boolean dissociate) {
        if (layer == null) {
            return;
        }
        components.put(layer, dissociate);
        layer.attach(this);
        if (dissociate) {
            return;
        }
        View view = layer.getView();
        if (view != null && view.getParent() != this) {
            ViewGroupUtils.removeFromParent(view);
            if (params != null) {
                addView(view, params);
            } else {
                addView(view);
            }
        }
        addedViews.put(layer, view);
    }

    public void removeControlComponent(PlayControlLayer layer) {
        if (layer == null) {
            return;
        }
        components.remove(layer);
        View view = addedViews.remove(layer);
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /**
     * Drops the dissociated components, such as the cover of the item that played last.
     */
    protected void removeDissociatedComponents() {
        for (Map.Entry<PlayControlLayer, Boolean> entry : new ArrayList<>(components.entrySet())) {
            if (entry.getValue()) {
                removeControlComponent(entry.getKey());
            }
        }
    }

    /**
     * A copy, since a component may remove itself (or another) while it is told a state.
     */
    protected List<PlayControlLayer> snapshot() {
        return new ArrayList<>(components.keySet());
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        for (PlayControlLayer layer : snapshot()) {
            layer.onPlayStateChanged(playState);
        }
        // 8 playing, 18 first frame: the progress is passed on each second until the play stops,
        // ends or fails.
        if (playState == 8 || playState == 18) {
            startProgress();
        } else if (playState == 0 || playState == 10 || playState == 11 || playState == 12 || playState == 16) {
            stopProgress();
        }
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
        for (PlayControlLayer layer : snapshot()) {
            layer.onPlayerStateChanged(playerState);
        }
    }

    private void startProgress() {
        if (!updatingProgress) {
            updatingProgress = true;
            post(progress);
        }
    }

    private void stopProgress() {
        updatingProgress = false;
        removeCallbacks(progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // moved to another container while playing (full screen and back): the progress goes on
        if (playState == 8 || playState == 18) {
            startProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgress();
        removeCallbacks(autoHide);
    }

    // ---------- controls shown / hidden, lock ----------

    @Override
    public void show() {
        removeCallbacks(autoHide);
        if (!showing) {
            showing = true;
            if (!locked) {
                notifyVisibility(true);
            }
            onShowingChanged(true);
        }
        postDelayed(autoHide, AUTO_HIDE_DELAY);
    }

    @Override
    public void hide() {
        removeCallbacks(autoHide);
        if (showing) {
            showing = false;
            if (!locked) {
                notifyVisibility(false);
            }
            onShowingChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /**
     * While locked the components stay hidden and get no gestures; showing then only brings up
     * what unlocks.
     */
    @Override
    public void toggleLock() {
        locked = !locked;
        if (mediaPlayer != null) {
            mediaPlayer.lockScreen(locked);
        }
        for (PlayControlLayer layer : snapshot()) {
            layer.onLockStateChanged(locked);
        }
        if (showing) {
            notifyVisibility(!locked);
        }
        onLockChanged(locked);
    }

    private void notifyVisibility(boolean visible) {
        for (PlayControlLayer layer : snapshot()) {
            layer.onVisibilityChanged(visible, null);
        }
    }

    protected void onShowingChanged(boolean showing) {
    }

    protected void onLockChanged(boolean locked) {
    }

    // ---------- the player, for the components and the gestures ----------

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void seekTo(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getVideoDuration() {
        return mediaPlayer != null ? mediaPlayer.getVideoDuration() : 0;
    }

    @Override
    public void togglePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.togglePlay();
        }
    }
}
