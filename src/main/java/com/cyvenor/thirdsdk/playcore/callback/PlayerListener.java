package com.cyvenor.thirdsdk.playcore.callback;

import com.rallerel.media.player.subtitle.SubtitleSource;

/**
 * Player-level control contract plus the event codes and listener types it reports through.
 */
public interface PlayerListener {
    /**
     * Error codes in the 7000000 range. 500005 is carried as-is in its own name.
     */
    int MEDIA_ERROR_INVALID_URL = 7000011;
    int MEDIA_ERROR_ASYNC_INVALID_FORMAT_SOURCE = 7000013;
    int IMGOMEDIA_ERROR_500005 = 500005;

    //p2p提示
    int P2P_WARNING_TASK_NOT_EXIST = 60000001;

    //硬解告警
    int MEDIA_WARNING_HW_DECODE_FAILED = 80000001;
    /**
     * Hardware decode and render warnings share the 8000000x range, with codes 1 to 3.
     */
    int MEDIA_WARNING_UNSUPPORT_HW_RENDER_FAILED = 80000002;
    int MEDIA_WARNING_UNSUPPORT_HW_RENDER_FAILED_THEN_SUCCESS = 80000003;

    /**
     * Buffering start/end (701/702) and first rendered frame (900) share the info-code space with
     * the decoder-type change code 5.
     */
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_RENDERING_START = 900; // first frame

    int MEDIA_INFO_DECODER_TYPE_CHANGED = 5; //硬解变为软解或者软解变为硬解

    /**
     * 播放器的内部消息
     */
    int MEDIA_INFO_INNER_BASE = 700000;
    /**
     * Inner messages are offset from MEDIA_INFO_INNER_BASE, so download speed is 700000 + 1 =
     * 700001.
     */
    int MEDIA_INFO_DOWNLOAD_SPEED = MEDIA_INFO_INNER_BASE + 1;

    /**
     * 切码率完成
     */
    int MSG_SWITCH_VQ_COMPLETE_OK = 0;
    int MSG_SWITCH_VQ_INFO_DATA_PREPARED = 2;

    void start();

    void pause();

    void resume();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int i);

    boolean isPlaying();

    boolean isPrepared();

    boolean isCompletion();

    void stop();

    void reset();

    void release();

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion(int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface onEventInfoListener {
        /**
         * index identifies which item the event code refers to.
         */
        void onInfo(int eventCode, final int index);
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnStartListener {
        void onStart();
    }

    /**
     * 进度变化监听器
     */
    interface OnProgressChangeListener {
        /**
         * 进度开始变化
         *
         * @param fromUser 是否用户操作引起的进度变化
         */
        void onChangeStart(boolean fromUser);

        /**
         * 进度正在变化
         *
         * @param fromUser 是否用户操作引起的进度变化
         * @param progress 当前进度
         */
        void onChanging(boolean fromUser, int progress);

        /**
         * 进度结束变化
         *
         * @param fromUser 是否用户操作引起的进度变化
         */
        void onChangeEnd(boolean fromUser);
    }

    /**
     * 长按监听器
     */
    interface OnLongPressListener {
        /**
         * 长按按下
         */
        void onLongPressDown();

        /**
         * 长按放开
         */
        void onLongPressUp();
    }

    /**
     * 时间刻度监听
     */
    interface OnTickListener {
        /**
         * 时间刻度事件通知
         *
         * @param prevTime   上一次刻度时间
         * @param currTime   当前时间
         * @param totalTime  媒体总时长
         */
        void onTick(int prevTime, int currTime, int totalTime);
    }

    /**
     * 缓冲事件监听
     */
    interface OnBufferListener {
        /**
         * 缓冲开始
         *
         * @param curPos 当前播放位置
         */
        void onStartBuffer(int curPos);

        /**
         * 缓冲结束
         *
         * @param curPos 当前播放位置
         */
        void onEndBuffer(int curPos);

        /**
         * Buffer state delivered as a JSON string rather than typed fields.
         */
        void onBufferUpdate(String json);
    }

    /**
     * TS跳片事件监听
     */
    interface OnWarningListener {
        /**
         * ts跳片事件
         *
         * @param url 当前播放的ts链接
         * @param index 当前播放的ts索引
         * @param count 跳片次数
         */
        void onTsSkip(String url, int index, int count);

        /**
         * id carries one of the warning codes declared above, together with the URL involved.
         */
        void onWarning(int id, String url, String msg);
    }

    /**
     * 切换码率事件监听
     */
    interface OnChangeSourceListener {
        /**
         * 切换码率事件
         *
         * @param url    更新码率后播放的ts链接
         * @param rate   更新前码率值
         * @param newRate 更新后码率值
         */
        void onChangeSourceInfo(String url, int rate, int newRate);

        /**
         * 切换码率事件
         *
         * @param url    更新码率后播放的ts链接
         * @param rate   更新前码率值
         * @param newRate 更新后码率值
         */
        void onChangeSourceSuccess(String url, int rate, int newRate);

        /**
         * 切换码率事件
         *
         * @param url    更新码率后播放的ts链接
         * @param rate   更新前码率值
         * @param newRate 更新后码率值
         */
        void onChangeSourceFailed(String url, int rate, int newRate);
    }

    /**
     * 视频尺寸改变事件监听
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width,int height);
    }

    /**
     * 播放状态变更
     */
    interface OnUpdateStatusListener {
        /**
         * Start, pause and end flags arrive in one call.
         */
        void onUpdateStatus(boolean isStart, boolean isPause, boolean isEnd);
    }

    String getPlayerVersion();

    String getErrorMsg();

    interface OnSubtitleCallback{
        void onSuccess(SubtitleSource source);
        void onError(SubtitleSource source);
    }
}
