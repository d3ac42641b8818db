/*
 * Wrappers that tolerate null when adding, removing or changing the visibility of views. A null
 * argument makes the call do nothing, and exceptions from addView or removeView are logged instead
 * of thrown.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mgadplus.mgutil.SourceKitLogger;

public class SafeViewUtils {

    public static void addViewSafely( ViewGroup parent,View child, ViewGroup.LayoutParams params ) {
        if(parent == null || child == null || params == null){
            return;
        }
        try{
            // addView throws when, for example, the child already has a parent. That is logged and
            // the child stays where it was.
            parent.addView(child,params);
        }catch (Exception e){
            SourceKitLogger.d("ViewUtil","excepton="+e.getMessage());
        }
    }

    public static void removeViewSafely( ViewGroup parent,View child ) {
        if(parent == null || child == null){
            return;
        }
        try{
            parent.removeView(child);
        }catch (Exception e){
            SourceKitLogger.d("ViewUtil","removeView="+e.getMessage());
        }

    }

    /**
     * Returns true only when the visibility actually changed. A null view or an unchanged value
     * gives false.
     */
    public static boolean setVisibilitySafely(@Nullable View view, int visibility) {
        if(view == null){
            return false;
        }
        if (view.getVisibility() == visibility) {
            return false;
        }
        view.setVisibility(visibility);
        return true;
    }


}
