/*
 * Tracks whether a fragment is actually visible to the user, taking parent fragments into account,
 * and passes that state to its content view. updateVisibility recomputes realVisible on resume,
 * pause, hidden changes, user-visible-hint changes and root view attach, and fires
 * onVisibilityChanged only when the value flips. Hidden and hint changes are also pushed down to
 * child RootFragments. The root view is inflated once and reused. The entrance info and SDK
 * callback reach the content view either when they are set or when the view is built, whichever
 * comes later.
 */
package com.cyvenor.ssp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvenor.ssp.SspViewInterface;
import com.cyvenor.ssp.auth.EntranceInfo;
import com.cyvenor.ssp.callback.MgSspSdkCallback;
import com.cyvenor.ssp.viewcard.BaseVideoListView;
import com.cyvenor.ssp.viewcard.BaseView;

import java.util.List;

public abstract class RootFragment extends SspFragment {
    
    protected SspViewInterface contentView;
    protected View rootView;
    protected EntranceInfo entranceInfo;
    /**
     * Holds the last value passed to onVisibilityChanged and is also cleared on detach; subclasses
     * can read it, while realVisible stays private.
     */
    protected boolean visibleState;
    /**
     * Set by requestData; a request made before the view exists runs once it is created.
     */
    protected boolean dataRequested;
    
    //仅以该变量来处理BaseView的可见性
    @SuppressLint("MissingSaveStateAnnotation")
    private boolean realVisible;
    /**
     * Kept so that a callback set before the view exists can still be applied in onCreateView.
     */
    private MgSspSdkCallback sdkCallback;
    
    /**
     * Fragment可见性发生改变时被触发
     */
    public void onVisibilityChanged(boolean visible) {
        visibleState = visible;
        Log.i("visibility", "可见性：" + visible);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the same view, so the
        // listener and initContentView are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    updateVisibility();
                }
                
                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detach clears both flags without calling onVisibilityChanged, so the next
                    // attach or resume sees a flip from false and dispatches again.
                    realVisible = false;
                    visibleState = false;
                }
            });
            initContentView();
            
            // Applies entrance info and a callback that were set before the view existed;
            // setEntranceInfo and setSdkCallback handle the opposite order.
            if (contentView instanceof BaseVideoListView) {
                ((BaseVideoListView) contentView).setMgSspSdkCallback(sdkCallback);
                ((BaseVideoListView) contentView).setInfo(entranceInfo);
            }
            if (dataRequested) {
                requestData();
            }
        }
        return rootView;
    }
    
    protected abstract int getLayoutId();
    
    @Override
    public void onResume() {
        super.onResume();
        // Rechecked here and in onPause because isVisibleToUser requires isResumed for this
        // fragment and for every parent.
        updateVisibility();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }
    
    /**
     * Private entry point that lets a parent forward its hidden change into a child's
     * onHiddenChanged.
     */
    private void dispatchHiddenChanged(boolean hidden) {
        onHiddenChanged(hidden);
    }
    
    /**
     * 嵌套fragment或嵌套viewpager、viewpager+fragment时.
     * 需要监听当前fragment被onHiddenChange通知确认tab切换的可见性.
     * 需要把hidden变化分发到子fragment里.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
        List<Fragment> childFragments = null;
        try {
            // A lookup failure is printed and leaves the list null, which skips forwarding.
            childFragments = getChildFragmentManager().getFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (null != childFragments) {
            for (Fragment fragment : childFragments) {
                try {
                    // Each child's own onHiddenChanged forwards the change again, so it reaches
                    // every nested RootFragment level; a failure in one child is printed and the
                    // loop continues.
                    if (fragment instanceof RootFragment) {
                        ((RootFragment) fragment).dispatchHiddenChanged(hidden);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //可见性不变时直接返回
        if (!updateVisibility()) {
            return;
        }
        //根据可见性重新分发事件
        List<Fragment> childFragments = null;
        try {
            childFragments = getChildFragmentManager().getFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != childFragments) {
            for (Fragment f : childFragments) {
                try {
                    if (f instanceof RootFragment) {
                        RootFragment homeFragment = (RootFragment) f;
                        // Children only recompute their visibility, and the hint itself is not
                        // copied to them. Because isVisibleToUser walks the parent chain, their
                        // result still reflects this fragment's new hint.
                        homeFragment.updateVisibility();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 更新realVisible的值（可同步通知到contentView实现恢复与暂停），并检查可见性是否改变，然后决定是否分发onVisibilityChanged事件。
     */
    private boolean updateVisibility() {
        boolean lastVisible = realVisible; //更新前的可见性
        realVisible = isVisibleToUser(); //变化后的新可见性
        //同步更新到contentView
        if (contentView != null && contentView instanceof BaseView) {
            ((BaseView) contentView).setRealVisible(realVisible);
        }
        //根据可见性的变化决定是否分发事件
        if (lastVisible == realVisible) {
            // The return value tells setUserVisibleHint whether a change was dispatched and
            // whether children need rechecking.
            return false;
        } else {
            onVisibilityChanged(realVisible);
            return true;
        }
    }
    
    /**
     * Walks from this fragment up through its parents and returns true only if every fragment in
     * the chain is resumed, visible and has a true user-visible hint. For example, a resumed child
     * inside a hidden parent gives false at the parent step.
     */
    private boolean isVisibleToUser() {
        boolean result = true;
        Fragment f = this;
        while (f != null) {
            result = f.isResumed() && f.isVisible() && f.getUserVisibleHint();
            if (!result) {
                break;
            }
            f = f.getParentFragment();
        }
        return result;
    }
    
    /**
     * 解决嵌套的可见性问题，防止嵌套父容器不可见时，当前却是可见的问题。
     */
    protected boolean isRealVisible() {
        return realVisible;
    }
    
    protected void initContentView() {}
    
    /**
     * Stores the info for onCreateView and, if a BaseVideoListView content view already exists,
     * applies it at once.
     */
    public void setEntranceInfo(EntranceInfo info) {
        entranceInfo = info;
        if (contentView instanceof BaseVideoListView) {
            ((BaseVideoListView) contentView).setInfo(entranceInfo);
        }
    }
    
    /**
     * Same deferred-or-immediate handoff as setEntranceInfo, for the SDK callback.
     */
    public void setSdkCallback(MgSspSdkCallback callback) {
        sdkCallback = callback;
        if (contentView instanceof BaseVideoListView) {
            ((BaseVideoListView) contentView).setMgSspSdkCallback(sdkCallback);
        }
    }
    
    @Override
    public boolean onClickBack() {
        // Back handling is delegated to a BaseVideoListView content view; any other content
        // returns false.
        if (contentView instanceof BaseVideoListView) {
            return ((BaseVideoListView) contentView).onBackPress();
        }
        return false;
    }
}
