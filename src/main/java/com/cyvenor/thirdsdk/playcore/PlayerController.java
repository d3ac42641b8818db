/*
 * Drives one video player view through a staged playback pipeline and turns engine and ad events
 * into listener callbacks and VideoSDKReport calls. start2 must run first: it creates the shared
 * PlayData and the helper stages, and each helper is given playerEventCallback, whose
 * onStepChanged feeds enterPlayerStep to move to the next stage. setSourceParams and setPlayUrl
 * reset that shared PlayData, reinstall the engine listeners and start loading. Engine callbacks
 * arrive through small listener classes that reach the controller via controllerRef and return
 * early once it yields null. PlayData is the state every stage reads and writes, and reset tears
 * the pipeline down and unregisters the volume observer that start2 registers.
 */
package com.cyvenor.thirdsdk.playcore;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.util.ConfigManager2;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.log.workflow.WorkFlowLog;
import com.rallerel.imgo.net.NetworkStateMonitor;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerSubtitlesBean;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.SubtitleUtil;
import com.rallerel.imgo.util2.PlayTimer;
import com.rallerel.media.player.subtitle.SubtitleSource;
import com.rallerel.media.report.ReportParams;
import com.cyvenor.ssp.PlayStatReporter;
import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.play.bean.SubTitleData;
import com.rallerel.imgo.task.TaskListener;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.ad.AdController;
import com.cyvenor.thirdsdk.playcore.ad.DefinitionSwitcher;
import com.cyvenor.thirdsdk.playcore.ad.ListenerBinder;
import com.cyvenor.thirdsdk.playcore.ad.PlaySourceLoader;
import com.cyvenor.thirdsdk.playcore.ad.PlayUrlController;
import com.cyvenor.thirdsdk.playcore.ad.PlaybackStarter;
import com.cyvenor.thirdsdk.playcore.ad.PlayerSourceLoader;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;
import com.cyvenor.thirdsdk.playcore.callback.PlayerListener;
import com.cyvenor.thirdsdk.playcore.b.NetworkListener;
import com.cyvenor.thirdsdk.playcore.subtitle.SubtitleLoader;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;
import com.cyvenor.thirdsdk.playcore.view.ImgoPlayerView;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;
import com.cyvenor.thirdsdk.playcore.view.ScreenOrientationContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Besides the helpers, the controller keeps three flags of its own. started and adStarted remember
 * the last isPlaying value seen from the video engine and from the ad layer. stopRequested, set by
 * resume, decides whether the next falling edge is reported as a stop or as a pause.
 */
public class PlayerController implements PlayerControl {

    private static final String TAG = PlayerController.class.getSimpleName();
    /**
     * Created anew by every start2 call and handed to each helper, so they all read and write the
     * same instance; it is null before start2, and reset releases it but does not null it.
     */
    private PlayData playerData;
    /**
     * Cleared to null by reset; most methods below null-check it or its video player before use.
     */
    private MgtvPlayerView playerView;
    private Context context;
    private Activity activity;
    /**
     * Built in the constructor around playerView; getPlayerView returns this container, so the
     * host lays out the container rather than the bare view.
     */
    private ScreenOrientationContainer screenContainer;
    /**
     * Prefix of the preferences key vid + "bookmark", under which playback positions are saved and
     * read back.
     */
    private String vid;
    private String cid;
    private String url;
    /**
     * Wall-clock start for the PlayTimer layer costs: reset by controlGetSource, controlGetUrl,
     * controlGetVideo and setPlayUrl, then subtracted in controlGetAd, controlGetVideo and
     * onVideoPrepared.
     */
    private long startTime;
    /**
     * Set by resume when the video was playing; the next isPlaying=false edge in onAdUpdateStatus
     * or onVideoUpdateStatus consumes it and reports onVideoStopped instead of onVideoPaused.
     */
    private boolean stopRequested = false;
    private boolean started = false;
    private boolean adStarted = false;

    private PlayerSourceLoader sourceLoader;
    private AdController adController;
    private ListenerBinder listenerBinder;
    private PlayUrlController urlController;
    private PlaybackStarter playbackStarter;
    private DefinitionSwitcher definitionSwitcher;
    private PlaySourceLoader playSourceLoader;

    private SubtitleLoader subtitleHelper;

    private MgtvPlayerListener.AuthResultListener authResultListener;
    private MgtvPlayerListener.ErrorListener errorListener;
    private MgtvPlayerListener.VideoListener videoListener;
    private PlayStatusChangeListener playerCallback;
    private OrientationListener orientationListener;


    /**
     * Set through setTitle and passed to the source loader and ad controller only inside start2,
     * so it must be set before start2 to reach them; isLiveOrAdPlayable and the time-cost report
     * read it directly later.
     */
    private String playType;

    /**
     * Only wraps the view in an orientation container; the PlayData and the helpers are created
     * later by start2.
     */
    public PlayerController(Context context, MgtvPlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        this.screenContainer = new ScreenOrientationContainer(context);
        this.screenContainer.addView(this.playerView);
    }

    /**
     * Sets up a playback session. The PlayData listener forwards status changes to playerCallback
     * as read at call time, so setStateCallback may be called afterwards. Every helper receives
     * the same playerData and playerEventCallback. setMute(false) runs after playerData exists, so
     * it clears isTimeout; then status is set to 0 and the volume observer is registered, whose
     * new Handler() needs a Looper on the calling thread.
     */
    @Override
    public void start2() {
        LogUtil.i(TAG, "init", true);
        playerData = new PlayData(new PlayStatusChangeListener() {
            @Override
            public void onPlayStatusChange(int playStatus) {
                if(playerCallback!=null){
                    playerCallback.onPlayStatusChange(playStatus);
                }
            }
        });
        if (screenContainer != null){
            screenContainer.setOrientationChangeListener(new ScreenOrientationContainer.OnScreenOrientationChangeListener() {
                @Override
                public void onScreenOrientationChange(int rotation) {
                    if(orientationListener!=null){
                        orientationListener.onScreenOrientationChange(rotation);
                    }
                }
            });
            // Orientation following stays off until setLockScreen(true) turns it on.
            screenContainer.setSupportChangeOrientation(false);
        }
        playerData.videoReport = VideoSDKReport.getInstance();
        playerData.playerTask = new TaskStarter(this.context);
        sourceLoader = new PlayerSourceLoader(this.context, playerData, playerView);
        // playType is read here, so a setTitle after start2 does not reach the loader or the ad
        // controller.
        sourceLoader.setFromPage(playType);
        sourceLoader.setListener(this.playerEventCallback);
        adController = new AdController(this.playerView, playerData);
        adController.setFrom(playType);
        adController.setCallback(this.playerEventCallback);
        listenerBinder = new ListenerBinder(playerView, playerData);
        listenerBinder.setListener(this.playerEventCallback);
        urlController = new PlayUrlController(this.context, playerData, this.playerView);
        urlController.setListener(this.playerEventCallback);
        playbackStarter = new PlaybackStarter(this.context, playerData, this.playerView);
        playbackStarter.setListener(this.playerEventCallback);
        definitionSwitcher = new DefinitionSwitcher(playerView, this.context, playerData);
        definitionSwitcher.setListener(this.playerEventCallback);
        playSourceLoader = new PlaySourceLoader(this.context, playerData, this.playerView);
        playSourceLoader.setListener(this.playerEventCallback);

        setMute(false);
        playerData.setPlayStatus(0);
        registerVolumeObserver();
    }

    @Override
    public void setTitle(String title) {
        playType = title;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener l) {
        volumeChangeListener = l;
    }

    protected VolumeChangeListener volumeChangeListener;

    /**
     * Observer registered on system settings. It holds the controller in a WeakReference so the
     * application-wide registration does not keep the controller reachable, and it forwards each
     * change to onVolumeChanged while the controller still exists.
     */
    private static class VolumeObserver extends ContentObserver {
        private WeakReference<PlayerController> controllerRef;
        public VolumeObserver(Handler handler, PlayerController playerController) {
            super(handler);
            controllerRef = new WeakReference<PlayerController>(playerController);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(controllerRef != null && controllerRef.get() != null) {
                controllerRef.get().onVolumeChanged();
            }
        }
    }

    /**
     * Reads the STREAM_MUSIC volume and notifies volumeChangeListener only when it differs from
     * the last reading, because the observer fires for changes anywhere under Settings.System.
     * Example: lastVolume 7, an unrelated setting changes and the volume is still 7, so no
     * callback; a later reading of 5 notifies with 5. Failures, such as a missing audio service,
     * are printed and ignored.
     */
    private void onVolumeChanged() {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeChangeListener != null && isVolumeChanged(currentVolume)) {
                volumeChangeListener.onVolumeChangePorcess(currentVolume);
            }
            // Updated whether or not a callback fired, so the next comparison is against the
            // latest reading.
            lastVolume = currentVolume;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    VolumeObserver volumeObserver;
    /**
     * -1 lies below every stream volume, so the first reading after start2 always counts as a
     * change.
     */
    private int lastVolume = -1;
    private void registerVolumeObserver() {
        volumeObserver = new VolumeObserver(new Handler(), this);
        try {
            // Registered on the application context with descendants included, so any change under
            // Settings.System triggers onChange; reset unregisters it from the same context.
            context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        } catch (Exception e) {
        }
    }

    private boolean isVolumeChanged(int currentVolume) {
        if(lastVolume == currentVolume) return false;
        return true;
    }

    public interface VolumeChangeListener {
        void onVolumeChangePorcess(int currentVolume);
    }

    /**
     * Channel the helper stages use to talk back to the controller: stage transitions, string
     * error codes, bookmark saving and a fullscreen query.
     */
    public interface Callback2 {
        void onStepChanged(int step);
        void onPlayerError(String code, String msg);
        void onStateChanged(int state);
        void onSaveBookmark();
        boolean isInFullScreen();
    }

    /**
     * Assigned as a field initializer, so it exists before start2 hands it to the helpers.
     */
    private Callback2 playerEventCallback = new Callback2() {
        @Override
        public void onStepChanged(int step) {
            enterPlayerStep(step);
        }

        @Override
        public void onPlayerError(String code, String msg) {

            LogUtil.e(TAG, "onerror:" + code, true);
            switch (code) {
                case "110103":
                case "110105":
                case "110106":
                case "110104":
                case "110101":
                case "170001":
                case "170002":
                case "170003":
                case "110107":
                case "110110":
                    VideoSDKReport.getInstance().reportPlayError("1", code);
                    // fall through
                case "110102":
                    if (authResultListener != null) {
                        authResultListener.onAuthResult(code, msg);
                    }
                    break;
                case "110108":
                    if (authResultListener != null) {
                        authResultListener.onAuthResult("110108", msg);
                    }
                    VideoSDKReport.getInstance().reportPlayError("1", code);
                    break;
                case "130101":
                case "170005":
                    if (videoListener != null) {
                        videoListener.onVideoDefinitionChanged("0104");
                    }
                    break;
                case "120100":
                case "120101":
                case "150503":
                case "150502":
                case "150501":
                    VideoSDKReport.getInstance().reportPlayError("1", code);
                    // fall through
                case "130105":
                case "130106":
                case "130108":
                case "130107":
                    // isHeadRequest, set by the network-error branch of seekTo2, keeps these codes
                    // from reaching errorListener; the report above still happens for the five
                    // codes that fell through.
                    if (!playerData.isHeadRequest && errorListener != null) {
                        errorListener.onError(code);
                    }
                    break;
                case "130104":
                    // Drops the pending definition switch instead of notifying any listener.
                    if (definitionSwitcher != null) {
                        definitionSwitcher.clearSwitch();
                    }
                    break;
                case "170004":
                    if (videoListener != null) {
                        videoListener.onVideoDefinitionChanged("0103");
                    }
                    break;
                default:
                    break;

            }

            // Runs after every code, matched or not, so a switch in progress is no longer flagged
            // once any helper error arrives.
            if (null != playerView && null != playerView.getVideoPlayer()) {
                playerView.getVideoPlayer().setIsChangeDefinition(false);
            }

        }

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                default:
                    return;
            }
        }

        @Override
        public void onSaveBookmark() {
            if (playerView != null && playerView.getVideoPlayer() != null && !playerView.getVideoPlayer().isCompletion()) {
                PreferencesUtil.putInt(PlayerController.this.vid + "bookmark", playerView.getVideoPlayer().getCurrentPosition());
                setSourceParams(vid, cid);
            }
        }

        @Override
        public boolean isInFullScreen() {
            return isAdPlaying();
        }
    };
    /**
     * Dispatch table from step numbers to stage methods. Helpers reach it through onStepChanged,
     * and the controller itself enters steps 3, 4, 6, 8 and 9 from onVideoError, seekTo2 and
     * controlAdCompleteNotify2; unknown steps are ignored after logging. setSourceParams and
     * doErrorRetry begin at the source stage by calling controlGetSource directly, and which step
     * follows is decided by whoever calls onStepChanged.
     */
    private void enterPlayerStep(int step) {

        LogUtil.i(TAG, "enterPlayerStep:" + step, true);
        switch (step) {
            case 0:
                System.out.println("pvs enterPlayerStep controlGetSource ");
                controlGetSource();
                break;
            case 1:
                controlGetAd();
                break;
            case 2:
                controlGetUrl();
                break;
            case 3:
                controlGetVideo();
                break;
            case 4:
                controlAsyncChangeDefinition();
                break;
            case 5:
                controlAsyncVideoChangeDefinition();
                break;
            case 6:
                controlUrlChangeDefinition();
                break;
            case 7:
                controlAdCompleteNotify2();
                break;
            case 8:
                controlLiveGetSource();
                break;
            case 9:
                controlNone();
                break;
            case 10:
                pause2();
                break;
            case 11:
                onVideoCompletion();
                break;
            default:
                break;
        }

    }

    /**
     * attach the activity hosting the player.
     * @param activity host activity caller
     */
    @Override
    public void attachActivity(Activity activity) {
        // Copied into playerData only when start2 has already run. start2 does not copy it, so
        // attaching before start2 leaves playerData.activity unset. The stored activity is also
        // the window that setSecureFlag and clearSecureFlag change.
        this.activity = activity;
        if (this.playerData != null) {
            this.playerData.activity = this.activity;
        }
    }

    /**
     * start to play the video.
     * @param vid vid from src
     * @param cid cid from src
     */
    @Override
    public void setSourceParams(String vid, String cid) {
        // Requires start2, since playerData is written below without a null check. The session is
        // reset, engine listeners are reinstalled and isLocalPlay is cleared for network playback.
        // isLoginRequired is set true, which stop2 and retry require before they play anything.
        LogUtil.i(TAG, "startPlayer:------>vid:" + vid, true);
        new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setEvent("startPlayer").setName("01")
                .setExtra(AppInfo.getInstance().sessionId).putParam("vid", vid).build().publish();

        this.vid = vid;
        this.cid = cid;
        if (playerData != null) {
            System.out.println("isVideoPrepare  startPlayer resetData  ");
            // Runs before the isLocalPlay and isLoginRequired writes below, so those writes are
            // the values this playback starts from.
            playerData.resetData();
        }
        if (sourceLoader != null) {
            sourceLoader.clearState();
        }

        // Clearing both flags makes the first isPlaying=true update of the new video count as a
        // start edge.
        this.started = false;
        this.adStarted = false;
        if (videoListener != null) {
            //准备播放之前，通知外部
            videoListener.onVideoPreparing();
            int fullScreen = videoListener.isFullScreen();
            // Only a non-negative answer is applied: 1 sets isLocalFile true, 0 sets it false, and
            // a negative value keeps whatever isLocalFile held.
            if (fullScreen >= 0) {
                playerData.isLocalFile = (fullScreen == 1);
            }
        }
        // Reinstalled for every new source, replacing the previous listener objects on the video
        // player.
        initVideoListeners();
        if (null != playerView && null != playerView.getVideoPlayer()) {
            playerView.getVideoPlayer().setIsChangeDefinition(false);
        }

        playerData.isLocalPlay = false;
        playerData.isLoginRequired = true;
        VideoSDKReport.getInstance().setPlayMode(0);
        VideoSDKReport.getInstance().setIsSpecialType(false);
        VideoSDKReport.getInstance().reportUuid();

        System.out.println("pvs  startPlayer controlGetSource");
        // Called directly rather than through enterPlayerStep(0), so the step log line is not
        // written for this first stage.
        controlGetSource();
    }

    @Override
    public void setPlayUrl(String url) {
        this.url = url;
        cid = cid;
        if (playerData != null) {
            playerData.resetData();
        }
        this.started = false;
        this.adStarted = false;
        if (videoListener != null) {
            //准备播放之前，通知外部
            videoListener.onVideoPreparing();
        }
        if (null != playerView && null != playerView.getVideoPlayer()) {
            playerView.getVideoPlayer().setIsChangeDefinition(false);
        }

        initVideoListeners();

        // isLocalPlay true changes later handling: onVideoPrepared notifies onVideoPrepare without
        // the isCached check, onVideoError never takes the retry branch, onNetStatusChanged never
        // pauses, and getVideoWidth2 returns the player's real duration directly.
        playerData.isLocalPlay = true;
        playerData.isLoginRequired = true;
        VideoSDKReport.getInstance().setPlayMode(0);
        VideoSDKReport.getInstance().setIsSpecialType(true);
        VideoSDKReport.getInstance().onForeground();
        VideoSDKReport.getInstance().reportUuid();
        startTime = System.currentTimeMillis();
        if (playSourceLoader != null) {
            playSourceLoader.loadContent(url);
        }
    }

    /**
     * Switches to another definition. With isNetworkError set, it resets the session, restores
     * isNetworkError, marks a head request and a definition change, stores the definition as the
     * preferred one and enters step 8. Otherwise it picks the matching router, saves the position
     * and enters step 4 when the engine can change source in place, or step 6 to fetch a new URL.
     * Requires start2.
     */
    @Override
    public void seekTo2(int definition) {

        LogUtil.i(TAG, "changeDefination:------>" + definition, true);

        if (playerData.isNetworkError) {
            System.out.println("isVideoPrepare  changeDefination resetData  ");
            playerData.resetData();
            // Set again after resetData so the later error and prepare handling still take the
            // network-error branches.
            playerData.isNetworkError = true;
            playerData.isHeadRequest = true;
            VideoSDKReport.getInstance().setIsLive(true);
            setScreenMode(definition);
            playerView.getVideoPlayer().setIsChangeDefinition(true);

            enterPlayerStep(8);
        } else {
            if (playerData.routerList != null) {
                // Takes the first entry whose definition matches. Example: routers with
                // definitions 1, 2 and 3 and a definition of 2 select the second; a definition of
                // 5 matches none and leaves defaultRouter as it was, so the switch below uses the
                // previous router.
                for (int i = 0; i < playerData.routerList.size(); i++) {
                    if (playerData.routerList.get(i) != null && definition == playerData.routerList.get(i).definition) {
                        playerData.defaultRouter = playerData.routerList.get(i);
                        break;
                    }
                }
            }


            if (playerView != null && playerView.getVideoPlayer() != null) {
                // Saved first so controlGetVideo can resume from here through sessionCount if the
                // switch leads back to step 3.
                PreferencesUtil.putInt(vid + "bookmark", playerView.getVideoPlayer().getCurrentPosition());

                LogUtil.i(TAG, "supportChangeSourceAsync:" + playerView.getVideoPlayer().supportChangeSourceAsync(), true);
                if (playerView.getVideoPlayer().supportChangeSourceAsync()) {//重用该player通知播放引擎切换清晰度
                    playerView.getVideoPlayer().openImgoSourceModule(true);
                    enterPlayerStep(4);
                } else {//播放引擎不支持重用player切换清晰度
                    playerView.getVideoPlayer().openImgoSourceModule(false);
                    enterPlayerStep(6);
                }
            }


        }


    }

    /**
     * notify the result to user when ad is done
     */
    private void controlAdCompleteNotify2() {

        // Runs at step 7 and marks currentPlayType 2, the value other methods treat as the video
        // player, with 1 as the pre-roll ad. With isNetworkError set, it only enters step 9, which
        // does nothing.
        LogUtil.i(TAG, "controlAdCompleteNotify", true);

        if (playerData == null) return;
        playerData.currentPlayType = 2;

        if (playerData.isNetworkError) {
            enterPlayerStep(9);
        } else {
            System.out.println("isVideoPrepare  controlAdNotify  " + playerData.isVideoPrepared + " isback " + playerData.isLandscape);
            // If onVideoPrepared has already set isVideoPrepared, the prepare notification is sent
            // here; otherwise only isFullScreen and status 5 are set and this method sends
            // nothing.
            if (playerData.isVideoPrepared) {
                playerData.isFullScreen = false;

                // Skipped only when isLandscape and authed are both true; isLandscape is set by
                // onVideoContentCompletes. Example: isLandscape true with authed false still
                // notifies.
                if (!playerData.isLandscape || !playerData.authed) {
                    if (videoListener != null) {
                        videoListener.onVideoPrepare();//准备播放
                        VideoSDKReport.getInstance().setIsAutoPlayStart(true);
                        playerData.markTimeEnd(5);
                        LogUtil.i(TAG, "controlAdCompleteNotify:一层到prepare耗时---：" + String.valueOf(playerData.getTimeCost(5)) + "ms", true);
                    }
                    // stop2 is what starts playback here; it is called only with isFirstFrame set
                    // and no definition switch in progress. Timers 3 and 8 then start and end in
                    // onVideoFrameInfo.
                    if (playerData.isFirstFrame && null != playerView && null != playerView.getVideoPlayer() && !playerView.getVideoPlayer().getIsChangeDefinition()) {
                        stop2();//自动播放
                        LogUtil.i(TAG, "controlAdCompleteNotify():play", true);
                        playerData.markTimeStart(3, 8);
                    }
                }
            } else {
                playerData.isFullScreen = true;
                playerData.setPlayStatus(5);
            }
        }
    }

    /**
     * Step 4: hands the chosen defaultRouter to definitionSwitcher for an in-place switch.
     */
    private void controlAsyncChangeDefinition(){
        LogUtil.i(TAG, "controlAsyncChangeDefination", true);
        if (definitionSwitcher != null) {
            definitionSwitcher.changeDefinition(playerData.defaultRouter);
        }
    }
    /**
     * Step 5: restarts the playback starter on playerData.backupUrl; nothing in this class enters
     * step 5 itself.
     */
    private void controlAsyncVideoChangeDefinition(){
        LogUtil.i(TAG, "controlAsyncVideoChangeDefination", true);
        if (playbackStarter != null) {
            playbackStarter.changeSource(playerData.backupUrl);
        }
    }
    /**
     * Step 6: asks urlController to fetch a URL for defaultRouter.
     */
    private void controlUrlChangeDefinition(){
        LogUtil.i(TAG, "controlUrlChangeDefination", true);
        if (urlController != null) {
            urlController.switchDefinition(playerData.defaultRouter);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        // Only writes isMute into playerData.isTimeout, after publishing a workflow log; audio is
        // left untouched. isTimeout is the flag jumpInPlay and jumpBeforePlay consult before
        // seeking or stopping at auth points. Before start2 this call only logs.
        LogUtil.i(TAG, "setJumpBeforeOrEnd", true);
        new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setEvent("setJumpBeforeOrEnd").setName("01")
                .setExtra(AppInfo.getInstance().sessionId).build().publish();

        if (playerData != null) {
            playerData.isTimeout = isMute;
        }
    }


    private void controlGetSource() {
        // Step 0. Timers 0, 5 and 6 start here: 0 ends in controlGetAd, 5 at the prepare
        // notification and 6 at the first-frame info event, so they measure from the source
        // request. doErrorRetry also calls this directly for error codes 30030, 30031 and 30032.
        startTime = System.currentTimeMillis();//重置计时器，上报用
        LogUtil.i(TAG, "controlGetSource", true);

        playerData.markTimeStart(0, 5, 6);
        new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setEvent("controlGetSource").setName("01")
                .setExtra(AppInfo.getInstance().sessionId).build().publish();

        if (sourceLoader != null) {
            sourceLoader.loadSource(this.context, vid, cid);
        }
    }

    private void controlLiveGetSource() {
        // Step 8, entered by the network-error branch of seekTo2; it only logs and publishes a
        // workflow event, loading nothing.
        LogUtil.i(TAG, "controlLiveGetSource", true);
        new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setEvent("controlLiveGetSource").setName("01")
                .setExtra(AppInfo.getInstance().sessionId).build().publish();
    }

    /**
     * send ad request when get the video info.
     */
    private void controlGetAd(){
        // Step 1. layer1Cost is measured from the startTime set in controlGetSource; startTime is
        // not reset here, so the next layer is timed from controlGetUrl instead. Timer 4 starts
        // for the ad and is reported as ad time at render start.
        PlayTimer.layer1Cost = System.currentTimeMillis()-startTime;
        LogUtil.i(TAG, "controlGetAd", true);
        playerData.markTimeEnd(0);    //一层取数据耗时
        playerData.markTimeStart(4);    //广告耗时
        LogUtil.i(TAG, "请求一层耗时--------------："+String.valueOf(playerData.getTimeCost(0))+"ms", true);
        if (adController != null) {
            adController.playAd2();
        }
    }

    /**
     * Step 9; also where controlAdCompleteNotify2 sends the network-error case.
     */
    private void controlNone(){

    }

    private void controlGetUrl() {
        // Step 2, and the retry target of doErrorRetry for most codes; startTime is reset and
        // timer 1 started again on each call, so layer 2 timing covers only the last attempt.
        LogUtil.i(TAG, "controlGetUrl", true);
        startTime = System.currentTimeMillis();//重置计时器，上报用
        playerData.markTimeStart(1);
        if (urlController != null){
            urlController.reload();
        }
    }



    private void controlGetVideo() {
        // Step 3. layer2Cost closes the span begun in controlGetUrl, and startTime restarts for
        // layer3Cost in onVideoPrepared. The saved bookmark for vid, or 0 if none, goes into
        // sessionCount before playbackStarter starts the video. onVideoError also enters this step
        // when isVipChecked is set.
        PlayTimer.layer2Cost = System.currentTimeMillis()-startTime;
        startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "controlGetVideo", true);
        playerData.markTimeEnd(1);    //二层取数据耗时
        playerData.markTimeStart(2);
        playerData.sessionCount = PreferencesUtil.getInt(vid + "bookmark", 0);
        LogUtil.i(TAG, "请求二层耗时--------------："+String.valueOf(playerData.getTimeCost(1))+"ms,------重试次数："+playerData.retryIndex, true);
        if (playbackStarter != null) {
            playbackStarter.play();
        }
    }

    private void initVideoListeners() {
        // Needs a video player, and adController from start2. Each engine callback gets a fresh
        // listener object that holds this controller through controllerRef; tick callbacks are
        // requested every 1000 ms, matching the interval TickListenerImpl passes to
        // VideoSDKReport.onTick.
        if (null == playerView || null == playerView.getVideoPlayer()) return;
        LogUtil.i(TAG, "initVideoLinstener", true);
        playerView.getVideoPlayer().setOnStartListener(new StartListenerImpl(this));
        playerView.getVideoPlayer().setOnPauseListener(new PauseListenerImpl(this));
        playerView.getVideoPlayer().setOnPreparedListener(new PreparedListenerImpl(this));
        playerView.getVideoPlayer().setOnErrorListener(new ErrorListenerImpl(this));
        playerView.getVideoPlayer().setOnCompletionListener(new CompletionListenerImpl(this));
        playerView.getVideoPlayer().setOnBufferListener(new BufferListenerImpl(this));
        playerView.getVideoPlayer().setOnSeekCompleteListener(new SeekListenerImpl(this));
        playerView.getVideoPlayer().setOnInfoListener(new InfoListenerImpl(this));
        playerView.getVideoPlayer().setOnEventInfoListener(new EventInfoListenerImpl(this));
        playerView.getVideoPlayer().setOnTickListener(new TickListenerImpl(this), 1000);
        playerView.getVideoPlayer().setOnWarningListener(new WarningListenerImpl(this));
        playerView.getVideoPlayer().setOnChangeSourceListener(new ChangeSourceListenerImpl(this));
        playerView.getVideoPlayer().setOnNetStatusChangedListener(new NetStatusListenerImpl(this));
        playerView.getVideoPlayer().setOnUpdateStatusListener(new UpdateStatusListenerImpl(this));
        playerView.getVideoPlayer().setOnVideoSizeChangedListener(new VideoSizeListenerImpl(this));
        playerView.getVideoPlayer().setOnSubtitlesCallback(new SubtitleListenerImpl(this));
        adController.setAdUpdateStatusListener(new AdUpdateStatusListenerImpl(this));
    }

    /**
     * Ignores updates before the ad reports prepared or while no videoListener is set; unlike the
     * video version, it does not filter on isCompleted.
     */
    private static class AdUpdateStatusListenerImpl extends WeakControllerListener<PlayerController> implements MgtvPlayerListener.AdUpdateStatusListener {
        public AdUpdateStatusListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onUpdateStatus(boolean isPlaying,boolean isPrepared,boolean isCompleted) {

            if(controllerRef.get() == null || controllerRef.get().videoListener == null || !isPrepared) {
                return;
            }
            controllerRef.get().onAdUpdateStatus(isPlaying);
        }
    }

    /**
     * Passed straight to videoListener when one is set.
     */
    private static class VideoSizeListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnVideoSizeChangedListener {
        public VideoSizeListenerImpl(PlayerController playerController) {
            super(playerController);
        }
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (controllerRef.get() == null || controllerRef.get().videoListener == null) {
                return;
            }
            controllerRef.get().videoListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Ignores updates before prepare, after completion, or without videoListener, so
     * onVideoUpdateStatus may assume videoListener is set.
     */
    private static class UpdateStatusListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnUpdateStatusListener {
        public UpdateStatusListenerImpl(PlayerController playerController) {
            super(playerController);
        }
        @Override
        public void onUpdateStatus(boolean isPlaying,boolean isPrepared,boolean isCompleted) {
            if(controllerRef.get() == null || controllerRef.get().videoListener == null || !isPrepared || isCompleted){
                return;
            }
            controllerRef.get().onVideoUpdateStatus(isPlaying);
        }
    }

    /**
     * Maps the three phases of an engine source change to onDefinitionChanging,
     * onDefinitionChanged and onDefinitionChangeFailed.
     */
    private static class ChangeSourceListenerImpl extends  WeakControllerListener<PlayerController> implements PlayerListener.OnChangeSourceListener {
        public ChangeSourceListenerImpl(PlayerController playerController) {
            super(playerController);
        }

        @Override
        public void onChangeSourceInfo(String url, int what, int extra) {
           if (controllerRef.get() == null)
               return;
            controllerRef.get().onDefinitionChanging(url, what, extra);
        }

        @Override
        public void onChangeSourceSuccess(String url, int what, int extra) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onDefinitionChanged(url, what, extra);
        }

        @Override
        public void onChangeSourceFailed(String url, int what, int extra) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onDefinitionChangeFailed(url, what, extra);
        }
    }

    private static class WarningListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnWarningListener {
        public WarningListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onTsSkip(String url, int what, int extra) {
            if (controllerRef.get() == null)
                return;
            // The skip is reported here; the controller handler only logs it.
            VideoSDKReport.getInstance().onReportEvent(url, what, extra);
            controllerRef.get().onVideoTsSkip(url, what, extra);
        }

        @Override
        public void onWarning(int what, String lastUrl, String newUrl) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onVideoWarning(what, lastUrl, newUrl);
        }
    }

    private static class TickListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnTickListener {
        public TickListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onTick(int update, int size, int speed) {
            // Each tick reports the loading speed, as the start timestamp string, and the current
            // position to VideoSDKReport, then passes update and size to onVideoTick as its
            // position and duration.
            if (controllerRef.get() == null || controllerRef.get().playerView == null || controllerRef.get().playerView.getVideoPlayer() == null)
                return;
            VideoSDKReport.getInstance().setStartTimestamp(String.valueOf(controllerRef.get().playerView.getVideoPlayer().getLoadingSpeed()));
            VideoSDKReport.getInstance().onTick(controllerRef.get().playerView.getVideoPlayer().getCurrentPosition(), size, 1000);
            controllerRef.get().onVideoTick(controllerRef.get().playerView.getVideoPlayer(), update, size);
        }
    }

    private static class EventInfoListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.onEventInfoListener {
        public EventInfoListenerImpl(PlayerController playerController) {
            super(playerController);
        }

        @Override
        public void onInfo(int what, int extra) {
            if (controllerRef.get() == null)
                return;
            LogUtil.i(PlayerController.TAG, "info:" + what, true);
            controllerRef.get().onVideoFrameInfo(what, extra);
        }
    }

    private static class InfoListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnInfoListener {
        public InfoListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public boolean onInfo(int what, int extra) {
            // Answers false after forwarding, and also when the controller is gone.
            if (controllerRef.get() == null)
                return false;
            controllerRef.get().onVideoInfoEvent(what, extra);
            return false;
        }


    }

    private static class SeekListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnSeekCompleteListener {
        public SeekListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onSeekComplete() {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onSeekComplete2();
        }
    }

    private static class CompletionListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnCompletionListener {
        public CompletionListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onCompletion(int what, int extra) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onPlayerCompletion(what, extra);
        }
    }

    private static class ErrorListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnErrorListener {
        public ErrorListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public boolean onError(int what, int extra) {
            // Needs the view as well, since the handler receives its video player; returns false
            // in every case.
            if (controllerRef.get() == null || controllerRef.get().playerView==null)
                return false;
            controllerRef.get().onVideoError(controllerRef.get().playerView.getVideoPlayer(), what, extra);
            return false;
        }


    }

    private static class PreparedListenerImpl extends  WeakControllerListener<PlayerController> implements PlayerListener.OnPreparedListener {
        public PreparedListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onPrepared() {
            if (controllerRef.get() == null || controllerRef.get().playerView == null)
                return;
            controllerRef.get().onVideoPrepared(controllerRef.get().playerView.getVideoPlayer());
        }
    }

    private static class PauseListenerImpl extends  WeakControllerListener<PlayerController> implements PlayerListener.OnPauseListener {
        public PauseListenerImpl(PlayerController playerController){
            super(playerController);
        }


        @Override
        public void onPause() {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onVideoPause();
        }
    }

    private  static class StartListenerImpl extends  WeakControllerListener<PlayerController> implements PlayerListener.OnStartListener {


        public StartListenerImpl(PlayerController controller){
            super(controller);
        }

        @Override
        public void onStart() {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onVideoStart();
        }
    }

    private  static class NetStatusListenerImpl extends  WeakControllerListener<PlayerController> implements NetworkListener {


        public NetStatusListenerImpl(PlayerController playerController){
            super(playerController);
        }

        @Override
        public void onNetworkChanged(boolean hasNet, boolean isWifi) {
            LogUtil.i(TAG, "onNetStatusChanged-------->control:" +controllerRef, true);
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onNetStatusChanged(hasNet, isWifi);
        }
    }

    /**
     * Buffer start and end drive play-status changes; loading updates go to onLoadingUpdate.
     */
    private static class BufferListenerImpl extends  WeakControllerListener<PlayerController> implements PlayerListener.OnBufferListener {

        public BufferListenerImpl(PlayerController control) {
            super(control);
        }

        @Override
        public void onStartBuffer(int type) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onVideoStartBuffer(type);
        }

        @Override
        public void onEndBuffer(int type) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onVideoEndBuffer(type);
        }

        @Override
        public void onBufferUpdate(String content) {
            if (controllerRef.get() == null)
                return;
            controllerRef.get().onLoadingUpdate(content);
        }
    }

    /**
     * Logging only; WarningListenerImpl has already reported the skip.
     */
    private void onVideoTsSkip(String url, int what, int extra) {
        LogUtil.i(TAG, "onVideoTsSkip", true);

    }

    private void onAdUpdateStatus(boolean isPlaying) {

        // Edge detector for the ad player: a repeated value returns at once. A true edge sets
        // adStarted, status 3 and onVideoStarted. A false edge reports onVideoStopped if
        // stopRequested is pending, clearing it, and otherwise onVideoPaused. Example: updates
        // true, true, false give one start, then one pause. videoListener is non-null here because
        // AdUpdateStatusListenerImpl checks it first.
        LogUtil.i(TAG, "onUpdateStatus:isPlaying" +isPlaying+"; isAdStarted:"+adStarted, true);
        if (this.adStarted == isPlaying) {
            LogUtil.i(TAG, "onUpdateStatus:return", true);
            return;
        }
        if (isPlaying) {
            this.adStarted = true;
            playerData.setPlayStatus(3);
            videoListener.onVideoStarted();
        } else {
            this.adStarted = false;
            if (stopRequested) {
                stopRequested = false;
                videoListener.onVideoStopped();
            } else {
                videoListener.onVideoPaused();
            }
        }
    }

    private void onVideoUpdateStatus(boolean isPlaying) {

        // Same edge logic for the main video, without a play-status change. It shares
        // stopRequested with the ad version, so whichever falling edge comes first after resume
        // consumes it.
        LogUtil.i(TAG, "onUpdateStatus:isPlaying" +isPlaying+"; isStarted:"+started, true);
        if (this.started == isPlaying) {
            LogUtil.i(TAG, "onUpdateStatus:return", true);
            return;
        }
        if (isPlaying) {
            this.started = true;
            videoListener.onVideoStarted();
        } else {
            this.started = false;
            if (stopRequested) {
                stopRequested = false;
               videoListener.onVideoStopped();
            } else {
                videoListener.onVideoPaused();
            }
        }
    }

    private void onDefinitionChanging(String url, int what, int extra) {
        // The switcher sees the engine event before videoListener hears that a change is under
        // way.
        if (definitionSwitcher != null) {
            definitionSwitcher.onSwitchEvent(url, what, extra);
        }
        if (videoListener != null) {
            videoListener.onVideoDefinitionChanging();
        }
    }

    private void onDefinitionChanged(String url, int what, int extra) {
        // Reports success code "0000" after the switcher handles the result. Any exception from
        // the listener, including a NullPointerException when videoListener is unset, is caught
        // and published; the stack comes from a new Throwable, so it shows this call site rather
        // than the caught exception.
        if (definitionSwitcher != null) {
            definitionSwitcher.onPrepareResult(url, what, extra);
        }
        try{
            videoListener.onVideoDefinitionChanged("0000");
        }
        catch (Exception e){
            new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setName("01").setExtra(AppInfo.getInstance().sessionId)
                    .putParam("exception:",Log.getStackTraceString(new Throwable())).build().publish();
        }

    }

    private void onDefinitionChangeFailed(String url, int what, int extra) {
        // Lets the switcher retry first, then reports code "0103" under the same catch-and-publish
        // rule.
        if (definitionSwitcher != null) {
            definitionSwitcher.retryOnFailure(what, extra);
        }
        try {
            videoListener.onVideoDefinitionChanged("0103");
        } catch (Exception e) {
            new WorkFlowLog.Builder().setPrimary(true).setModule(getClass().getSimpleName()).setName("01").setExtra(AppInfo.getInstance().sessionId)
                    .putParam("exception:", Log.getStackTraceString(new Throwable())).build().publish();
        }
    }

    private void onLoadingUpdate(String content) {

        // playerData.startTime here holds the last loading speed seen, separate from this class's
        // startTime field, and an update whose speed equals it is dropped. Example: speed 512,
        // then 512 again, sends only the first. Non-numeric content or a missing video player
        // lands in the catch, which sets -1 so the next update is not dropped.
        try {
            if (null == playerView) return;
            //去重操作
            if (playerData.startTime == playerView.getVideoPlayer().getLoadingSpeed()) return;
            playerData.startTime = playerView.getVideoPlayer().getLoadingSpeed();
            if (videoListener != null){
                videoListener.onVideoLoading(Integer.parseInt(content));
            }
        } catch (Exception e) {
            playerData.startTime = -1;
        }
    }

    private void onVideoEndBuffer(int type) {

        // Sets status 8 unless the player was paused by hand, which gives status 9. It then sets
        // playerData.startTime to -1 so the next loading update passes the duplicate check.
        // onVideoStartPlayering(false) follows only after render start has set isPrepared.
        LogUtil.i(TAG, "onVideoEndBuffer--------->type:" + type, true);

        playerData.startTime = 0;
        boolean isPlaying = false;
        if (null != playerView && null != playerView.getVideoPlayer()) {
            isPlaying = !playerView.getVideoPlayer().mHandPause;
        }
        if (isPlaying) {
            playerData.setPlayStatus(8);
        } else {
            playerData.setPlayStatus(9);
        }
        playerData.startTime = -1;
        if (null != videoListener && playerData.isPrepared) {
            videoListener.onVideoStartPlayering(false);
        }
        VideoSDKReport.getInstance().onEndBuffer(type);
    }

    private void onVideoStartBuffer(int type) {
        LogUtil.i(TAG, "onVideoStartBuffer-------->type:" + type, true);
        // Status 7 only after render start has set isPrepared; the report is sent in both cases.
        if (playerData.isPrepared)
        playerData.setPlayStatus(7);
        VideoSDKReport.getInstance().onStartBuffer(type);
    }

    private void onPlayerCompletion(int what, int extra) {
        // Reports the completion and ends the play stat, and a nonzero what sets isPlaying. Codes
        // 30020 and 30030 to 30032 are treated as errors; when doErrorRetry retries them, 30030 to
        // 30032 restart from the source stage while 30020 restarts from the URL stage. Anything
        // else is a normal content completion.
        VideoSDKReport.getInstance().setStartTimestamp(String.valueOf(playerView.getVideoPlayer().getLoadingSpeed()));
        VideoSDKReport.getInstance().onCompletion(what, extra);
        PlayStatReporter.endPlay(context);
        if (what != 0) {
            playerData.isPlaying = true;
        }
        if (what == 30020 || what == 30030|| what == 30031 || what == 30032){
            onVideoError(playerView.getVideoPlayer(), what, extra);
        }
        else{
            onVideoContentCompletes();
        }
    }


    private void onNetStatusChanged(boolean hasNet, boolean isWifi) {

        // With wifi reported but no connectivity, the event is ignored entirely.
        if (isWifi && !hasNet){
            return;
        }
        int level = NetworkStateMonitor.getNetworkType();

        // This acts only after the first frame, for non-local playback, when the network level is
        // 2. The position is saved under vid + "bookmark", then playback pauses and error
        // 140100 is raised.
        if (null != playerView && null != playerView.getVideoPlayer() && !playerView.getVideoPlayer().isBeforeFirstFrame()
                && playerData != null && !playerData.isLocalPlay && level == 2) {
            PreferencesUtil.putInt(vid + "bookmark", playerView.getVideoPlayer().getCurrentPosition());
            pause2();
            if (errorListener != null)
                errorListener.onError("140100");
            VideoSDKReport.getInstance().reportPlayError("1", "140100");
        }
    }

    private void onVideoFrameInfo(int what, int extra) {
        // what 3 ends timers 3 and 6 and sends OnVideoFirstFrame unless a definition switch is in
        // progress; what 9 ends timer 8; other values are ignored.
        switch (what) {
            case 3:
                playerData.markTimeEnd(3, 6);
                if (null != videoListener && null != playerView && null != playerView.getVideoPlayer() && !playerView.getVideoPlayer().getIsChangeDefinition()) {
                    videoListener.OnVideoFirstFrame();
                }
                break;
            case 9:
                playerData.markTimeEnd(8);
                break;
            default:
                break;
        }
    }

    private void onVideoInfoEvent(int what, int extra) {
        // what 5 becomes a logged warning 80000001 carrying extra as text; what 900 runs
        // onVideoRenderStart, reports the info event and loads subtitles when they are supported.
        switch (what) {
            case 5:
                onVideoWarning(80000001, extra + "", "");
                break;
            case 900: //视频渲染开始
                if (playerView != null) {
                    onVideoRenderStart(playerView.getVideoPlayer(), what, extra);
                    VideoSDKReport.getInstance().onInfo(what, extra);
                    if (SubtitleUtil.isSubtitleSupported()) {
                        loadSubtitle();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onSeekComplete2(){

        // After isPrepared it only logs; no playback action follows the seek.
        if (playerData.isPrepared) {
            if (playerView == null || playerView.getVideoPlayer() == null) {
                return;
            }
            LogUtil.i(TAG, "onSeekComplete():play", true);
        }
    }

    private void onVideoTick(ImgoPlayerView videoPlayer, int position, int duration) {
        // Skips network-error mode and the ad player, which is tagged "adsdk". When the reported
        // position passes the duration, the player is stopped and completion is forced through
        // onInnerCompletion(0, 0).
        LogUtil.v(TAG, "onVideoTick", true);
        if(playerData.isNetworkError){
            return;
        }
        if (videoPlayer != null && videoPlayer.getTag().equals("adsdk")) {
            return;
        }
        jumpInPlay(videoPlayer);
        LogUtil.v(TAG, "position:" + position + "     videoPosition:" + playerView.getVideoPlayer().getCurrentPosition(), true);
        if (playerView != null && playerView.getVideoPlayer() != null && playerView.getVideoPlayer().getCurrentPosition() > playerView.getVideoPlayer().getDuration()) {
            playerView.getVideoPlayer().stop();
            playerView.getVideoPlayer().onInnerCompletion(0, 0);
        }
    }

    private void jumpInPlay(ImgoPlayerView videoPlayer){
        // Stops playback that is not authed when it reaches the preview point, but only with
        // isTimeout set. The position must lie within [0, duration], the preview point (pointType
        // 2) must start before the duration in whole seconds, and the stop fires within one second
        // either side. Example: pointStart 300, duration 600000 ms (600 s), position 299500 ms
        // gives 299, inside 299 to 301, so the player resets, isPlaying clears and the record
        // point is removed.
        LogUtil.v(TAG, "jumpInPlay", true);
        if(videoPlayer!=null && !playerData.authed){
            if(!playerData.isTimeout) {
                return;
            }
            int currPos = videoPlayer.getCurrentPosition();
            int duration = videoPlayer.getDuration();
            if(currPos<0 || duration<=0 || currPos>duration){
                return;
            }
            PlayerAuthDataEntity.PointEntity point = getPreviewPoint();
            if(point==null){//没有试看时间点
                return;
            }
            int pointStart = point.pointStart;
            if(pointStart>=duration/1000){//时间点的开始时间大于视频时长
                return;
            }
            int currentPos = currPos/1000;
            if(currentPos>=pointStart-1 && currentPos<=pointStart+1) {//停止播放
                videoPlayer.reset(false);
                playerData.isPlaying = false;
                videoPlayer.removeRecordPoint();
            }
        }
    }

    private void onVideoWarning(int what, String lastUrl,
                                String newUrl) {
        LogUtil.w(TAG, "onVideoWarning------>what:" + what, true);
    }

    private void onVideoRenderStart(ImgoPlayerView videoPlayer, int what, int extra) {
        // Marks isPrepared, which later gates buffering status, onVideoStartPlayering and seek
        // handling. A definition switch reports success and clears the switch flag. A first render
        // reports total time since PlayTimer.startTime with the three layer costs. The timing
        // reports and jumpBeforePlay follow in both cases.
        LogUtil.i(TAG, "onVideoRenderStart", true);
        if (playerData != null && !playerData.isLocalPlay && !playerData.isNetworkError) {
            VideoSDKReport.getInstance().onRealUrl(playerData.lastRealUrl);
        }
        VideoSDKReport.getInstance().onLoadError(what, extra);
        playerData.isPrepared = true;

        if (null != videoListener) {
            if (playerView.getVideoPlayer().getIsChangeDefinition()) {//如果是切换清晰度
                videoListener.onVideoStartPlayering(false);
                try {
                    videoListener.onVideoDefinitionChanged("0000");//切换成功
                } catch (Exception e) {
                    LogUtil.w(TAG, e.getMessage(), true);
                } catch (Error e2) {
                    LogUtil.w(TAG, e2.getMessage(), true);
                }
                playerView.getVideoPlayer().setIsChangeDefinition(false);
            } else {
                VideoSDKReport.getInstance().reportTimeCostDetail((System.currentTimeMillis()-PlayTimer.startTime), PlayTimer.layer1Cost, PlayTimer.layer2Cost, PlayTimer.layer3Cost, playType, "vod");
                videoListener.onVideoStartPlayering(true);
            }
        }
        LogUtil.i(TAG, "prepare到第一帧渲染耗时-----------------：" + String.valueOf(playerData.getTimeCost(3)) + "ms", true);
        VideoSDKReport.getInstance().setFirstTime(String.valueOf(playerData.getTimeCost(0)));
        VideoSDKReport.getInstance().setAdTime(String.valueOf(playerData.getTimeCost(4)));

        // With retries, the two-time value carries the retry count. Example: timer 1 at 850 ms
        // after 2 retries is reported as "850,2".
        if(playerData.retryIndex>0){
            VideoSDKReport.getInstance().setTwoTime(playerData.getTimeCost(1)+","+playerData.retryIndex);
        }
        else{
            VideoSDKReport.getInstance().setTwoTime(String.valueOf(playerData.getTimeCost(1)));
        }
        VideoSDKReport.getInstance().setThreeTime(String.valueOf(playerData.getTimeCost(2)));
        // Time from timer 3 minus every recorded buffer interval. Example: 1200 ms with buffers of
        // 300 and 100 gives 800, reported as pre time and added to timer 5 for the sum time.
        long bufTime = playerData.getTimeCost(3);
        if (playerData.bufferTimes != null && playerData.bufferTimes.size() > 0) {
            for (int iBuf = 0; iBuf < playerData.bufferTimes.size(); iBuf++) {
                bufTime -= playerData.bufferTimes.get(iBuf);
            }
        }
        int mpType = playerView.getVideoPlayer().getMemoryPlayType();
        VideoSDKReport.getInstance().setPreTime(String.valueOf(bufTime));
        LogUtil.i(TAG, "p2p耗时-----------------：" + String.valueOf(playerData.getTimeCost(7)), true);
        VideoSDKReport.getInstance().setP2pType(String.valueOf(playerData.getTimeCost(7)));
        VideoSDKReport.getInstance().setMpType(String.valueOf(mpType));
        // Cleared only after bufTime has used them, so the next render starts with a fresh list.
        playerData.clearBufferTimes();
        VideoSDKReport.getInstance().setSumTime(String.valueOf( playerData.getTimeCost(5) + bufTime));
        LogUtil.i(TAG, "总耗时-----------------：" + String.valueOf( playerData.getTimeCost(5) + bufTime)+"ms", true);
        LogUtil.i(TAG, "总耗时(一层到第一帧渲染总时长)-----------------：" + String.valueOf( playerData.getTimeCost(6))+"ms", true);
        LogUtil.i(TAG, "标准总耗时-----------------：" + String.valueOf( playerData.getTimeCost(5) + playerData.getTimeCost(8))+"ms", true);
        VideoSDKReport.getInstance().setHalfSumTime(String.valueOf( playerData.getTimeCost(5) + playerData.getTimeCost(8)));
        VideoSDKReport.getInstance().setUrlParam(playerData.authSign);
        VideoSDKReport.getInstance().setVipChecked(playerData.isVipChecked);
        // 2 when isVipUser is set; otherwise 1 when the proxy type is ONLY_P2P, and 0 for anything
        // else.
        VideoSDKReport.getInstance().setP2pMode(playerData.isVipUser?2:(playerData.reportParams.getProxyType().equals(ReportParams.ProxyType.ONLY_P2P) ? 1 : 0));

        jumpBeforePlay(videoPlayer);
    }

    private void jumpBeforePlay(ImgoPlayerView videoPlayer){
        // Seeks playback that is not authed at render start. Without isPosPlay, it acts only with
        // isTimeout set, jumping to the start point (pointType 1) when that lies strictly between
        // 0 and the duration in seconds. With isPosPlay, the position is compared with the end and
        // with the preview point.
        LogUtil.i(TAG, "jumpBeforePlay", true);
        if(videoPlayer!=null && !playerData.authed){
            int currPos = videoPlayer.getCurrentPosition();
            int duration = videoPlayer.getDuration();
            if(currPos<0 || duration<=0 || currPos>duration){
                return;
            }

            PlayerAuthDataEntity.PointEntity startPoint = getStartPoint();
            PlayerAuthDataEntity.PointEntity point = getPreviewPoint();
            if(!videoPlayer.isPosPlay){//原有视频跳播判断
                if(playerData.isTimeout) {
                    if(startPoint==null){//没有片头时间点
                        return;
                    }
                    int startTime = startPoint.pointStart;
                    if(startTime<=0 || startTime>=duration/1000){//时间点的开始时间需要在(0,视频时长)之间
                        return;
                    }
                    videoPlayer.seekTo(startTime*1000);
                }
            }
            else{
                // Being within the last three seconds counts as finished. Example: a duration of
                // 600000 ms gives 600, so a position of 597000 ms or later seeks to the start
                // point when isTimeout is set, or to 0 otherwise.
                if(currPos/1000>=duration/1000-3) {//播完了
                    if(playerData.isTimeout) {
                        if(startPoint==null){//没有片头时间点
                            return;
                        }
                        int startTime = startPoint.pointStart;
                        if(startTime<=0 || startTime>=duration/1000){//时间点的开始时间需要在(0,视频时长)之间
                            return;
                        }
                        videoPlayer.seekTo(startTime*1000);//跳转到时间点
                    }
                    else{
                        videoPlayer.seekTo(0);//直接跳转到起点
                    }
                }
                else{
                    if(point==null){//没有试看时间点
                        return;
                    }
                    int pointStart = point.pointStart;
                    // Near the preview point, one second either side, and with isTimeout set, it
                    // seeks to the preview point itself when a start point exists and the preview
                    // point lies inside (0, duration); otherwise it seeks to 0.
                    if(currPos/1000>=pointStart-1 && currPos/1000<=pointStart+1 && playerData.isTimeout){
                        if(startPoint!=null && pointStart>0 && pointStart<duration/1000){
                            videoPlayer.seekTo(pointStart*1000);
                        } else {
                            videoPlayer.seekTo(0);//直接跳转到起点
                        }
                    }
                }
            }
        }
    }

    private PlayerAuthDataEntity.PointEntity getPreviewPoint(){
        // First entry with pointType 2, or null when there is no list or no such entry.
        if(playerData.pointList==null){
            return null;
        }
        PlayerAuthDataEntity.PointEntity point = null;
        for (PlayerAuthDataEntity.PointEntity point1 : playerData.pointList) {
            if (point1.pointType == 2) {
                point = point1;
                break;
            }
        }
        return point;
    }

    private PlayerAuthDataEntity.PointEntity getStartPoint(){
        // First entry with pointType 1, or null.
        if(playerData.pointList==null){
            return null;
        }
        PlayerAuthDataEntity.PointEntity point = null;
        for (PlayerAuthDataEntity.PointEntity point1 : playerData.pointList) {
            if (point1.pointType == 1) {
                point = point1;
                break;
            }
        }
        return point;
    }


    private void onVideoContentCompletes() {

        // When a pre-roll ad object exists and skipEndAd is false, the ad is told the content
        // ended and isLandscape is set, which makes controlAdCompleteNotify2 skip its prepare
        // notification for authed playback. Completion is not reported to videoListener on that
        // path.
        if (playerData.preRollAd != null && !playerData.skipEndAd) {
            playerData.isLandscape = true;
            LogUtil.i(TAG, "videoContentCompletes  ", true);
            playerData.preRollAd.videoContentComplete();
        } else {
            onVideoCompletion();
        }
    }

    private void onVideoCompletion() {
        // Status 11 and onVideoComplete; step 11 reaches here too.
        LogUtil.i(TAG, "onVideoCompletion", true);
        playerData.setPlayStatus(11);

        if (null != videoListener) {
            videoListener.onVideoComplete();
        }
    }

    private void onVideoError(ImgoPlayerView videoPlayer, int what, int extra) {
        // Errors from the ad player are ignored. With isVipChecked and a current router, playback
        // replays from step 3; other network playback retries. With isLocalPlay, errors map to
        // 150502 or 150599 unless isNetworkError is set, in which case the code band picks 140102,
        // 140101, 140100 or 140103, each reported with category 2.
        LogUtil.e(TAG, "onVideoError:" + what +",extra:" + extra, true);
        if (videoPlayer != null && videoPlayer.getTag().equals("adsdk"))
            return;

        // With isHeadRequest set, definition code "0103" is reported before the other branches
        // run.
        if (playerData.isHeadRequest && null != videoListener) {
            videoListener.onVideoDefinitionChanged("0103");
        }
        if (playerData.isVipChecked && playerData.currentRouter != null) {
            enterPlayerStep(3);

            VideoSDKReport.getInstance().reportPlayError("1","140104_"+what);

        } else if (!playerData.isLocalPlay) {//点播错误
            // 500005 also asks the switcher to apply a definition before the retry decision.
            if (what == 500005) {
                definitionSwitcher.applyDefinition();
            }
            // seekPosition and playMode act here as the retry counter and its limit. Example: a
            // playMode of 2 gives two silent retries, with the counter at 1 and then 2, and the
            // third error ends playback.
            if (playerData.seekPosition < playerData.playMode) {//自动重试
                playerData.seekPosition++;
                doErrorRetry(what, extra, false);
            } else if (playerData.seekPosition == playerData.playMode) {//发送错误
                doErrorRetry(what, extra, true);
            }
        } else if (!playerData.isNetworkError) {//本地点播错误
            if (what == 7000011) {
                if (errorListener != null)
                    errorListener.onError("150502_" + what);
                VideoSDKReport.getInstance().reportPlayError("1", "150502_" + what);
            } else {
                if (errorListener != null)
                    errorListener.onError("150599_" + what);

                VideoSDKReport.getInstance().reportPlayError("1", "150599_" + what);
            }
        } else {
            switch (what) {
                case 100001:
                case 100002:
                case 100003:
                case 100004:
                    if (errorListener != null) {
                        errorListener.onError("140102_" + what);
                    }
                    VideoSDKReport.getInstance().reportPlayError("2", "140102_" + what);
                    break;
                case 200001:
                case 200002:
                case 200003:
                    if (errorListener != null) {
                        errorListener.onError("140101_" + what);
                    }
                    VideoSDKReport.getInstance().reportPlayError("2", "140101_" + what);
                    break;
                case 300001:
                case 300002:
                case 300003:
                case 300004:
                case 400400:
                case 400401:
                case 400402:
                case 400403:
                case 400404:
                case 400407:
                case 400408:
                case 400410:
                case 400416:
                case 400499:
                case 400500:
                case 400501:
                case 400502:
                case 400503:
                case 400504:
                case 400599:
                case 400600:
                case 400601:
                case 400602:
                    if (errorListener != null) {
                        errorListener.onError("140100_" + what);
                    }
                    VideoSDKReport.getInstance().reportPlayError("2", "140100_" + what);
                    break;
                default:
                    if (errorListener != null) {
                        errorListener.onError("140103_" + what);
                    }
                    VideoSDKReport.getInstance().reportPlayError("2", "140103_" + what);
                    break;
            }
        }
    }

    private void doErrorRetry(int what, int extra, boolean endPlay) {
        // When endPlay is false, it records the failing server host and restarts loading;
        // otherwise it clears the host list and reports the end of playback. The code band then
        // picks the reported error code; errorListener hears "140105_" plus what only when endPlay
        // is true, while the report is sent on every attempt.
        LogUtil.e(TAG, "doErrorRetry", true);
        VideoSDKReport.getInstance().notifyPlayerState(true);
        if (!endPlay) {
            String svrip = playerData.lastUrl;
            if (svrip != null) {
                int pos = svrip.indexOf("//");
                if (pos >= 0 && pos + 2 < svrip.length()) {
                    svrip = svrip.substring(pos + 2);
                    int pos2 = svrip.indexOf("/");
                    if (pos2 >= 0) {
                        svrip = svrip.substring(0, pos2);
                    }
                }
                if (playerData.seekPosition == 1) {
                    playerData.tempUrl = "&svrip=" + svrip;
                } else {
                    playerData.tempUrl = playerData.tempUrl + "," + svrip;
                }
            }
            // Status 3 is reported only when the failure came after the first frame.
            if (null != playerView.getVideoPlayer() && !playerView.getVideoPlayer().isBeforeFirstFrame()) {
                VideoSDKReport.getInstance().setPlayStatus(3);
            }
            playerData.reportParams.setLastErrorCodeExtra(extra);
            // 30030, 30031 and 30032 restart from the source stage; other codes restart from the
            // URL stage.
            if (what != 30030 && what != 30031 && what != 30032) {
                controlGetUrl();
            } else {
                System.out.println("pvs doErrorRetry controlGetSource ");
                controlGetSource();
            }
            VideoSDKReport.getInstance().setUrlParam(playerData.tempUrl);
            VideoSDKReport.getInstance().onPlayFailed(what, extra);
        } else {
            playerData.tempUrl = "";
            VideoSDKReport.getInstance().setUrlParam(playerData.tempUrl);
            VideoSDKReport.getInstance().onPlayFinishError(what, extra);
            VideoSDKReport.getInstance().reportPlayEndIfStarted();
            VideoSDKReport.getInstance().onStop();
        }
        switch (what) {
            case 100001:
            case 100002:
            case 100003:
            case 100004:
                if (errorListener != null && endPlay) {
                    errorListener.onError("140105_" + what);
                }
                VideoSDKReport.getInstance().reportPlayError("2", "140102_" + what);
                break;
            case 200001:
            case 200002:
            case 200003:
                if (errorListener != null && endPlay) {
                    errorListener.onError("140105_" + what);
                }
                VideoSDKReport.getInstance().reportPlayError("2", "140101_" + what);
                break;
            case 300001:
            case 300002:
            case 300003:
            case 300004:
            case 400400:
            case 400401:
            case 400402:
            case 400403:
            case 400404:
            case 400407:
            case 400408:
            case 400410:
            case 400416:
            case 400499:
            case 400500:
            case 400501:
            case 400502:
            case 400503:
            case 400504:
            case 400599:
            case 400600:
            case 400601:
            case 400602:
                if (errorListener != null && endPlay) {
                    errorListener.onError("140105_" + what);
                }
                VideoSDKReport.getInstance().reportPlayError("2", "140100_" + what);
                break;
            default:
                if (errorListener != null && endPlay) {
                    errorListener.onError("140105_" + what);
                }
                VideoSDKReport.getInstance().reportPlayError("2", "140103_" + what);
                break;
        }
    }

    private void onVideoStart() {
        // Status 8 and playerData.onStart; onVideoStartPlayering(false) follows once render start
        // has set isPrepared. The listenerBinder branch only logs.
        LogUtil.i(TAG, "onVideoStart", true);
        playerData.setPlayStatus(8);
        if (playerData != null) {
            playerData.onStart();
        }

        if (null != videoListener && playerData != null && playerData.isPrepared) {
            videoListener.onVideoStartPlayering(false);
        }

        if (listenerBinder != null) {
            LogUtil.i(TAG, "onVideoStart noticeAdControl RESUMEPLAYER", true);
        }
    }
    /**
     * Set by setControlsVisible; it is read only into the onVideoPause log.
     */
    private boolean requestPauseAd;

    private void onVideoPause() {
        LogUtil.i(TAG, "onVideoPause", true);
        if (playerData != null) {
            playerData.onStop();
        }
        if(listenerBinder!=null) {
            if(requestPauseAd) {
            }
            LogUtil.i(TAG, "onVideoPause noticeAdControl PAUSEPLAYER requestPauseAd ="+requestPauseAd, true);
        }
    }

    private void onVideoPrepared(ImgoPlayerView videoPlayer) {
        // Runs when the engine is prepared. Auth data with hdcp 1 turns on secure output first,
        // and timer 2 and layer3Cost close here. The prepare notification goes out without further
        // conditions for local playback and for network-error mode. For network playback it needs
        // isCached and no switch; otherwise controlAdCompleteNotify2 sends it if it runs after
        // isVideoPrepared is set at the end.
        LogUtil.i(TAG, "onVideoPrepared    adComplete:" + playerData.isCached + "; getIsChangeDefinition:" + playerView.getVideoPlayer().getIsChangeDefinition(), true);
        if(playerData.authData!=null && playerData.authData.hdcp==1) {
            setSecureFlag();
        }
        playerData.setPlayStatus(6);
        playerData.markTimeEnd(2);    //三层获取视频资源首播耗时
        LogUtil.i(TAG, "三层到prepare耗时-------------------：" + String.valueOf(playerData.getTimeCost(2)) + "ms", true);
        PlayTimer.layer3Cost = System.currentTimeMillis()-startTime;

        if(playerData.isLocalPlay){//本地缓存
            if (videoListener != null) {
                videoListener.onVideoPrepare();//准备播放
            }
        }
        else{
            if (!playerData.isNetworkError){//进入到到点播
                if (playerData.isCached && !playerView.getVideoPlayer().getIsChangeDefinition()) {
                    if (null != videoListener) {
                        videoListener.onVideoPrepare();//准备播放
                        VideoSDKReport.getInstance().setIsAutoPlayStart(false);
                        playerData.markTimeEnd(5);
                        LogUtil.i(TAG, "一层到prepare耗时-------------------：" + String.valueOf(playerData.getTimeCost(5)) + "ms", true);
                    }
                }
            }
            //进入直播
            else{
                if (null != videoListener) {
                    videoListener.onVideoPrepare();//准备播放
                }
            }
        }
        // stop2 starts playback: automatically in network-error mode when isFirstFrame is set, and
        // after a definition switch.
        if (playerData.isNetworkError && playerData.isFirstFrame && null != playerView.getVideoPlayer() && !playerView.getVideoPlayer().getIsChangeDefinition()) {
            stop2();//自动播放
            LogUtil.i(TAG, "onVideoPrepared():isLivePlay:play", true);
        }
        if (null != playerView && null != playerView.getVideoPlayer() && playerView.getVideoPlayer().getIsChangeDefinition()) {
            stop2();
            LogUtil.i(TAG, "onVideoPrepared():play", true);
        }
        // Set last, so controlAdCompleteNotify2 sees it only after the prepare handling above.
        playerData.isVideoPrepared = true;
        System.out.println("isVideoPrepare   onVideoPrepared  " + playerData.isVideoPrepared );
    }

    @Override
    public PlayData getPlayData() {
        // The shared instance, null before start2.
        return playerData;
    }

    @Override
    public void pause2() {
        // Pauses whatever is showing. For the video, a playing status 8 becomes 9, a pause click
        // is reported only if the player was actually playing, and isPaused is set so the next
        // play reports a replay click. A pre-roll ad that is not cached is paused too, with status
        // 4 when the ad was skipped. Requires start2.
        LogUtil.i(TAG, "pause", true);
        if (!playerData.isPrepared && playerData.isAdSkipped && playerData.isCached) {
            playerData.markBufferStart();//记录缓冲开始耗时
        }
        System.out.println("Player pause "+(playerView!=null && playerData.currentPlayType == 2));
        if (playerView != null && playerView.getVideoPlayer() != null) {
            if (playerData.getPlayStatus() == 8) {
                playerData.setPlayStatus(9);
            }

            if (!playerData.isNetworkError) {
                LogUtil.i(TAG, "Video pause", true);
            } else {
                LogUtil.i(TAG, "Live pause", true);
            }
            System.out.println("Player pause 222 "+(playerView!=null && playerData.currentPlayType == 1));
            if (playerView.getVideoPlayer().isPlaying()) {
                VideoSDKReport.getInstance().reportPauseClick();
            }

            playerView.getVideoPlayer().pause();
            playerData.isPaused = true;

        }
        if (playerData.preRollAd != null && !playerData.isCached) {
            if (playerData.isAdSkipped) {
                playerData.setPlayStatus(4);
            }
            LogUtil.i(TAG, "ad pause", true);
            System.out.println("Player pause 333 "+(playerView!=null && playerData.currentPlayType == 1));
            playerData.preRollAd.doPause();
        }
    }

    @Override
    public void resume() {

        // Stops the current playback and clears the session. It pauses the video, or stops its
        // loading if it is not playing, and hides the render view, or else pauses the ad; then it
        // resets PlayData, the source loader and the ad. When the video was playing, stopRequested
        // makes the coming isPlaying=false update report onVideoStopped; otherwise onVideoStopped
        // is sent here directly.
        LogUtil.i(TAG, "stop", true);
        boolean isPlaying = false;
        if(playerData!=null && playerView != null && playerView.getVideoPlayer() != null) {
            isPlaying = playerView.getVideoPlayer().isPlaying();
        }
        if (!playerData.isPrepared && playerData.isAdSkipped && playerData.isCached) {
            playerData.markBufferStart();//记录缓冲开始耗时
        }

        if (null != playerView && playerData.currentPlayType == 2) {
            if (null != playerView.getVideoPlayer()){
                playerData.setPlayStatus(9);
                if (!playerData.isNetworkError) {
                    if (isPlaying) {
                        playerView.getVideoPlayer().exPause();
                    }
                    else {
                        playerView.getVideoPlayer().pauseLoadData();
                    }
                    playerView.hideRenderView();
                }
            }
        } else if (null != playerView && playerData.currentPlayType == 1 && playerData.preRollAd != null) {
            playerData.preRollAd.doPause();
        }

        if(isPlaying) {
            stopRequested = true;
        }
        if (null != playerData) {
            System.out.println("isVideoPrepare  stop resetData  ");
            playerData.resetData();
        }

        if (sourceLoader != null) {
            sourceLoader.clearState();
        }
        if (null != adController) {
            adController.stopAd();
        }

        if(!isPlaying && videoListener != null) {
            videoListener.onVideoStopped();
        }
    }

    public void resumeTrackingIfPaused() {
        // Reports a replay click when pause2 has set isPaused; stop2 and retry call it after play.
        if (playerData.isPaused) {
            VideoSDKReport.getInstance().reportReplayClick();
        }
    }


    @Override
    public void setVolume2(int volume) {
        // Seeks the video player to the given value; ignored in network-error mode.
        LogUtil.i(TAG, "seek:" + volume, true);
        if (!playerData.isNetworkError && null != playerView && null != playerView.getVideoPlayer()) {
            playerView.getVideoPlayer().seekTo(volume);
        }

    }

    @Override
    public void setScreenMode(int mode) {

        // Persists the value as the preferred definition under "video_definition"; getPlayerState
        // reads it back.
        LogUtil.i(TAG, "setDefaultDefination--------->definition:" + mode, true);
        PreferencesUtil.putInt("video_definition", mode);
    }

    @Override
    public int getPlayerState() {

        // -1 when nothing has been stored.
        LogUtil.i(TAG, "getDefaultDefinition---------->definition:" + PreferencesUtil.getInt("video_definition", -1), true);
        return PreferencesUtil.getInt("video_definition", -1);
    }

    @Override
    public void setLooping(boolean isMute) {

        // Mutes or unmutes by playback type: type 1 goes through the pre-roll ad, type 2 sets the
        // video volume to 0 or 1, and other types are left alone.
        LogUtil.i(TAG, "setMuteStatus----------->mute:" + isMute, true);

        if (null != playerView) {
            if (isMute) {//广告或正片处理
                if (playerData.currentPlayType == 1) {
                    if (playerData.preRollAd != null) {
                        playerData.preRollAd.doAdMute();
                    }
                } else if (playerData.currentPlayType == 2) {
                    playerView.getVideoPlayer().setVolume(0.0F);
                }
            } else {
                if (playerData.currentPlayType == 1) {
                    if (playerData.preRollAd != null) {
                        playerData.preRollAd.doAdunMute();
                    }
                } else if (playerData.currentPlayType == 2) {
                    playerView.getVideoPlayer().setVolume(1.0F);
                }
            }
        }
    }

    @Override
    public void setRenderType(int aspectRatio) {

        LogUtil.i(TAG, "setAspectRatio---------->aspectRatio:" + aspectRatio, true);

        if (playerView != null && null != playerView.getVideoPlayer()) {
            playerView.getVideoPlayer().setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setDefinition(int bookmark) {

        // Sets the player's start position and sessionCount to the value, except in network-error
        // mode.
        LogUtil.i(TAG, "setBookmark----------->bookmark:" + bookmark, true);

        if (!playerData.isNetworkError) {
            if (null != playerView && null != playerView.getVideoPlayer()) {
                playerView.getVideoPlayer().setStartPosMs(bookmark);
            }
            playerData.sessionCount = bookmark;
        }

    }

    @Override
    public int getDuration2() {

        // Returns the video height for type 2 or the ad layout height for type 1, else 0.
        if (null != playerView) {
            if (playerData.currentPlayType == 2){
                if (null != playerView.getVideoPlayer()) {
                    LogUtil.i(TAG, "getVideoWidth play:" + playerView.getVideoPlayer().getVideoHeight(), true);
                    return playerView.getVideoPlayer().getVideoHeight();
                }
            } else if (playerData.currentPlayType == 1) {
                if (playerView.getAdLayout() != null) {
                    LogUtil.i(TAG, "getVideoWidth ad:" + playerView.getAdLayout().getHeight(), true);
                    return  playerView.getAdLayout().getHeight();
                }
            }
        }
        return 0;
    }

    @Override
    public int getBufferedPercent() {

        // Width counterpart of getDuration2.
        if (playerView != null) {
            if (playerData.currentPlayType == 2){
                if (null != playerView.getVideoPlayer()) {
                    LogUtil.i(TAG, "getVideoWidth play:" + playerView.getVideoPlayer().getVideoWidth(), true);
                    return playerView.getVideoPlayer().getVideoWidth();
                }
            } else if (playerData.currentPlayType == 1) {
                if (playerView.getAdLayout() != null) {
                    LogUtil.i(TAG, "getVideoWidth ad:" + playerView.getAdLayout().getWidth(), true);
                    return  playerView.getAdLayout().getWidth();
                }
            }
        }
        return 0;
    }

    @Override
    public int getVideoWidth2() {

        // Returns the player's real duration for local playback or once prepared; before prepare
        // it falls back to the auth data time scaled by 1000. Example: a time of 2700 gives
        // 2700000.
        if (playerData.isLocalPlay) {
            if (null != playerView && null != playerView.getVideoPlayer()) {
                return playerView.getVideoPlayer().getRealDuration();
            }
        } else if (playerData.isVideoPrepared) {
            if (null != playerView && null != playerView.getVideoPlayer()) {
                LogUtil.i(TAG, "getRealDuration player---------->realduration:" + playerView.getVideoPlayer().getRealDuration(), true);
                return playerView.getVideoPlayer().getRealDuration();
            }
        } else {
            if (playerData.authData != null) {
                LogUtil.i(TAG, "getRealDuration service---------->realduration:" + playerData.authData.time * 1000, true);
                return playerData.authData.time * 1000;
            }
        }
        return 0;
    }

    @Override
    public int getCurrentPosition2() {

        // When authed, the auth data time times 1000 acts as a floor. Example: a real duration of
        // 1200000 and a time of 2700 give 2700000. Before prepare the scaled auth time is returned
        // as it is, and with neither source it returns the floor or 0.
        int seekTime = 0;
        if (playerData.authed && null != playerData.authData) {
            LogUtil.i(TAG, "getRealDuration service---------->realduration:" + playerData.authData.time * 1000, true);
            seekTime = playerData.authData.time * 1000;
        }
        if (playerData.isVideoPrepared) {
            if (null != playerView && null != playerView.getVideoPlayer()) {
                LogUtil.i(TAG, "getRealDuration player---------->realduration:" + playerView.getVideoPlayer().getRealDuration(), true);
                return Math.max(playerView.getVideoPlayer().getRealDuration(), seekTime);
            }
        } else {
            if (playerData.authData != null) {
                LogUtil.i(TAG, "getRealDuration service---------->realduration:" + playerData.authData.time * 1000, true);
                return playerData.authData.time * 1000;
            }
        }
        return seekTime;
    }

    @Override
    public void setFullScreen(boolean allowBuffer) {

        if (null == playerView || null == playerView.getVideoPlayer()) return;
        LogUtil.i(TAG, "setBufferStatus------>allowbuffer:" + allowBuffer, true);
        playerView.getVideoPlayer().setBufferStatus(allowBuffer);
    }

    @Override
    public int getVideoHeight2() {

        // Returns the current position.
        if (null != playerView && null != playerView.getVideoPlayer()) {
            return playerView.getVideoPlayer().getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void reset() {
        // Tears the session down. The secure flag is cleared while activity and playerView are
        // still set, since both are nulled afterwards. The PlayData tasks lose their listener and
        // are dropped, and the ad is finished. playerData stays allocated with status 12, while
        // every helper created by start2 is nulled.
        if(screenContainer!=null){
            screenContainer.destroy();
        }
        LogUtil.i(TAG, "release start", true);
        clearSecureFlag();
        VideoSDKReport.getInstance().onDestroy();
        VideoSDKReport.getInstance().release();
        if (null != playerView) {
            LogUtil.i(TAG, "release mMgtvPlayerView", true);
            playerView.destory();
            playerView = null;
        }
        if (null != playerData) {
            LogUtil.i(TAG, "release mPlayerData", true);
            playerData.playerTask.setListener((TaskListener) null);
            playerData.playerTask = null;
            playerData.loadTask = null;
            playerData.authTask = null;
            playerData.urlTask = null;
            playerData.realUrlTask = null;
            if (playerData.preRollAd != null) {
                playerData.preRollAd.finish();
                LogUtil.i(TAG, "release PreRollVideoAd", true);
                playerData.preRollAd = null;
            }
            playerData.activity = null;
            System.out.println("isVideoPrepare  release resetData  ");
            playerData.resetData();
            playerData.onRelease();
        }
        activity = null;
        sourceLoader = null;
        definitionSwitcher = null;
        urlController = null;
        playbackStarter = null;
        playSourceLoader = null;
        adController = null;
        listenerBinder = null;
        vid = "";
        cid = "";
        if (null != playerData) {
            playerData.setPlayStatus(12);
        }

        // Uses the application context the observer was registered with.
        context.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        volumeObserver = null;

        PreferencesUtil.saveString("uuid", "");

        LogUtil.i(TAG, "release finish", true);

    }

    @Override
    public void setAuthResultListener(MgtvPlayerListener.AuthResultListener listener) {
        this.authResultListener = listener;
    }

    /**
     * Passed to adController, so start2 must have run first.
     */
    @Override
    public void setAdListener(MgtvPlayerListener.AdListener adListener) {
        adController.setAdListener(adListener);
    }

    /**
     * Passed to listenerBinder, so start2 must have run first.
     */
    @Override
    public void setAdStopListener(MgtvPlayerListener.AdStopListener adStopListener) {
        listenerBinder.setAdStopListener(adStopListener);
    }

    @Override
    public void setVideoListener(MgtvPlayerListener.VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setErrorListener(MgtvPlayerListener.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        // true starts playback through stop2 and false pauses through pause2; the foreground
        // report follows either way.
        LogUtil.i(TAG, "onActivityStart------>canplay:"+autoPlay, true);
        LogUtil.i(TAG, "hasStart:"+playerData.isAdSkipped, true);
        if (autoPlay) {
            stop2();
        } else {
            pause2();
        }
        VideoSDKReport.getInstance().onForeground();
    }

    @Override
    public void showControls() {

        // Pauses, sets status 10 and reports background.
        LogUtil.i(TAG, "onActivityStop", true);
        pause2();
        playerData.setPlayStatus(10);
        VideoSDKReport.getInstance().onBackground();
    }

    @Override
    public void destroy() {
        // Only logs.
        LogUtil.i(TAG, "adClick", true);
    }

    @Override
    public void stop2() {
        // Starts or resumes playback, and does nothing until setSourceParams or setPlayUrl has set
        // isLoginRequired. For the video (type 2), when isLiveOrAdPlayable holds and
        // isPlayingLocal is false, it sets status 14 instead of playing. For the ad (type 1), it
        // sets status 3 and resumes the pre-roll.
        if(!playerData.isLoginRequired) return;

        LogUtil.i(TAG, "play", true);
        if (!playerData.isPrepared && playerData.isAdSkipped && playerData.isCached) {
            playerData.markBufferEnd();//记录缓冲结束耗时
        }

        if (null != playerView && playerData.currentPlayType == 2) {
            if (null != playerView.getVideoPlayer()) {
                if(isLiveOrAdPlayable() && !playerData.isPlayingLocal){
                    playerData.setPlayStatus(14);
                    return;
                }
                playerView.getVideoPlayer().play();
                resumeTrackingIfPaused();
                LogUtil.i(TAG, "play():VideoPlayer.play", true);
            }
        } else if (null != playerView && playerData.currentPlayType == 1 && playerData.preRollAd != null) {
            playerData.setPlayStatus(3);
            playerData.preRollAd.doResume();
            LogUtil.i(TAG, "play():AdPlayer.play", true);
        }
    }

    @Override
    public void retry() {

        // Same gate on isLoginRequired. With isFirstFrame set and isCached false, it resumes the
        // ad. Otherwise it starts timers 3 and 8 and plays the video under the same status 14 gate
        // as stop2. Both paths set isAdSkipped, which pause2, resume and stop2 check before
        // marking buffer time.
        if (!playerData.isLoginRequired) return;

        LogUtil.i(TAG, "start", true);
        if (null != playerView) {
            if (playerData.isFirstFrame && !playerData.isCached) {
                if (playerData.preRollAd != null) {
                    playerData.preRollAd.doResume();
                    playerData.isAdSkipped = true;
                    LogUtil.i(TAG, "start():AdPlayer.play", true);
                }
            } else {
                playerData.markTimeStart(3, 8);
                if (null != playerView && null != playerView.getVideoPlayer()) {
                    if(isLiveOrAdPlayable() && !playerData.isPlayingLocal){
                        playerData.setPlayStatus(14);
                        return;
                    }
                    playerView.getVideoPlayer().play();
                    playerData.isAdSkipped = true;
                    resumeTrackingIfPaused();
                    LogUtil.i(TAG, "start():VideoPlayer.play", true);
                }
            }
        }
    }

    @Override
    public int getProgress(){

        // Buffered time ahead of the position, clamped at 0. Example: 50000 buffered at a position
        // of 42000 gives 8000.
        if (null != playerView && null != playerView.getVideoPlayer()) {
            int progress;
            progress = playerView.getVideoPlayer().getTotalBuffering() - playerView.getVideoPlayer().getCurrentPosition();
            if (progress<0){
                progress = 0;
            }
            return progress;
        }
        return 0;
    }

    @Override
    public int getBitrate() {

        // Integer position divided by total buffering, and 0 when the total is 0 to avoid division
        // by zero. Example: 42000 / 50000 gives 0; the result reaches 1 only when the position
        // reaches the total.
        if (null != playerView && null != playerView.getVideoPlayer()) {
            int bitrate;
            if (playerView.getVideoPlayer().getTotalBuffering() == 0){
                return 0;
            }
            bitrate = playerView.getVideoPlayer().getCurrentPosition()/ playerView.getVideoPlayer().getTotalBuffering();
            if (bitrate<0){
                bitrate = 0;
            }
            return bitrate;
        }
        return 0;
    }

    @Override
    public int getNetSpeed() {

        return playerData.bufferTotal;
    }

    @Override
    public boolean isPlaying2() {
        LogUtil.i(TAG, "isPreview:" + playerData.authed, true);
        return playerData.authed;
    }

    @Override
    public boolean isReady() {
        LogUtil.i(TAG, "isLocalPlay:"+ this.playerData.isLocalPlay, true);

        return playerData.isLocalPlay;
    }
    @Override
    public void setPreload(boolean isPreload){

        // Stores the flag in isLocalFile and tells the pre-roll ad about a rotation, then switches
        // the container to landscape for true or portrait for false.
        playerData.isLocalFile = isPreload;
        if (playerData.preRollAd != null) {
            playerData.preRollAd.onScreenRotate();
        }
        if (playerView != null && screenContainer != null) {
            if (isPreload ){
                screenContainer.setLandScape();

            } else {
                screenContainer.setPortrait();
            }
        }
    }

    @Override
    public void setAllowSkip(boolean isAllowSkip) {
        // Same as setPreload, without notifying the ad.
        playerData.isLocalFile = isAllowSkip;

        if (playerView != null && screenContainer != null) {
            if (isAllowSkip){
                screenContainer.setLandScape();

            } else {
                screenContainer.setPortrait();
            }
        }
    }

    @Override
    public boolean isAdPlaying() {
        // Reports the container's fullscreen state; Callback2.isInFullScreen answers with this
        // too.
        if (playerView != null && screenContainer != null) {
            return screenContainer.isFullScreen();
        }
        return false;
    }

    @Override
    public Map<Integer, Long> getTimeStats(){
        // The stage timing map from playerData, or null before start2.
        if(this.playerData!=null){
            return this.playerData.durations;
        }
        return null;
    }

    @Override
    public boolean isCompleted() {

        // For type 2 this is the video player's isPlaying; for type 1 it is true while isCached is
        // false.
        if (null != playerView && playerData.currentPlayType == 2) {
            if (null != playerView.getVideoPlayer() && playerView != null && playerView.getVideoPlayer() != null)
                return playerView.getVideoPlayer().isPlaying();
        } else if (null != playerView && playerData.currentPlayType == 1) {
            return !playerData.isCached;
        }
        return false;
    }

    @Override
    public void setStateCallback(PlayStatusChangeListener call){
        this.playerCallback = call;
    }

    @Override
    public void setOrientationListener(OrientationListener listener){
        this.orientationListener = listener;
    }

    @Override
    public void setPlaybackRate(float speed){
        LogUtil.i(TAG,"setPlaySpeed:" + speed, true);
        // The speed is stored only when a video player exists, so getPlaybackRate reports the last
        // speed actually applied.
        if (playerView != null && playerView.getVideoPlayer() != null) {
            playerData.playbackSpeed = speed;
            playerView.getVideoPlayer().setPlayBackSpeed(speed);
        }
    }

    @Override
    public float getPlaybackRate() {
        // 1.0 without playerData.
        if (playerData != null) {
            LogUtil.i(TAG, "getPlaySpeed:" + playerData.playbackSpeed, true);
            return playerData.playbackSpeed;
        }
        return 1.0f;
    }


    private void setSecureFlag(){
        // FLAG_SECURE on the window makes Android keep its content out of screenshots and
        // non-secure displays, and the player is marked secure too. onVideoPrepared calls this for
        // auth data with hdcp 1.
        if(activity != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (playerView != null && playerView.getVideoPlayer() != null) {
            playerView.getVideoPlayer().setSecure(true);
        }
    }
    private void clearSecureFlag(){
        if(activity != null) {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (playerView != null && playerView.getVideoPlayer() != null) {
            playerView.getVideoPlayer().setSecure(false);
        }
    }

    public boolean isLiveOrAdPlayable() {
        // False for playType "vod" or "detail" in any case; otherwise true when mobile data is
        // available and autoplay is off in the config. While it is true and isPlayingLocal is
        // false, stop2 and retry set status 14 instead of playing.
        if("vod".equalsIgnoreCase(playType) || "detail".equalsIgnoreCase(playType)){
            return false;
        }
        return NetworkUtils.isMobileAvailable() && !ConfigManager2.getInstance().isAutoPlayEnabled();
    }


    @Override
    public void setControlsVisible(boolean appear) {
        // Only stored; see requestPauseAd.
        requestPauseAd = appear;
    }

    @Override
    public View getPlayerView() {
        return screenContainer;
    }

    @Override
    public void setAccountCallback(MgSspAccountCallback callback) {
        if (adController != null) {
            adController.setAccountCallback(callback);
        }
    }

    @Override
    public void refresh(){
        // Tells the video player it is in the background; onConfigChanged sets this back to false.
        if (playerView != null && playerView.getVideoPlayer() != null) {
            System.out.println("mPlayerControl setBackgroundStatus true");
            playerView.getVideoPlayer().setBackgroundStatus(true);
        }
    }

    @Override
    public void setLockScreen(boolean isSupport) {
        // Toggles whether the container follows device rotation.
        if(screenContainer != null){
            screenContainer.setSupportChangeOrientation(isSupport);
        }
    }

    @Override
    public void setSubtitleEnabled(boolean isSupport){
        // Passed to the container as its screen-mode-change setting.
        if(screenContainer != null){
            screenContainer.setNeedChangeScreenMode(isSupport);
        }
    }

    @Override
    public void onConfigChanged() {
        if (playerView != null && playerView.getVideoPlayer() != null) {
            System.out.println("mPlayerControl setBackgroundStatus false");
            playerView.getVideoPlayer().setBackgroundStatus(false);

        }
    }

    @Override
    public void setMuteAd(boolean full){

        // Forwards the flag to adController.setFullScreen.
        if (adController != null) {
            adController.setFullScreen(full);
        }
    }

    @Override
    public void setSspCallback(StringPairCallback callback) {
        // Ignored before start2, since sourceLoader is created there.
        if (sourceLoader != null) {
            sourceLoader.setAdCallback(callback);
        }
    }


    @Override
    public void setKeepScreenOn(boolean keepScreenOn){
        // true locks the container's screen, false unlocks it.
        if (screenContainer != null){
            if (keepScreenOn){
                screenContainer.lockScreen();
            } else {
                screenContainer.unlockScreen();
            }
        }
    }


    @Override
    public void setStartPosition(int mode) {
        // Looks up the subtitle for the given area code and selects it, creating the loader with
        // subtitleCallback on first use.
        if (subtitleHelper == null) {
            subtitleHelper = new SubtitleLoader(subtitleCallback);
        }
        PlayerSubtitlesBean.TitleData title = subtitleHelper.findTitleByAreaCode(mode);
        subtitleHelper.selectSubtitle(title);
    }

    @Override
    public SubTitleData getSubTitle() {
        // Creates the loader if needed, as setStartPosition does, and returns its current title.
        if (subtitleHelper == null) {
            subtitleHelper = new SubtitleLoader(subtitleCallback);
        }
        return subtitleHelper.getCurrentTitle();
    }

    private void loadSubtitle() {
        // Called at render start when subtitles are supported; the loader gets the shared PlayData
        // and the current URL.
        if (playerData == null) return;
        if (subtitleHelper == null) {
            subtitleHelper = new SubtitleLoader(subtitleCallback);
        }
        subtitleHelper.setPlayerInfo(this.playerData);
        subtitleHelper.loadSubtitles(playerData.currentUrl);
    }

    /**
     * Field initializer, so it is set before any loader is created. Loaded lists go to
     * videoListener, subtitle bytes go to the view, and an unavailable result removes the view's
     * subtitle source.
     */
    private final SubtitleLoader.SubtitleCallback subtitleCallback = new SubtitleLoader.SubtitleCallback() {
        @Override
        public void onSubtitleUnavailable() {
            if (playerView != null) {
                playerView.removeSubtitleSource();
            }
        }

        @Override
        public void onSubtitlesLoaded(ArrayList<SubTitleData> subTitleDatas) {
            if (videoListener != null) {
                videoListener.ontSubtitleList(subTitleDatas);
            }
        }

        @Override
        public void onSubtitleData(byte[] data) {
            if (playerView != null) {
                playerView.setSubtitleSource(data);
            }
        }
    };

    /**
     * Forwards engine subtitle success and failure; the controller reports both with an empty
     * string rather than details of the source.
     */
    private static class SubtitleListenerImpl extends WeakControllerListener<PlayerController> implements PlayerListener.OnSubtitleCallback {
        public SubtitleListenerImpl(PlayerController playerController) {
            super(playerController);
        }

        @Override
        public void onSuccess(SubtitleSource subtitle) {
            if (controllerRef.get() == null) return;
            controllerRef.get().onSubtitleSuccess(subtitle);
        }

        @Override
        public void onError(SubtitleSource subtitle) {
            if (controllerRef.get() == null) return;
            controllerRef.get().onSubtitleError(subtitle);
        }
    }

    private void onSubtitleSuccess(SubtitleSource subtitle) {
        if (videoListener != null) {
            videoListener.onSubtitlesSuccess("");
        }
    }

    private void onSubtitleError(SubtitleSource subtitle) {
        if (videoListener != null) {
            videoListener.onSubtitlesError("");
        }
    }
}
