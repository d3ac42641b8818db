package com.cyvenor.ssp.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.ssp.control.PlayControlLayer;
import com.cyvenor.ssp.control.PlayerControlHost;

/**
 * The loading panel: a spinner with the configured loading title and a second line (the video's
 * title). In a layout the list shows and hides it; as a control component it comes up for the
 * loading delay (play state 17) and goes on the next state.
 */
public class VideoLoadingView extends FrameLayout implements PlayControlLayer {

    private TextView titleText;
    private TextView subText;

    public VideoLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public VideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF1A1A1A);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(context));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(16);
        column.addView(titleText);
        subText = new TextView(context);
        subText.setTextColor(0xFFCCCCCC);
        subText.setTextSize(13);
        column.addView(subText);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs == null) {
            setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void show(String title, String sub) {
        setTitle(title);
        subText.setText(sub);
        subText.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    @Override
    public void attach(PlayerControlHost host) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == 17) {
            setVisibility(View.VISIBLE);
            bringToFront();
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
