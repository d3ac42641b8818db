/*
 * Adds lifecycle logging and a resumed flag on top of RootFragment. The flag is set at the end of
 * onResume and cleared in onStop and onDestroy. Subclasses can override isVisibilityHandled to
 * skip the content-visibility update that runs when the view is created.
 */
package com.cyvenor.ssp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.log.LogUtil;

public abstract class BaseFragment extends RootFragment {
    /**
     * True from the end of onResume until onStop or onDestroy; onPause does not clear it, so a
     * paused but not yet stopped fragment still reads true.
     */
    protected boolean resumed;
    private String tag = "BaseFragment";
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isVisibilityHandled()) {
            updateContentVisibility();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateContentVisibility();
        String name = this.getClass().getSimpleName();
        LogUtil.i(tag, "BaseFragment " + name + " onResume", true);
        resumed = true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        String name = this.getClass().getSimpleName();
        LogUtil.i(tag, "BaseFragment " + name + " onPause", true);
    }
    
    //onAttach > onCreate > onCreateView > onViewCreated > onActivityCreated > onStart > onResume
    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }
    
    private void updateContentVisibility() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }
    
    /**
     * Defaults to false, so onViewCreated runs updateContentVisibility unless a subclass returns
     * true.
     */
    protected boolean isVisibilityHandled() {
        return false;
    }
    
}
