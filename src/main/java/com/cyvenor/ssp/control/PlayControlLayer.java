package com.cyvenor.ssp.control;

import android.view.View;
import android.view.animation.Animation;

/**
 * One layer of a video controller (error view, cover, bottom bar...). The controller attaches it,
 * adds getView() and passes on visibility, play states, player states, progress and lock.
 */
public interface PlayControlLayer {
    void attach(PlayerControlHost host);

    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
