/*
 * Keeps its height fixed at 9/16 of its measured width, whatever height the parent offers.
 * onMeasure takes the width from the parent's spec, derives the height from it, and then measures
 * the children into that exact box.
 */
package com.cyvenor.ssp.playdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SspRationFramelayout extends FrameLayout {

    public SspRationFramelayout(@NonNull Context context) {
        super(context);
    }

    public SspRationFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SspRationFramelayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 高度固定为宽度的 9/16
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so
        // an unspecified width gives a 0 by 0 frame.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        // Integer division rounds down: a width of 1080 gives 9720 / 16 = 607.
        height = width * 9 / 16;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Passing EXACTLY specs makes the frame and its children measure to this computed box,
        // replacing the first setMeasuredDimension result.
        super.onMeasure(widthSpec, heightSpec);
    }
}
