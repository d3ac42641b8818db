/*
 * Defines the control surface a host app uses to embed the SDK player: wiring it to an Activity or
 * Context, getting its display and control views, starting network or local playback, transport
 * and speed control, definition switching, subtitles, screen-mode handling, and registering
 * listeners from MgtvPlayerListener and related types. The methods onActivityStart,
 * onActivityStop, onPause and onResume mirror the host Activity's lifecycle callbacks.
 */
package com.cyvenor.thirdsdk.playcore.callback;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.thirdsdk.playcore.OrientationListener;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayStatusChangeListener;
import com.cyvenor.thirdsdk.playcore.PlayerController;

import java.util.Map;

public interface SdkPlayerInterface {

    void setActivity(Activity activity);

    View getDisPlayView();

    ViewGroup getControlLayout();

    void changeDefination(int bitType);

    void setJumpBeforeOrEnd(boolean isSkipHead); //处理是否跳过片头

    void setDefaultDefination(int defination);

    void setBookmark(int bookmarkStart);

    PlayData getPlayerData();

    int getCurrentDefinition();

    int getPlayerStatus();

    void setOnAuthResultListener(MgtvPlayerListener.AuthResultListener _listener);

    void setOnAdListener(MgtvPlayerListener.AdListener _listener);

    void setPlayStatusChangeListener(PlayStatusChangeListener _listener);

    void setScreenOrientationChangeListener(OrientationListener _listener);

    void setOnStopAdListener(MgtvPlayerListener.AdStopListener _listener);

    void setOnVideoListener(MgtvPlayerListener.VideoListener _listener);
 
    void setOnErrorListener(MgtvPlayerListener.ErrorListener _listener);

    void onActivityStart(boolean needResume);

    void onActivityStop();

    String getVersion();

    int getDefaultDefinition();

    void adClick();

    void start();

    int getAdTotalDuration();

    int getBufferingPosition();

    int getVideoHeight();

    int getVideoWidth();

    int getVideoDuration();

    void setBufferStatus(boolean isBuffering);

    long getLoadingSpeed();

    int getCurrentPosition();

    void setMute(boolean isMute);

    void setAspectRatio(int aspectRatio);

    void pause();

    void play();

    void stop();

    void seekTo(int mPlayerPosition);

    void startLocalPlayer(String file);

    void release();

    /**
     * Takes two URLs, the play request and a pre-read one; local files go through startLocalPlayer
     * instead.
     */
    void startPlayer(String requestUrl, String preReadUrl);

    boolean isPreview();

    boolean isLocalPlay();

    int getRealDuration();

    void setPlaySpeed(float speed);

    float getPlaySpeed();

    Map<Integer, Long> getDefinitionSizeMap();

    boolean isPlaying();

    int getBufferedPercentage();

    /**
     * Registers a volume listener despite the set-process name; the listener type is nested in
     * PlayerController.
     */
    void setVolumeProcess(PlayerController.VolumeChangeListener _listener);

    void setFrom(String from);

    void init(Context context);

    void setRequestPauseAd(boolean isRequest);

    boolean isFullScreen();  //获取是否为全屏状态
    void switchFullScreen(boolean isFull); //切换 全屏 状态
    /**
     * A separate entry point from switchFullScreen for full-screen changes driven by the ad layer;
     * noticeAdScreenChange is the related notification.
     */
    void switchFullscreenByAd(boolean isFullScreen);


    void setSspAccountCallback(MgSspAccountCallback _callback);

    void onPause();

    void onResume();

   
    void setSupportChangeOrientation(boolean supportChange); //是否支持 自动横竖屏

    void setSupportChangeScreenMode(boolean supportChange);//是否支持 全屏切换

    void noticeAdScreenChange(boolean isFullScreen);

    void setOnSourcePrepareListener(StringPairCallback callback); //视频 信息  准备完成

    void lockScreen(boolean islock); // 播放页面  是否 锁屏

    void switchSubtitleSource(int index); //切换 字幕
    SubTitleData getCurrentSubtitleSource(); //获取 当前 字幕 子源
}
