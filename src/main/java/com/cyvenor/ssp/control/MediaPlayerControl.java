package com.cyvenor.ssp.control;

import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;

/**
 * The player as a video controller drives it. PlayerCore implements it.
 */
public interface MediaPlayerControl {
    void reStart();

    void start();

    void seekTo(int time);

    String setMute(boolean mute);

    PlayerVideoInfo getCurrentVideoInfo();

    int getCurrentPosition();

    int getBufferedPercentage();

    float getCurrentPlaySpeed();

    boolean isPlaying();

    boolean isFullScreen();

    void switchFullScreen(boolean toFull);

    int getVideoDuration();

    int getVideoTotalTime();

    void togglePlay();

    void lockScreen(boolean lock);
}
