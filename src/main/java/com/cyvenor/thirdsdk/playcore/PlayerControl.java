/*
 * Contract for a player component. It covers playback commands (start2, pause2, resume, seekTo2,
 * stop2), configuration setters for URL, definition, rendering, rate and ads, and state queries
 * such as position, duration, buffering and readiness. It also registers listeners for auth, ad,
 * video, error, status, orientation and volume events. getPlayData exposes a PlayData holding
 * session state, and destroy and reset belong to teardown.
 */
package com.cyvenor.thirdsdk.playcore;

import android.app.Activity;
import android.view.View;

import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;

import java.util.Map;

public interface PlayerControl {
    void start2();

    void attachActivity(Activity activity);

    /**
     * 播放器内部设置参数
     */
    void setSourceParams(String key, String value);

    public abstract void setPlayUrl(String url);

    public boolean isPlaying2();

    public int getCurrentPosition2();

    public void seekTo2(int i);

    public void setMute(boolean state);

    public void pause2();

    public void resume();

    public void stop2();

    public void setVolume2(int volume);

    /**
     * 设置屏幕模式
     */
    void setScreenMode(int mode);

    /**
     * 设置视频是否循环播放
     */
    public void setLooping(boolean looping);

    /**
     * 设置切换清晰度
     */
    public void setDefinition(int definition);

    void setRenderType(int type);

    /**
     * PlayData's fields are public and mutable, so a caller holding the returned object can read
     * or change session state directly.
     */
    public PlayData getPlayData();

    public int getDuration2();

    public int getBufferedPercent();

    public int getVideoWidth2();

    public void setFullScreen(boolean fullScreen);

    /**
     * 取得视频高度
     *
     * @return int 返回类型: int
     */
    public int getVideoHeight2();

    /**
     * 重置播放信息
     */
    public void reset();

    /**
     * Each listener type here is nested in MgtvPlayerListener, one per event family.
     */
    public void setAuthResultListener(MgtvPlayerListener.AuthResultListener authResultListener);

    public void setAdListener(MgtvPlayerListener.AdListener adListener);

    public void setAdStopListener(MgtvPlayerListener.AdStopListener adStopListener);

    public void setVideoListener(MgtvPlayerListener.VideoListener videoListener);

    public void setErrorListener(MgtvPlayerListener.ErrorListener errorListener);

    public void setAutoPlay(boolean autoPlay);

    void showControls();

    int getPlayerState();

    void destroy();

    /**
     * 重试播放
     */
    void retry();

    //获取播放进度百分比
    int getProgress();

    /**
     * 获取当前播放器的比特率
     */
    int getBitrate();

    /**
     * 获取当前播放器的网速
     */
    int getNetSpeed();

    /**
     * 设置播放速率
     */
    void setPlaybackRate(float rate);

    /**
     * 获取播放速率
     */
    float getPlaybackRate();

    /**
     * 播放器是否已准备好
     */
    boolean isReady();

    /**
     * 设置是否预加载
     */
    void setPreload(boolean preload);

    /**
     * 设置视频是否允许 广告跳过
     */
    public void setAllowSkip(boolean allowSkip);

    /**
     * 广告是否展示中
     */
    boolean isAdPlaying();

    Map<Integer, Long> getTimeStats();

    boolean isCompleted();

    /**
     * Takes the same listener type that PlayData's constructor accepts and that
     * PlayData.setPlayStatus notifies.
     */
    void setStateCallback(PlayStatusChangeListener listener);

    /**
     * The listener receives the rotation as an int number of degrees.
     */
    void setOrientationListener(OrientationListener listener);

    /**
     * VolumeChangeListener is nested in PlayerController, a type separate from this interface.
     */
    void setVolumeChangeListener(PlayerController.VolumeChangeListener listener);

    void setTitle(String title);

    void setControlsVisible(boolean visible);

    View getPlayerView();

    void setAccountCallback(MgSspAccountCallback callback);

    void refresh();

    void setLockScreen(boolean lockScreen);

    void setSubtitleEnabled(boolean enabled);

    void onConfigChanged();

    void setMuteAd(boolean mute);

    void setSspCallback(StringPairCallback callback);

    void setKeepScreenOn(boolean keepScreenOn);

    /**
     * Pairs with setPlayUrl and setAutoPlay when configuring how a new playback begins.
     */
    void setStartPosition(int startPosition);

    SubTitleData getSubTitle();
}
