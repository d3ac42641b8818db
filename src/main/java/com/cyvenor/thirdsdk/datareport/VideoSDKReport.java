/*
 * Collects playback telemetry for a video player and hands it to several reporter singletons. One
 * lazily created instance holds the current video's identifiers, URLs, flags and timing strings,
 * filled by setters and auth callbacks. Player callbacks (onInfo, onTick, onEndBuffer,
 * onCompletion) read that state to build request params. A play start resets the counters and
 * sends a play record and a vv event; ticks then drive heartbeats until endHeartbeat sends a
 * closing one. Many methods only forward to a PlayStatReporter that setPlayer creates, and they do
 * nothing before setPlayer or after release.
 */
package com.cyvenor.thirdsdk.datareport;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.report.AppSessionTracker;
import com.rallerel.imgo.report.BufferReporter;
import com.rallerel.imgo.report.ErrorReporter;
import com.rallerel.imgo.report.HeartbeatReporter;
import com.rallerel.imgo.report.PlayErrorReporter;
import com.rallerel.imgo.report.PlayReporter;
import com.rallerel.imgo.report.PvReporter;
import com.rallerel.imgo.report.UuidReporter;
import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.data.BigDataBufferData;
import com.rallerel.imgo.data.BigDataHeartBeatData;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.data.LiveAPlayData;
import com.rallerel.imgo.data.PlayErrorData;
import com.rallerel.imgo.data.PlayFlags;
import com.rallerel.imgo.data.VodAPlayData;
import com.rallerel.imgo.net.NetworkStateMonitor;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.AppUtil;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.StringUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.task.http.HttpFormatException;
import com.cyvenor.thirdsdk.config.ConfigManager;
import com.cyvenor.thirdsdk.datareport.playreport.PlayStatReporter;
import com.cyvenor.thirdsdk.playcore.callback.PlayerListener;
import com.cyvenor.thirdsdk.playcore.b.SniffChecker;
import com.cyvenor.thirdsdk.playcore.view.ImgoPlayerView;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.UUID;

/**
 * Receives buffer, completion, info and tick callbacks from the player through the four listener
 * interfaces, and exposes setters and event methods that callers use to feed per-play state into
 * the reports.
 */
public class VideoSDKReport 
implements PlayerListener.OnBufferListener, PlayerListener.OnCompletionListener,
        PlayerListener.OnInfoListener, PlayerListener.OnTickListener {
    /**
     * JsonInterface holder with an integer status and a string payload.
     */
    static class GUID implements JsonInterface {
        public int status;
        public String data;
    }
    private static final String TAG = VideoSDKReport.class.getName();
    /**
     * Filled only by getInstance; the public constructor can still build separate instances that
     * share no fields with this one.
     */
    private static VideoSDKReport instance = null;
    /**
     * Sent as "idx" with each heartbeat and incremented after each send; onInfo resets it to 0
     * when a new play is reported.
     */
    protected int heartbeatIndex;
    /**
     * Sent as "idx" with each buffer report and incremented after each one; reset to 0 by onInfo
     * at play start.
     */
    protected int bufferIndex;
    /**
     * Counts onTick calls since the last fold into totalTicks; it is incremented after rtick is
     * computed.
     */
    protected int pendingTicks;
    /**
     * Ticks carried over from earlier tick sequences. When tickReset is set, the next onTick adds
     * pendingTicks here, so rtick stays cumulative if the player's tickcount starts over. Example:
     * 40 ticks pass, tickReset is set, and tickcount restarts at 1; totalTicks becomes 40 and
     * rtick becomes 41.
     */
    protected int totalTicks;
    protected Context context;//上下文
    protected int playMode;   // 播放模式
    private String playUrl;//播放地址
    protected String url;//播放地址
    String videoId, sourceVid,programId;
    protected int playStatus = 0;
    protected String referrer;   // tid
    protected int dataType = 2;// 请求视频类型
    protected int payType = 0; //付费类型
    boolean autoPlay = false;//是否自动播放
    /**
     * Raised in onTick at most once per 300-tick multiple, and only while it is below 5.
     */
    protected int dailyReportCount = 0;//当天的上报次数
    protected int retryCount = 0;
    protected int platformType;//平台类型
    private boolean isSpecialType;
    protected boolean isTrial = false;
    protected String fpName, fpId;
    private int p2pMode;//p2p模式
    private String cdnIp;
    protected int definition = 1;
    /**
     * True means no closing heartbeat is pending. onInfo sets it false at play start. endHeartbeat
     * sends only while it is false and then sets it true, so a second call sends nothing.
     */
    protected boolean bigDataCompleteSent = true;
    private String fingerprint;

    protected boolean isAd;

    protected String sumTime;
    protected String halfSumTime;
    protected String firstTime;
    protected String adTime;
    protected String twoTime;
    protected String threeTime;
    protected String preTime;

    protected boolean isFirstTimeMarked;
    /**
     * 是否为快速起播
     */
    protected boolean isQuickStart;
    /**
     * 是否为快速起播计时
     */
    protected boolean isQuickStartTiming;
    /**
     * 是否为自动播放启播
     */
    protected boolean isAutoPlayStart;
    protected String cdnType;//cdn类型
    protected String p2pType;//P2P播放类型
    protected String mpType;//播放器类型
    private boolean isLive;
    /**
     * Gates onInfo. onInfo clears it after one play report, so repeated 900 infos do not report
     * again until setNeedPostVv(true).
     */
    protected boolean needPostVv = true; // 上报vv

    protected String startTimestamp;//开播/起播时间戳
    private String pageRef;//入口：pageRef
    private String moduleRef;//模块：moduleRef
    private String extraRef;
    private String liveId;
    private String activeId;
    private String lastVid;
    /**
     * Makes initOnce's refresh and fetch run once per instance.
     */
    private boolean firstInit = true;
    private String categoryId;
    private String playlistId;
    private String bdId;
    private String bsId;
    /**
     * Appended to playUrl in play records; onCompletion clears it for its failure reason codes.
     */
    protected String urlParam = "";
    protected boolean tickReset = false;
    /**
     * setPlayer creates it anew and release sets it null; every forwarding method checks for null
     * and skips when it is unset.
     */
    protected PlayStatReporter dataReporter;
    /**
     * Starts true. onBackground clears it, and onForeground then runs checkResumeReport.
     */
    private boolean isForeground = true;
    protected ImgoPlayerView player;
    private AppInfo session;
    private NetworkStateMonitor netMonitor;
    private HeartbeatReporter heartbeatReporter;
    private BufferReporter bufferReporter;
    private ErrorReporter errorReporter;
    private PlayReporter playReporter;
    private PvReporter pvReporter;
    private UuidReporter uuidReporter;
    private PlayErrorReporter playErrorReporter;
    private String lineId;
    private boolean vipChecked;
    private boolean definitionChanging;
    private boolean definitionChanged;
    private boolean switchFinished;
    private String videoFormat;//视频编码 H264/H265
    private String freeUrl;

    /**
     * Builds the shared instance with the application context on first use. The inner check under
     * the class lock stops two threads that both passed the outer null check from each
     * constructing one.
     */
    public static VideoSDKReport getInstance() {
        if (instance == null) {
            synchronized (VideoSDKReport.class) {
                if (instance == null) {
                    instance = new VideoSDKReport(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The new random sessionId becomes suuid in later reports. Clearing lastVid lets
     * reportTimeCostDetail report again for the same sourceVid.
     */
    public void resetSession() {
        this.session.sessionId = UUID.randomUUID().toString();
        this.lastVid = null;
    }

    /**
     * Only fetches reporter singletons for the context. player and dataReporter stay null until
     * setPlayer, so until then fillCommonParams adds nothing and the forwarding methods do
     * nothing.
     */
    public VideoSDKReport(Context ctx) {
        context = ctx;
        pvReporter = PvReporter.getInstance(context);
        session = AppInfo.getInstance();
        heartbeatReporter = HeartbeatReporter.getInstance(context);
        bufferReporter =BufferReporter.getInstance(context);
        errorReporter = ErrorReporter.getInstance(context);
        playReporter = PlayReporter.getInstance(context);
        uuidReporter = UuidReporter.getInstance(context);
        playErrorReporter=PlayErrorReporter.getInstance(context);
    }

    @Override
    public void onCompletion(int reason, int extra) {
        AppLogger.debug(TAG,"  onCompletion  isBigDataCompleteSend:"+bigDataCompleteSent);
        onPlayCompletion(true);
        // Only these four reason codes go down the failure path; any other reason ends as a normal
        // completion.
        if (reason == 30020 || reason == 30030 || reason == 30031 || reason == 30032) {
            setUrlParam("");
            onPlayFinishError(reason, extra);
        }
        // Runs for every reason, so a pending closing heartbeat is sent once whichever way
        // playback ended.
        endHeartbeat();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
    public void setPageRef(String pageRef){
        this.pageRef = pageRef;
    }
    public void setModuleRef(String moduleRef){
        this.moduleRef = moduleRef;
    }
    public void setExtraRef(String extraRef){
        this.extraRef = extraRef;
    }

    public void setIsLive(boolean isLive){
        this.isLive = isLive;
    }

    /**
     * Sends the closing heartbeat with ht 2, the current idx and the start timestamp, then
     * advances heartbeatIndex.
     */
    private void endHeartbeat(){
		AppLogger.debug(TAG,"videoSDKReport endHeartReport  isBigDataCompleteSend:"+bigDataCompleteSent);
        if (!bigDataCompleteSent) {
            AppLogger.debug(TAG,"  心跳结束  ");
            BigDataHeartBeatData data = new BigDataHeartBeatData(AppUtil.getChannel(), AppUtil.getUserId());
            // Live plays override act and bid on the heartbeat data; onTick applies the same
            // override.
            if (isLive) {
                data.setAct("heartbeat");
                data.setBid("27.1.1.1");
            }
            RequestParams params = data.getRequestParams();
            // fillCommonParams adds the shared fields only while a player is set; without one,
            // params keep just what the data object produced.
            params = fillCommonParams(params);
            params.put("ht",2);
            params.put("idx", heartbeatIndex);
            params.put("cid", categoryId);
            params.put("isfull", getOrientation());
            params.put("tss", startTimestamp);
            params.put("cpn", AppInfo.getInstance().getReportCode(true, false) + "");
            putSwitchParams(params);

            heartbeatReporter.report(params);
            heartbeatIndex++;
        }
        // Set true even when nothing was sent, so later calls stay no-ops until onInfo arms the
        // flag again.
        setBigDataCompleteSent(true);
    }

    /*
     * 心跳按累计tick数上报：3、5、15、45、60，之后每120个tick上报一次
     */
    @Override
    public void onTick(int position, int tickcount, int tickdelay) {
        if(heartbeatReporter==null){
            return;
        }
        AppLogger.debug(TAG,"onTick postion:"+position+" tickcount:"+tickcount+" tickdelay:"+tickdelay);
        // Daily bookkeeping uses the raw tickcount, not rtick. It compares now with the stored
        // "reporttime". On the same day it counts only while the stored total is below 100. On a
        // new day it resets the stored total to 0, stores the current time and counts.
        if (tickcount % 300 == 0 && dailyReportCount < 5) {
            //一天内上报的次数，存入默认的SharedPreferences中
            int totalCounter = PreferencesUtil.getInt("intradayReportCounter", 0);
            AppLogger.info(TAG,"当天上报总次数："+totalCounter);
            Date today = new Date(System.currentTimeMillis());
            Date lastDay = new Date(PreferencesUtil.getLong("reporttime", 0));
            if (DateUtil.isSameDay(today, lastDay)) {
                if (totalCounter < 100) {
                    dailyReportCount += 1;
                    AppLogger.info(TAG,"同一天-----totalCounter="+dailyReportCount);
                }
            } else {
                PreferencesUtil.putInt("intradayReportCounter", 0);
                PreferencesUtil.saveLong("reporttime", System.currentTimeMillis());
                dailyReportCount += 1;
                AppLogger.info(TAG,"非同一天-----totalCounter="+dailyReportCount);
            }
        }

        // Params are built on every tick, even when this tick's rtick matches no schedule step and
        // nothing is sent.
        BigDataHeartBeatData data = new BigDataHeartBeatData(AppUtil.getChannel(), AppUtil.getUserId());
        if (isLive) {
            data.setAct("heartbeat");
            data.setBid("27.1.1.1");
        }
        RequestParams params = data.getRequestParams();
        params = fillCommonParams(params);
        params.put("isfull", getOrientation());
        params.put("cpn", AppInfo.getInstance().getReportCode(true, false) + "");
        // Folds the ticks counted so far into totalTicks before rtick is computed, so the
        // heartbeat schedule continues from where it stopped.
        if(tickReset) {
            totalTicks += pendingTicks;
            pendingTicks = 0;
            tickReset = false;
        }
        int rtick = totalTicks + tickcount;
        AppLogger.info(TAG, totalTicks + "||" + tickcount + "||" + rtick);
        if (rtick == 3) {
            params.put("idx", heartbeatIndex);
            params.put("ht", 0);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            heartbeatReporter.report(params);
            heartbeatIndex++;
        } else if (rtick == 5) {
            params.put("idx", heartbeatIndex);
            params.put("ht", 1);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            heartbeatReporter.report(params);
            heartbeatIndex++;
        } else if (rtick == 15) {
            params.put("idx", heartbeatIndex);
            params.put("ht", 3);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            AppLogger.debug(TAG,"3 心跳开始");
            heartbeatReporter.report(params);
            heartbeatIndex++;
        } else if (rtick == 45) {
            params.put("idx", heartbeatIndex);
            params.put("ht", 4);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            AppLogger.debug(TAG,"4 心跳开始");
            heartbeatReporter.report(params);
            heartbeatIndex++;
        } else if (rtick == 60) {
            params.put("idx", heartbeatIndex);
            params.put("ht", 5);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            AppLogger.debug(TAG,"5 心跳开始");
            heartbeatReporter.report(params);
            heartbeatIndex++;
        } else if( (rtick - 60) % 120 == 0 ){
            params.put("idx", heartbeatIndex);
            params.put("ht", 6);
            params.put("cid", categoryId);
            params.put("tss", startTimestamp);
            putSwitchParams(params);
            AppLogger.debug(TAG,"6 心跳开始");
            heartbeatReporter.report(params);
            heartbeatIndex++;
        }
        // Counted after the report so that the next fold includes this tick.
        pendingTicks++;
    }

    @Override
    public void onStartBuffer(int bufferType) {
        AppLogger.debug(TAG,"  onStartBuffer type:"+bufferType);
        if(dataReporter!=null){
            dataReporter.onPlayResume(bufferType);
        }
    }

    @Override
    public void onEndBuffer(int bufferType) {
        AppLogger.debug(TAG,"  onEndBuffer type:"+bufferType);
        int type = 4;
        if (bufferType == 0) {
            type = 1;
        } else if(bufferType == 1) {
            type = 2;
        } else if(bufferType ==2) {
            type = 3;
        }
        // With no player the buffer time is 0, so nothing is sent.
        long buffertime = (null == player ? 0 :player.getLastBufferTime().buffertime);
        if (!isLive && buffertime > 0 &&bufferReporter!=null) {
            BigDataBufferData data = new BigDataBufferData(AppUtil.getChannel(), AppUtil.getUserId(), isSpecialType ? 3 : 0);
            RequestParams params = data.getRequestParams(context);
            params = fillCommonParams(params);
            params.put("idx", bufferIndex);
            params.put("bftype", type);
            params.put("td", buffertime);
            params.put("cid", "");
            params.put("cpn",AppInfo.getInstance().getReportCode(true, false)+"");

            bufferReporter.report(params);
            bufferIndex++;
        }
    }

    @Override
    public void onBufferUpdate(String netSpeed) {
        AppLogger.debug(TAG,"  onBufferUpdate netSpeed:"+netSpeed);
    }

    /**
     * plt is "3" for the special platform type and "1" otherwise. The fixed empty strings and
     * trailing 0 fill the reporter's unused slots.
     */
    public void sendPvReport() {
        if (pvReporter == null) {
            return;
        }
        String plt = isSpecialType ?  "3":"1";
        pvReporter.reportPv(AppInfo.getInstance().getReportCode(false, true), sourceVid,
                categoryId, playlistId, "", "", "",
                plt, bdId, bsId, "", getOrientation(),0);
    }

    /**
     * Differs from sendPvReport in the report code flags (true, true) and in calling
     * reportPvForced with a final true.
     */
    public void sendPvReportForced() {
        if (pvReporter == null) {
            return;
        }
        String plt = isSpecialType ?  "3":"1";
        pvReporter.reportPvForced(AppInfo.getInstance().getReportCode(true, true), sourceVid,
                categoryId, playlistId, "", "", "",
                plt, bdId, bsId, "", getOrientation(),0,true);
    }

    public void setCdnType(String cdnType) {
        this.cdnType = cdnType;
    }
    public void setIsSpecialType(boolean isSpecialType) {
        this.isSpecialType = isSpecialType;
    }

    public void setP2pMode(int playMode){
        this.p2pMode = playMode;
    }

    public void setStartTimestamp(String timestamp){
        startTimestamp = timestamp;
    }

    private void reportVodPlay() {
        VodAPlayData data = new VodAPlayData();
        data.setVid(videoId);
        data.setFpid(fpId);
        data.setFpn(fpName);
        data.setP2p(p2pMode);
        if (session.sessionId != null){
            data.setSuuid(session.sessionId);
        }
        data.setPay(payType);
        if (!TextUtils.isEmpty(playUrl)) {
            data.setUrl(playUrl + urlParam);
        } else {
            data.setUrl(url);
        }
        if (!TextUtils.isEmpty(cdnIp)) {
            data.setCdnip(StringUtils.getHost(cdnIp));
        } else {
            data.setCdnip(StringUtils.getHost(url));
        }
        // ap is always 1 in this record; acp carries the autoPlay flag.
        data.setAp(1);
        data.setAcp(autoPlay ? 1 : 0);
        data.setPt(isSpecialType ? 3 : 0);
        data.setDef(definition);
        data.setCh(AppUtil.getChannel());

        data.setPlid(playlistId);
        data.setCid(categoryId);
        if (player != null) {
            data.setCt(player.getCurrentPosition());
        } else {
            data.setCt(0);
        }

        data.setFpa(StringUtils.objectToString((Object) getFingerprint()));
        String aduid = "";
        String addisplay = "";
        String bdId = this.bdId;
        String bsId = this.bsId;
        data.setCpn(AppInfo.getInstance().getReportCode(true, false));
        data.setBdid(bdId);
        data.setBsid(bsId);
        data.setIsad(isAd ? 1 : 0);
        data.setSumt(sumTime);
        data.setHsumt(halfSumTime);
        data.setFirstt(firstTime);
        data.setAdt(adTime);
        data.setTwot(twoTime);
        data.setThreet(threeTime);
        data.setPret(preTime);
        // The start-timing flags are sent as the strings "1" or "0".
        data.setIsftm(isFirstTimeMarked ? "1" : "0");
        data.setIsqs(isQuickStart ? "1" : "0");
        data.setIsqst(isQuickStartTiming ? "1" : "0");
        data.setIsaps(isAutoPlayStart ? "1" : "0");
        data.setCdtp(cdnType);
        data.setP2pt(p2pType);
        data.setMp(mpType);

        if (playReporter != null) {
            playReporter.report(data);
        }
    }

    /**
     * Builds the live play record with the same URL and cdnip fallbacks as reportVodPlay, plus the
     * active id, the source from AppInfo and the line id.
     */
    private void reportLivePlay() {
        LiveAPlayData aPlayData = new LiveAPlayData();
        aPlayData.setLiveId(liveId);
        aPlayData.setFpid(fpId);
        aPlayData.setFpn(fpName);
        aPlayData.setP2p(p2pMode);
        aPlayData.setLiveId(liveId);
        aPlayData.setActiveid(activeId);
        aPlayData.setSid(AppInfo.getInstance().source);
        aPlayData.setLid(lineId);
        aPlayData.setIsad(isAd ? 1:0);
        if (session.sessionId != null) {
            aPlayData.setSuuid(session.sessionId);
        }
        aPlayData.setPay(payType);
        if (!TextUtils.isEmpty(playUrl)) {
            aPlayData.setUrl(playUrl + urlParam);
        } else {
            aPlayData.setUrl(url);
        }
        if (!TextUtils.isEmpty(cdnIp)) {
            aPlayData.setCdnip(StringUtils.getHost(cdnIp));
        } else {
            aPlayData.setCdnip(StringUtils.getHost(url));
        }
        aPlayData.setAcp(autoPlay ? 1 : 0);
        // Yields 3 for the special platform type, otherwise 4 when live and 0 otherwise. Because
        // onInfo calls this only when isLive, the result is 3 or 4.
        aPlayData.setPt(isSpecialType ? 3 : (isLive ? 4 : 0));
        aPlayData.setDef(definition);
        aPlayData.setCh(AppUtil.getChannel());

        if (player != null) {
            aPlayData.setCt(player.getCurrentPosition());
        } else {
            aPlayData.setCt(0);
        }
        aPlayData.setFpa(StringUtils.objectToString((Object) getFingerprint()));

        String aduid = "";
        String addisplay = "";
        String bdId = this.bdId;
        String bsId = this.bsId;
        aPlayData.setIsad(isAd ? 1:0);

        if (playReporter != null) {
            playReporter.report(aPlayData);
        }
    }


    /**
     * 把switcher和submit两个参数放入心跳请求参数中
     * @param heartbeatParams
     */
    private void putSwitchParams(RequestParams heartbeatParams){
        int switcher = 0;
        int submit =  0;

        if (switcher != 0) {
            heartbeatParams.put("switcher", 1);
        } else {
            heartbeatParams.put("switcher", 0);
        }

        if (submit != 0) {
            heartbeatParams.put("submit", 1);
        } else {
            heartbeatParams.put("submit", 0);
        }
    }

    /**
     * Adds the fields every heartbeat and buffer report shares, but only when a player is set;
     * otherwise it returns params unchanged. ct and vts are divided by 1000 with integer
     * truncation, so 65432 becomes 65.
     */
    private RequestParams fillCommonParams(RequestParams params) {
        int is_trial = isTrial ? 1 : 0;
        if (player != null) {
            params.put("vid",videoId);
            params.put("pay", 0);
            params.put("ct", player.getCurrentPosition() / 1000);
            params.put("istry", is_trial);
            // Uses the same pt rule as live play records: 3 for the special platform type, 4 for
            // live, 0 otherwise.
            params.put("pt", isSpecialType ? 3 : (isLive ? 4 : 0));
            params.put("cf", 1);
            params.put("vts", player.getDuration() / 1000);
            params.put("def", definition);
            params.put("ap", autoPlay ? 1 : 0);
            params.put("suuid", session.sessionId);
            params.put("bdid",bdId);
            params.put("cid",categoryId);
            params.put("plid",playlistId);
            params.put("cpn",AppInfo.getInstance().getReportCode(true, false));
            params.put("lid",liveId);
            params.put("activeid",activeId);
            params.put("bsid",bsId);
            params.put("isad", isAd?"1":"0");
            params.put("pver", "");
            params.put("sid",session.source);
            params.put("liveId",liveId);
        }
        return params;
    }

    /**
     * Reports the failure tagged "vod" and releases the stats reporter if playback had started. It
     * sets status 3, through setPlayStatus so that the stream type is also forwarded, only once
     * the first frame has been shown.
     */
    public void onPlayFinishError(int type, int code) {
        if(dataReporter!=null){
            dataReporter.onPlayerFailed(type, code,"vod");
        }
        reportPlayEndIfStarted();
        if (player != null && !player.isBeforeFirstFrame()) {
            setPlayStatus(3);
        }
    }

    /**
     * onCompletion passes true and sends the fin event; onDestroy passes false, which stops the
     * stats without a fin event.
     */
    public void onPlayCompletion(boolean userAction) {
        AppLogger.debug(TAG,"videoSDKReport onPlayCompletion:");
        if(dataReporter!=null){
            dataReporter.onPlayStop();
        }
        if(userAction){
            reportFin();
        }
    }
    public void onPause() {
        if(dataReporter!=null){
            dataReporter.onPlayEnd();
        }
    }

    public void onStop(){
        if(dataReporter!=null){
            dataReporter.reportStop();
        }
    }
    /**
     * Sets the playStatus field directly rather than through setPlayStatus, so dataReporter's
     * stream type is not updated here. It does this only when dataReporter exists and the first
     * frame has been shown.
     */
    public void onPlayFailed(int type, int code) {
        if(dataReporter!=null){
            dataReporter.reportDispatchError(type, code);
            if (player != null && !player.isBeforeFirstFrame()) {
                playStatus = 3;
            }
        }
    }

    /**
     * Restarts reporting with startReport(true) before sending the dispatch result.
     */
    public void onLoadError(int type, int code) {
        if(dataReporter!=null){
            dataReporter.startReport(true);
            dataReporter.reportDispatchOk(type, code);
        }
    }

    public void onReportEvent(String action, int type, int code) {
        if(dataReporter!=null){
            dataReporter.reportError(action, type, code);
        }
    }

    /**
     * Releases the stats reporter when the player reports completion, or when it has not completed
     * but its position is nonzero. At position 0 before completion, or with no player or no
     * dataReporter, nothing happens.
     */
    public void reportPlayEndIfStarted() {
        boolean completed = false;
        boolean playing = false;
        if(dataReporter!=null){
            if (this.player != null) {
                if (this.player.isCompletion()) {
                    completed = true;
                }

                if (!completed && this.player.getCurrentPosition() != 0) {
                    playing = true;
                }
            }

            if (playing || completed) {
                this.dataReporter.releaseReporter();
            }
        }
    }

    /**
     * Restarts the stats reporter, runs the resume check if the app had been backgrounded, and
     * then makes sure the network monitor exists.
     */
    public void onForeground(){
        if(dataReporter!=null){
            dataReporter.startReporter();
        }
        if(!isForeground){
            checkResumeReport();
        }
        initNetMonitor();
    }

    /**
     * Creates and registers the monitor only once. Both onStartup and onForeground call it, and
     * the null check keeps them from registering twice. onDestroy unregisters it and sets it null,
     * so the next call builds a new one.
     */
    private void initNetMonitor() {
        if (netMonitor == null) {
            netMonitor = new NetworkStateMonitor(context);
            netMonitor.setListener(new NetworkStateMonitor.NetworkListener() {
                @Override
                public void onNetworkChanged(int networkType) {
                    VideoSDKReport.this.onNetworkChange(networkType);
                }
            });
            netMonitor.register();
        }
    }

    /**
     * Stores the time that checkResumeReport measures the background gap from.
     */
    public void onBackground(){

        PreferencesUtil.saveLong("pref_pvsource_app_background_time", System.currentTimeMillis());
        isForeground = false;
    }

    /**
     * Stops the stats without a fin event, sends the closing heartbeat if one is pending, ends and
     * stops the stats, releases the PV reporter and unregisters the network monitor. dataReporter
     * and player stay set; release clears them.
     */
    public void onDestroy(){
        AppLogger.debug(TAG,"videoSDKReport onDestroy:");
        onPlayCompletion(false);
        endHeartbeat();
        onPause();
        if(dataReporter!=null){
            dataReporter.stopReport();
        }
        if(pvReporter!=null){
            pvReporter.release();
        }
        if(netMonitor!=null){
            netMonitor.unregister();
            netMonitor = null;
        }
    }

    /**
     * Stops and drops the stats reporter and player. Every forwarding method then does nothing
     * until setPlayer is called again.
     */
    public void release(){
        if(dataReporter!=null){
            dataReporter.stopReport();
        }
        dataReporter = null;
        player = null;
    }

    /**
     * Treats a gap over 30000 ms since the stored background time as a new visit; with no stored
     * time the default 0 always counts as one. For example, 45 s away gives 45000 > 30000 and
     * takes the resume path, while 20 s away only refreshes the stored time.
     */
    protected void checkResumeReport(){
        long lastBackgroundTime = PreferencesUtil.getLong("pref_pvsource_app_background_time", 0);
        if(System.currentTimeMillis() - lastBackgroundTime > 30000){
            String refer = UUID.randomUUID().toString();
            session.referer = refer;
            String pvId = session.channelName;
            String tg = session.tag;

            PreferencesUtil.saveString("pref_key_rdc", "");
            PreferencesUtil.saveString("pref_key_rch", "");
            AppInfo.getInstance().appVersion = "";
            // The refer report carries the previous channelName, read before the fixed value
            // overwrites it; an empty previous name skips the report.
            if(!StringUtils.isNullOrEmpty(pvId)) {
                session.channelName = "6300";
                pvReporter.reportRefer(pvId, tg, "", "", session.channelName, "2");
            }
        }
        // Always refreshes the stored time, so the next gap is measured from this resume.
        PreferencesUtil.saveLong("pref_pvsource_app_background_time", System.currentTimeMillis());
    }
    /**
     * Refreshes the app session tracker on every change. For networkType 1 it stores the start of
     * the current day under the scan time key.
     */
    private void onNetworkChange(int networkType){
        AppLogger.debug(TAG, "netWorkChange" + " networkType:" + networkType);
        AppSessionTracker.getInstance(BaseApplication.getContext()).refresh();
        if(1 == networkType){
            PreferencesUtil.saveLong("pref_scan_wifi_time", DateUtil.startOfDay(System.currentTimeMillis()));
        }
    }
    public String getFingerprint() {
        return fingerprint;
    }
    /**
     * Returns 1 when the display is wider than tall (1920x1080 gives 1). Portrait, square screens
     * and missing metrics give 0.
     */
    public int getOrientation() {
        Context context = BaseApplication.getContext();
        Resources mResources = context.getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        if (dm != null) {
            if (dm.widthPixels > dm.heightPixels) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 设置true以便下次vv上报
     */
    public void setNeedPostVv(boolean needPostVv) {
        this.needPostVv = needPostVv;
    }

    public void setBufferIndex(int bufferIndex) {
        this.bufferIndex = bufferIndex;
    }

    public void setHeartbeatIndex(int heartbeatIndex) {
        this.heartbeatIndex = heartbeatIndex;
    }

    public void setTotalTicks(int totalTicks) {
        this.totalTicks = totalTicks;
    }

    public void setPendingTicks(int pendingTicks) {
        this.pendingTicks = pendingTicks;
    }

    /**
     * Like the other setters that forward to dataReporter, this reaches the stats reporter only if
     * setPlayer has already created it; setPlayer passes only the player to the new reporter.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
        if (dataReporter != null) {
            this.dataReporter.setTid(referrer);
        }
    }

    public void setP2pType(String p2pType){
        this.p2pType = p2pType;
    }

    public void setMpType(String mpType){
        this.mpType = mpType;
    }

    public void setIsTrial(boolean isTrial) {
        this.isTrial = isTrial;
    }

    public void setBigDataCompleteSent(boolean bigDataCompleteSent) {
        this.bigDataCompleteSent = bigDataCompleteSent;
    }

    /**
     * Also forwarded to the stats reporter as its source type.
     */
    public void setDefinition(int definition) {
        this.definition = definition;
        if (dataReporter != null) {
            this.dataReporter.setSourceType(definition);
        }
    }

    /**
     * A null entity keeps the previous playUrl, and that previous value is still forwarded as the
     * URL prefix.
     */
    public void onAuthRouter(PlayerAuthRouterEntity routerEntity) {
        if (routerEntity != null) {
            this.playUrl = routerEntity.url;
        }

        if (this.dataReporter != null) {
            this.dataReporter.setUrlPrefix(this.playUrl);
        }

    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        if (dataReporter != null) {
            dataReporter.setUrlPrefix(playUrl);
        }
    }

    public void setIsAutoPlayStart(boolean isAutoPlayStart){
        this.isAutoPlayStart = isAutoPlayStart;
    }

    public void setIsFirstTimeMarked(boolean isFirstTimeMarked){
        this.isFirstTimeMarked = isFirstTimeMarked;
    }

    public void setIsQuickStart(boolean isQuickStart){
        this.isQuickStart = isQuickStart;
    }

    public void setIsQuickStartTiming(boolean isQuickStartTiming){
        this.isQuickStartTiming = isQuickStartTiming;
    }

    public void setVipChecked(boolean vipChecked) {
        this.vipChecked = vipChecked;
    }

    public void setDefinitionChanging(boolean definitionChanging) {
        this.definitionChanging = definitionChanging;
    }

    public void setDefinitionChanged(boolean definitionChanged) {
        this.definitionChanged = definitionChanged;
    }

    public void setSwitchFinished(boolean switchFinished) {
        this.switchFinished = switchFinished;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setFreeUrl(String freeUrl) {
        this.freeUrl = freeUrl;
    }

    public void setTickReset(boolean tickReset) {
        this.tickReset = tickReset;
    }

    /**
     * Also forwarded to the stats reporter as the stream type.
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
        if (dataReporter != null) {
            this.dataReporter.setStreamType(playStatus);
        }
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        if (dataReporter !=null) {
            this.dataReporter.setPlayType(playMode);
        }
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
        if(dataReporter!=null){
            this.dataReporter.setPageTag(urlParam);
        }
    }

    public void setVideoId(String id) {
        this.videoId = id;

    }

    public void setSourceVid(String id) {
        this.sourceVid = id;
    }
    public String getVideoId() {
        return videoId;
    }
    public String getSourceVid(){
        return sourceVid;
    }
    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String id) {
        this.programId = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Forwards the finished flag only; this instance keeps no copy of it.
     */
    public void setPlayerFlag(boolean bFinished) {
        if(dataReporter!=null){
            this.dataReporter.setFinished(bFinished);
        }
    }

    /**
     * Enables PlayFlags only when user data is present with a nonzero isVip; null data or a null
     * user disables it. Non-null data supplies the category, playlist and series ids, and the page
     * URL is the gsid value parsed from the video sources (empty for null data). It ends with
     * initOnce.
     */
    public void onAuthData(PlayerAuthDataEntity autoData) {
        if (autoData != null && autoData.user != null) {
            PlayFlags.getInstance().setEnabled(autoData.user.isVip != 0);
            PreferencesUtil.saveString("uuid", autoData.user.uuid);
        } else {
            PlayFlags.getInstance().setEnabled(false);
        }
        if(autoData != null) {
            categoryId = autoData.fstlvlId;
            playlistId = autoData.clipId;
            bdId = autoData.plId;
            bsId = autoData.seriesId;
        }
        if(dataReporter!=null){
            this.dataReporter.setPageUrl(parseSessionId(autoData));
        }
        initOnce();
    }

    /**
     * Sets the identifiers without auth data and sends an empty page URL to the stats reporter
     * before initOnce.
     */
    public void setIdentifiers(String sessId,String clipId,String plId,String seriesId) {
        categoryId = clipId;
        bdId = plId;
        playlistId = clipId;
        bsId = seriesId;
        if(dataReporter!=null){
            this.dataReporter.setPageUrl("");
        }
        initOnce();
    }

    public void notifyPlayerState(boolean pendingState) {
        if(dataReporter!=null){
            this.dataReporter.setDispatchPending(pendingState);
        }
    }
    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public void setHalfSumTime(String halfSumTime) {
        this.halfSumTime = halfSumTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    public void setTwoTime(String twoTime) {
        this.twoTime = twoTime;
    }

    public void setThreeTime(String threeTime) {
        this.threeTime = threeTime;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    /**
     * A platformType of 1 turns isSpecialType on and any other value turns it off, overriding
     * setIsSpecialType; whichever is called last wins.
     */
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
        this.isSpecialType = platformType == 1;
    }

    /**
     * The entity's info becomes cdnIp. A null entity keeps the previous cdnIp but is still
     * forwarded to updatePlayUrl.
     */
    public void onRealUrl(PlayerRealUrlEntity realUrlData) {
        if (realUrlData != null) {
            this.cdnIp = realUrlData.info;
        }
        if(dataReporter!=null){
            this.dataReporter.updatePlayUrl(realUrlData);
        }
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
        if(dataReporter != null) {
            dataReporter.setPlayUrl(cdnIp);
        }
    }

    public void onPlayerEvent(String playerEvent) {
        if(dataReporter!=null){
            dataReporter.setCdn(playerEvent);
        }
    }

    /**
     * Returns before forwarding when no request info is given.
     */
    public void onRouterResult(String type, PlayerAuthRouterEntity router, int responseCode, int
            reqIndex, PlayerAuthRequestInfo routerInfo) {
        if (routerInfo == null) {
            return;
        }
        if (dataReporter != null) {
            this.dataReporter.reportAuthOk(type, router, responseCode, reqIndex, routerInfo);
        }
    }

    public void onRouterResultFull(String failureType, PlayerAuthRouterEntity routerData, int
            requestType, String errorMessage, String host, boolean
            needRetry, int reqIndex, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.reportAuthFailure(failureType, routerData, requestType, errorMessage,
                    host, needRetry, reqIndex, routerInfo);
        }
    }

    public void onRealUrlResult(PlayerAuthRouterEntity router, PlayerRealUrlEntity realUrl, int
            errorCode, String errorMsg, int reqIndex, int realTry, boolean retry) {
        if(dataReporter!=null){
            this.dataReporter.reportAuthResult(router, realUrl, errorCode, errorMsg, reqIndex,
                    realTry, retry);
        }
    }

    /**
     * Runs on a ThreadManager worker and reports nothing when probeNetwork fails. The code is
     * "103000" for a socket timeout, "102000" for an HttpFormatException, and otherwise "101"
     * followed by dataType (dataType 2 gives "1012"). It is then passed to onRequestResult with
     * isTest true, so dataReporter is read on the worker thread.
     */
    public void onRequestError(final int dataType, final String url, final Throwable exception,
                               final PlayerAuthRequestInfo routerInfo) {
        ThreadManager.execute(new Runnable() {
            public void run() {
                SniffChecker sniffChecker = new SniffChecker();
                if (!sniffChecker.probeNetwork()) {
                    return;
                }
                String code = "";
                if(null != exception){
                    if(exception instanceof SocketTimeoutException){
                        code = "103000";
                    }else if(exception instanceof HttpFormatException){
                        code="102000";
                    }else{
                        code = "101"+dataType;
                    }
                }else{
                    code = "101"+dataType;
                }

                onRequestResult(code, url, true, dataType,routerInfo);
            }
        });

    }
    /**
     * Splits the first source URL, or the second when the first URL is empty and there are
     * several, on "gsid=". It returns the text up to the next '&': "a?gsid=xyz&b=1" gives "xyz".
     * Zero or repeated occurrences give "", and so does "a?gsid=", since split drops the trailing
     * empty piece. Any exception also gives "".
     */
    private String parseSessionId(PlayerAuthDataEntity autoData) {
        try {
            if (autoData == null || autoData.videoSources == null || autoData.videoSources.size()<=0){
                return "";
            }
            String SESSID="gsid=";
            int SESSID_LEN=2;
            String [] sessids = autoData.videoSources.get(0).url.split(SESSID);
            if(TextUtils.isEmpty(autoData.videoSources.get(0).url)&&autoData.videoSources.size()>1){

                sessids = autoData.videoSources.get(1).url.split(SESSID);

            }
            if(sessids.length!=SESSID_LEN){
                return "";
            }
            String pageUrl=sessids[1].split("&")[0];
            return pageUrl;
        }catch (Exception e){
            return "";
        }
    }

    public void onRequestResult(String errorCode, String msg, boolean isTest,int dataType,PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.reportFailure(errorCode, msg, isTest,dataType,routerInfo);
        }

    }
    public void onAuthResult(boolean success, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.reportAuthSuccess(success, routerInfo);
        }
    }

    /**
     * Marks dispatch as pending and not finished before reporting the dispatch start, so the stats
     * reporter records the retry state first.
     */
    public void onAuthError(int dataType, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.setDispatchPending(true);
            this.dataReporter.setFinished(false);
            this.dataReporter.reportDispatchStart(dataType, routerInfo);
        }
    }

    /**
     * Uses the same pending and unfinished state as onAuthError, then reports the fixed code
     * "204000".
     */
    public void onAuthFail(String url, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.setDispatchPending(true);
            this.dataReporter.setFinished(false);
            this.dataReporter.reportCustomError("204000", routerInfo);
        }
    }

    public void onRequestFailed(int dataType, String url, Throwable exception, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.reportException(dataType, url, exception, false, routerInfo);
        }
    }

    public void onDataRequest(String requestType, String requestData, int reportFlag, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter==null){
            return;
        }
        this.dataReporter.reportFatalError(requestType, requestData, reportFlag, routerInfo);
    }

    public void onDataResponse(String errorCode, String extraData, int reportFlag, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter==null){
            return;
        }
        this.dataReporter.reportRequestFailure(errorCode, extraData, reportFlag, routerInfo);
    }

    public void onSimpleResult(String action, String url, PlayerAuthRequestInfo routerInfo) {
        if(dataReporter!=null){
            this.dataReporter.reportSuccess("", url, routerInfo);
        }
    }

    /**
     * Each call builds a new PlayStatReporter for the given player, replacing any earlier one
     * without stopping it.
     */
    public void setPlayer(ImgoPlayerView player) {
        AppLogger.debug(TAG,"setPlayer player:"+player);
        this.player = player;
        dataReporter = new PlayStatReporter(player);
    }

    /**
     * Refreshes the session tracker and fetches the recommend GUID once; onAuthData and
     * setIdentifiers both call it.
     */
    public void initOnce() {
        if (firstInit) {
            firstInit = false;
            AppSessionTracker.getInstance(BaseApplication.getContext()).refresh();
            ConfigManager.getInstance(BaseApplication.getContext()).fetchRecommendGuid();
        }
    }

    public void reportUuid() {
        if (uuidReporter != null) {
            uuidReporter.report(session.sessionId);
        }
    }

    /**
     * The playStatus parameter shadows the field; it is sent as sptype, with the session id,
     * source vid and quick start flag.
     */
    public void reportPlayError(String playStatus, String errorData) {
        if(playErrorReporter!=null){
            PlayErrorData data=new PlayErrorData();
            data.setSptype(playStatus);
            data.setSpec(errorData);
            data.setSuuid(session.sessionId);
            data.setVid(sourceVid);
            data.setIsqs(isQuickStart?"1":"0");
            playErrorReporter.report(data);
        }
    }

    /**
     * Clears the PV cache before the PV reporter's startup report, then starts network monitoring.
     */
    public void onStartup() {
        //清除缓存
        PvReporter.clearCache();
        //上报PV
        if (pvReporter != null) {
            pvReporter.onStartup();
        }
        //初始化网路状态监听事件
        initNetMonitor();
    }

    @Override
    public boolean onInfo(int type,int code) {
        if (type == 900 ) {
            AppLogger.debug(TAG, "onStart  id:" + videoId +"    NeedPostVV:"+needPostVv);

            if (needPostVv ) {
                // Counters reset before the report, so the new play's heartbeats and buffer
                // reports start at idx 0 and rtick counts from 0.
                setBufferIndex(0);
                setHeartbeatIndex(0);
                setPendingTicks(0);
                setTotalTicks(0);
                // Arms endHeartbeat so that this play's closing heartbeat will be sent.
                setBigDataCompleteSent(false);
                setTickReset(false);
                if (!isLive) {
                    reportVodPlay();
                } else {
                    reportLivePlay();
                }
                reportVv();
                setNeedPostVv(false);
            }
        }
        return false;
    }
    /**
     * Pushes the current platformType to the error reporter before each event, so each event
     * carries the latest value.
     */
    private void reportEvent(String act,String type, String flag, ErrorData errorData,String pageRef, String moduleRef, String videoId,String sourceVid,int source,String extraRef, String programId){
        if(errorReporter!=null){
            errorReporter.setPlatformType(platformType);
            errorReporter.reportEvent(act, type, flag, errorData, pageRef, moduleRef, videoId,sourceVid,source,extraRef, programId);
        }
    }
    /**
     * fin and the click events send source -1; reportVv sends 1 or 0 from autoPlay instead.
     */
    private void reportFin() {
        reportEvent("fin","", "0", null,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
    }
    private void reportVv() {
        reportEvent("vv", "","0", null,pageRef,moduleRef,videoId,sourceVid,autoPlay ? 1 : 0,extraRef,programId);
    }

    public void reportPauseClick(){
        reportEvent("pclick","pause", "0", null,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);

    }
    public void reportReplayClick(){
        reportEvent("pclick","replay", "0", null,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
    }
    public void reportPage(boolean isSuccess,ErrorData errorData){
        reportEvent("page","", isSuccess ? "0" : "1", errorData,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
    }
    public void reportAd(boolean isSuccess,ErrorData errorData,String rt){
        reportEvent("ad","", isSuccess ? "0" : "1", errorData,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
    }
    public void reportExitClick(){
        reportEvent("pclick","exit", "0", null,pageRef,moduleRef,videoId,sourceVid, -1,extraRef,programId);
    }
    public void reportClick(){
        reportEvent("pclick", "click", "0", null,pageRef,moduleRef,videoId, sourceVid,-1,extraRef, programId);
    }
    /**
     * Any Throwable from the report is swallowed, so a failed portrait click report never reaches
     * the caller; reportFullClick does the same.
     */
    public void reportPortraitClick(){
        try {
            reportEvent("pclick","portrait", "0", null,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
        } catch (Throwable e) {
        }
    }
    public void reportFullClick(){
        try {
            reportEvent("pclick","full", "0", null,pageRef,moduleRef,videoId,sourceVid,-1,extraRef,programId);
        } catch (Throwable e) {
        }
    }
    /**
     * Uses its parameters instead of the fields. videoId and programId are sent empty, and the int
     * extraRef is converted to a string.
     */
    public void reportShow(int extraRef,String sourceVid,String moduleRef,String pageRef){
        reportEvent("show","", "0", null,pageRef,moduleRef,"",sourceVid,-1,extraRef+"","");
    }

    public void reportError(String act,String errorType,ErrorData errorData,String ra){
        if(errorReporter!=null){
            errorReporter.reportError(act, errorType, errorData, ra);
        }
    }
    /**
     * delta is now minus splashTime, so a splash 1000 ms ago gives 1000. A zero or negative delta,
     * as with a future timestamp, is not reported.
     */
    public void reportTimeCost(long splashTime,boolean isSuccess,ErrorData errorData){
        long delta = System.currentTimeMillis()-splashTime;
        if(delta>0 && errorReporter!=null){
            errorReporter.reportTimeCost(delta, isSuccess?"0":"1", errorData);
        }
    }
    public void reportTimeCostWithExtra(long splashTime,boolean isSuccess,ErrorData errorData,String videoId){
        long delta = System.currentTimeMillis()-splashTime;
        if(delta>0 && errorReporter!=null){
            errorReporter.reportTimeCostWithExtra(delta, isSuccess?"0":"1", errorData,videoId);
        }
    }
    /**
     * Reports once per sourceVid: a null vid or a repeat of lastVid returns early. lastVid is
     * updated only when the error reporter exists, and resetSession clears it so the same vid can
     * report again.
     */
    public void reportTimeCostDetail(long splashTime,long apiTime,long contentTime,long loadingTime,String pageRef ,String type){
        if(sourceVid==null||sourceVid.equals(lastVid)){
            return;
        }
        if(errorReporter!=null){
            lastVid = sourceVid;
            errorReporter.setPlatformType(platformType);
            errorReporter.reportTimeCostDetail("time_cost",type, splashTime, apiTime, contentTime, loadingTime, "0",pageRef, moduleRef, videoId, sourceVid,autoPlay ? 1 : 0);
        }
    }

}
