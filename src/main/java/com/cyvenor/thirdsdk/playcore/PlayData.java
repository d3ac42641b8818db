/*
 * Mutable state for one playback session: auth and route data, URL fallbacks, retry counters,
 * playback flags, buffering and step timings, and the tasks and report objects tied to the
 * session. Player code reads and writes the public fields directly. setPlayStatus is the one path
 * that notifies the PlayStatusChangeListener passed at construction. Timings come from paired
 * calls to markBufferStart/markBufferEnd and markTimeStart/markTimeEnd. resetData clears most
 * session fields but leaves others, such as routerList, authData, currentRouter, playbackSpeed and
 * playMode, as they were.
 */
package com.cyvenor.thirdsdk.playcore;

import android.app.Activity;

import androidx.collection.SimpleArrayMap;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.AuthErrorEntity;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.media.report.ReportParams;
import com.mgmi.ssp.PreRollVideoAd;
import com.cyvenor.task.Task;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayData {
    private static final String TAG = PlayData.class.getSimpleName();
    public Activity activity;
    public VideoSDKReport videoReport;
    public TaskStarter playerTask;
    public Task authTask;
    public Task loadTask;
    public Task urlTask;
    public Task realUrlTask;
    public String currentUrl;
    public List<PlayerAuthDataEntity.PointEntity> pointList;
    public String videoId;
    public PlayerAuthRouterEntity currentRouter;
    public PlayerAuthRouterEntity previousRouter;
    public PlayerAuthRouterEntity defaultRouter;
    /**
     * findLowerRouter scans this list in stored order, so the ordering decides which lower
     * definition a downgrade picks.
     */
    public List<PlayerAuthRouterEntity> routerList; // 用于清晰度切换
    public PlayerAuthDataEntity authData;
    public List<Integer> seekPoints = new ArrayList<>();
    public List<String> pendingTags = new ArrayList<>();
    public int currentDefinition;
    public Map<Integer, Long> durations;
    public boolean authed;
    public PlayerAuthDataEntity.AuthButtons authButtons;
    public int retryCount;
    public int retryIndex;
    public String authSign;
    public String authUrl;
    public String tempUrl;
    public int playIndex = 0;
    public String title = "";
    public int loadCount;
    public PlayerRealUrlEntity realUrlEntity;
    public String realUrl;
    public String backupUrl;
    public boolean hasRealUrl;
    public boolean useBackupUrl;
    public AuthErrorEntity playerInfo = new AuthErrorEntity();
    public PlayerRealUrlEntity lastRealUrl;
    public String lastUrl;
    public String lastUrlKey;
    public int lastErrorCode = -1000;
    public int seekPosition;
    public int playMode = 2;
    public boolean isSwitching;
    public boolean isPaused;
    public int urlIndex;
    public boolean isFullScreen;
    public float playbackSpeed = 1.0f;
    public boolean isPrepared;
    public boolean isVideoPrepared;
    public boolean isAdShowing;
    public boolean isStarted = false;
    public boolean isPlayingAd;
    public boolean isInitialized;
    public boolean isTimeout;
    /**
     * -1 marks "not started"; resetData restores it.
     */
    public long startTime = -1;
    /**
     * Changed through setPlayStatus, which also notifies the listener. resetData writes 0
     * directly, so no notification is sent then.
     */
    private int playStatus; // 播放SDK的状态
    public boolean isFirstFrame;
    public int bufferTotal;
    /**
     * Maps a caller-chosen point key to {start, end} in milliseconds; the end stays null until
     * markTimeEnd runs for that key.
     */
    private SimpleArrayMap<Integer, Long[]> timeRecords = new SimpleArrayMap<>();
    public boolean isLoginRequired;
    public boolean isNetworkError;
    public boolean isHeadRequest;
    public int definitionIndex;
    public boolean isAdSkipped;
    public boolean isRetrying;
    public List<Integer> bufferTimes = new ArrayList<>();
    public long bufferStartTime;
    public boolean isCached;
    public boolean isLocalFile;
    public boolean isVipChecked;
    public boolean isAuthFailed;
    public boolean isLive;
    public int sessionCount;
    public int cacheSize;
    public boolean isBackground;
    public boolean isLandscape;
    public ReportParams reportParams = new ReportParams();
    public int playerType = 1;
    /**
     * Null when the no-argument constructor is used, in which case setPlayStatus only stores the
     * value.
     */
    PlayStatusChangeListener playerCallback;
    public boolean isPlayingLocal;
    public boolean isExited;
    public String pageRef;
    public String pageTitle;
    public boolean autoPlay = true;
    public PreRollVideoAd preRollAd;
    public boolean isLocalPlay;
    public boolean isPlaying;
    public boolean isVipUser;
    public boolean skipEndAd;
    public boolean isSeeking;
    /**
     * 1 while the pre-roll ad plays, 2 once the content has taken over.
     */
    public int currentPlayType;
    public int sourceType;
    public int maxRetryCount = 3;

    public PlayData(PlayStatusChangeListener callback) {
        this.playerCallback = callback;
    }

    public PlayData() {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Returns the auth data's own list when one exists, otherwise a new empty list, so callers
     * never receive null.
     */
    public List<String> getVideoDomains() {
        if (authData != null && authData.videoDomains != null) {
            return authData.videoDomains;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Only the first start counts: while an interval is open (bufferStartTime is non-zero),
     * further calls leave the start where it is.
     */
    public void markBufferStart() {
        if (bufferStartTime == 0) {
            bufferStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the elapsed milliseconds and reopens by zeroing the start; for example, a start at
     * 10000 and an end at 10350 add 350. With no open interval nothing is added. If the end falls
     * in the same millisecond as the start, nothing is added and the interval stays open.
     */
    public void markBufferEnd() {
        if (System.currentTimeMillis() > bufferStartTime && bufferStartTime > 0) {
            bufferTimes.add((int) (System.currentTimeMillis() - bufferStartTime));
            bufferStartTime = 0;
        }
    }

    public void clearBufferTimes() {
        if (bufferTimes != null) {
            bufferTimes.clear();
        }
    }

    /**
     * Starting a key again replaces its record and discards any end time, so each point measures
     * only its latest start. Every key passed in one call shares the same timestamp.
     */
    public void markTimeStart(int... points) {
        long time = System.currentTimeMillis();
        for (int key : points) {
            timeRecords.put(key, new Long[]{time, null});
        }
    }

    /**
     * Keys that were never started are ignored, and a second end for the same key overwrites the
     * first.
     */
    public void markTimeEnd(int... points) {
        long time = System.currentTimeMillis();
        for (int key : points) {
            Long[] temp = timeRecords.get(key);
            if (temp != null) {
                temp[1] = time;
            }
        }
    }

    /**
     * Returns end minus start; for example, a start at 2000 and an end at 2480 give 480. Unknown
     * or unfinished points give 0.
     */
    public long getTimeCost(int point) {
        Long[] temp = timeRecords.get(point);
        if (temp != null) {
            if (temp[0] != null && temp[1] != null) {
                return temp[1] - temp[0];
            }
        }
        return 0;
    }

    /**
     * Needs a non-empty routerList. A successful search also switches currentRouter and
     * currentDefinition, so this is not a pure query.
     */
    public boolean canDowngrade() {
        if (routerList != null && routerList.size() > 0) {
            return findLowerRouter(this.currentDefinition, routerList);
        } else {
            return false;
        }
    }

    /**
     * Picks the first route in list order whose definition is below the given one, not the closest
     * one below it. With definitions [1, 3, 2] and current 4 it selects 1. When none is lower,
     * nothing changes.
     */
    public boolean findLowerRouter(int currentDefinition, List<PlayerAuthRouterEntity> routerList) {
        boolean find = false;
        for (int i = 0; i < routerList.size(); i++) {
            if (routerList.get(i).definition < currentDefinition) {
                this.currentRouter = routerList.get(i);
                this.currentDefinition = routerList.get(i).definition;
                find = true;
                break;
            }
        }
        return find;
    }

    public void saveLastUrl() {
        lastUrlKey = lastUrl;
    }

    /**
     * These lifecycle hooks have no behaviour here.
     */
    public void onPrepare() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * The value is stored before notifying, so a listener that calls getPlayStatus sees the new
     * status.
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
        if (playerCallback != null) {
            playerCallback.onPlayStatusChange(this.playStatus);
        }
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void onRelease() {
    }

    /**
     * Several fields are assigned twice and the later value wins, so authUrl, lastUrl and
     * lastUrlKey end as "" rather than null.
     */
    public void resetData() {
        LogUtil.i(TAG, "resetData", true);
        isExited = false;
        isPlayingLocal = false;
        pageRef = "";
        pageTitle = "";
        lastUrl = null;
        retryCount = 0;
        tempUrl = "";
        lastUrlKey = "";
        authUrl = null;
        lastRealUrl = null;
        previousRouter = null;
        realUrlEntity = null;
        realUrl = null;
        backupUrl = null;
        playIndex = 0;
        definitionIndex = -1;
        startTime = -1;
        isAdSkipped = false;
        authed = false;
        isLoginRequired = false;
        isSwitching = false;
        currentUrl = "";
        pointList = null;
        videoId = "";
        // The lists are cleared in place rather than replaced, so other holders of these
        // references see them emptied.
        seekPoints.clear();
        pendingTags.clear();
        authButtons = null;
        retryCount = 0;
        retryIndex = 0;
        authSign = "";
        authUrl = "";
        tempUrl = "";
        playIndex = 0;
        title = "";
        isCached = false;
        isRetrying = false;
        isLoginRequired = false;
        bufferTotal = 0;
        timeRecords.clear();
        isFirstFrame = false;
        playStatus = 0;
        isTimeout = false;
        isAdShowing = false;
        System.out.println("isVideoPrepare  playdata resetData  " + isVideoPrepared);
        isVideoPrepared = false;
        isPrepared = false;
        urlIndex = 0;
        isFullScreen = false;

        lastUrl = "";
        lastUrlKey = "";
        isLocalFile = false;
        isVipChecked = false;
        isNetworkError = false;
        isHeadRequest = false;
        // Also blanks the saved "uuid" preference and the global play state, so a reset reaches
        // beyond this object.
        PreferencesUtil.saveString("uuid", "");
        AppInfo.setPlayState(0);
        cacheSize = 0;
        isBackground = false;
        isLandscape = false;
    }
}
