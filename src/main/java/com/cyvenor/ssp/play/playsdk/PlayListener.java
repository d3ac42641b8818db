/*
 * Groups the player's callback interfaces under one holder class that has no state or methods of
 * its own. One set covers the ad lifecycle: prepared, start, countdown, click, size change, error,
 * empty result, completion and stop-ad data. Another covers video playback: loading, prepared,
 * first frame, start, pause, stop, resolution change and size change. The last two cover subtitle
 * lookup and multi-track audio lookup. Most interfaces declare a single method, so each can be
 * implemented on its own, often as a lambda.
 */
package com.cyvenor.ssp.play.playsdk;

import com.mgmi.ssp.AdError;
import com.mgmi.ssp.NativeADDataRef;
import com.cyvenor.ssp.MultiAudioInfo;
import com.cyvenor.ssp.play.bean.SubTitleData;

import java.util.ArrayList;
import java.util.List;

public class PlayListener {
    /**
     * 广告开始回调
     */
    public interface OnAdStartPlayingListener {
        /**
         * 广告开始播放
         */
        void onAdStartPlaying();
    }

    /**
     * 广告结束回调
     */
    public interface OnAdCompleteListener {
        /**
         * Has no argument; an implementor gets no data about which ad ended.
         */
        void onAdComplete();
    }

    /**
     * Receives the click-through link as a plain string, with no parsing done at this level.
     */
    public interface OnAdClickListener {
        /**
         * 广告被点击
         *
         * @param url 点击跳转的链接地址
         */
        void onAdClick(String url);
    }

    /**
     * 广告倒计时
     */
    public interface OnAdCountdownListener {
        /**
         * Receives the countdown as an int with no unit attached here.
         */
        void onAdCountdown(int countDown);
    }

    /**
     * 广告加载失败
     */
    public interface OnAdErrorListener {
        /**
         * Receives the SDK's AdError object as is, unlike the video error callback, which gets a
         * string.
         */
        void onAdError(AdError adError);
    }

    /**
     * 广告请求成功，无广告
     */
    public interface OnAdEmptyListener {
        /**
         * Separates a request that succeeded but returned no ad from the failure reported through
         * OnAdErrorListener.
         */
        void onAdEmpty();
    }

    /**
     * 广告prepared
     */
    public interface OnAdPreparedListener {
        void onAdPrepared();
    }

    /**
     * Reports the ad's new dimensions as width then height.
     */
    public interface OnAdSizeChangedListener {
        void onAdSizeChanged(int width, int height);
    }

    /**
     * Has two methods and so cannot be a lambda: one receives the loaded stop-ad data, the other
     * the AdError when there is no ad.
     */
    public interface OnStopAdListener {
        void getStopAdInfo(NativeADDataRef adInfo);

        void onNoAd(AdError error);
    }

    /**
     * 视频鉴权结果
     */
    public interface OnAuthorizeResultListener {
        /**
         * 鉴权结果
         */
        void onAuthorizeResult(String code, String message);
    }

    /**
     * 视频错误
     */
    public interface OnErrorListener {
        /**
         * Video errors arrive as a single string, not a structured error object.
         */
        void onError(String error);
    }

    /**
     * 视频播放完毕
     */
    public interface OnVideoCompleteListener {
        void onVideoComplete();
    }

    /**
     * 视频加载中
     */
    public interface OnVideoLoadingListener {
        void onVideoLoading(int progress);

    }

    /**
     * 视频准备好后（prepared）
     */
    public interface OnVideoPreparedListener {
        void onVideoPrepared();
    }

    /**
     * 真正开始播放
     */
    public interface OnVideoStartPlayingListener {
        /**
         * Passes a flag telling the listener whether playback started through the key-frame start
         * path.
         */
        void onVideoStartPlaying(boolean isKeyFrameStartPlayer);
    }

    /**
     * 切换清晰度后回调
     */
    public interface OnVideoResolutionChangedListener {
        /**
         * Receives a description string for the new resolution after the switch; the matching
         * changing callback fires with no argument.
         */
        void onVideoResolutionChanged(String des);
    }

    /**
     * 视频首帧
     */
    public interface OnVideoFirstFrameListener {
        void onVideoFirstFrame();
    }

    /**
     * 清晰度切换开始时回调
     */
    public interface OnVideoResolutionChangingListener {
        void onVideoResolutionChanging();

    }

    /**
     * 视频暂停
     */
    public interface OnVideoPausedListener {
        /**
         * This method and the next three begin with an uppercase `On`, unlike the other callbacks,
         * so implementations must match that exact spelling.
         */
        void OnVideoPaused();
    }

    /**
     * 视频开始播放
     */
    public interface OnVideoStartedListener {
        void OnVideoStarted();
    }

    /**
     * 视频停止
     */
    public interface OnVideoStoppedListener {
        void OnVideoStopped();
    }

    /**
     * 视频准备中
     */
    public interface OnVideoPreparingListener {
        void OnVideoPreparing();
    }

    /**
     * 视频分辨率改变
     */
    public interface OnVideoSizeChangedListener {
        /**
         * The first parameter is named `weight` and the second `height`; they are passed
         * positionally as declared.
         */
        void onVideoSizeChanged(int weight, int height);
    }

    /**
     * 字幕监听
     */
    public interface OnSubtitlesListener {
        /**
         * 成功回调
         */
        void onSubtitlesSuccess(String url);

        /**
         * 字幕列表
         */
        void ontSubtitleList(ArrayList<SubTitleData> list);

        /**
         * 错误回调
         */
        void onSubtitlesError(String msg);
    }

    /**
     * 多声轨监听
     */
    public interface OnMultilingualAudioListener {
        /**
         * 成功回调
         */
        void onSuccess(List<MultiAudioInfo> list);

        /**
         * 失败回调
         */
        void onFail(String code, String msg);
    }
}
