/*
 * Hosts a single IVideoView inside a FrameLayout, forwards most playback calls to it, and turns
 * the view's raw callbacks into PlayerListener callbacks plus per-play statistics for
 * ImgoPlayerReportInterface. startPlayer resets the counters and opens a source. The inner
 * listeners registered in attachVideoView then drive shared state: onInfo codes mark buffering
 * start and end and the first frame, and these update the counters, the tick timer, the CPU
 * monitor and the buffering overlay that InternalHandler animates. Resume points go through
 * PlayerUtil. They are written on pause, error, surface loss and before a new play, read back in
 * onPrepared to seek, and removed on normal completion.
 */
package com.cyvenor.thirdsdk.playcore.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.ScreenUtils;
import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.player.MgtvByteBufferPlayerDataSource;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.player.MgtvPlayerLogger;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.subtitle.MediaFormat;
import com.rallerel.media.player.subtitle.SubtitleConfig;
import com.rallerel.media.player.subtitle.SubtitleSource;
import com.rallerel.media.recoder.GifRecorder;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.widget.ISubtitle;
import com.rallerel.media.widget.IVideoView;
import com.rallerel.media.widget.MgtvVideoView;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;
import com.cyvenor.thirdsdk.playcore.a.BreakPoint;
import com.cyvenor.thirdsdk.playcore.a.BreakPointDao;
import com.cyvenor.thirdsdk.playcore.b.NetworkListener;
import com.cyvenor.thirdsdk.playcore.b.NetworkMonitor;
import com.cyvenor.thirdsdk.playcore.callback.ImgoPlayerReportInterface;
import com.cyvenor.thirdsdk.playcore.callback.PlayerListener;
import com.cyvenor.thirdsdk.playcore.utils.CpuMonitor;
import com.cyvenor.thirdsdk.playcore.utils.ExTicker;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;
import com.cyvenor.thirdsdk.playcore.utils.UrlUtils;
import com.cyvenor.thirdsdk.playcore.utils.ViewGroupUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 实现播放相关的基础功能/回调等
 *
 */
public class ImgoPlayerView extends FrameLayout implements ImgoPlayerReportInterface {

    public static final String TAG = "[ImgoPlayerView]";
    /**
     * Once a video view exists, its log key is put in front of TAG so that log lines from several
     * player instances can be told apart. Before the view is attached, plain TAG is returned.
     */
    public String getLogTag() {
        if (mVideoView == null) {
            return TAG;
        }
        return "[" + mVideoView.getLogTagKey() + "]" + TAG;
    }


    /**
     * These values arrive as the extra of info codes 701 and 702. Only EXTRA_SEEK_BUFFER is
     * counted as a seek stall in onInfo; every other extra is counted as a normal stall.
     */
    public static final int INFO_EXTRA_BUFFER_FIRST_LOAD = 0;// 初始载入缓存;
    public static final int EXTRA_NORMAL_BUFFER = 1;// 正常缓冲;
    public static final int EXTRA_SEEK_BUFFER = 2; // seek 时缓冲

    /**
     * setDisplayType uses this type to size the video view to 16:9 of the parent's height, so the
     * height fills the parent.
     */
    public static final int DISPLAY_TYPE_FULL_VIDEO = 0;

    /**
     * setDisplayType uses this type to size the video view to the screen width, with the height
     * following the video's aspect ratio.
     */
    public static final int DISPLAY_TYPE_FULL_SCREEN = 1;

    public static final int DISPLAY_TYPE_DEFAULT = DISPLAY_TYPE_FULL_VIDEO;

    public static final String LOGMSG_PLAYER_CALLBACK = "PlayerCallBack";

    public Context context;

    /**
     * Every playback call is delegated to this player. attachVideoView replaces it, which detaches
     * the old one first, and it is null in edit mode, so nearly every method checks it before use.
     */
    public IVideoView mVideoView;

    /**
     * These outer listeners are set by the setters below and called only from the matching inner
     * listener. Each one may be null and is checked before every call.
     */
    public PlayerListener.OnCompletionListener mOnCompletionListener;
    public PlayerListener.OnSeekCompleteListener mOnSeekCompleteListener;
    public PlayerListener.OnPreparedListener mOnPreparedListener;
    public PlayerListener.OnStartListener mOnStartListener;
    public PlayerListener.OnPauseListener mOnPauseListener;
    public PlayerListener.OnErrorListener mOnErrorListener;
    public PlayerListener.OnInfoListener mOnInfoListener;
    public PlayerListener.OnBufferListener mBufferListener;
    public PlayerListener.onEventInfoListener mOnEventInfoListener;
    /**
     * While buffering is active, the GET_BUFFER_NETSPEED loop feeds this listener the formatted
     * download speed every 100 ms. It is a public field with no setter, so callers assign it
     * directly.
     */
    public OnBufferingListener mOnBufferingListener;
    public PlayerListener.OnTickListener mOnTickListener;
    public PlayerListener.OnWarningListener mOnWarningListener;
    public PlayerListener.OnChangeSourceListener mOnChangeSourceListener;
    public PlayerListener.OnUpdateStatusListener mOnUpdateStatusListener;
    public PlayerListener.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * When this is false, the delayed fade-in of mBufferingView is never scheduled, but the speed
     * polling still runs.
     */
    public boolean showBufferingView = true;
    public View mBufferingView;
    public View mGestureView;


    /**
     * These are the message codes handled by InternalHandler. The buffering-overlay code shows the
     * overlay; it does not hide it.
     */
    public static final int DISMISS_BUFFERING_LAYOUT = 14;
    public static final int GET_BUFFER_NETSPEED = 15;

    /**
     * These timeouts are only stored by their setters. startPlayer pushes them into the video
     * view, so a value changed mid-play takes effect on the next startPlayer.
     */
    public int mDataReceiveMillis;
    public int mNetworkConnectMillis;
    public int mBufferTimeoutMs;

    /**
     * Holds the record looked up in onPrepared. onInnerCompletion sets it back to null.
     */
    public BreakPoint breakPoint;
    public BreakPointDao breakPointDao;
    /**
     * Gates both writing the position in saveBreakPoint and seeking to the stored position in
     * onPrepared.
     */
    public boolean mPlayBreakPoint = true;  //是否开启续播功能
    /**
     * Set once info 900 (first frame) arrives. Until then, onError and surfaceDestroyed do not
     * write history, so a play that never rendered leaves no record.
     */
    public boolean isPlayOK;
    /**
     * startPlayer sets this to true and the first-frame info sets it to false. While it is true,
     * onPrepared runs the resume-seek and info 900 is forwarded exactly once.
     */
    public boolean isFirstPlay;

    /**
     * Created only by setOnTickListener. It starts at the first frame, pauses during buffering and
     * pause, and stops on completion, error, reset and a new play.
     */
    public ExTicker mPlayerTick;

    // region 源检测 统计使用

    public boolean mBeforeFirstFrame = true;
    /**
     * mBeforeFirstFrame stays true from startPlayer or reset until the first info 900.
     * mStartPlayTime is the base that the first-frame and error costs are measured from.
     */
    public long mStartPlayTime;
    public long mFirstFrameCostMs;
    public long mErrorCostMs;
    /**
     * startPlayer zeroes these sampling totals, and getPerformanceInfo divides them by
     * mPerformanceTimes.
     */
    public int mPerformanceTimes;
    public int mTotalCPUAdd;
    public int mTotalRSSAdd;
    /**
     * The same object is overwritten on each matched buffering end, so a reference returned by
     * getLastBufferTime changes under the caller.
     */
    public BufferTime mLastBufferTime = new BufferTime();  //上一个缓冲点的缓冲时间等信息
    public long mStartBufferingTime;
    /**
     * These are per-play counts and totals in milliseconds for normal stalls and seek stalls.
     * startPlayer resets them and onInfo case 702 adds to them.
     */
    public int mBufferingNum;
    public long mBufferingTime;
    public int mSeekingNum;
    public long mSeekingTime;
    public String mErrorMsg = "";
    /**
     * Set when onPrepared finds a stored nonzero position. It is reported as pos_play = 1.
     */
    public boolean isPosPlay;

    // endregion

    public static final int MAX_LIST_SIZE = 20;
    /**
     * A rolling window of the last MAX_LIST_SIZE samples from info 700001. startPlayer makes a new
     * list and cleanUp sets it to null, so between those points samples are dropped.
     */
    public List<Integer> mDownloadSpeedList;
    /**
     * True between info 701 and info 702. It pairs each end with a start, so a 702 with no 701
     * before it adds no time to the totals.
     */
    public boolean isBufferStart = false;
    /**
     * The overlay state, separate from isBufferStart. showBufferingView sets it and
     * hideBufferingView clears it, and the GET_BUFFER_NETSPEED loop keeps reposting only while it
     * is true.
     */
    public boolean mBuffering = false;
    /**
     * setDisplayType copies the target into the current type only after new layout params have
     * been applied, so a call that returns early is retried in full next time.
     */
    public int mCurrentDisplayType = DISPLAY_TYPE_DEFAULT;
    public int mTargetDisplayType = 0;


    /**
     * 播放视频
     */
    public String videoId;
    public String videoPath;
    /**
     * 与播放过程数据收集相关
     */
    public CpuMonitor mCpuMonitor = new CpuMonitor();

    /**
     * 是否为第一次播放
     */
    public boolean mFirstPlay = true;


    /**
     * When this is greater than zero, it replaces the real duration in getDuration and acts as the
     * end point that seekTo checks.
     */
    public int mJustLookDuration;
    /**
     * openImgoSourceModule writes this value and info 2803 overwrites it. supportChangeSourceAsync
     * requires it to equal 1.
     */
    public int mDataSourceType;  //0是普通，1表示已打开 ImgoSourceModule
    public static final String TAG_PLAYER_ADSDK = "adsdk";

    /**
     * Holds the render type actually used after the fallback in attachVideoView, which may differ
     * from the one requested.
     */
    public int mRenderType;
    public boolean mAccurateSeekEnable;
    public static final int RENDER_TYPE_SURFACE = 0;
    public static final int RENDER_TYPE_TEXTURE = 1;

    /**
     * When true, onPrepared skips the definition-change seek. reset clears it, so it must be set
     * again for each live play.
     */
    public boolean isLive;

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * A record of the most recent completed buffering episode: its length in milliseconds and
     * whether a seek caused it.
     */
    public static class BufferTime {
        public static final int TYPE_NORMAL = 0;  //正常缓冲
        public static final int TYPE_SEEK = 1;    //seek缓冲
        public long buffertime;
        public int type;

    }

    /**
     * 网络监听者
     */
    public NetworkMonitor mNetStatusMonitor;
    private boolean isEnableQualityEnhance;

    /**
     * Holds the view through a WeakReference, so delayed messages still queued do not keep a
     * detached player alive. Messages that arrive after the view is collected are dropped.
     */
    public static class InternalHandler extends Handler {
        WeakReference<ImgoPlayerView> wrObj;

        public InternalHandler(ImgoPlayerView lr) {
            wrObj = new WeakReference<>(lr);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wrObj == null || wrObj.get() == null) return;
            ImgoPlayerView lf = wrObj.get();

            switch (msg.what) {
                // Reports speed and percentage, then reposts itself after 100 ms while mBuffering
                // stays true. For example, a 2-second stall yields about 20 updates;
                // hideBufferingView clears the flag and the next tick ends the loop.
                case GET_BUFFER_NETSPEED:
                    if (lf.mBuffering) {
                        if (lf.mOnBufferingListener != null) {
                            lf.mOnBufferingListener.onBuffering(lf.mVideoView != null ? lf.mVideoView.getDLSpeedFormat() : "0KB/S");
                        }
                        if (lf.mBufferListener != null) {
                            lf.mBufferListener.onBufferUpdate(lf.mVideoView != null ? String.valueOf(lf.mVideoView.getBufferingPercentage()) : "0");
                        }
                        lf.handler.sendEmptyMessageDelayed(GET_BUFFER_NETSPEED, 100);
                    }
                    break;
                // Reached 500 ms after showBufferingView, so a stall shorter than that never shows
                // the overlay. It fades the overlay in only if buffering is still active.
                case DISMISS_BUFFERING_LAYOUT:
                    if (lf.mBuffering) {
                        Animation loadingAnimation = AnimationUtils.loadAnimation(lf.context, android.R.anim.fade_in);
                        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Buffering may have ended while the fade-in ran, so the flag is
                                // checked again. The overlay is kept visible only while buffering
                                // continues; otherwise the fade-out starts.
                                ImgoPlayerView player = wrObj.get();
                                if (player != null) {
                                    if (player.mBuffering) {
                                        player.mBufferingView.setVisibility(View.VISIBLE);

                                    } else {
                                        player.mBufferingView.startAnimation(
                                                AnimationUtils.loadAnimation(player.context, android.R.anim.fade_out));
                                    }
                                }
                            }
                        });
                        // showBufferingView queues this message only when mBufferingView is
                        // non-null.
                        lf.mBufferingView.startAnimation(loadingAnimation);


                    }

                    break;

            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view.
     * All overlay and polling messages run there.
     */
    public Handler handler = new InternalHandler(this);

    /**
     * Plain value holders filled by the report-interface getters below. A new instance is created
     * on each call.
     */
    public static class StreamInfo {
        public int videoW;
        public int videoH;
        public int bitRate;
        public int fps;
    }

    public static class PerformanceInfo {
        public int cpuRatio;
        public int RSS;
        /**
         * 1 when this play resumed from a stored position found in onPrepared, otherwise 0.
         */
        public int pos_play;  // 0:普通播放 1: 续播
    }

    public static class TimeCostInfo {
        public long first_frame_cost_ms; //首帧性能
        public long error_cost_ms;
    }

    public static class BufferingInfo {
        public int buffering_num;
        public long buffering_time;
    }

    public static class SeekingInfo {
        public int seeking_num;
        public long seeking_time;
    }

    /**
     * Returns the raw download speed from the video view, or 0 before a view is attached.
     */
    public long getLoadingSpeed() {
        if (mVideoView != null) {
            return mVideoView.getDLSpeedB();
        } else {
            return 0;
        }
    }

    /**
     * Every constructor ends in initContent with isSwitchRender set to true. The ones without a
     * render type use SURFACE.
     */
    public ImgoPlayerView(Context context) {
        super(context);
        initContent(context, RENDER_TYPE_SURFACE, true);
    }

    public ImgoPlayerView(Context context, int mRenderType) {
        super(context);
        initContent(context, mRenderType, true);
    }

    public ImgoPlayerView(Context context, int mRenderType, boolean isEnableQualityEnhance) {
        super(context);
        // This must be set before initContent, because attachVideoView reads it to pick the
        // quality-enhanced constructor of the video view.
        this.isEnableQualityEnhance = isEnableQualityEnhance;
        initContent(context, mRenderType, true);
    }

    public ImgoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent(context, RENDER_TYPE_SURFACE, true);
    }

    public ImgoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContent(context, RENDER_TYPE_SURFACE, true);
    }

    public void initContent(Context context, int renderType, boolean isSwitchRender) {
        // Keeps the screen on only for texture rendering inside an Activity context. Other
        // contexts or SURFACE rendering leave the window flags alone.
        if (context instanceof Activity) {
            if (renderType == RENDER_TYPE_TEXTURE) {
                ScreenUtils.keepScreenOn((Activity) context);
            }
        }
        this.context = context;
        // In the layout editor this returns before any native player or monitor is created.
        // mVideoView and mNetStatusMonitor then stay null.
        if (isInEditMode()) {
            return;
        }
        attachVideoView(renderType);
        mNetStatusMonitor = new NetworkMonitor();
        initGlobalLayoutListener();
    }

    /**
     * Builds or rebuilds the player. It detaches the old view, falls back to SURFACE when the
     * stored hardware flag is false, creates the view and registers every inner listener. All
     * instance field initializers have run by the time the constructor body calls this, so the
     * listener fields are non-null here.
     */
    public void attachVideoView(int renderType) {
        if (mVideoView != null) {
            ViewGroupUtils.detachView(this, (View) mVideoView);

        }

        // Reads the hardware-render flag saved by an earlier layout pass. On the first run the
        // default is true, so TEXTURE is allowed until the layout check decides otherwise.
        if (!isTextureViewValid()) {
            renderType = RENDER_TYPE_SURFACE;
        }
        if (isEnableQualityEnhance)
            mVideoView = new MgtvVideoView(context, renderType, true, true);
        else
            mVideoView = new MgtvVideoView(context, renderType);
        this.mRenderType = renderType;
        LogUtil.i(TAG, "mRenderType:" + mRenderType, true);

        // The history store is opened only when PlayerUtil is enabled; otherwise breakPointDao
        // keeps its previous value.
        if (PlayerUtil.isEnabled()) {
            breakPointDao = PlayerUtil.openHistoryDb(context);
        }


        // The same inner listener objects are registered on each new view, so the callbacks keep
        // working after the global layout pass rebuilds the player.
        mVideoView.setOnCompletionListener(mCompletionListener);
        mVideoView.setOnPreparedListener(mPreparedListener);
        mVideoView.setOnStartListener(mStartListener);
        mVideoView.setOnPauseListener(mPauseListener);
        mVideoView.setOnSeekCompleteListener(mSeekCompleteListener);
        mVideoView.setSurfaceHolderListener(mSurfaceHolderListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnErrorListener(mErrorListener);
        mVideoView.setOnWarningListener(mWaringListener);
        mVideoView.setOnChangeSourceListener(mChangeSourceListener);
        mVideoView.setOnUpdateStatusListener(mUpdateStatusListener);
        mVideoView.setOnEventInfoListener(mEventInfoListener);

        // Last-frame recovery is switched off on every freshly created view.
        setLastFrameRecovery(false);

        mVideoView.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        // The view fills this layout, centred. setDisplayType later replaces these params with
        // computed sizes.
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        ViewGroupUtils.attachView(this, (View) mVideoView, lp);

    }


    /**
     * 打开关闭debug 开关
     */
    public void setImgoPlayerDebug(boolean playerDebug) {
        // Switches the player's debug mode when a view exists; otherwise the call does nothing.
        if (null != mVideoView) {
            mVideoView.setPlayerDebug(playerDebug);
        }
    }

    public IVideoView.OnVideoSizeChangedListener mVideoSizeChangedListener = new IVideoView.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            LogUtil.i(TAG, "onVideoSizeChanged: w:" + width + "; h:" + height, true);
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }
    };

    /**
     * Gathers the three playback flags in one callback. Nothing is sent when either the outer
     * listener or the view is missing.
     */
    public IVideoView.OnUpdateStatusListener mUpdateStatusListener = new IVideoView.OnUpdateStatusListener() {
        @Override
        public void onUpdateStatus() {
            if (mOnUpdateStatusListener != null && mVideoView != null) {
                mOnUpdateStatusListener.onUpdateStatus(isPlaying(), mVideoView.isPrepared(),
                        mVideoView.isCompletion());
            }
        }
    };

    /**
     * True after an explicit pause() and cleared by play(). pauseInner and exPause leave it
     * unchanged, so it marks a pause the user asked for.
     */
    public boolean mHandPause;

    public void netMonitorNotPause() {
        if (null != mNetStatusMonitor) {
            mNetStatusMonitor.resume();
        }
    }

    public void initGlobalLayoutListener() {
        // A one-shot listener. isHardwareAccelerated is only meaningful once the view is attached
        // to a window, so this checks on the first layout. It can rebuild the player as SURFACE,
        // stores the current hardware state, and sends warnings.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        if (!PreferencesUtil.getBoolean("pref_player_hardware_render_open", true)) {
                            if (isHardwareAccelerated()) {
                                if (mOnWarningListener != null) {
                                    mOnWarningListener.onWarning(80000003, "0", "");
                                }
                            }
                        }
                        // A TextureView only works in a hardware-accelerated window. When the
                        // window is not accelerated and TEXTURE was chosen, the player is stopped
                        // and rebuilt with SURFACE.
                        if (!isHardwareAccelerated() && mRenderType == RENDER_TYPE_TEXTURE &&
                                isTextureViewValid()) {
                            if (mVideoView != null) {
                                mVideoView.stop();
                            }
                            attachVideoView(RENDER_TYPE_SURFACE);
                        }

                        // Saving the current state makes the next player built in a
                        // non-accelerated window choose SURFACE in attachVideoView straight away.
                        PreferencesUtil.saveBoolean("pref_player_hardware_render_open", isHardwareAccelerated());

                        // Warning 80000002 is sent at most once across runs. The "reported" flag
                        // is saved only when a listener received the warning, so without a
                        // listener it is tried again later.
                        if (!isHardwareAccelerated() && !PreferencesUtil.getBoolean("pref_player_hardware_render_unsupport_reported", false)) {
                            if (mOnWarningListener != null) {
                                mOnWarningListener.onWarning(80000002, "0", "");
                                PreferencesUtil.saveBoolean("pref_player_hardware_render_unsupport_reported", true);
                            }
                        }
                        LogUtil.i(getLogTag(), "onGlobalLayout PREF_PLAYER_HARDWARE_RENDER_OPEN:" + PreferencesUtil.getBoolean("pref_player_hardware_render_open", true), true);

                        // API 16 renamed the removal method. The older name is kept for lower API
                        // levels.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    public void setOnNetStatusChangedListener(NetworkListener listener) {
        // mNetStatusMonitor is created in initContent after the edit-mode return, so this needs a
        // normally constructed view.
        mNetStatusMonitor.setListener(listener);
    }

    public void setLastFrameRecovery(boolean enable) {
        if (mVideoView != null) {
            mVideoView.setLastFrameRecovery(enable);
        }
    }


    public boolean isTextureViewValid() {
        // Returns the saved hardware-render flag, which is true when the flag has never been
        // written.
        if (PreferencesUtil.getBoolean("pref_player_hardware_render_open", true)) {
            return true;
        } else {
            return false;
        }
    }

    public void setVolume(float volume) {
        if (mVideoView != null) {
            mVideoView.setVolume(volume, volume);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        if (mVideoView != null) {
            mVideoView.setAspectRatio(aspectRatio);
        }
    }

    public int getVideoHeight() {
        // Prefers the on-screen size of the render view over the decoded video size. Returns 0
        // when no view exists.
        if (mVideoView != null) {
            if (mVideoView.getRenderView() != null) {
                return mVideoView.getRenderView().getHeight();
            } else {
                return mVideoView.getVideoHeight();
            }
        } else {
            return 0;
        }
    }

    public int getVideoWidth() {
        if (mVideoView != null) {
            if (mVideoView.getRenderView() != null) {
                return mVideoView.getRenderView().getWidth();
            } else {
                return mVideoView.getVideoWidth();
            }
        } else {
            return 0;
        }
    }

    /**
     * true resumes loading data and false pauses it. Both only act once the player is prepared;
     * before that, the call does nothing.
     */
    public void setBufferStatus(boolean isPause) {
        if (mVideoView != null) {
            if (isPause) {//恢复缓冲
                if (isMgtvPlayer() && mVideoView.isPrepared()) {
                    mVideoView.resumeLoadData();
                }
            } else {//暂停缓冲
                if (isMgtvPlayer() && mVideoView.isPrepared()) {
                    mVideoView.pauseLoadData();
                }
            }
        }

    }

    /**
     * @param displayType
     * @param immersive   为 true 时即使显示类型未变也重新布局
     */
    public void setDisplayType(int displayType, boolean immersive) {
        if (mVideoView != null) {
            // When immersive is true, the layout is rebuilt even though the display type has not
            // changed.
            if ((mCurrentDisplayType == displayType) && !immersive) {
                return;
            }

            // The target is recorded before the size check, but the current type only changes
            // after layout. A call made before the video size is known leaves the current type as
            // it was.
            mTargetDisplayType = displayType;

            int videoWidth = mVideoView.getVideoWidth();
            int videoHeight = mVideoView.getVideoHeight();
            // The video size is 0 until the stream reports it, so a call made before prepare does
            // nothing.
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }
            switch (mTargetDisplayType) {
                case DISPLAY_TYPE_FULL_SCREEN:
                    Point screenSize = ScreenUtils.getScreenSize(context);
                    if (null == screenSize) {
                        return;
                    }
                    int realW = screenSize.x;
                    // Keeps the aspect ratio with integer division. For example, a screen 1080
                    // wide and a 1920×1080 video give 1080 × 1080 / 1920 = 607.
                    int realH = videoHeight * realW / videoWidth;

                    LayoutParams lp = new LayoutParams(realW, realH, Gravity.CENTER);
                    ((View) mVideoView).setLayoutParams(lp);
                    break;
                case DISPLAY_TYPE_FULL_VIDEO:
                default:
                    int tarW;
                    LayoutParams params;
                    if (((View) mVideoView).getParent() != null) {
                        // Width is 16:9 of the parent's height. For example, a parent 720 high
                        // gives 720 × 16 / 9 = 1280, with the height matching the parent.
                        tarW = ((View) ((View) mVideoView).getParent()).getHeight() * 16 / 9;
                        params = new LayoutParams(tarW, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    } else {
                        // With no parent, a fixed width of 1920 is used.
                        params = new LayoutParams(1920, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    }
                    ((View) mVideoView).setLayoutParams(params);
                    break;
            }
            mCurrentDisplayType = mTargetDisplayType;
        }
    }


    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (mVideoView != null) {
            mVideoView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public void setRenderViewVisible(int vis) {
        if (mVideoView != null) {
            mVideoView.setRenderViewVisible(vis);
        }
    }

    public void callbackError(int what, int extra) {
        // The cost is measured from mStartPlayTime. That field is 0 until the first startPlayer,
        // so an earlier error records the raw current time.
        mErrorCostMs = System.currentTimeMillis() - mStartPlayTime;
        //消息发送
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(what, extra);
        }
    }

    /**
     * 播放器播放
     *
     * @param url     未使用
     * @param m3u8    m3u8 内容，非空时直接以其作为数据源
     * @param path    视频路径，用于检查本地文件状态与断点记录
     * @param proxy   m3u8 为空时使用的播放路径
     * @param videoId 视频 id，用于断点记录
     */
    public void startPlayer(String url, String m3u8, String path, String proxy,String videoId) {
        // Starts a new play. In order, it ends any leftover buffering state, stops the ticker,
        // checks the local state of path and proxy, saves the previous video's resume point,
        // resets per-play statistics, configures timeouts and the source module, and opens either
        // the m3u8 text or the proxy. Every failure branch stops the network monitor.
        if (null == mVideoView) {
            callbackError(110000, 0);
        }
        mErrorMsg = "";
        endBuffering(EXTRA_NORMAL_BUFFER);//上个视频处于缓冲状态会导致新的视频无法处于缓冲状态
        if (mPlayerTick != null) {
            mPlayerTick.stop();
        }

        // A blank path is reported as error 7000011 with extra 0.
        if (TextUtils.isEmpty(path) || "".equals(path.trim())) {
            callbackError(7000011, 0);
            mNetStatusMonitor.stop(context);
            return;
        }
        int bpState = UrlUtils.getLocalFileState(path);
        // The proxy's state is assigned only when proxy is non-empty. For example, path state 0
        // and proxy state 2 lead to error 7000011 with extra 2, while path state 0 and an empty
        // proxy continue.
        if (bpState == 0 && (TextUtils.isEmpty(proxy) || ((bpState = UrlUtils.getLocalFileState(proxy)) == 0))) {
            if (null != mDownloadSpeedList) {
                mDownloadSpeedList.clear();
                mDownloadSpeedList = null;
            }

            // This must run before videoId and videoPath are overwritten, so that the position is
            // stored under the previous video.
            this.saveBreakPoint();
            mDownloadSpeedList = new LinkedList<>();
            isBufferStart = false;
            isPlayOK = false;
            isFirstPlay = true;
            this.videoId = videoId;

            //region 收集播放器性能信息初始化
            mBeforeFirstFrame = true;
            mFirstFrameCostMs = 0;
            mErrorCostMs = 0;
            mStartPlayTime = System.currentTimeMillis();
            isPosPlay = false;
            mPerformanceTimes = 0;
            mTotalCPUAdd = 0;
            mTotalRSSAdd = 0;
            mBufferingNum = 0;
            mBufferingTime = 0;
            mSeekingNum = 0;
            mSeekingTime = 0;
            //endregion

            mVideoView.setTimeout(mNetworkConnectMillis, mDataReceiveMillis);
            // Timeouts stored by the setters are applied here, once per play.
            mVideoView.setBufferTimeout(mBufferTimeoutMs);
            // The source module is closed, which also sets mDataSourceType to 0, unless async
            // source switching is already possible and proxy is an m3u8 URL.
            if (!supportChangeSourceAsync() || !PlayerUtil.isM3u8Url(proxy)) {
                openImgoSourceModule(false);
            }
            mVideoView.setReportParams(this.mReportParams);
            //播放m3u8
            LogUtil.i(TAG, "m3u8:" + m3u8, true);
            LogUtil.i(TAG, "path:" + path, true);
            LogUtil.i(TAG, "proxypath:" + proxy, true);
            // Without m3u8 text, proxy is used as the path. Otherwise the text becomes a
            // byte-buffer source through String.getBytes, which uses the platform default charset.
            if (TextUtils.isEmpty(m3u8)) {
                if(isFirstPlay){
                    mVideoView.setVideoPath(proxy);
                }else{
                    mVideoView.resetVideoPath(proxy);
                }

            } else {
                MgtvByteBufferPlayerDataSource dataSource = new MgtvByteBufferPlayerDataSource(m3u8.getBytes());
                mVideoView.setVideoDataSource(dataSource);

            }
            // The path is recorded only after the source has been set, and the network monitor
            // starts only on this success branch.
            this.videoPath = path;
            //播放网络监听
            mNetStatusMonitor.start(context);
        } else {
            // Either path or proxy has a nonzero local state; that state is reported as the extra.
            callbackError(7000011, bpState);
            mNetStatusMonitor.stop(context);
        }
    }

    public void setPrepareStartMode(MgtvMediaPlayer.Prepared4StartMode prepared4StartMode) {
        if (mVideoView != null) {
            mVideoView.setPrepared4StartMode(prepared4StartMode);
        }
    }

    public void setNetWorkConnectTimeout(int netWorkConnectMillis) {
        // Only stored here; startPlayer passes it on. setDataReceiveTimeout and setBufferTimeout
        // follow the same pattern.
        mNetworkConnectMillis = netWorkConnectMillis;
    }

    public void setNetConfig(NetPlayConfig netPlayConfig) {
        if (mVideoView != null) {
            mVideoView.setNetPlayConfig(netPlayConfig);
        }
    }

    public void setDataReceiveTimeout(int mDataReceiveMillis) {
        this.mDataReceiveMillis = mDataReceiveMillis;
    }

    public void setBufferTimeout(int timeoutMs) {
        this.mBufferTimeoutMs = timeoutMs;
    }

    public void stop() {
        if (mVideoView != null) {
            mVideoView.stop();
        }
        LogUtil.i(TAG, "stop()", true);
    }

    public void reset(boolean autoSaveBreackPoint) {
        // Delegates without clearing the render surface.
        reset(autoSaveBreackPoint, false);
        LogUtil.i(TAG, "reset(" + autoSaveBreackPoint + ")", true);
    }

    public void reset(boolean autoSaveBreackPoint, boolean cleanSurface) {
        // saveBreakPoint applies its own conditions, so passing true does not guarantee a write.
        if (autoSaveBreackPoint) {
            this.saveBreakPoint();//由内部判断是否需要保存断点
        }
        mBeforeFirstFrame = true;
        isBufferStart = false;
        isLive = false;
        if (null != mPlayerTick) {
            mPlayerTick.stop();
        }

        if (mVideoView != null) {
            // The URI is cleared before the player is reset, and the render surface is reset only
            // when cleanSurface is true.
            mVideoView.cleanUri();
            mVideoView.reset();
            if (cleanSurface) {
                mVideoView.resetRender();
            }
        }
        LogUtil.i(TAG, "reset(" + autoSaveBreackPoint + "," + cleanSurface + ")", true);
    }

    public void release() {
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    public void saveBreakPoint() {
        // Writes only when all of these hold: position nonzero, feature on, view present, id
        // non-blank and play not completed. A video still at 0 ms is never stored, and a finished
        // one does not undo the removal done in onInnerCompletion.
        if (getCurrentPosition() != 0 && mPlayBreakPoint && mVideoView != null && null != videoId) {
            if (!videoId.trim().equals("") && !mVideoView.isCompletion()) {
                LogUtil.i(getLogTag(), "saveBreakPoint videoId:" + videoId, true);
                PlayerUtil.upsertHistory(breakPointDao, videoId, videoPath, this.getCurrentPosition(), this.getDuration());
            }
        }
    }

    public void play() {
        // mHandPause is cleared even when no view exists.
        if (mVideoView != null) {
            mVideoView.start();
        }
        mHandPause = false;
        LogUtil.i(TAG, "play()", true);
    }

    public void seekTo(int position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        LogUtil.i(TAG, "mJustLookDuration:" + mJustLookDuration + "   realDuration:" + getRealDuration() + "    position:" + position, true);

        // With a trial duration set, a target at or past the real duration stops playback and
        // completes as normal with id 0. That path also removes the stored history.
        if (mJustLookDuration > 0 && position >= getRealDuration()) {
            stop();
            onInnerCompletion(0, 0);
            return;
        }
        if (mVideoView != null) {
            mVideoView.seekTo(position);
        }
    }

    private boolean changeDefinition;//是否是清晰度变化导致的prepare

    /**
     * onPrepared reads this flag to decide whether to seek back after a definition switch.
     */
    public void setIsChangeDefinition(boolean isChangeDefinition) {
        this.changeDefinition = isChangeDefinition;
    }

    public boolean getIsChangeDefinition() {
        return this.changeDefinition;
    }

    /**
     * 暂停播放（存储断点）
     */
    public void pause() {
        // The user-pause flag is set first, then pauseInner stores the resume point before pausing
        // the player.
        mHandPause = true;
        System.out.println("mPlayerControl pause2  ");
        pauseInner();
        LogUtil.i(TAG, "pause()", true);
    }

    public void pauseInner() {
        this.saveBreakPoint();
        System.out.println("mPlayerControl pauseInner  " + mVideoView);
        if (mVideoView != null) {
            mVideoView.pause();
        }
        LogUtil.i(TAG, "pauseInner()", true);
    }

    public boolean isDataLoaderPaused() {
        if (mVideoView != null) {
            return mVideoView.isDataLoadPaused();
        }
        return false;
    }

    public void exPause() {
        // Pauses playback. A prepared player keeps its state and only stops loading; an unprepared
        // one is released, since it has nothing to keep.
        LogUtil.i(TAG, "exPause", true);
        if (mVideoView != null) {
            mVideoView.pause();
            if (isMgtvPlayer()) {
                if (mVideoView.isPrepared()) {
                    mVideoView.pauseLoadData();
                } else {
                    mVideoView.release();
                }
            }
        }
    }

    public void pauseLoadData() {
        // The same prepared-or-release rule as exPause, but without pausing playback first.
        if (mVideoView != null && isMgtvPlayer()) {
            if (mVideoView.isPrepared()) {
                mVideoView.pauseLoadData();
            } else {
                mVideoView.release();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mVideoView != null) {
            return mVideoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // A trial duration replaces the real one, so history writes and duration checks see the
        // trial length. getRealDuration bypasses this.
        if (mJustLookDuration > 0) {
            return mJustLookDuration;
        }
        if (mVideoView != null) {
            return mVideoView.getDuration();
        }
        return 0;
    }

    /**
     * @return 获取真实的时长
     */
    public int getRealDuration() {
        if (mVideoView != null) {
            return mVideoView.getDuration();
        }
        return 0;
    }

    /**
     * 特定单片段循环
     *
     * @param ms
     */
    public void setJustLookDuration(int ms) {
        // A value of 0 or less turns the trial limit off.
        this.mJustLookDuration = ms;
    }


    public boolean isPlaying() {
        if (mVideoView != null) {
            return mVideoView.isPlaying();
        }
        return false;
    }

    public int getMemoryPlayType() {
        if (mVideoView != null) {
            return mVideoView.getMemoryPlayType();
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are handled only once the player is prepared. System keys fall through to the
        // FrameLayout.
        if (mVideoView != null && mVideoView.isPrepared()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CALL:
                case KeyEvent.KEYCODE_ENDCALL:
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                // Headset hook and play/pause toggle playback and consume the event. Media stop
                // only pauses and still passes the event up.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (isPlaying()) {
                        pause();
                        LogUtil.i(TAG, "onKeyDown():pause", true);
                    } else {
                        play();
                        LogUtil.i(TAG, "onKeyDown():play", true);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    if (isPlaying()) {
                        pause();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public IVideoView.OnPreparedListener mPreparedListener = new IVideoView.OnPreparedListener() {
        @Override
        public void onPrepared() {
            // Only the first prepare after startPlayer is handled. Once the first frame clears
            // isFirstPlay, later prepares skip the seek and also the outer listener.
            if (!isFirstPlay) {
                return;
            }

            //第一次播放，快进到断点
            if (mFirstPlay) {
                mFirstPlay = false;
            }

            if (PlayerUtil.isEnabled()) {
                // breakPoint is replaced by the stored record only when PlayerUtil is enabled;
                // otherwise it keeps the last value.
                breakPoint = PlayerUtil.findHistoryRecord(breakPointDao, videoId);
            }

            // A stored nonzero position marks this as a resumed play, even when mPlayBreakPoint
            // blocks the seek itself.
            if (PlayerUtil.isEnabled() && breakPoint != null && breakPoint.getPos() != 0) {
                if (mPlayBreakPoint) {
                    int position = breakPoint.getPos();
                    seekTo(position);
                }
                isPosPlay = true;
            } else if (changeDefinition && !isLive) {
                // Reached when no stored position applied. On a definition change the player seeks
                // to whatever breakPoint holds. The seek is issued before the outer onPrepared
                // runs.
                if (mPlayBreakPoint && breakPoint != null) {
                    int position = breakPoint.getPos();
                    seekTo(position);
                }
            }

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }

        }
    };

    public IVideoView.OnEventInfoListener mEventInfoListener = new IVideoView.OnEventInfoListener() {
        @Override
        public void onInfo(int what, int mode) {
            // Event info is passed straight through, with no local state change.
            if (mOnEventInfoListener != null) {
                mOnEventInfoListener.onInfo(what, mode);
            }
        }
    };

    public IVideoView.OnStartListener mStartListener = new IVideoView.OnStartListener() {
        @Override
        public void onStart() {
            //配置网络监听
            mNetStatusMonitor.refresh();
            // The ticker resumes only when no buffering is pending, so tick time counts playback
            // rather than stalls.
            if (!isBufferStart && mPlayerTick != null) { //缓冲时不跑时间
                mPlayerTick.resume();
            }
            mCpuMonitor.resume();

            if (mOnStartListener != null) {
                mOnStartListener.onStart();
            }
        }
    };

    public IVideoView.OnPauseListener mPauseListener = new IVideoView.OnPauseListener() {
        @Override
        public void onPause() {
            // Pausing the player pauses the network monitor, the ticker and the CPU sampling
            // together.
            mNetStatusMonitor.pause();
            if (mPlayerTick != null) {
                mPlayerTick.pause();
            }
            mCpuMonitor.pause();
            if (mOnPauseListener != null) {
                mOnPauseListener.onPause();
            }
        }
    };

    public IVideoView.OnCompletionListener mCompletionListener = new IVideoView.OnCompletionListener() {
        @Override
        public void onCompletion(int videoId, int sort) {
            // Passes the player's values through unchanged. A videoId of 0 counts as a normal
            // finish in onInnerCompletion.
            onInnerCompletion(videoId, sort);
        }
    };

    public void onInnerCompletion(int videoId, int sort) {
        // A normal finish (id 0) deletes the video's history entry. The ticker is stopped and
        // breakPoint cleared before the outer listener runs, and the network monitor is stopped
        // last.
        if (videoId == 0) {  //正常播放完成就删除断点历史
            removeRecordPoint();
        }

        if (mPlayerTick != null) {
            mPlayerTick.stop();
        }
        breakPoint = null;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(videoId, sort);
        }
        mNetStatusMonitor.stop(context);
    }


    public IVideoView.OnErrorListener mErrorListener = new IVideoView.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra) {
            // The failing URL is appended to the message accumulated for this play; startPlayer
            // clears it.
            if (null != mVideoView) {
                mErrorMsg += "_ErrorUrl_" + mVideoView.getErrorUrl() + "/n";
            }
            if (mVideoView != null && isMgtvPlayer()) {
                DecimalFormat df = new DecimalFormat(".00");
            }

            if (mPlayerTick != null) {
                mPlayerTick.stop();
            }

            // The position is saved only if the first frame was seen. Any exception from the store
            // is caught, so the error is still reported below.
            if (isPlayOK) {
                try {
                    PlayerUtil.upsertHistory(breakPointDao, videoId, videoPath, getCurrentPosition(), getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callbackError(what, extra);
            mNetStatusMonitor.stop(context);
            // Returning true marks the error as handled.
            return true;
        }
    };

    public IVideoView.OnSeekCompleteListener mSeekCompleteListener = new IVideoView.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            // The outer listener is notified with no arguments.
            long pp = getCurrentPosition();
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete();
            }
        }
    };

    public IVideoView.OnInfoListener mInfoListener = new IVideoView.OnInfoListener() {

        @Override
        public boolean onInfo(int what, int extra) {
            // isPlayOK is set before the switch, so the 900 case's early return does not skip it.
            if (what == 900) {
                isPlayOK = true;
            }
            System.out.println("onInfo what = " + what);
            //消息发送
            switch (what) {
                case 701: // 开始缓冲
                    LogUtil.i(getLogTag(), "start buffering:what" + what + "extra:" + extra, true);
                    // Info 701 starts a stall. The ticker and CPU sampling pause so that stall
                    // time is not counted as playback.
                    isBufferStart = true;
                    mStartBufferingTime = System.currentTimeMillis();
                    if (mPlayerTick != null) {
                        mPlayerTick.pause();
                    }
                    mCpuMonitor.pause();

                    startBuffering(extra);
                    break;
                case 702: // 缓冲结束
                    LogUtil.i(getLogTag(), "end buffering:what" + what + "extra:" + extra, true);
                    // Time is added only when a matching 701 was seen. For example, a start at
                    // 10,000 ms and an end at 10,450 ms add 450 ms to the seek totals when extra
                    // is 2, or to the buffering totals otherwise.
                    if (isBufferStart) {
                        if (mStartBufferingTime > 0) {
                            mLastBufferTime.buffertime = System.currentTimeMillis() - mStartBufferingTime;
                        } else {
                            mLastBufferTime.buffertime = 0;
                        }

                        mLastBufferTime.type = BufferTime.TYPE_NORMAL;
                        if (extra == EXTRA_SEEK_BUFFER) {
                            mLastBufferTime.type = BufferTime.TYPE_SEEK;
                            mSeekingNum++;
                            mSeekingTime += mLastBufferTime.buffertime;
                        } else {
                            mLastBufferTime.type = BufferTime.TYPE_NORMAL;
                            mBufferingNum++;
                            mBufferingTime += mLastBufferTime.buffertime;
                        }

                        LogUtil.v(getLogTag(), "buffering cost(ms):" + mLastBufferTime.buffertime + ",type:" + extra, true);
                        LogUtil.v(getLogTag(), "buffering_end(ms) " + "mBufferingNum:" + mBufferingNum + ",mBufferingTime:" + mBufferingTime, true);
                        LogUtil.v(getLogTag(), "buffering_end(ms) " + "mSeekingTime:" + mSeekingNum + ",mSeekingTime:" + mSeekingTime, true);

                        if (mBufferListener != null) {
                            mBufferListener.onBufferUpdate("100");
                        }
                        isBufferStart = false;
                    }
                    // The ticker resumes only if the player is actually playing, so a stall that
                    // ends while paused leaves it paused.
                    if (mPlayerTick != null && isPlaying()) {
                        mPlayerTick.resume();
                    }
                    mCpuMonitor.resume();
                    // Called even for an unmatched 702. endBuffering itself ignores the call when
                    // no overlay is active.
                    endBuffering(extra);
                    break;
                case 900: // 首帧渲染
                    // Records the first-frame cost once per play and ends the before-first-frame
                    // window that suppresses TS-skip warnings.
                    if (mBeforeFirstFrame) {//耗时上报和出错时记录
                        mFirstFrameCostMs = System.currentTimeMillis() - mStartPlayTime;
                        mBeforeFirstFrame = false;
                        LogUtil.v(getLogTag(), "MEDIA_INFO_RENDERING_START cost(ms):" + mFirstFrameCostMs, true);
                    }
                    if (isFirstPlay) {
                        if (mPlayerTick != null) {
                            mPlayerTick.start();
                        }
                        // 避免vv统计重复上报
                        if (mOnInfoListener != null) {
                            // Forwarded only while isFirstPlay is set, and the case returns
                            // instead of falling through to the shared forward below, so 900
                            // reaches the outer listener at most once per play.
                            mOnInfoListener.onInfo(what, extra);
                        }

                        if (mVideoView != null) {
                        }

                        isFirstPlay = false;  //判断标识，防止出现计算错误
                    }
                    return true;
                case 2803: // 数据源类型变化
                    // Stores the source type that supportChangeSourceAsync checks, then forwards
                    // the info as usual.
                    mDataSourceType = extra;
                    break;
                case 700001: // 下载速度
                    try {
                        if (null != mDownloadSpeedList) {
                            // Keeps at most MAX_LIST_SIZE samples; the 21st sample evicts the
                            // oldest. This case returns early, so speed samples are never
                            // forwarded.
                            if (mDownloadSpeedList.size() >= MAX_LIST_SIZE) {
                                mDownloadSpeedList.remove(0);
                            }
                            mDownloadSpeedList.add(extra);
                        }
                    } catch (Exception e) {

                    }
                    return true;
                default:
                    break;
            }
            if (mOnInfoListener != null) {
                // Every other code, along with 701, 702 and 2803, reaches the outer info listener
                // here.
                mOnInfoListener.onInfo(what, extra);
            }
            return true;
        }
    };

    public com.rallerel.media.player.MgtvPlayerListener.OnWarningListener mWaringListener = new MgtvPlayerListener.OnWarningListener() {
        /**
         * 首帧之前不回调
         * @param url
         * @param count
         * @param total
         */
        @Override
        public void onTsSkip(String url, int count, int total) {
            // TS-skip warnings are dropped until the first frame renders.
            if (isBeforeFirstFrame()) {
                return;
            }
            if (mOnWarningListener != null) {
                mOnWarningListener.onTsSkip(url, count, total);
            }
        }

        @Override
        public void onWarning(int what, String wurl, String msg, Object bandwidth) {
            // The bandwidth argument is not passed on to the outer listener.
            if (mOnWarningListener != null) {
                mOnWarningListener.onWarning(what, wurl, msg);
            }
        }
    };

    /**
     * 开始缓冲
     */
    public void startBuffering(int extra) {
        // The listener is always told that buffering started. The overlay and speed polling are
        // skipped when loading was deliberately paused, since a stall is expected then.
        if (mBufferListener != null) {
            mBufferListener.onStartBuffer(extra);
        }
        if (!isDataLoaderPaused()) {
            showBufferingView();
        }
    }

    public void setStartPosMs(int posMs) {
        if (mVideoView != null) {
            mVideoView.setStartPosMs(posMs);
        }
    }

    public void setFileStartTimeMs(float startTime) {
        if (mVideoView != null) {
            mVideoView.setFileStartTimeFloatS(startTime);
        }
    }

    /**
     * 显示缓冲布局
     */
    public void showBufferingView() {
        // Calling hide first cancels any pending fade-in and resets mBuffering. The fade-in is
        // scheduled only if the overlay is currently INVISIBLE, so an overlay set to GONE never
        // appears.
        hideBufferingView();
        if (showBufferingView && mBufferingView != null && mBufferingView.getVisibility() == View.INVISIBLE) {
            handler.removeMessages(DISMISS_BUFFERING_LAYOUT);
            handler.sendEmptyMessageDelayed(DISMISS_BUFFERING_LAYOUT, 500);
        }
        mBuffering = true;
        // Starts the 100 ms polling loop right away. The loop runs until hideBufferingView clears
        // mBuffering.
        handler.sendEmptyMessage(GET_BUFFER_NETSPEED);
    }

    /**
     * 取消缓冲
     */
    public void endBuffering(int extra) {
        // Does nothing unless the overlay path was started. A stall that began while loading was
        // paused therefore never sends onEndBuffer.
        if (!mBuffering) {
            return;
        }
        if (mBufferListener != null) {
            mBufferListener.onEndBuffer(extra);
        }
        hideBufferingView();
    }

    public void hideBufferingView() {
        // The pending fade-in is cancelled first, so a stall that ends within 500 ms shows
        // nothing. The overlay fades out only when it is visible and buffering is flagged.
        handler.removeMessages(DISMISS_BUFFERING_LAYOUT);
        if (mBufferingView != null && (mBufferingView.getVisibility() == View.VISIBLE) && mBuffering) {
            mBufferingView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            mBufferingView.setVisibility(View.INVISIBLE);
        }
        mBuffering = false;
    }


    public IVideoView.SurfaceHolderListener mSurfaceHolderListener = new IVideoView.SurfaceHolderListener() {
        @Override
        public void surfaceDestroyed() {
            // Losing the surface stores the position, but only after the first frame and before
            // completion.
            if (isPlayOK && !mVideoView.isCompletion()) {
                PlayerUtil.upsertHistory(breakPointDao, videoId, videoPath, getCurrentPosition(), getDuration());
            }
            System.out.println("mSurfaceHolderListener surfaceDestroyed ");
        }

        @Override
        public void surfaceCreated() {
            System.out.println("mSurfaceHolderListener surfaceCreated ");
        }

        @Override
        public void surfaceChanged() {
            System.out.println("mSurfaceHolderListener surfaceChanged ");
        }
    };

    public IVideoView.OnChangeSourceListener mChangeSourceListener = new IVideoView.OnChangeSourceListener() {
        @Override
        public void onChangeSourceInfo(String url, int type, int code) {
            if (mOnChangeSourceListener != null) {
                mOnChangeSourceListener.onChangeSourceInfo(url, type, code);
            }
        }

        @Override
        public void onChangeSourceSuccess(String url, int code, int msg) {
            if (mOnChangeSourceListener != null) {
                mOnChangeSourceListener.onChangeSourceSuccess(url, code, msg);
            }
        }

        @Override
        public void onChangeSourceFailed(String url, int code, int errorCode) {
            if (mOnChangeSourceListener != null) {
                mOnChangeSourceListener.onChangeSourceFailed(url, code, errorCode);
            }
        }
    };

    /**
     * 设置播放器准备监听
     *
     * @param l
     */
    public void setOnPreparedListener(PlayerListener.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * 设置播放器播放完成监听
     *
     * @param l
     */
    public void setOnCompletionListener(PlayerListener.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnUpdateStatusListener(PlayerListener.OnUpdateStatusListener listener) {
        mOnUpdateStatusListener = listener;
    }

    public void setOnVideoSizeChangedListener(PlayerListener.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * 设置播放器 seek 完成监听
     *
     * @param listener
     */
    public void setOnSeekCompleteListener(PlayerListener.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnErrorListener(PlayerListener.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnStartListener(PlayerListener.OnStartListener listener) {
        mOnStartListener = listener;
    }

    public void setOnEventInfoListener(PlayerListener.onEventInfoListener listener) {
        mOnEventInfoListener = listener;
    }

    /**
     * 设置播放暂停监听
     *
     * @param listener
     */
    public void setOnPauseListener(PlayerListener.OnPauseListener listener) {
        mOnPauseListener = listener;
    }

    public void setOnInfoListener(PlayerListener.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * 设置播放缓冲监听
     *
     * @param listener
     */
    public void setOnBufferListener(PlayerListener.OnBufferListener listener) {
        mBufferListener = listener;
    }

    public void setOnWarningListener(PlayerListener.OnWarningListener listener) {
        mOnWarningListener = listener;
    }

    public void setOnChangeSourceListener(PlayerListener.OnChangeSourceListener listener) {
        mOnChangeSourceListener = listener;
    }

    public void cleanUp() {
        //调用时确认播放停止，进行清理工作
        mCpuMonitor.stop();
        // This is the final teardown, to be called once playback has stopped. It resets per-view
        // state, drops the speed window so getRecentDownloadSpeed returns 0, and releases the
        // player and the history store.
        mFirstPlay = true;
        isBufferStart = false;
        LogUtil.i(getLogTag(), "cleanup", true);
        endBuffering(EXTRA_NORMAL_BUFFER);
        if (mPlayerTick != null) {
            mPlayerTick.stop();
        }
        if (mBufferingView != null) {
            mBufferingView.clearAnimation();
        }
        if (mDownloadSpeedList != null) {
            mDownloadSpeedList.clear();
            mDownloadSpeedList = null;
        }
        // Exceptions from release, reset or closing the store are caught, so the network monitor
        // is still stopped afterwards.
        try {
            mVideoView.release();
            mVideoView.reset();
            if (breakPointDao != null) {
                breakPointDao.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNetStatusMonitor.stop(context);
    }

    @Override
    public boolean isHardware() {
        // With no view, this reports hardware decoding as the default.
        return mVideoView != null ? mVideoView.isHardware() : true;
    }

    public static String getH264Decoder() {
        // Returns "unknown" below API 16 or when the codec query throws.
        try {
            if (!BuildHelper.isApi16_JellyBeanOrLater()) {
                return "unknown";
            }
            return MediaCodecHelp.getH264Decoder();
        } catch (Exception e) {
            return "unknown";
        }
    }

    @Override
    public boolean isCompletion() {
        // With no view, playback counts as completed.
        if (mVideoView != null) {
            return mVideoView.isCompletion();
        }
        return true;
    }


    public static String getVersion() {
        return MgtvVideoView.getVersion();
    }

    @Override
    public String getPlayerVersion() {
        if (mVideoView != null) {
            return mVideoView.getPlayerVersion();
        }

        return "default";
    }

    public void setOnTickListener(PlayerListener.OnTickListener listener, int interval) {
        // Replaces any earlier ticker after stopping it. The new ticker is created idle: it starts
        // at the first frame or resumes in onStart.
        mOnTickListener = listener;
        if (mPlayerTick != null) {
            mPlayerTick.stop();
            mPlayerTick = null;
        }
        mPlayerTick = new ExTicker(interval);
        mPlayerTick.setTickCallback(new ExTicker.TickCallback() {
            @Override
            public void onTick(int tick) {
                LogUtil.i(getLogTag(), "onTick :" + tick, true);
                if (mOnTickListener != null) {
                    // Each tick reports the current position, the tick value and the running tick
                    // count.
                    mOnTickListener.onTick(getCurrentPosition(), tick, mPlayerTick.getTickCount());
                }
            }
        });
    }

    /**
     * 播放完成时从历史中删除断点
     */
    public void removeRecordPoint() {
        // Needs an open history store and a non-blank videoId, and passes the video id to
        // PlayerUtil.recordHistory.
        if (breakPointDao == null) {
            return;
        }
        if (null != videoId) {
            if (!videoId.trim().equals("")) {
                LogUtil.i(getLogTag(), "saveRecordPoint videoId:" + videoId, true);
                PlayerUtil.recordHistory(getContext(), videoId);
            }
        }
    }


    //region 实现ImgoPlayerReportInterface的接口，便于数据收集使用

    @Override
    public StreamInfo getStreamInfo() {
        // With no view, all fields are returned as zero.
        StreamInfo info = new StreamInfo();
        if (mVideoView == null) {
            return info;
        }
        info.videoW = mVideoView.getVideoWidth();
        info.videoH = mVideoView.getVideoHeight();
        info.bitRate = mVideoView.getBitRate();
        info.fps = mVideoView.getFPS();

        return info;
    }


    @Override
    public PerformanceInfo getPerformanceInfo() {
        // Averages with integer division. For example, 3 samples totalling 150 give 50, and no
        // samples leave both values at 0.
        PerformanceInfo info = new PerformanceInfo();
        if (mPerformanceTimes != 0) {
            info.cpuRatio = mTotalCPUAdd / mPerformanceTimes;
            info.RSS = mTotalRSSAdd / mPerformanceTimes;
        }

        if (isPosPlay) {
            info.pos_play = 1;
        } else {
            info.pos_play = 0;
        }

        return info;
    }


    @Override
    public TimeCostInfo getTimeCostInfo() {
        TimeCostInfo info = new TimeCostInfo();
        info.first_frame_cost_ms = mFirstFrameCostMs;
        info.error_cost_ms = mErrorCostMs;

        return info;
    }

    @Override
    public BufferingInfo getBufferingInfo() {
        BufferingInfo info = new BufferingInfo();
        info.buffering_num = mBufferingNum;
        info.buffering_time = mBufferingTime;

        return info;
    }

    @Override
    public SeekingInfo getSeekingInfo() {
        SeekingInfo info = new SeekingInfo();
        info.seeking_num = mSeekingNum;
        info.seeking_time = mSeekingTime;

        return info;

    }

    @Override
    public String getErrorMsg() {
        // When a view exists, its message replaces the accumulated one, including any error URLs
        // appended in onError.
        if (mVideoView == null) {
            return mErrorMsg;
        }

        mErrorMsg = mVideoView.getErrorMsg();
        return mErrorMsg;
    }


    /**
     * 获取最近一段时间的缓冲速
     *
     * @return
     */
    public float getRecentDownloadSpeed() {
        // Sums a copy of the window and divides by 1000 times the sample count. For example,
        // samples 2000 and 4000 give 6000 / 2000 = 3.0. Any exception is caught and the result is
        // 0.
        float speed = 0;

        try {
            if (mDownloadSpeedList != null && mDownloadSpeedList.size() > 0) {
                long totalSpeed = 0;
                List<Integer> speeds = new LinkedList<>(mDownloadSpeedList);
                for (int sp : speeds) {
                    totalSpeed += sp;
                }

                speed = (float) totalSpeed / (1000 * speeds.size());

            }
        } catch (Exception e) {

        }

        return speed;
    }


    @Override
    public BufferTime getLastBufferTime() {
        // Returns the shared instance, not a copy.
        return mLastBufferTime;
    }


    @Override
    public boolean isBeforeFirstFrame() {
        return mBeforeFirstFrame;
    }


    //endregion


    public void setPlayBackSpeed(float speed) {
        if (mVideoView != null) {
            // isMgtvPlayer always returns true here, so the speed is applied whenever a view
            // exists.
            if (isMgtvPlayer()) {
                mVideoView.setPlaybackSpeed(speed);
            }
        }
    }

    public void changeSourceAsync(String dIp, int dPort, int rtt, int avgRtt) {
        if (mVideoView != null && isMgtvPlayer()) {
            // Switches asynchronously only when supported and dIp is an m3u8 URL. Otherwise it
            // reports failure 7000013 and closes the source module, which sets mDataSourceType to
            // 0, so later calls keep failing until the module is reopened.
            if (supportChangeSourceAsync() && PlayerUtil.isM3u8Url(dIp)) {
                mVideoView.changeSourceAsync(dIp, dPort, rtt, avgRtt);
            } else {
                if (mOnChangeSourceListener != null) {
                    mOnChangeSourceListener.onChangeSourceFailed(dIp, 7000013, 0);
                }
                openImgoSourceModule(false);
            }
        }
    }

    public boolean supportChangeSourceAsync() {
        // All three must hold: the source module is open, the device is not x86, and the recorded
        // source type is 1.
        if ((mVideoView != null && mVideoView.isImgoSourceModuleOpen())
                && !BuildHelper.supportX86() && (mDataSourceType == 1)) {
            return true;
        }
        return false;
    }

    public void openImgoSourceModule(boolean openDsModule) {
        // The type is recorded before the view call, so it reflects the request even when no view
        // exists.
        if (openDsModule) {
            mDataSourceType = 1;
        } else {
            mDataSourceType = 0;
        }
        if (mVideoView != null) {
            mVideoView.openImgoDSModule(openDsModule);
        }
    }

    @Override
    public boolean isImgoSourceModuleOpen() {
        if (mVideoView != null) {
            return mVideoView.isImgoSourceModuleOpen();
        }
        return false;
    }

    public void setStreamKey(int streamKey) {
        if (mVideoView != null) {
            mVideoView.setStreamKey(streamKey);
        }
    }

    @Override
    public int getDataSourceType() {
        return mDataSourceType;
    }

    @Override
    public int getRenderType() {
        // Any stored value other than the two known types is reported as SURFACE.
        switch (mRenderType) {
            case RENDER_TYPE_SURFACE:
                return RENDER_TYPE_SURFACE;
            case RENDER_TYPE_TEXTURE:
                return RENDER_TYPE_TEXTURE;
            default:
                return RENDER_TYPE_SURFACE;
        }
    }

    public boolean isMgtvPlayer() {
        return true;
    }

    public void reBindTexture() {
        if (mVideoView != null) {
            mVideoView.reBindTexture();
        }
    }

    public String playerTag = "default";

    /**
     * This overloads View.setTag(Object) rather than overriding it. A String argument lands here,
     * while other objects still reach the View's own tag.
     */
    public void setTag(String tag) {
        this.playerTag = tag;
    }

    /**
     * Replaces View.getTag with a String return, so every caller gets playerTag rather than an
     * object stored through View.setTag.
     */
    @Override
    public String getTag() {
        return playerTag;
    }

    public void setAccurateSeekEnable(boolean enable) {
        // The value is stored even without a view, so isAccurateSeekEnable reports it either way.
        mAccurateSeekEnable = enable;
        if (mVideoView != null) {
            mVideoView.setAccurateSeekEnable(mAccurateSeekEnable);
        }
    }

    @Override
    public boolean isAccurateSeekEnable() {
        return mAccurateSeekEnable;
    }

    public void setNetAddrinfo(int port, int rtt) {
        if (mVideoView != null) {
            mVideoView.setNetAddrinfo(port, rtt);
        }
    }

    public void setNetAddrinfo(int port, int rtt, boolean change) {
        if (mVideoView != null) {
            mVideoView.setNetAddrinfo(port, rtt, change);
        }
    }

    public Bitmap getSnapshot(int width, int height) {
        if (mVideoView != null) {
            return mVideoView.getSnapshot(width, height);
        }
        return null;
    }

    public boolean isSupportedSnapshot() {
        if (mVideoView != null) {
            return mVideoView.isSupportedSnapshot();
        }
        return false;
    }

    public ReportParams mReportParams;

    public void setReportParams(ReportParams reportParams) {
        mReportParams = reportParams;
    }

    @Override
    public ReportParams getReportParams() {
        return mReportParams;
    }

    public void configTsNotSkip(boolean notSkip) {
        if (mVideoView != null) {
            mVideoView.configTsNotSkip(notSkip);
        }
    }

    /**
     * 加载最大重试次数
     */
    public void configLoadMaxRetryTime(int max) {
        if (mVideoView != null) {
            mVideoView.configLoadMaxRetryTime(max);
        }
    }

    public void configWeakNetSpeed(int threshold) {
        if (mVideoView != null) {
            mVideoView.configWeakNetSpeed(threshold);
        }
    }

    public int getTotalBuffering() {
        if (mVideoView != null) {
            // Converts the buffered percentage into a duration. For example, 40 percent of a
            // 300,000 ms video gives 40 × 300,000 / 100 = 120,000.
            int total = mVideoView.getTotalBuffering();
            return total * mVideoView.getDuration() / 100;
        }
        return 0;
    }

    public void setDataSourceInfo(MgtvMediaPlayer.DataSourceInfo dataSourceInfo) {
        if (mVideoView != null) {
            mVideoView.setDataSourceInfo(dataSourceInfo);
        }
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * 设置硬解开关
     */
    public void setPlayerHardwareMode(boolean enable) {
        if (mVideoView != null) {
            mVideoView.setPlayerHardwareMode(enable);
        }
    }

    /**
     * 设置强制解码方式
     */
    public void setForceDecodeMode(boolean enable) {
        if (mVideoView != null) {
            mVideoView.setForceDecodeMode(enable);
        }
    }

    public void setSecure(boolean enable) {
        if (mVideoView != null)
            mVideoView.setSecure(enable);
    }

    /**
     * 录制 GIF
     *
     * @return GifRecorder 实例
     */
    public GifRecorder getGifRecorder() {
        if (mVideoView != null) {
            return mVideoView.getGifRecorder();
        } else {
            return null;
        }
    }

    public MgtvMediaPlayer.PlayerExtraInfo getPlayerExtraInfo() {
        if (mVideoView != null) {
            return mVideoView.getPlayerExtraInfo();
        }
        return null;
    }


    public void toPlay() {
        play();
        LogUtil.i(TAG, "toPlay():", true);
    }

    public void toPause() {
        pause();
        LogUtil.i(TAG, "toPause():", true);
    }

    public void doubleClick() {
        // Toggles playback only once the player is prepared, in the same way as the play/pause
        // key.
        if (mVideoView.isPrepared()) {
            if (isPlaying()) {
                pause();
                LogUtil.i(TAG, "doubleClick():pause", true);
            } else {
                play();
                LogUtil.i(TAG, "doubleClick():play", true);
            }
        }
    }

    public void setRenderFilter(IVideoView.RenderFilter filter) {
        if (mVideoView != null) {
            mVideoView.setRenderFilter(filter);
        }
    }

    public void setBackgroundStatus(boolean isBackground) {
        if (mVideoView != null) {
            mVideoView.setBackground(isBackground);
        }
    }

    public void setTsFlowTag(String tag) {
        if (mVideoView != null) {
            mVideoView.setTsFlowTag(tag);
        }
    }

    public interface OnBufferingListener {
        void onBuffering(String DLSpeedFormat);
    }

    static {
        // Runs once at class load and installs a process-wide logger shared by every instance. It
        // maps levels 0 to 3 onto verbose, info, warn and error, and drops any other level.
        MgtvPlayerLogger.setLogCallback(new MgtvPlayerLogger.OnLogCallback() {
            @Override
            public void onLogCb(int level, String module, String tag, String msg) {
                switch (level) {
                    case 0:
                        LogUtil.v(tag, "(debug)" + msg, true);
                        break;
                    case 1:
                        LogUtil.i(tag, "(info)" + msg, true);
                        break;
                    case 2:
                        LogUtil.w(tag, "(warn)" + msg, true);
                        break;
                    case 3:
                        LogUtil.e(tag, "(error)" + msg, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //------字幕逻辑部分
    public PlayerListener.OnSubtitleCallback mOnSubtitlesCallback;

    public void setOnSubtitlesCallback(PlayerListener.OnSubtitleCallback subtitlesCallback) {
        mOnSubtitlesCallback = subtitlesCallback;
    }

    public void setSubtitleSource(byte[] subtitleSource) {
        // Subtitles are enabled and the old source removed before the style and callback are set.
        // The new SubRip data is tagged with the current locale's language.
        if (null != mVideoView) {
            mVideoView.enableSubtitle(true);
            mVideoView.removeSubtitleSource();
            setSubtitlesConfig();
            mVideoView.setSubtitleCallback(mSubTitleCallback);
            String language = AreaLanguageManager.getInstance().getCurrentLocale().getLanguage();

            mVideoView.setSubtitleSource(new SubtitleSource(subtitleSource,
                    MediaFormat.createSubtitleFormat("application/x-subrip", language)));
        }
    }

    /**
     * Subtitle load results are passed through to mOnSubtitlesCallback when it is set.
     */
    public ISubtitle.SubtitleCallback mSubTitleCallback = new ISubtitle.SubtitleCallback() {

        @Override
        public void onSuccess(SubtitleSource source) {
            if (mOnSubtitlesCallback != null) {
                mOnSubtitlesCallback.onSuccess(source);
            }
        }

        @Override
        public void onError(SubtitleSource source) {
            if (mOnSubtitlesCallback != null) {
                mOnSubtitlesCallback.onError(source);
            }
        }
    };

    // 设置字幕样式
    private void setSubtitlesConfig() {
        // The background is ARGB black at about half opacity. The padding and text size are given
        // as ratios rather than pixels.
        SubtitleConfig config = new SubtitleConfig();
        config.setBackgroundColor(0x7F000000);
        config.setPaddingBottomRatio(0.01f);
        config.setTextSizeRatio(0.06f);
        if (null != mVideoView) {
            mVideoView.setSubtitleConfig(config);
        }
    }

    public void removeSubtitle() {
        // The source is removed before subtitle display is turned off.
        if (null != mVideoView) {
            mVideoView.removeSubtitleSource();
            mVideoView.enableSubtitle(false);
        }
    }
}
