/*
 * Groups the callback contracts a host registers to follow video playback, player errors, ad
 * playback and clicks, stop-ad data, authorization results and ad play-state changes. Each nested
 * interface stands alone; the outer interface only namespaces them and declares nothing itself.
 */
package com.cyvenor.thirdsdk.playcore.callback;

import com.mgmi.ssp.AdError;
import com.mgmi.ssp.NativeADDataRef;
import com.cyvenor.ssp.play.bean.SubTitleData;

import java.util.ArrayList;

public interface MgtvPlayerListener {

    /**
     * 视频播放回调
     */
    interface VideoListener {
        void onVideoPreparing();

        void onVideoPrepare();

        void onVideoSizeChanged(int width, int height);

        void onVideoStarted();

        void onVideoPaused();

        void onVideoStopped();

        void onVideoStartPlayering(boolean isFirstPlay);

        void onVideoLoading(int progress);

        void onVideoComplete();

        void onVideoDefinitionChanging();

        void onVideoDefinitionChanged(String definitionInfo);

        void OnVideoFirstFrame();

        /**
         * Unlike its siblings this member is a query the player makes of the host, answered with
         * an int rather than a boolean.
         */
        int isFullScreen();
       
        void onSubtitlesSuccess(String info);

        void ontSubtitleList(ArrayList<SubTitleData> subTitleList);

        void onSubtitlesError(String info);
    }

    interface ErrorListener{
        //播放器内部错误信息
        void onError(String errorMsg);
    }

    /**
     * 广告播放回调
     */
    interface AdListener {
        void onAdPrepare();

        void onAdStartPlayering();

        void onAdComplete();

        void onAdCutDown(int time);

        void onAdClick(String clickUrl);

        void onAdEmpty();

        void onAdError(AdError error);

        void onAdSizeChanged(int width, int height);

        void onClickFullScreen();

        void onClickBack(); //点击了返回

    }

    interface AdStopListener{
        /**
         * Despite the get prefix this is a notification that hands over the stop-ad data; onNoAd
         * is its counterpart and carries the AdError instead.
         */
        void getStopAdInfo(NativeADDataRef stopAdInfo);

        void onNoAd(AdError error);
    }
   
    /**
     * 鉴权结果
     */
    interface AuthResultListener {
        void onAuthResult(String info, String data);
    }

    /**
     * 播放状态变更
     */
    interface AdUpdateStatusListener {
        void onUpdateStatus(boolean isStarted, boolean isPause, boolean isStop);
    }
}
