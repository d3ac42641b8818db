/*
 * Builds a layered player surface: on construction this FrameLayout stacks four full-size children
 * in a fixed order, so each later layer draws above the earlier ones. The order is the
 * ImgoPlayerView render view, a player-control layer, an ad layer and an ad-control layer.
 * configPlayer sets decoding, network config and timeouts on the player before it is attached.
 * Callers fill the layers through the getters. Render visibility and subtitle calls are forwarded
 * to the player and do nothing once destory has cleared it.
 */
package com.cyvenor.thirdsdk.playcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallerel.imgo.util2.IntParser;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

public class MgtvPlayerView extends FrameLayout {

    private static final String TAG = MgtvPlayerView.class.getSimpleName();

    /**视频区域*/
    private ImgoPlayerView mVideoPlayer;
    /**视频广告区域*/
    private FrameLayout mAdFrameLayout;
    /**视频广告控制区域*/
    private FrameLayout mAdControlFrameLayout;
    /**视频播放器控制区域*/
    private FrameLayout mControlFrameLayout;

    public MgtvPlayerView(Context context) {
        this(context, null);
    }

    public MgtvPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MgtvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        initView();
    }

    /**
     * Call order sets the stacking order: render view at the bottom, then controls, then the ad
     * layer, with the ad-control layer on top.
     */
    public void initView(){
        initVideoView();
        initControlView();
        initAdVideoView();
    }

    public ImgoPlayerView getVideoPlayer(){
        return mVideoPlayer;
    }

    public FrameLayout getAdLayout() {
        return mAdFrameLayout;
    }

    public FrameLayout getAdControlFrameLayout() {
        return mAdControlFrameLayout;
    }

    public FrameLayout getControlLayout(){
        return mControlFrameLayout;
    }

    /**
     * Removing the view first means re-adding a view that is already a child here does not throw
     * the "child already has a parent" exception. The view then moves to the top of the stack.
     */
    public void addFullView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        removeView(view);
        addView(view, layoutParams);
    }

    public void initVideoView() {
        // The trailing false and the render type from PlayerUtil go straight to the ImgoPlayerView
        // constructor.
        mVideoPlayer = new ImgoPlayerView(getContext(), PlayerUtil.getRenderType(), false);
        configPlayer();
        addFullView(mVideoPlayer);
    }

    /**
     * Runs before the player is added to the layout, so every setting is in place before it is
     * attached.
     */
    public void configPlayer() {
        //硬解
        mVideoPlayer.setPlayerHardwareMode(true);
        //启用全局链接策略
        mVideoPlayer.setNetConfig(PlayerUtil.getConfig());
        //关闭精准Seek
        mVideoPlayer.setAccurateSeekEnable(false);
        //网络超时，未配置时使用默认值
        int networkTimeout = IntParser.parseIntOrDefault(PlayerUtil.getConnectTimeoutConfig(), -1) * 1000;
        // Each config string is parsed as seconds and scaled to milliseconds; an unparseable value
        // becomes -1 * 1000 = -1000.
        int netReadTimeout = IntParser.parseIntOrDefault(PlayerUtil.getReceiveTimeoutConfig(), -1) * 1000;
        int cacheReadTimeout = IntParser.parseIntOrDefault(PlayerUtil.getBufferTimeoutConfig(), -1) * 1000;
        // Three cases per timeout: negative (missing or invalid) applies the built-in default,
        // positive applies the configured value, and exactly 0 calls no setter, leaving the
        // player's own value. For example, "5" gives 5000 ms, and "abc" gives -1000, which falls
        // back to 10000.
        if (networkTimeout < 0) {
            mVideoPlayer.setNetWorkConnectTimeout(10000);
        } else if (networkTimeout > 0) {
            mVideoPlayer.setNetWorkConnectTimeout(networkTimeout);
        }
        if (netReadTimeout < 0) {
            mVideoPlayer.setDataReceiveTimeout(10000);
        } else if (netReadTimeout > 0) {
            mVideoPlayer.setDataReceiveTimeout(netReadTimeout);
        }
        if (cacheReadTimeout < 0) {
            // The buffer timeout falls back to 180000 ms (three minutes), much longer than the
            // 10000 ms network defaults.
            mVideoPlayer.setBufferTimeout(180000);
        } else if (cacheReadTimeout > 0) {
            mVideoPlayer.setBufferTimeout(cacheReadTimeout);
        }
    }

    public void initControlView() {
        // An empty container; its content is supplied by callers through getControlLayout.
        mControlFrameLayout = new FrameLayout(getContext());
        addFullView(mControlFrameLayout);
    }

    public void initAdVideoView() {
        mAdFrameLayout = new FrameLayout(getContext());
        addFullView(mAdFrameLayout);
        mAdControlFrameLayout = new FrameLayout(getContext());
        addFullView(mAdControlFrameLayout);
    }

    /**销毁播放器*/
    public void destory(){
        // cleanUp releases the player, and nulling it turns the render and subtitle methods below
        // into no-ops. The three layers are only dereferenced; they stay attached as children of
        // this view.
        if(mVideoPlayer != null){
            mVideoPlayer.cleanUp();
            mVideoPlayer = null;
        }
        if(mAdFrameLayout != null){
            mAdFrameLayout = null;
        }

        if(mAdControlFrameLayout != null){
            mAdControlFrameLayout = null;
        }

        if(mControlFrameLayout != null){
            mControlFrameLayout = null;
        }
    }

    public void showRenderView() {
        if (mVideoPlayer == null) {
            return;
        }
        // Both visibility and alpha are set, so the view is fully shown or fully hidden whichever
        // property other code checks.
        mVideoPlayer.setVisibility(View.VISIBLE);
        mVideoPlayer.setAlpha(1F);
    }

    public void hideRenderView() {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setVisibility(GONE);
        mVideoPlayer.setAlpha(0F);
    }

    public void removeSubtitleSource(){
        if (mVideoPlayer != null) {
            mVideoPlayer.removeSubtitle();
        }
    }

    /**
     * The raw subtitle bytes are passed through unchanged; a null player silently drops them.
     */
    public void setSubtitleSource(byte [] data) {
        if (mVideoPlayer == null) {
            return;
        }
        mVideoPlayer.setSubtitleSource(data);
    }
}
