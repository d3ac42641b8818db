/*
 * Hosts one FeedVideoView inside the fragment's list container and forwards lifecycle, visibility,
 * data-request and configuration events to it. initContentView creates the view, stores it in the
 * inherited contentView field and starts it. Every later forwarder first checks contentView with
 * instanceof or null, so each does nothing if initContentView returned early. start(false) only
 * updates the user-visible hint; only start(true) restarts the video view.
 */
package com.cyvenor.ssp.feed.fragment;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.feed.viewcard.FeedVideoView;
import com.cyvenor.ssp.fragment.RootFragment;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

public class FeedFragment extends RootFragment {

    @Override
    protected void initContentView() {
        // Without an activity there is no context for the view, and without the inflated root
        // there is no container to attach it to, so contentView stays unset.
        if (getActivity() == null || rootView == null) {
            return;
        }
        FeedVideoView videoView = new FeedVideoView(getActivity());
        contentView = videoView;
        FrameLayout layoutListContainer = rootView.findViewById(R.id.layout_list_container);
        SafeViewUtils.addViewSafely(layoutListContainer, videoView , new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 列表视频需要手动触发
        videoView.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_list;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is brought back to front before it is resumed.
        if (contentView instanceof FeedVideoView) {
            ((FeedVideoView) contentView).backToFront();
            ((FeedVideoView) contentView).resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView instanceof FeedVideoView) {
            ((FeedVideoView) contentView).destroy();
        }
    }

    @Override
    public void start(boolean v) {
        setUserVisibleHint(v);
        if (!v) {
            return;
        }
        if (contentView instanceof FeedVideoView) {
            ((FeedVideoView) contentView).start();
        }
    }

    @Override
    public void requestData() {
        // The flag is set even when no FeedVideoView exists, so the request counts as made either
        // way.
        dataRequested = true;
        if (contentView instanceof FeedVideoView) {
            ((FeedVideoView) contentView).startLoading();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (contentView instanceof FeedVideoView) {
            ((FeedVideoView) contentView).setRealVisible(isRealVisible());
            ((FeedVideoView) contentView).onVisibilityChanged(isVisible);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) {
            contentView.onViewConfigChanged(newConfig);
        }
    }

}
