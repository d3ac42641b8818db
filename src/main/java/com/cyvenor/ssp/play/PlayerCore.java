package com.cyvenor.ssp.play;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.ListUtil;
import com.rallerel.imgo.util2.PlayTimer;
import com.rallerel.imgo.util2.ThreadManager;
import com.mgmi.ssp.AdError;
import com.mgmi.ssp.NativeADDataRef;
import com.cyvenor.ssp.PlayStatReporter;
import com.cyvenor.ssp.PlayerLifecycleListener;
import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.UserTokenLoader;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.control.BaseVideoController;
import com.cyvenor.ssp.control.MediaPlayerControl;
import com.cyvenor.ssp.model.AuthData;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.cyvenor.ssp.play.playsdk.PlayListener;
import com.cyvenor.ssp.play.playsdk.PlayerAdInfo;
import com.cyvenor.ssp.play.playsdk.PlayerVideoInfo;
import com.cyvenor.ssp.utils.SspUtils;
import com.cyvenor.thirdsdk.MgtvSdkPlayer;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayStatusChangeListener;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;
import com.cyvenor.thirdsdk.playcore.callback.SdkPlayerInterface;
import com.cyvenor.thirdsdk.playcore.OrientationListener;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlayerCore implements MediaPlayerControl {
    /**
     * Target of the player's onAdClick callback, which passes on the click URL only while this
     * field is non-null.
     */
    private PlayListener.OnAdClickListener mOnAdClickListener;


    /**
     * Delivers the delayed START_PLAY message on the main looper. It holds the PlayerCore only
     * through a WeakReference, so a queued message does not keep the instance strongly reachable;
     * once the instance is collected, a firing message does nothing.
     */
    private static class InternalHandler extends Handler {
        WeakReference<PlayerCore> myView;

        public InternalHandler(Looper looper, PlayerCore mainView) {
            super(looper);
            myView = new WeakReference<>(mainView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only START_PLAY is acted on. The fields are read when the message is delivered, not
            // when it was posted, so the media that starts is whatever the last prepare or
            // startLocalPlayer left in them.
            if (myView != null && myView.get() != null && msg.what == START_PLAY) {
                PlayerCore playerCore = myView.get();
                if (playerCore != null) {
                    // isLocal is set by startLocalPlayer(Activity, String) and cleared by prepare,
                    // so the most recent of those two calls picks the local or the network start
                    // path.
                    if (playerCore.isLocal) {
                        playerCore.startLocalPlayer(playerCore.mContentid);
                    } else {
                        playerCore.startPlayer(playerCore.videoId, playerCore.asscen_token);
                    }

                }
            }

        }
    }

    private PlayListener.OnAdPreparedListener mOnAdPreparedListener;
    private PlayListener.OnAdCompleteListener mOnAdCompleteListener;
    private PlayListener.OnAdCountdownListener mOnAdCountdownListener;
    private PlayListener.OnVideoStartPlayingListener mVideoStartPlayingListener;
    private PlayListener.OnVideoCompleteListener mOnVideoCompleteListener;
    private PlayListener.OnVideoPreparedListener mOnVideoPreparedListener;
    private PlayListener.OnVideoResolutionChangedListener mVideoResolutionChangedListener;
    private PlayListener.OnVideoFirstFrameListener mOnVideoFirstFrameListener;
    private PlayListener.OnErrorListener mOnErrorListener;
    private PlayListener.OnVideoLoadingListener mOnVideoLoadingListener;
    private SdkPlayerInterface mMgtvMediaPlayer;
    private PlayListener.OnVideoPausedListener mOnVideoPausedListener;
    private PlayListener.OnVideoStoppedListener mOnVideoStoppedListener;
    private PlayListener.OnVideoPreparingListener mOnVideoPreparingListener;
    private PlayListener.OnVideoStartedListener mOnVideoStartedListener;
    private PlayListener.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private PlayListener.OnAuthorizeResultListener mOnAuthorizeResultListener;

    private PlayListener.OnAdStartPlayingListener mOnAdStartPlayingListener;
    private PlayListener.OnAdSizeChangedListener mOnAdSizeChangedListener;
    private PlayListener.OnAdErrorListener mOnAdErrorListener;
    private PlayListener.OnAdEmptyListener mAdEmptyListener;

    private PlayListener.OnStopAdListener mOnStopAdListener;

    /**
     * Sent to the player only inside init, so setFrom must come before init to reach the player.
     * The same field is read later by canReqPauseAd, by release and by setReportData, so a later
     * change still affects those.
     */
    private String from = "vod";

    /**
     * Set to true only by togglePlay when it pauses. It is cleared by togglePlay on resume and by
     * every onVideoStarted callback. onVideoPaused checks it to decide whether the pre-roll ad is
     * told about a user pause.
     */
    private boolean isPausedByUser = false;

    /**
     * Read only in init, where it is handed to the player; setRequestPauseAd after init changes
     * only this field.
     */
    private boolean requestPauseAd = false;

    private PlayListener.OnSubtitlesListener mOnSubtitlesListener;
    /**
     * Set by gotoBackground and cleared by backTofront. While it is true, onAdPrepare and
     * onVideoPrepare still notify their listeners but do not call start().
     */
    private boolean isInBackgroud = false;
    /**
     * Gets onVisibilityChanged on orientation changes, onHide and onShow from the ad's full-screen
     * and back clicks, and onDestroy from reStart.
     */
    private PlayerLifecycleListener mAdControlListener;

    public boolean getIsPausedByUser() {
        return isPausedByUser;
    }

    /**
     * Returns "-999" for a null context and "110000" when SspConfigStore reports a non-zero auth
     * status. In both cases no player is created and later calls mostly do nothing. On success it
     * builds the player, wires every callback and returns "0". The anonymous callbacks read the
     * listener fields when they fire, so PlayListener setters may be called before or after init.
     */
    public String init(Context context) {
        if (context == null) {
            System.out.println("init -999");
            return "-999";
        }
        if (SspConfigStore.getInstance().getAuthStatus() != 0) {
            return "110000";
        }
        mMgtvMediaPlayer = new MgtvSdkPlayer(context);
        mMgtvMediaPlayer.setFrom(from);
        mMgtvMediaPlayer.setRequestPauseAd(requestPauseAd);
        mMgtvMediaPlayer.init(context);
        // 音量
        mMgtvMediaPlayer.setVolumeProcess(new PlayerController.VolumeChangeListener() {
            @Override
            public void onVolumeChangePorcess(int pro) {
                LogUtil.i("PlayerCore", "onVolumeChangePorcess:" + pro, true);
                if (pro == 0) {
                    setPlayerState(14);
                } else {
                    setPlayerState(15);
                }
            }
        });

        mMgtvMediaPlayer.setPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onPlayStatusChange(int state) {
                setPlayState(state);
            }
        });

        mMgtvMediaPlayer.setScreenOrientationChangeListener(new OrientationListener() {
            @Override
            public void onScreenOrientationChange(int px) {
                // Only 90 and 270 count as full screen, giving player state 11; every other value,
                // such as 0 or 180, gives 10. The same boolean is also passed to the ad control
                // listener.
                boolean isFullScreen = (px == 90 || px == 270);
                if (isFullScreen) {
                    setPlayerState(11);
                } else {
                    setPlayerState(10);
                }
                if (mAdControlListener != null) {
                    mAdControlListener.onVisibilityChanged(isFullScreen);
                }
                // The full-screen flag is stored on PlayData only when a pre-roll ad exists.
                // onVideoPrepare later reads that flag when it decides whether to auto-start.
                if (mMgtvMediaPlayer != null) {
                    PlayData playData = mMgtvMediaPlayer.getPlayerData();
                    if (playData != null && playData.preRollAd != null) {
                        playData.isFullScreen = isFullScreen;
                        if (isFullScreen) {
                            playData.preRollAd.noticeFullScreen();
                        } else {
                            playData.preRollAd.noticeHarlfScreen();
                        }
                    }
                }

            }
        });

        // 广告监听器
        mMgtvMediaPlayer.setOnAdListener(new MgtvPlayerListener.AdListener() {
            // Calls start() before notifying the listener, so the ad is already asked to play when
            // onAdPrepared runs.
            @Override
            public void onAdPrepare() {
                if (!isInBackgroud) {//在后台时不自动开始播放
                    start();
                }
                if (null != mOnAdPreparedListener) {
                    mOnAdPreparedListener.onAdPrepared();
                }
            }

            @Override
            public void onAdStartPlayering() {
                if (null != mOnAdStartPlayingListener) {
                    mOnAdStartPlayingListener.onAdStartPlaying();
                }
            }

            @Override
            public void onAdComplete() {
                if (null != mOnAdCompleteListener) {
                    mOnAdCompleteListener.onAdComplete();
                }
            }

            @Override
            public void onAdCutDown(int countdown) {
                if (null != mOnAdCountdownListener) {
                    mOnAdCountdownListener.onAdCountdown(countdown);
                }
            }

            @Override
            public void onAdClick(String adClickUrl) {
                if (null != mOnAdClickListener) {
                    mOnAdClickListener.onAdClick(adClickUrl);
                }
            }

            @Override
            public void onAdEmpty() {
                if (null != mAdEmptyListener) {
                    mAdEmptyListener.onAdEmpty();
                }
            }

            @Override
            public void onAdError(AdError error) {
                if (null != mOnAdErrorListener) {
                    mOnAdErrorListener.onAdError(error);
                }
            }

            @Override
            public void onAdSizeChanged(int width, int height) {
                if (null != mOnAdSizeChangedListener) {
                    mOnAdSizeChangedListener.onAdSizeChanged(width, height);
                }
            }

            // A full-screen click from the ad hides the ad control listener, and a back click
            // shows it again.
            @Override
            public void onClickFullScreen() {
                if (mAdControlListener != null) {
                    mAdControlListener.onHide();
                }
            }

            @Override
            public void onClickBack() {
                if (mAdControlListener != null) {
                    mAdControlListener.onShow();
                }
            }
        });

        //暂停广告监听器
        mMgtvMediaPlayer.setOnStopAdListener(new MgtvPlayerListener.AdStopListener() {
            @Override
            public void getStopAdInfo(NativeADDataRef mgmiDataRef) {
                if (null != mOnStopAdListener) {
                    mOnStopAdListener.getStopAdInfo(mgmiDataRef);
                }
            }

            @Override
            public void onNoAd(AdError error) {
                if (null != mOnStopAdListener) {
                    mOnStopAdListener.onNoAd(error);
                }

            }
        });

        mMgtvMediaPlayer.setOnAuthResultListener(new MgtvPlayerListener.AuthResultListener() {
            @Override
            public void onAuthResult(String code, String msg) {
                if (null != mOnAuthorizeResultListener) {
                    mOnAuthorizeResultListener.onAuthorizeResult(code, msg);
                }
            }
        });

        //视频监听器
        mMgtvMediaPlayer.setOnVideoListener(new MgtvPlayerListener.VideoListener() {
            @Override
            public void onVideoPrepare() {
                // Auto-start needs three things: the instance is in the foreground, PlayData
                // exists, and either isFirstFrame is false or isFullScreen is true. With
                // isFirstFrame true and isFullScreen false, nothing starts, but onVideoPrepared is
                // still delivered.
                if (!isInBackgroud && mMgtvMediaPlayer.getPlayerData() != null && (!mMgtvMediaPlayer.getPlayerData().isFirstFrame || mMgtvMediaPlayer.getPlayerData().isFullScreen)) {
                    start();
                }
                if (null != mOnVideoPreparedListener) {
                    mOnVideoPreparedListener.onVideoPrepared();
                }
            }

            @Override
            public void onVideoStartPlayering(boolean isStartPlay) {

                // The listener is notified first. When autoStart is false and isStartPlay is true,
                // the video is then paused right away, so callers who call setAutoStart(false) see
                // a start event followed by a pause.
                if (null != mVideoStartPlayingListener) {
                    mVideoStartPlayingListener.onVideoStartPlaying(isStartPlay);
                }
                if (!autoStart && isStartPlay) {
                    pause();
                }
            }

            @Override
            public void onVideoComplete() {
                if (null != mOnVideoCompleteListener) {
                    mOnVideoCompleteListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoDefinitionChanging() {
                Log.v("onVideo", "onVideoDefinitionChanging276");
            }

            @Override
            public void onVideoDefinitionChanged(String definition) {
                if (null != mVideoResolutionChangedListener) {
                    mVideoResolutionChangedListener.onVideoResolutionChanged(definition);
                }
            }

            @Override
            public void onVideoLoading(int percent) {
                if (null != mOnVideoLoadingListener) {
                    mOnVideoLoadingListener.onVideoLoading(percent);
                }
            }

            @Override
            public void OnVideoFirstFrame() {
                // Opens the play-statistics session that stop() and release() close with
                // PlayStatReporter.endPlay.
                PlayStatReporter.startPlay(getActivity());
                if (null != mOnVideoFirstFrameListener) {
                    mOnVideoFirstFrameListener.onVideoFirstFrame();
                }
                // Play state 18 is sent only to the controller through ThreadManager.post, not to
                // the OnStateChangeListeners. mVideoController is read when the task runs, so a
                // controller swapped in meanwhile receives it.
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoController != null) {
                            mVideoController.setPlayState(18);
                        }
                    }
                });

            }

            @Override
            public void onVideoPaused() {
                if (null != mOnVideoPausedListener) {
                    mOnVideoPausedListener.OnVideoPaused();
                }
                // Both conditions are required: from must be detail, vod or card, and the pause
                // must have come through togglePlay. A direct pause() leaves isPausedByUser false,
                // so the pre-roll ad is not told.
                if (canReqPauseAd() && isPausedByUser) {

                    if (mMgtvMediaPlayer != null && mMgtvMediaPlayer.getPlayerData() != null) {
                        PlayData data = mMgtvMediaPlayer.getPlayerData();
                        if (data.preRollAd != null) {
                            data.preRollAd.pauseByUser();
                        }
                    }
                }
            }

            @Override
            public void onVideoStarted() {
                if (null != mOnVideoStartedListener) {
                    mOnVideoStartedListener.OnVideoStarted();
                }
                // Cleared before the pause-ad check, so any start, including one not made by the
                // user, ends the user-paused condition.
                isPausedByUser = false;
                if (canReqPauseAd()) {

                    // resumeByUser is sent on every start while canReqPauseAd holds, whether or
                    // not the preceding pause came from the user.
                    if (mMgtvMediaPlayer != null && mMgtvMediaPlayer.getPlayerData() != null) {
                        PlayData data = mMgtvMediaPlayer.getPlayerData();
                        if (data.preRollAd != null) {
                            data.preRollAd.resumeByUser();
                        }
                    }
                }
            }

            @Override
            public void onVideoStopped() {
                if (null != mOnVideoStoppedListener) {
                    mOnVideoStoppedListener.OnVideoStopped();
                }
            }

            @Override
            public void onVideoPreparing() {
                if (null != mOnVideoPreparingListener) {
                    mOnVideoPreparingListener.OnVideoPreparing();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (null != mOnVideoSizeChangedListener) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }

            // Returns -1 when no ScreenStatusFetcher was set; otherwise the fetcher's value is
            // passed on unchanged.
            @Override
            public int isFullScreen() {
                if (screenStatus != null) {
                    return screenStatus.isFull();
                }
                return -1;
            }

            @Override
            public void onSubtitlesSuccess(String srt) {
                if (null != mOnSubtitlesListener) {
                    mOnSubtitlesListener.onSubtitlesSuccess(srt);
                }
            }

            @Override
            public void onSubtitlesError(String errorMsg) {
                if (null != mOnSubtitlesListener) {
                    mOnSubtitlesListener.onSubtitlesError(errorMsg);
                }

            }

            @Override
            public void ontSubtitleList(ArrayList<SubTitleData> subtitleList) {
                if (null != mOnSubtitlesListener) {
                    mOnSubtitlesListener.ontSubtitleList(subtitleList);
                }

            }
        });

        mMgtvMediaPlayer.setOnErrorListener(new MgtvPlayerListener.ErrorListener() {
            @Override
            public void onError(String msg) {
                if (null != mOnErrorListener) {
                    mOnErrorListener.onError(msg);
                }

            }
        });
        // Reached only on the success path, after every callback has been installed.
        FlowReportManager.registerReportCallback();
        return "0";
    }

    /**
     * After init, this changes canReqPauseAd, release and reporting, but not the value already
     * handed to the player.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    private String lob;

    public void setLob(String lob) {
        this.lob = lob;
    }

    private String position;

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 是否自动播放本地化
     */
    public void setAutoPlayClicked(boolean isAP) {
        // Has no effect before init or while the player has no PlayData, because the flag lives on
        // PlayData.
        if (mMgtvMediaPlayer != null && mMgtvMediaPlayer.getPlayerData() != null) {
            mMgtvMediaPlayer.getPlayerData().isPlayingLocal = isAP;
        }
    }

    /**
     * 是否手动播放本地化
     */
    private boolean hasClicked;

    /**
     * The value is copied into PlayData.isExited by setReportData. prepare resets it to false
     * before its immediate start, so a value set before prepare does not survive it. On the
     * delayed path, a value set during the wait is picked up when START_PLAY fires.
     */
    public void setPlayClicked(boolean ck) {
        hasClicked = ck;
    }

    /**
     * Must be called before init, because init is the only place that reads requestPauseAd.
     */
    public void setRequestPauseAd(boolean requestPauseAd) {
        this.requestPauseAd = requestPauseAd;
    }

    public View getDisplayView() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getDisPlayView();
        }
        return null;
    }

    /**
     * The control layout is the ViewGroup that setVideoController attaches the controller to; it
     * is null before init.
     */
    public View getControlView() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getControlLayout();
        }
        return null;
    }

    /**
     * Hold the last media prepared for network playback. reStart and the delayed START_PLAY path
     * reuse them.
     */
    protected String videoId = "";
    protected String asscen_token = "";
    /**
     * Created with the main looper, so START_PLAY is delivered on the main thread whichever thread
     * calls prepare.
     */
    private Handler mUIHandler = new InternalHandler(Looper.getMainLooper(), this);
    public static int START_PLAY = 100088;

    /**
     * Clears the previous media fields, hasClicked and isLocal, then reads mediaInfo and either
     * starts playback or schedules a delayed start. If the auth status is non-zero, nothing is
     * cleared or started. If reading mediaInfo throws, for example because mediaInfo is null, the
     * exception is printed and the method continues with the cleared fields, so videoId stays
     * empty and nothing starts.
     */
    public void prepare(Activity mainActivity, MediaInfo mediaInfo, String authToken) {
        if (SspConfigStore.getInstance().getAuthStatus() != 0) {
            System.out.println("not init: -110000 ");
            return;
        }
        videoId = "";
        asscen_token = "";
        String clipId = "";
        String contentId = "";

        hasClicked = false;
        isLocal = false;
        try {
            if (!TextUtils.isEmpty(mediaInfo.videoId)) {
                videoId = mediaInfo.videoId;
            }
            // An empty content id or the literal "invalid" ends prepare here. videoId may already
            // be assigned, but no report reset, state change or start happens.
            if (!TextUtils.isEmpty(mediaInfo.contentId) && !"invalid".equals(mediaInfo.contentId)) {
                contentId = mediaInfo.contentId;
                // The access token is read right after the content id is stored in AppInfo, and it
                // becomes the second argument to startPlayer.
                AppInfo.setContentId(contentId);
                asscen_token = AppInfo.getAccessToken();
            } else {
                Log.e("start", "内容id 为空");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mMgtvMediaPlayer != null) {
            // Network playback resets the report session with platform type 0; startLocalPlayer
            // uses 1. Play state 0 is pushed to the controller and listeners before the activity
            // is set.
            VideoSDKReport.getInstance().resetSession();
            VideoSDKReport.getInstance().setPlatformType(0);
            setPlayState(0);
            mMgtvMediaPlayer.setActivity(mainActivity);
            // With an empty videoId, the activity and play state are still set, but no start is
            // made or scheduled.
            if (!TextUtils.isEmpty(videoId)) {
                SspSdkConfig config = SspConfigStore.getInstance().getSdkConfig();
                // The start time is taken before the branch. On the delayed path, the measured
                // time therefore includes the loading delay.
                PlayTimer.reset();
                PlayTimer.startTime = System.currentTimeMillis();
                // Three cases. showLoading 0 starts now. Otherwise a positive loadingTime pushes
                // play state 17 and delays the start. Anything else, including a missing config,
                // starts now. For example, showLoading 1 with loadingTime 1500 gives state 17,
                // then START_PLAY after 1500 ms.
                if (null != config && config.getShowLoading() == 0) {
                    mMgtvMediaPlayer.startPlayer(videoId, asscen_token);
                    setReportData();
                } else if (null != config && config.getLoadingTime() > 0) {
                    setPlayState(17);
                    // Pending START_PLAY messages are removed only in stop() and release(). Each one that fires
                    // starts whatever the fields hold at that moment.
                    mUIHandler.sendEmptyMessageDelayed(START_PLAY, config.getLoadingTime());
                } else {
                    mMgtvMediaPlayer.startPlayer(videoId, asscen_token);
                    setReportData();
                }

            }
        }

    }

    /**
     * Restarts with the stored videoId and token. hasClicked is set to true before setReportData,
     * so PlayData.isExited becomes true. The ad control listener then receives onDestroy.
     */
    @Override
    public void reStart() {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.startPlayer(videoId, asscen_token);
            hasClicked = true;
            setReportData();
        }
        if (mAdControlListener != null) {
            mAdControlListener.onDestroy();
        }
    }

    /**
     * Records visibility as PlayData's auto-play flag, then resumes or pauses the player. Unlike
     * gotoBackground and backTofront, it leaves isInBackgroud alone.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                playData.setAutoPlay(isVisibleToUser);
            }
            if (isVisibleToUser) {
                mMgtvMediaPlayer.onResume();
            } else {
                mMgtvMediaPlayer.onPause();
            }
        }
    }

    /**
     * Returns PlayData.isInitialized, or false when there is no player or no PlayData.
     */
    public boolean isInterruptBeforeAd() {
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                return playData.isInitialized;
            }
        }
        return false;
    }

    /**
     * Copies lob to pageRef and the module ref, position to pageTitle and the extra ref, from to
     * the page ref, and hasClicked to isExited. It runs after every start, so values set through
     * setLob, setPosition or setFrom before a start are applied to that start. The page ref is set
     * even when there is no player.
     */
    private void setReportData() {
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                playData.pageRef = lob;
                VideoSDKReport.getInstance().setModuleRef(lob);
            }
        }
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                playData.pageTitle = position;
                VideoSDKReport.getInstance().setExtraRef(position);
            }
        }
        VideoSDKReport.getInstance().setPageRef(from);
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                playData.isExited = hasClicked;
            }
        }
    }

    /**
     * Used by the START_PLAY handler. That message is scheduled only from inside the branches
     * where mMgtvMediaPlayer was non-null.
     */
    protected void startPlayer(String vid, String requestId) {
        mMgtvMediaPlayer.startPlayer(vid, requestId);
        setReportData();
    }

    @Override
    public void start() {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.start();
        }
    }

    /**
     * Refreshes the user token and, only on success, runs prepare again with the same arguments.
     * On failure nothing is started.
     */
    public void reStartPlay(final Activity mainActivity, final MediaInfo mediaInfo, final String authToken) {
        UserTokenLoader.refreshUserToken(mainActivity, new UserTokenLoader.ChangeListener() {
            @Override
            public void onChanged(boolean success) {
                if (success) {
                    prepare(mainActivity, mediaInfo, authToken);
                }
            }
        });
    }

    /**
     * Does not touch isPausedByUser, so this pause does not trigger the pre-roll pause notice;
     * only togglePlay marks a user pause.
     */
    public void pause() {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.pause();
        }
    }

    public void play() {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.play();
        }
    }

    /**
     * Cancels any pending delayed start first, so it cannot fire after the stop. It then closes
     * the statistics session opened at first frame and stops the player.
     */
    public void stop() {
        if (null != mUIHandler) {
            mUIHandler.removeMessages(START_PLAY);
        }
        PlayStatReporter.endPlay(getContext());
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.stop();
        }
    }

    @Override
    public void seekTo(int time) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.seekTo(time);
        }
    }

    /**
     * 清晰度切换
     */
    public void switchResolution(int solution) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.changeDefination(solution);
        }
    }

    /**
     * 1: 设置默认清晰度 2: 切换全屏
     */
    public String setProperties(int key, Object params) {
        // Key 1 sets the default definition only when params is an Integer. Key 2 casts params to
        // Boolean and unboxes it, so params must be a non-null Boolean. Other keys are ignored.
        // "0" is returned for every key.
        switch (key) {
            case 1:
                if (mMgtvMediaPlayer != null && params instanceof Integer) {
                    mMgtvMediaPlayer.setDefaultDefination((Integer) params);
                }
                break;
            case 2:
                if (mMgtvMediaPlayer != null) {
                    mMgtvMediaPlayer.switchFullScreen((Boolean) params);
                }
                break;
        }
        return "0";
    }

    public String setAspectRatio(int aspectRatio) {
        // Maps the caller's codes to the player's codes: 0 becomes 1, 1 becomes 0 and 2 becomes 3.
        // Any other value is ignored, and "0" is still returned.
        switch (aspectRatio) {
            case 0:
                if (mMgtvMediaPlayer != null) {
                    mMgtvMediaPlayer.setAspectRatio(1);
                }
                break;
            case 1:
                if (mMgtvMediaPlayer != null) {
                    mMgtvMediaPlayer.setAspectRatio(0);
                }
                break;
            case 2:
                if (mMgtvMediaPlayer != null) {
                    mMgtvMediaPlayer.setAspectRatio(3);
                }
                break;

        }
        return "0";
    }

    /**
     * 设置静音
     */
    @Override
    public String setMute(boolean mute) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setMute(mute);
        }
        return "0";
    }

    public String setBufferStatus(boolean allow) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setBufferStatus(allow);

        }
        return "0";
    }

    /**
     * 设置书签
     */
    public String setBookmark(int position) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setBookmark(position);
        }
        return "0";
    }

    @Override
    public PlayerVideoInfo getCurrentVideoInfo() {
        if (mMgtvMediaPlayer != null) {
            PlayData playData = mMgtvMediaPlayer.getPlayerData();
            if (playData != null) {
                PlayerVideoInfo info = new PlayerVideoInfo();
                info.allDefinitions = new ArrayList<>();
                if (!ListUtil.isEmpty(playData.seekPoints)) {
                    for (int i = 0; i < playData.seekPoints.size(); i++) {
                        info.allDefinitions.add(playData.seekPoints.get(i));
                    }
                }
                info.videoHeight = mMgtvMediaPlayer.getVideoHeight();
                info.videoWidth = mMgtvMediaPlayer.getVideoWidth();
                info.isOffLine = mMgtvMediaPlayer.isLocalPlay();
                info.videoDuration = mMgtvMediaPlayer.getVideoDuration();
                info.isPreview = mMgtvMediaPlayer.isPreview();
                info.mDefinitionSizeMap = mMgtvMediaPlayer.getDefinitionSizeMap();
                if (info.isPreview) {
                    info.previewDuration = mMgtvMediaPlayer.getVideoDuration() / 1000;
                }
                return info;
            }
        }

        return null;
    }

    /**
     * Never returns null. Without a player, the fields keep the defaults of PlayerAdInfo. It reads
     * the same width and height getters as getCurrentVideoInfo.
     */
    public PlayerAdInfo getCurrentAdInfo() {
        PlayerAdInfo info = new PlayerAdInfo();
        if (mMgtvMediaPlayer != null) {
            info.adVideoHeight = mMgtvMediaPlayer.getVideoHeight();
            info.adVideoWidth = mMgtvMediaPlayer.getVideoWidth();
        }
        return info;
    }

    public long getLoadingSpeed() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getLoadingSpeed();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getBufferPosition() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getBufferingPosition();
        }
        return 0;
    }


    @Override
    public int getBufferedPercentage() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getBufferedPercentage();
        }
        return 0;
    }

    /**
     * 获得当前的清晰度
     */
    public int getCurrentResolution() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getCurrentDefinition();
        }
        return -1;
    }

    public int getPlayerStatus() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getPlayerStatus();
        }
        return 0;
    }

    public void adButtonClick() {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.adClick();
        }
    }

    public void onActivityStart(boolean isAutoPlay) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.onActivityStart(isAutoPlay);
        }
    }

    public void onActivityStop() {
        System.out.println("Playercode onActivityStop " + mMgtvMediaPlayer);
        if (mMgtvMediaPlayer != null) {
            System.out.println("Playercode onActivityStop");
            mMgtvMediaPlayer.onActivityStop();
        }
    }

    /**
     * The exit click is reported only when from equals "vod" ignoring case, whereas canReqPauseAd
     * compares case-sensitively. Pending START_PLAY messages are then dropped and the statistics
     * session is closed before the player is released.
     */
    public void release() {
        if ("vod".equalsIgnoreCase(from)) {
            VideoSDKReport.getInstance().reportExitClick();
        }
        if (null != mUIHandler) {
            mUIHandler.removeMessages(START_PLAY);
        }
        PlayStatReporter.endPlay(getContext());
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.release();
        }
    }

    /**
     * Like the other listener setters, this only stores the reference. The callbacks wired in init
     * read it when they fire, so it can be set before or after init, and null turns that
     * notification off.
     */
    public void setOnAuthorizeResultListener(PlayListener.OnAuthorizeResultListener authorizeResultListener) {
        mOnAuthorizeResultListener = authorizeResultListener;
    }

    public void setOnAdPreparedListener(PlayListener.OnAdPreparedListener adPreparedListener) {
        mOnAdPreparedListener = adPreparedListener;
    }

    public void setOnAdStartPlayingListener(PlayListener.OnAdStartPlayingListener adStartPlayingListener) {
        mOnAdStartPlayingListener = adStartPlayingListener;

    }

    public void setOnAdCompleteListener(PlayListener.OnAdCompleteListener adCompleteListener) {
        mOnAdCompleteListener = adCompleteListener;

    }

    public void setOnAdCountdownListener(PlayListener.OnAdCountdownListener adCountdownListener) {
        mOnAdCountdownListener = adCountdownListener;

    }

    public void setOnVideoStartPlayingListener(PlayListener.OnVideoStartPlayingListener videoStartPlayingListener) {
        mVideoStartPlayingListener = videoStartPlayingListener;

    }

    public void setOnVideoCompleteListener(PlayListener.OnVideoCompleteListener videoCompleteListener) {
        mOnVideoCompleteListener = videoCompleteListener;
    }

    public void setOnVideoPreparedListener(PlayListener.OnVideoPreparedListener videoPreparedListener) {
        mOnVideoPreparedListener = videoPreparedListener;

    }

    public void setOnVideoResolutionChangedListener(PlayListener.OnVideoResolutionChangedListener videoResolutionChangedListener) {
        mVideoResolutionChangedListener = videoResolutionChangedListener;

    }

    public void setOnVideoFirstFrameListener(PlayListener.OnVideoFirstFrameListener videoFirstFrameListener) {
        mOnVideoFirstFrameListener = videoFirstFrameListener;

    }

    public void setOnAdClickListener(PlayListener.OnAdClickListener AdClickListener) {

    }

    //播放失败监听
    public void setOnErrorListener(PlayListener.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    /**
     * 缓冲进度
     */
    public void setOnVideoLoadingListener(PlayListener.OnVideoLoadingListener onVideoLoadingListener) {
        mOnVideoLoadingListener = onVideoLoadingListener;
    }

    public void setOnVideoPausedListener(PlayListener.OnVideoPausedListener onVideoPausedListener) {
        mOnVideoPausedListener = onVideoPausedListener;
    }

    public void setOnVideoStoppedListener(PlayListener.OnVideoStoppedListener onVideoStoppedListener) {
        mOnVideoStoppedListener = onVideoStoppedListener;
    }

    public void setOnVideoPreparingListener(PlayListener.OnVideoPreparingListener onVideoPreparingListener) {
        mOnVideoPreparingListener = onVideoPreparingListener;
    }

    public void setOnVideoStartedListener(PlayListener.OnVideoStartedListener onVideoStartedListener) {
        mOnVideoStartedListener = onVideoStartedListener;
    }

    public void setOnVideoSizeChangedListener(PlayListener.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }


    public void setOnSubtitlesListener(PlayListener.OnSubtitlesListener onSubtitlesListener) {
        mOnSubtitlesListener = onSubtitlesListener;
    }


    /**
     * Returns null before init.
     */
    public String getVersion() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getVersion();
        }
        return null;
    }

    public String setPlaySpeed(float playSpeed) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setPlaySpeed(playSpeed);
        }
        return "0";
    }

    @Override
    public float getCurrentPlaySpeed() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getPlaySpeed();
        }
        return 0;
    }

    /**
     * A fixed list of six speeds, from 0.5 to 2.0; it is not queried from the player.
     */
    public float[] getPlaySpeedList() {
        return new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    }

    @Override
    public boolean isPlaying() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Asks the player directly. The VideoListener callback isFullScreen instead answers from the
     * ScreenStatusFetcher.
     */
    @Override
    public boolean isFullScreen() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.isFullScreen();
        }
        return false;
    }

    @Override
    public void switchFullScreen(boolean toFull) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.switchFullScreen(toFull);
        }
    }

    /**
     * Same intent as switchFullScreen but routed through the player's switchFullscreenByAd.
     */
    public void switchFullScreenV2(boolean toFull) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.switchFullscreenByAd(toFull);
        }
    }

    @Override
    public int getVideoDuration() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getVideoDuration();
        }
        return 0;
    }

    /**
     * getVideoDuration and getVideoTotalTime read different player getters, getVideoDuration and
     * getRealDuration.
     */
    @Override
    public int getVideoTotalTime() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getRealDuration();
        }
        return 0;
    }

    public void setSupportChangeOrientation(boolean b) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setSupportChangeOrientation(b);
        }
    }

    public void setSupportChangeScreenMode(boolean b) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setSupportChangeScreenMode(b);
        }
    }

    /**
     * Looks for the activity from the controller's context first and falls back to the display
     * view's context when there is no controller or no activity is found there.
     */
    protected Activity getActivity() {
        Activity activity;
        if (mVideoController != null) {
            activity = SspUtils.findActivity(mVideoController.getContext());
            if (activity == null) {
                activity = SspUtils.findActivity(mMgtvMediaPlayer.getDisPlayView().getContext());
            }
        } else {
            activity = SspUtils.findActivity(mMgtvMediaPlayer.getDisPlayView().getContext());
        }
        return activity;
    }

    /**
     * Prefers the controller's context, then the display view's context. It returns null when
     * neither a controller nor a player exists.
     */
    protected Context getContext() {
        Context context = null;
        if (mVideoController != null) {
            context = mVideoController.getContext();
        }
        if (context == null && mMgtvMediaPlayer != null) {
            context = mMgtvMediaPlayer.getDisPlayView().getContext();
        }
        return context;
    }

    /**
     * Returns null when no activity can be found from the available contexts.
     */
    protected ViewGroup getDecorView() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }


    /**
     * 显示状态栏
     */
    private void showSysBar(ViewGroup decorView) {
        // Clears the hide-navigation flag on API 16 and above and immersive-sticky on API 19 and
        // above, writes the result back, then clears the window's FLAG_FULLSCREEN.
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏状态栏
     */
    private void hideSysBar(ViewGroup decorView) {
        // Mirrors showSysBar: it sets the same version-gated visibility flags and then sets
        // FLAG_FULLSCREEN on the window.
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns the pair as width first, then height.
     */
    public int[] getVideoSize() {
        return new int[]{mMgtvMediaPlayer.getVideoWidth(), mMgtvMediaPlayer.getVideoHeight()};
    }

    /**
     * Decides by isPlaying(). Pausing here is the only place that marks a pause as user-initiated,
     * and the flag is set before pause() so the onVideoPaused callback sees it.
     */
    @Override
    public void togglePlay() {
        if (isPlaying()) {
            isPausedByUser = true;
            pause();
        } else {
            isPausedByUser = false;
            start();
        }
    }


    //--------------------控制器-------------------------
    @Nullable
    protected BaseVideoController mVideoController; //控制器

    /**
     * Needs the control layout from init; before that it returns without replacing
     * mVideoController. The old controller is removed from the layout. A non-null new one gets
     * this instance as its MediaPlayerControl and is added full-size and centred. Passing null
     * only detaches the old one.
     */
    public void setVideoController(@Nullable BaseVideoController mediaController) {
        ViewGroup viewGroup = (ViewGroup) getControlView();
        if (viewGroup == null) {
            return;
        }
        viewGroup.removeView(mVideoController);
        mVideoController = mediaController;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            viewGroup.addView(mVideoController, params);
        }
    }

    //--------------------状态监听-------------------------
    protected int mCurrentPlayerState = 10;
    /**
     * Created on first registration and never set back to null; duplicates are allowed.
     */
    protected List<OnStateChangeListener> mOnStateChangeListeners;

    /**
     * No-op adapter so callers can override only the callback they need.
     */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {

        }
    }

    /**
     * Play-state codes go first to the controller, then to each non-null listener. Unlike
     * setPlayerState, the code is not recorded in a field.
     */
    public void setPlayState(int state) {
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : SspUtils.copyList(mOnStateChangeListeners)) {
                if (l != null) {
                    l.onPlayStateChanged(state);
                }
            }
        }
    }

    /**
     * Stores the code in mCurrentPlayerState, which starts at 10, before dispatching. Codes seen
     * in this class are 10 and 11 from orientation and 14 and 15 from volume.
     */
    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : SspUtils.copyList(mOnStateChangeListeners)) {
                if (l != null) {
                    l.onPlayerStateChanged(playerState);
                }
            }
        }
    }

    /**
     * Player-state callbacks carry the orientation and volume codes from setPlayerState.
     * Play-state callbacks carry the status codes from setPlayState, such as 0 on prepare and 17
     * before a delayed start.
     */
    public interface OnStateChangeListener {
        /**
         * 播放器状态改变
         */
        void onPlayerStateChanged(int playerState);

        /**
         * 播放状态改变
         */
        void onPlayStateChanged(int playState);
    }

    /**
     * Replaces every registered listener with this one, while addOnStateChangeListener appends.
     * remove drops only the first matching entry, following List.remove.
     */
    public void setOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) {
            mOnStateChangeListeners = new ArrayList<>();
        } else {
            mOnStateChangeListeners.clear();
        }
        mOnStateChangeListeners.add(listener);
    }

    public void addOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) {
            mOnStateChangeListeners = new ArrayList<>();
        }
        mOnStateChangeListeners.add(listener);
    }

    public void removeOnStateChangeListener(@NonNull OnStateChangeListener listener) {
        if (mOnStateChangeListeners != null) {
            mOnStateChangeListeners.remove(listener);
        }
    }

    public void clearOnStateChangeListeners() {
        if (mOnStateChangeListeners != null) {
            mOnStateChangeListeners.clear();
        }
    }


    /**
     * Returns null when there is no player or no PlayData; otherwise it converts
     * PlayData.authData, and a null authData yields an empty AuthData.
     */
    public AuthData getAuthData() {
        if (mMgtvMediaPlayer != null && mMgtvMediaPlayer.getPlayerData() != null) {
            return getAuthData(mMgtvMediaPlayer.getPlayerData().authData);
        }
        return null;
    }

    /**
     * 获取续播位置(毫秒)
     */
    public int getPlayBookmark() {
        // Computed as (previewTime - 1) * 1000. For example, previewTime 30 gives 29000, and
        // previewTime 0 gives -1000. It is 0 when there is no player, PlayData or authData.
        if (mMgtvMediaPlayer != null && mMgtvMediaPlayer.getPlayerData() != null && mMgtvMediaPlayer.getPlayerData().authData != null) {
            return (mMgtvMediaPlayer.getPlayerData().authData.previewTime - 1) * 1000;
        }
        return 0;
    }

    /**
     * Never null. With a null entity, an empty AuthData is returned. sceneData is set only when
     * both auth_info and pay_info are present.
     */
    private AuthData getAuthData(PlayerAuthDataEntity authDataEntity) {
        AuthData authData = new AuthData();
        if (authDataEntity != null) {
            authData.clipId = authDataEntity.clipId;
            authData.vid = authDataEntity.videoId;
            authData.videoName = authDataEntity.videoName;
            authData.fstlvlId = authDataEntity.fstlvlId;
            authData.plid = authDataEntity.plId;
            authData.defaultQuality = authDataEntity.default_quality;
            authData.time = authDataEntity.time;
            if (authDataEntity.auth_info != null && authDataEntity.auth_info.pay_info != null) {
                authData.sceneData = authDataEntity.auth_info.pay_info.preview_end;
            }
        }
        return authData;
    }

    /**
     * Only reaches the player after init; earlier calls are dropped.
     */
    public void setSspAccountCallback(MgSspAccountCallback mgCallback) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setSspAccountCallback(mgCallback);
        }
    }

    /**
     * Sets isInBackgroud before pausing, so prepare callbacks arriving while in the background do
     * not auto-start. backTofront clears the flag before resuming.
     */
    public void gotoBackground() {
        System.out.println("PlayerCore onPause " + isInBackgroud);
        isInBackgroud = true;
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.onPause();
        }
    }

    public void backTofront() {
        System.out.println("PlayerCore onResume " + isInBackgroud);
        isInBackgroud = false;
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.onResume();
        }
    }

    /**
     * True only for the exact, case-sensitive values "detail", "vod" and "card".
     */
    private boolean canReqPauseAd() {
        if ("detail".equals(from) || "vod".equals(from) || "card".equals(from)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read when the video first starts playing. false makes onVideoStartPlayering pause right
     * after notifying its listener.
     */
    private boolean autoStart = true;

    public void setAdControlListener(PlayerLifecycleListener adControlListener) {
        this.mAdControlListener = adControlListener;
    }

    /**
     * Answers the player's isFullScreen query; while it is unset, the player receives -1.
     */
    private ScreenStatusFetcher screenStatus;

    public void setScreenStatus(ScreenStatusFetcher srcreen) {
        screenStatus = srcreen;
    }

    public interface ScreenStatusFetcher {
        int isFull();
    }

    /**
     * Passes the flag straight to the player's noticeAdScreenChange.
     */
    public void setScreenStatusValue(boolean isVerticalFull) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.noticeAdScreenChange(isVerticalFull);
        }
    }

    /**
     * Only reaches the player after init.
     */
    public void setSourcePrepareListener(StringPairCallback callback) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.setOnSourcePrepareListener(callback);
        }
    }

    @Override
    public void lockScreen(boolean lock) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.lockScreen(lock);
        }
    }

    public void switchSubtitleSource(int i) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.switchSubtitleSource(i);
        }
    }

    public SubTitleData getCurrentSubtitleSource() {
        if (mMgtvMediaPlayer != null) {
            return mMgtvMediaPlayer.getCurrentSubtitleSource();
        }
        return null;
    }

    /**
     * A null or empty type is ignored; any other value is handed to the static
     * PlayerUtil.setUserRenderType.
     */
    public void setViewRendType(String type) {
        if (!TextUtils.isEmpty(type)) {
            PlayerUtil.setUserRenderType(type);
        }
    }

    /**
     * Read by the START_PLAY handler to choose between startLocalPlayer and startPlayer.
     */
    boolean isLocal = false;
    protected String mContentid = "";

    /**
     * Pushes play state 0 and sets the activity even for an empty contentId. Only a non-empty id
     * marks local mode, stores the id, resets the report session with platform type 1 and goes
     * through the same three-way loading-delay choice as prepare.
     */
    public void startLocalPlayer(Activity mainActivity, String contentId) {
        if (mMgtvMediaPlayer != null) {
            setPlayState(0);
            mMgtvMediaPlayer.setActivity(mainActivity);
            if (!TextUtils.isEmpty(contentId)) {
                isLocal = true;
                mContentid = contentId;
                VideoSDKReport.getInstance().resetSession();
                VideoSDKReport.getInstance().setPlatformType(1);
                PlayTimer.reset();
                PlayTimer.startTime = System.currentTimeMillis();
                SspSdkConfig config = SspConfigStore.getInstance().getSdkConfig();
                if (null != config && config.getShowLoading() == 0) {
                    startLocalPlayer(contentId);
                } else if (null != config && config.getLoadingTime() > 0) {
                    setPlayState(17);
                    mUIHandler.sendEmptyMessageDelayed(START_PLAY, config.getLoadingTime());
                } else {
                    startLocalPlayer(contentId);
                }
            }

        }
    }

    /**
     * setReportData runs even without a player, in which case only the page ref is set.
     */
    protected void startLocalPlayer(String contentId) {
        if (mMgtvMediaPlayer != null) {
            mMgtvMediaPlayer.startLocalPlayer(contentId);
        }
        setReportData();
    }

    /**
     * Read when the callback fires, so it can be changed after init and applies to the next start.
     */
    public void setAutoStart(boolean start) {
        this.autoStart = start;
    }
}
