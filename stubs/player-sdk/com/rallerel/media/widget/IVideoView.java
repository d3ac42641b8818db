// Stand-in for the native media player SDK: the video view interface the app drives.
package com.rallerel.media.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.player.MgtvByteBufferPlayerDataSource;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.recoder.GifRecorder;
import com.rallerel.media.report.ReportParams;

public interface IVideoView extends ISubtitle {

    enum RenderFilter {
        NORMAL,
        UNSHARP_EDGE
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion(int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnEventInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnUpdateStatusListener {
        void onUpdateStatus();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface SurfaceHolderListener {
        void surfaceCreated();

        void surfaceChanged();

        void surfaceDestroyed();
    }

    interface OnChangeSourceListener {
        void onChangeSourceInfo(String url, int what, int extra);

        void onChangeSourceSuccess(String url, int what, int extra);

        void onChangeSourceFailed(String url, int what, int extra);
    }

    // listeners
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnStartListener(OnStartListener listener);

    void setOnPauseListener(OnPauseListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnEventInfoListener(OnEventInfoListener listener);

    void setOnUpdateStatusListener(OnUpdateStatusListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setSurfaceHolderListener(SurfaceHolderListener listener);

    void setOnChangeSourceListener(OnChangeSourceListener listener);

    void setOnWarningListener(MgtvPlayerListener.OnWarningListener listener);

    // source
    void setVideoPath(String path);

    void resetVideoPath(String path);

    void setVideoDataSource(MgtvByteBufferPlayerDataSource dataSource);

    void changeSourceAsync(String url, int port, int rtt, int avgRtt);

    void setDataSourceInfo(MgtvMediaPlayer.DataSourceInfo dataSourceInfo);

    // playback
    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void cleanUri();

    void resetRender();

    void seekTo(int msec);

    void pauseLoadData();

    void resumeLoadData();

    // state
    boolean isPlaying();

    boolean isPrepared();

    boolean isCompletion();

    boolean isDataLoadPaused();

    boolean isHardware();

    boolean isImgoSourceModuleOpen();

    boolean isSupportedSnapshot();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getBufferingPercentage();

    int getTotalBuffering();

    int getBitRate();

    int getFPS();

    int getMemoryPlayType();

    long getDLSpeedB();

    String getDLSpeedFormat();

    String getLogTagKey();

    String getErrorUrl();

    String getErrorMsg();

    String getPlayerVersion();

    View getRenderView();

    Bitmap getSnapshot(int width, int height);

    GifRecorder getGifRecorder();

    MgtvMediaPlayer.PlayerExtraInfo getPlayerExtraInfo();

    // configuration
    void setTimeout(int connectMs, int readMs);

    void setBufferTimeout(int timeoutMs);

    void setReportParams(ReportParams reportParams);

    void setPrepared4StartMode(MgtvMediaPlayer.Prepared4StartMode mode);

    void setNetPlayConfig(NetPlayConfig config);

    void setStartPosMs(int posMs);

    void setFileStartTimeFloatS(float startTimeS);

    void setPlaybackSpeed(float speed);

    void setVolume(float left, float right);

    void setAspectRatio(int aspectRatio);

    void openImgoDSModule(boolean open);

    void setStreamKey(int streamKey);

    void setNetAddrinfo(int port, int rtt);

    void setNetAddrinfo(int port, int rtt, boolean change);

    void configTsNotSkip(boolean notSkip);

    void configLoadMaxRetryTime(int max);

    void configWeakNetSpeed(int threshold);

    void reBindTexture();

    void setAccurateSeekEnable(boolean enable);

    void setPlayerHardwareMode(boolean enable);

    void setForceDecodeMode(boolean enable);

    void setSecure(boolean enable);

    void setRenderFilter(RenderFilter filter);

    void setBackground(boolean background);

    void setTsFlowTag(String tag);

    void setZOrderMediaOverlay(boolean mediaOverlay);

    void setRenderViewVisible(int visibility);

    void setLastFrameRecovery(boolean enable);

    void setPlayerDebug(boolean debug);
}
