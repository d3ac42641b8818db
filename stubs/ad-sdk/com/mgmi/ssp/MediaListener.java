// Stand-in for the ad SDK: what a pre-roll asks of and reports to its host player.
package com.mgmi.ssp;

public interface MediaListener {

    boolean isContentPlaying();

    int getVideoWith();

    int getVideoHeight();

    int getCurrentTime();

    boolean isFullScreen();

    void onAdRequestSuccess();

    void onAdPrepared();

    void onAdStart();

    void onUpdateAdTime(int secondsLeft);

    void onAdComplete();

    void onAdError(AdError adError);

    void onNoAd(AdError adError);

    void onAdClick();

    void onAdClick(String url);

    void onAdCountClicked();

    void onClickFullScreenButton();

    void onClickBackButton();

    void onVideoSizeChanged(int width, int height);

    void onUpdateStatus(boolean b, boolean b1, boolean b2);
}
