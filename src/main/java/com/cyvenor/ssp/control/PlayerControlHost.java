package com.cyvenor.ssp.control;

/**
 * What a control layer is attached to: the player plus the controller's own show, hide and lock
 * state.
 */
public interface PlayerControlHost extends MediaPlayerControl {
    void show();

    void hide();

    boolean isShowing();

    boolean isLocked();

    void toggleLock();

    void toggleFullScreen();
}
