/*
 * Receives a player's show, hide, visibility and destroy events.
 */
package com.cyvenor.ssp;

public interface PlayerLifecycleListener {
    void onShow();

    void onHide();

    void onVisibilityChanged(boolean visible);

    void onDestroy();
}
