/*
 * Helpers that add or remove a child view only when it is, or is not, a direct child of the given
 * parent, so repeated calls do not add it twice or fail on absent views.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {


    /**
     * Only this parent is checked, so a child held by another parent still makes addView throw. A
     * child already here is moved to the end with lp.
     */
    public static void attachView(ViewGroup parent, View child, ViewGroup.LayoutParams lp){
        if(parent == null || child == null){
            return;
        }

        //先移除自己，再添加自己
        if(containsView(parent, child)){
            detachView(parent, child);
        }
        parent.addView(child, lp);
    }


    public static void detachView(ViewGroup parent, View child){
        if(parent == null || child == null){
            return;
        }
        if(containsView(parent, child)){
            parent.removeView(child);
        }
    }


    /**
     * Detaches the view from whatever parent holds it.
     */
    public static void removeFromParent(View child) {
        // A parent that is not a ViewGroup, such as the root of a window, is left alone.
        if (child != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    /**
     * Looks only at direct children, so a view nested deeper gives false.
     */
    public static boolean containsView(ViewGroup parent, View child){
        if(parent == null || child == null){
            return false;
        }

        int index = parent.indexOfChild(child);
        //大于等于0表示包含该view
        return index >= 0;
    }

}
