package com.cyvenor.ssp.feed.control;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cyvenor.ssp.control.GestureVideoController;

/**
 * The controller of the feed list's shared player; the list turns its lock button on in landscape.
 */
public class FeedVideoController extends GestureVideoController {

    public FeedVideoController(@NonNull Activity activity) {
        super(activity);
    }
}
