/*
 * Hosts an ImmersionVideoView inside a RootFragment. initContentView builds the view, adds it to
 * the layout container and starts it, and requestData starts loading. start forwards the visible
 * hint and restarts the view when it is shown. Visibility changes are passed to the view along
 * with the nested real visibility, and the view is destroyed with the fragment.
 */
package com.cyvenor.ssp.immersion.ui;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.feed.viewcard.ImmersionVideoView;
import com.cyvenor.ssp.fragment.RootFragment;
import com.cyvenor.thirdsdk.playcore.utils.SafeViewUtils;

public class ImmersionVideoFragment extends RootFragment {
    
    public ImmersionVideoFragment() {
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_immer_list;
    }
    
    @Override
    protected void initContentView() {
        // Runs from RootFragment.onCreateView after inflation; without an activity or root view,
        // contentView stays null and requestData only records its flag.
        if (getActivity() == null || rootView == null) {
            return;
        }
        
        ImmersionVideoView videoView = new ImmersionVideoView(getActivity());
        contentView = videoView;
        
        SafeViewUtils.addViewSafely((ConstraintLayout) rootView.findViewById(R.id.layout_immer_list_container), videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.start();
    }
    
    @Override
    public void requestData() {
        // The flag is set even before the view exists, so onCreateView replays the request once
        // the view is built.
        dataRequested = true;
        if (contentView instanceof ImmersionVideoView) {
            ((ImmersionVideoView) contentView).startLoading();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            contentView.destroy();
        }
        
    }
    
    @Override
    public void start(boolean visibleToUser) {
        // setUserVisibleHint drives RootFragment's visibility update and child rechecks; only a
        // visible call goes on to restart the view.
        setUserVisibleHint(visibleToUser);
        if (!visibleToUser) {
            return;
        }
        if (contentView instanceof ImmersionVideoView) {
            ((ImmersionVideoView) contentView).start();
        }
    }
    
    /**
     * 可见性触发后需要处理实际逻辑！！！
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Real visibility is pushed to the view before the change event, so the view already holds
        // the updated state when it handles the event.
        if (contentView instanceof ImmersionVideoView) {
            ((ImmersionVideoView) contentView).setRealVisible(isRealVisible());
            ((ImmersionVideoView) contentView).onVisibilityChanged(visible);
        }
    }
    
}
