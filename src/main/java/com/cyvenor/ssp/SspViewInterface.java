package com.cyvenor.ssp;

import android.content.res.Configuration;

/**
 * Control surface of a loaded component. start, pause and resume drive playback, while the host
 * page must forward its own onResume and onPause.
 */
public interface SspViewInterface {
    /**
     * 开始播放视频
     */
    void start();

    /**
     * 暂停播放视频
     */
    void pause();

    /**
     * 恢复播放视频
     */
    void resume();

    /**
     * 页面onResume事件
     */
    void onResume();

    /**
     * 页面onPause事件
     */
    void onPause();

    /**
     * 返回键按下
     */
    boolean onBackPress();

    /**
     * 生命周期onDestroy
     */
    void destroy();

    /**
     * 显隐状态改变
     *
     * @param visible
     */
    void visibleChanged(boolean visible);

    /**
     * 配置变化
     *
     * @param newConfig
     */
    void onViewConfigChanged(Configuration newConfig);
}
