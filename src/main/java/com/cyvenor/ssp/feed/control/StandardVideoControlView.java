package com.cyvenor.ssp.feed.control;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cyvenor.ssp.control.GestureVideoController;

/**
 * The controller of the immersion list, whose player moves from page to page.
 */
public class StandardVideoControlView extends GestureVideoController {

    public StandardVideoControlView(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * Drops the components of the page played before (its cover), so only the new page's follow
     * the player.
     */
    public void resetComponents() {
        removeDissociatedComponents();
    }
}
