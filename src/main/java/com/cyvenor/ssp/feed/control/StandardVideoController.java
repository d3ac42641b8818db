package com.cyvenor.ssp.feed.control;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyvenor.ssp.control.GestureVideoController;

/**
 * The controller of the play-detail page: the lock button comes with the controls in full screen,
 * and leaving full screen unlocks.
 */
public class StandardVideoController extends GestureVideoController {

    public StandardVideoController(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        if (playerState == 11) {
            setLockButtonVisibility(View.VISIBLE);
        } else if (playerState == 10) {
            if (isLocked()) {
                toggleLock();
            }
            setLockButtonVisibility(View.GONE);
        }
    }
}
