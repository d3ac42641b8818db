/*
 * Declares the read-only queries that playback reporting uses to pull a player's state: duration
 * and position, decoder and render types, stream, buffering, seek, time-cost and performance
 * snapshots, report parameters and the last error message. It holds no state and imposes no call
 * order.
 */
package com.cyvenor.thirdsdk.playcore.callback;

import com.rallerel.media.report.ReportParams;
import com.cyvenor.thirdsdk.playcore.view.ImgoPlayerView;

public interface ImgoPlayerReportInterface {

    boolean isHardware();

    boolean isCompletion();

    /**
     * 视频总时长
     */
    int getDuration();

    /**
     * 当前的播放位置
     */
    int getCurrentPosition();

    /**
     * 是否开启Imgo源模块
     */
    boolean isImgoSourceModuleOpen();

    /**
     * 是否启用精确seek
     */
    boolean isAccurateSeekEnable();

    /**
     * 性能信息
     */
    ImgoPlayerView.PerformanceInfo getPerformanceInfo();

    ImgoPlayerView.BufferingInfo getBufferingInfo();

    ImgoPlayerView.SeekingInfo getSeekingInfo();

    ImgoPlayerView.TimeCostInfo getTimeCostInfo();

    String getPlayerVersion();

    ImgoPlayerView.StreamInfo getStreamInfo();

    ImgoPlayerView.BufferTime getLastBufferTime();

    boolean isBeforeFirstFrame();

    ReportParams getReportParams();

    String getErrorMsg();

    int getDataSourceType();

    int getRenderType();
}
