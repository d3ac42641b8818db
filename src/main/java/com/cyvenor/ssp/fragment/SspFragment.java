/*
 * Base type for the SDK's fragments. It declares start and requestData for subclasses and offers a
 * back-press hook that returns false unless overridden.
 */
package com.cyvenor.ssp.fragment;

import androidx.fragment.app.Fragment;

public abstract class SspFragment extends Fragment {
    
    public abstract void start(boolean start);
    
    protected boolean isStarted = false;
    
    protected boolean isOuterPrepared = false;
    
    public boolean isStarted() {
        return isStarted;
    }
    
    public abstract void requestData();
    
    public boolean onClickBack() {
        return false;
    }
}
