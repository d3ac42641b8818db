package com.cyvenor.ssp.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rallerel.imgo.util2.ScreenUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.control.PlayControlLayer;
import com.cyvenor.ssp.control.PlayerControlHost;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

/**
 * Shows what a swipe on the player sets: the seek target, the brightness or the volume.
 */
public class GestureView extends FrameLayout implements PlayControlLayer {

    private final TextView valueText;

    public GestureView(@NonNull Context context) {
        super(context);
        valueText = new TextView(context);
        valueText.setTextColor(Color.WHITE);
        valueText.setTextSize(16);
        valueText.setBackgroundColor(0xB3000000);
        int pad = ScreenUtils.dp2px(context, 12f);
        valueText.setPadding(pad, pad / 2, pad, pad / 2);
        valueText.setVisibility(View.GONE);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onStartSlide() {
        valueText.setVisibility(View.VISIBLE);
    }

    public void onStopSlide() {
        valueText.setVisibility(View.GONE);
    }

    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        valueText.setText(PlayerUtil.formatTimeMs(slidePosition) + " / " + PlayerUtil.formatTimeMs(duration));
    }

    public void onBrightnessChange(int percent) {
        valueText.setText(getContext().getString(R.string.lists_brightness, percent));
    }

    public void onVolumeChange(int percent) {
        valueText.setText(getContext().getString(R.string.lists_volume, percent));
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
