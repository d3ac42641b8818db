/*
 * Ad top bar view: each constructor inflates the same layout into this frame and looks up the skip
 * and countdown text views, which the two setters then fill. A setter does nothing when its view
 * was not found in the layout.
 */
package com.rallerel.imgo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyvenor.ssp.R;

public class AdTopBar extends FrameLayout {
    protected FrameLayout rootView;
    protected TextView skipButton;
    protected TextView countdownView;

    public AdTopBar(Context context) {
        super(context);
        initView(context);
    }

    public AdTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this frame as the parent with attach set to true makes inflate return the parent
        // itself, so rootView is this frame.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.mgplayer_ad_top_bar, this, true);
        skipButton = rootView.findViewById(R.id.adSkip);
        countdownView = rootView.findViewById(R.id.countTime);
    }

    public void setTvAdCountDownText(int seconds) {
        if (countdownView != null) {
            // Shows the number followed by " · ", e.g. 5 becomes "5 · ".
            countdownView.setText(seconds + " · ");
        }
    }

    public void setTvAdSkipText(String text) {
        if (skipButton != null) {
            // Concatenating with "" turns a null text into the string "null".
            skipButton.setText(text + "");
        }
    }
}
