/*
 * LinearSmoothScroller that, on both axes, ends a smooth scroll with the target item's start edge
 * aligned to the RecyclerView's start edge, whatever the scroll direction.
 */
package com.cyvenor.ssp.feed.viewcard;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class MyRecycleScrollTopScroller extends LinearSmoothScroller {

    public MyRecycleScrollTopScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }


    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
