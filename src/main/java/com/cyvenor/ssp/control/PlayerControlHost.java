package com.cyvenor.ssp.control;

/**
 * What a control layer is attached to: the player's start and play/pause, plus the controller's
 * own show, hide and lock state.
 */
public interface PlayerControlHost {
    void start();

    void togglePlay();

    void show();

    void hide();

    boolean isShowing();

    boolean isLocked();

    void toggleLock();
}
