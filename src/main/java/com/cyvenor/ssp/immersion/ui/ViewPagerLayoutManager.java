/*
 * Turns a LinearLayoutManager into a one-page-at-a-time pager by attaching a PagerSnapHelper, and
 * reports page events to a PageScrollListener. Scroll state changes use the snapped view to report
 * a settled page when idle or a dragging page otherwise, and Glide requests are paused while
 * scrolling. Each scroll call records its signed delta, which later decides the direction reported
 * when a child view detaches. A child that attaches as the only child is also reported.
 */
package com.cyvenor.ssp.immersion.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvenor.ssp.immersion.callback.PageScrollListener;

/**
 * LayoutManager that snaps to one page at a time.
 * LayoutManager base on orientation.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    
    private Context context;
    private PageScrollListener pageListener;
    
    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }
    
    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }
    
    /**
     * Signed distance of the most recent scroll call on either axis; zero or positive is reported
     * as a bottom detach.
     */
    private int scrollDelta;
    
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removing before adding keeps the listener registered once if the manager is attached to
        // a window again.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }
    
    /**
     * Notifies the page listener when scrolling settles or starts, and pauses image loading while scrolling.
     */
    @Override
    public void onScrollStateChanged(int state) {
        View view = snapHelper.findSnapView(this);
        // With no snap target, nothing is reported and Glide's paused or resumed state is left as
        // it was.
        if (view == null) {
            return;
        }
        
        // Any throwable from the position lookup, the listener or Glide is swallowed; a throwing
        // listener therefore also skips the Glide pause or resume after it.
        try {
            int position = getPosition(view);
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                // Settles are reported only with one or two children laid out. For example, with
                // 10 items, settling on position 9 passes isLast true.
                if (pageListener != null && (getChildCount() == 1 || getChildCount() == 2)) {
                    pageListener.onPageSettled(position, position == (getItemCount() - 1));
                }
                Glide.with(context).resumeRequests();
            } else {
                // Dragging is reported only when a single child is laid out and the snapped page
                // is not the last item.
                if (pageListener != null && getChildCount() == 1 && position != getItemCount() - 1) {
                    pageListener.onPageDragging(position);
                }
                Glide.with(context).pauseRequests();
            }
        } catch (Throwable ignored) {
        }
    }
    
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before the scroll runs, so it holds the requested delta, not the amount
        // actually consumed.
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
    
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
    
    public void setPageListener(PageScrollListener pageListener) {
        this.pageListener = pageListener;
    }
    
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Reported only when the newly attached view is the sole child.
        if (pageListener != null && getChildCount() == 1) {
            pageListener.onFirstChildAttached();
        }
    }
    
    /**
     * The direction of the last scroll decides whether the detached page is reported as bottom.
     */
    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Zero counts as bottom, so a detach with no prior scroll reports true.
        if (scrollDelta >= 0) {
            if (pageListener != null) {
                pageListener.onPageDetached(true, getPosition(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageDetached(false, getPosition(view));
            }
        }
    }
    
}
