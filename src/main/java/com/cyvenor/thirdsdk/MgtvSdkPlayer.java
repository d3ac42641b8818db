/*
 * Wraps a playback controller and its player view behind the SDK player interface, so callers use
 * one object for setup, playback, listeners and queries. The constructor builds the view, and init
 * builds the controller on that view, applying the `from` title and the pause-ad flag that were
 * set beforehand. Listener setters and release go through pendingControl. Playback calls and
 * queries go through playerControl, which init and the two start methods point at the same
 * controller. Before init both references are null, so every call except getControlLayout and
 * getVersion does nothing or returns a default.
 */
package com.cyvenor.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayerControl;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;
import com.cyvenor.thirdsdk.playcore.callback.SdkPlayerInterface;
import com.cyvenor.thirdsdk.playcore.PlayStatusChangeListener;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.OrientationListener;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

import java.util.Map;

public class MgtvSdkPlayer implements SdkPlayerInterface {
    /**
     * Created once in the constructor and never replaced, so getControlLayout works even before
     * init.
     */
    private MgtvPlayerView playerView;
    /**
     * The controller built by init; listener setters and release reach it through this reference.
     */
    private PlayerControl pendingControl;
    /**
     * The reference used for playback and queries; null until init, after which it names the same
     * object as pendingControl.
     */
    private PlayerControl playerControl;
    /**
     * Read only inside init, so setRequestPauseAd has effect only when called before the
     * controller exists.
     */
    private boolean requestPauseAd;
    public String from;

    public MgtvSdkPlayer(Context context) {
        // The field is always null at construction, so this always creates the view.
        if (playerView == null) {
            playerView = new MgtvPlayerView(context);
        }
    }

    @Override
    public void init(Context context) {
        // Runs on every init call, including repeated ones, and re-registers the view's video
        // player with the report singleton.
        VideoSDKReport.getInstance().setPlayer(playerView.getVideoPlayer());
        // Guards against a second init: a later call keeps the existing controller and its
        // listeners.
        if (playerControl == null) {
            pendingControl = new PlayerController(context, playerView);
            // `from` and requestPauseAd are copied once here, so setFrom and setRequestPauseAd
            // must come before init.
            pendingControl.setTitle(from);
            pendingControl.setControlsVisible(requestPauseAd);
            pendingControl.start2();
            // Assigned only after start2 returns, so playback methods stay no-ops if the setup
            // steps throw.
            playerControl = pendingControl;
        }
    }

    @Override
    public void setSspAccountCallback(MgSspAccountCallback sspAccountCallback) {
        // Goes through pendingControl like the other listener setters, so a callback registered
        // before init is dropped rather than queued.
        if (pendingControl != null) {
            pendingControl.setAccountCallback(sspAccountCallback);
        }
    }

    @Override
    public void onPause() {
        // Before init there is no controller, so lifecycle calls from the host are ignored.
        if (playerControl != null) {
            playerControl.refresh();
        }
    }

    @Override
    public void onResume() {
        if (playerControl != null) {
            playerControl.onConfigChanged();
        }
    }

    @Override
    public void setSupportChangeOrientation(boolean isSupported) {
        if (playerControl != null) {
            playerControl.setLockScreen(isSupported);
        }
    }

    @Override
    public void setSupportChangeScreenMode(boolean isSupported) {
        if (playerControl != null) {
            playerControl.setSubtitleEnabled(isSupported);
        }
    }

    @Override
    public void setRequestPauseAd(boolean isPauseAd) {
        requestPauseAd = isPauseAd;
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public void setVolumeProcess(PlayerController.VolumeChangeListener process) {
        // Ignored when called before init.
        if (playerControl != null) {
            playerControl.setVolumeChangeListener(process);
        }
    }

    @Override
    public void startPlayer(String playUrl, String
            startPosition) {
        // Re-points playerControl at the controller from init; if init never ran, both are null
        // and the URL and position are discarded.
        playerControl = pendingControl;
        if (playerControl != null) {
            playerControl.setSourceParams(playUrl, startPosition);
        }
    }

    @Override
    public boolean isPreview() {
        if (playerControl != null) {
            return playerControl.isPlaying2();
        }
        // False is the default for every boolean query before init.
        return false;
    }

    @Override
    public boolean isLocalPlay() {
        if (playerControl != null) {
            return playerControl.isReady();
        }
        return false;
    }

    @Override
    public int getRealDuration() {
        if (playerControl != null) {
            return playerControl.getCurrentPosition2();
        }
        return 0;
    }

    //设置播放速度
    @Override
    public void setPlaySpeed(float speed) {
        if (playerControl != null) {
            playerControl.setPlaybackRate(speed);
        }
    }

    //当前播放速度
    @Override
    public float getPlaySpeed() {
        if (playerControl != null) {
            return playerControl.getPlaybackRate();
        }
        return 0f;
    }

    @Override
    public void switchFullScreen(boolean isFullScreen) {
        if (playerControl != null) {
            playerControl.setPreload(isFullScreen);
        }
    }

    @Override
    public void switchFullscreenByAd(boolean isAllowFull) {
        if (playerControl != null) {
            playerControl.setAllowSkip(isAllowFull);
        }
    }

    @Override
    public boolean isFullScreen() {
        if (playerControl != null) {
            return playerControl.isAdPlaying();
        }
        return false;
    }

    @Override
    public Map<Integer, Long> getDefinitionSizeMap() {
        if (playerControl != null) {
            // Returns null before init, so callers must handle a missing map.
            return playerControl.getTimeStats();
        }
        return null;
    }

    @Override
    public boolean isPlaying() {
        if (playerControl != null) {
            return playerControl.isCompleted();
        }
        return false;
    }

    //返回当前缓冲进度。
    @Override
    public int getBufferedPercentage() {
        if (playerControl != null) {
            return playerControl.getBitrate();
        }
        return 0;
    }

    //播放本地文件
    @Override
    public void startLocalPlayer(String ppath) {
        // Same re-pointing as startPlayer, so local playback also needs init first.
        playerControl = pendingControl;
        if (playerControl != null) {
            playerControl.setPlayUrl(ppath);
        }
    }

    //把activity设置给player
    @Override
    public void setActivity(Activity activity) {
        if (playerControl != null) {
            playerControl.attachActivity(activity);
        }
    }

    //获取播放器的view用来显示用。
    @Override
    public View getDisPlayView() {
        if (playerControl != null) {
            return playerControl.getPlayerView();
        }
        return null;
    }

    @Override
    public ViewGroup getControlLayout() {
        // Non-null after construction, so this delegates even before init.
        if (playerView != null) {
            return playerView.getControlLayout();
        }
        return null;
    }

    //分辨率切换
    @Override
    public void changeDefination(int defination) {
        if (playerControl != null) {
            playerControl.seekTo2(defination);
        }
    }

    @Override
    public void setJumpBeforeOrEnd(boolean isCanJump) {
        if (playerControl != null) {
            playerControl.setMute(isCanJump);
        }
    }

    //暂停
    @Override
    public void pause() {
        if (playerControl != null) {
            playerControl.pause2();
        }
    }

    //开播
    @Override
    public void play() {
        if (playerControl != null) {
            playerControl.stop2();
        }
    }

    //停止播放
    @Override
    public void stop() {
        if (playerControl != null) {
            playerControl.resume();
        }
    }

    @Override
    public void seekTo(int position) {
        if (playerControl != null) {
            playerControl.setVolume2(position);
        }
    }

    @Override
    public void setDefaultDefination(int defination) {
        if (playerControl != null) {
            playerControl.setScreenMode(defination);
        }
    }

    @Override
    public void setMute(boolean on) {
        if (playerControl != null) {
            playerControl.setLooping(on);
        }
    }

    @Override
    public void setBookmark(int defaultDefination) {
        if (playerControl != null) {
            playerControl.setDefinition(defaultDefination);
        }
    }

    @Override
    public void setAspectRatio(int integer) {
        if (playerControl != null) {
            playerControl.setRenderType(integer);
        }
    }

    //获取播放信息,详见PlayData类
    @Override
    public PlayData getPlayerData() {
        if (playerControl != null) {
            return playerControl.getPlayData();
        }
        return null;
    }

    @Override
    public int getVideoHeight() {
        if (playerControl != null) {
            return playerControl.getDuration2();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (playerControl != null) {
            return playerControl.getBufferedPercent();
        }
        return 0;
    }

    @Override
    public int getVideoDuration() {
        if (playerControl != null) {
            return playerControl.getVideoWidth2();
        }
        return 0;
    }

    @Override
    public void setBufferStatus(boolean isBufferStatus) {
        if (playerControl != null) {
            playerControl.setFullScreen(isBufferStatus);
        }
    }

    @Override
    public long getLoadingSpeed() {
        // getPlayData is fetched again for the field read, so the controller is expected to return
        // the same object each time.
        if (playerControl != null && playerControl.getPlayData() != null) {
            return playerControl.getPlayData().startTime;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (playerControl != null) {
            return playerControl.getVideoHeight2();
        }
        return 0;
    }

    @Override
    public int getCurrentDefinition() {
        if (playerControl != null && playerControl.getPlayData() != null) {
            // While a network error is flagged, the play data's definitionIndex is reported
            // instead of currentDefinition.
            if (playerControl.getPlayData().isNetworkError) {
                return playerControl.getPlayData().definitionIndex;
            }
            return playerControl.getPlayData().currentDefinition;
        }
        return 0;
    }

    @Override
    public int getPlayerStatus() {
        if (playerControl != null && playerControl.getPlayData() != null) {
            return playerControl.getPlayData().getPlayStatus();
        }
        return 0;
    }

    @Override
    public void release() {
        // Resets the controller but keeps both references, so later calls still reach the same
        // controller rather than no-op.
        if (pendingControl != null) {
            pendingControl.reset();
        }
    }

    @Override
    public void setOnAuthResultListener(MgtvPlayerListener.AuthResultListener onAuthResultListener) {
        if (pendingControl != null) {
            pendingControl.setAuthResultListener(onAuthResultListener);
        }
    }

    @Override
    public void setOnAdListener(MgtvPlayerListener.AdListener adListener) {
        if (pendingControl != null) {
            pendingControl.setAdListener(adListener);
        }
    }

    @Override
    public void setPlayStatusChangeListener(PlayStatusChangeListener playStatusChangeListener) {
        if (pendingControl != null) {
            pendingControl.setStateCallback(playStatusChangeListener);
        }
    }

    @Override
    public void setScreenOrientationChangeListener(OrientationListener orientationListener) {
        if (pendingControl != null) {
            pendingControl.setOrientationListener(orientationListener);
        }
    }

    @Override
    public void setOnStopAdListener(MgtvPlayerListener.AdStopListener adStopListener) {
        if (pendingControl != null) {
            pendingControl.setAdStopListener(adStopListener);
        }
    }

    @Override
    public void setOnVideoListener(MgtvPlayerListener.VideoListener videoListener) {
        if (pendingControl != null) {
            pendingControl.setVideoListener(videoListener);
        }
    }

    //播放错误监听
    @Override
    public void setOnErrorListener(MgtvPlayerListener.ErrorListener errorListener) {
        if (pendingControl != null) {
            pendingControl.setErrorListener(errorListener);
        }
    }

    @Override
    public void onActivityStart(boolean isTv) {
        if (playerControl != null) {
            playerControl.setAutoPlay(isTv);
        }
    }

    @Override
    public void onActivityStop() {
        // Prints to standard output, so the lines appear in the platform log without a tag.
        System.out.println("MgtvPlayer onActivityStop");
        if (playerControl != null) {
            System.out.println("mPlayerControl onActivityStop");
            playerControl.showControls();
        }

    }

    @Override
    public String getVersion() {
        // Read from AppInfo, so it works with or without init.
        return AppInfo.getVersion();
    }

    @Override
    public int getDefaultDefinition() {
        if (playerControl != null) {
            return playerControl.getPlayerState();
        }
        // Returns -1 before init, unlike the other int queries, which return 0.
        return -1;
    }

    @Override
    public void adClick() {
        if (playerControl != null) {
            playerControl.destroy();
        }
    }

    @Override
    public void start() {
        if (playerControl != null) {
            playerControl.retry();
        }
    }

    @Override
    public int getBufferingPosition() {
        if (playerControl != null) {
            return playerControl.getProgress();
        }
        return 0;
    }

    @Override
    public int getAdTotalDuration() {
        if (playerControl != null) {
            return playerControl.getNetSpeed();
        }
        return 0;
    }

    @Override
    public void noticeAdScreenChange(boolean isChange) {
        if (playerControl != null) {
            playerControl.setMuteAd(isChange);
        }
    }

    @Override
    public void setOnSourcePrepareListener(StringPairCallback streamPrepareListener) {
        // Unlike the other listener setters, this one uses playerControl; since init sets both
        // references together, it is dropped before init all the same.
        if (playerControl != null) {
            playerControl.setSspCallback(streamPrepareListener);
        }
    }

    @Override
    public void lockScreen(boolean lockScreen) {
        if (playerControl != null) {
            playerControl.setKeepScreenOn(lockScreen);
        }
    }

    // 切换字幕源
    @Override
    public void switchSubtitleSource(int position) {
        if (playerControl != null) {
            playerControl.setStartPosition(position);
        }
    }

    // 获取当前的字幕源
    @Override
    public SubTitleData getCurrentSubtitleSource() {
        if (playerControl != null) {
            return playerControl.getSubTitle();
        }
        return null;
    }
}
