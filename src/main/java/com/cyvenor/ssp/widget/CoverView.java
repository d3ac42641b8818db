package com.cyvenor.ssp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.ssp.R;
import com.cyvenor.ssp.control.PlayControlLayer;
import com.cyvenor.ssp.control.PlayerControlHost;
import com.cyvenor.ssp.immersion.callback.PageAttachListener;

/**
 * The cover of a list item (thumbnail, title, duration and the status_btn play button), laid over
 * the item's player container. It is registered with the controller without being added to it:
 * it gives way once the player shows in its own container and comes back when the player is reset
 * or waits for a tap. A tap on status_btn tells the listener and starts the player.
 */
public class CoverView extends FrameLayout implements PlayControlLayer {

    private PlayerControlHost host;
    private PageAttachListener autoPlayClickListener;

    public CoverView(@NonNull Context context) {
        super(context);
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View statusButton = findViewById(R.id.status_btn);
        if (statusButton != null) {
            statusButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoPlayClickListener != null) {
                        autoPlayClickListener.onPageAttached();
                    }
                    if (host != null) {
                        host.start();
                    }
                }
            });
        }
    }

    public void setAutoPlayClickListener(PageAttachListener listener) {
        this.autoPlayClickListener = listener;
    }

    /**
     * Whether the player's view sits beside this cover, in the same container.
     */
    private boolean playsHere() {
        if (!(getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != this && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    protected void setCoverShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void attach(PlayerControlHost host) {
        this.host = host;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /**
     * 0 reset, 12 released and 14 waiting for a tap show it; while the source loads (1, 17 the
     * loading delay) it stays; any later state (ad, prepared, playing...) hides it where the
     * player shows.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == 0 || playState == 12 || playState == 14) {
            setCoverShown(true);
        } else if (playState != 1 && playState != 17 && playsHere()) {
            setCoverShown(false);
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
