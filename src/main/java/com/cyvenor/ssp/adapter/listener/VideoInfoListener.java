package com.cyvenor.ssp.adapter.listener;

import com.cyvenor.ssp.bean.VideoInfoBean;

/**
 * 视频获取结果回调
 */
public interface VideoInfoListener {
    /**
     * 获取到视频结果
     */
    void onVideoInfoReady(VideoInfoBean videoInfoBean);

    /**
     * 获取视频失败
     */
    void onVideoInfoError(VideoInfoBean videoInfoBean);
}
