/*
 * Collects the statistics of one player session and sends them through the shared
 * PlayDataReporter. Setters fill the session fields (tid, play URL, play, source and stream types,
 * cdn and page parts) that every report embeds. Each report method turns a player or request event
 * into one stat, built from a tid/sid/uuid/hc/du content string plus any extraParams. Two flags
 * order the flow: reportDispatchStart sets dispatchPending so the next dispatch success or failure
 * is reported only once, and needRestart lets startReporter build a new periodic PlayReporter only
 * after a stop or failure has ended the previous one.
 */
package com.cyvenor.thirdsdk.datareport.playreport;

import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.FileUrls;
import com.rallerel.media.report.ReportParams;
import com.cyvenor.task.http.HttpFormatException;
import com.cyvenor.thirdsdk.playcore.callback.ImgoPlayerReportInterface;

import java.net.SocketTimeoutException;

/**
 * FileName: PlayStatReporter.java
 * 支撑播放器数据统计
 */
public class PlayStatReporter {

    private static final String TAG = PlayStatReporter.class.getName();

    protected ImgoPlayerReportInterface playerInterface;

    /**
     * Gate for startReport; onPlayEnd and startReport(boolean) set it, and startReport clears it
     * after use.
     */
    protected boolean startEnabled = false;    // 可重新启动

    /**
     * True from reportDispatchStart until the first dispatch success or failure report, each of
     * which checks and clears it, so each dispatch is counted once.
     */
    protected boolean dispatchPending = false;

    private PlayDataReporter reportSender;

    private String playUrl;

    /**
     * Defaults sent in every stat until the setters run; each new PlayReporter also takes playType
     * as its video type and sourceType as its bitrate.
     */
    protected int streamType = 0, sourceType = 1, playType = 0;

    /**
     * Counts every reportRequestFailure call, including ones with a null authInfo.
     */
    protected int retryCount = 0;

    private PlayReporter playReporter;

    private String urlPrefix, pageUrl;

    /**
     * cdn, urlPrefix and pageTag are concatenated into the play URL of sendErrorStatDetail stats.
     */
    protected String cdn = "", pageTag = "", tid;

    /**
     * Starts true, which holds back error stats until setFinished(false); each sendErrorStatDetail
     * call sets it back to true, so one error stat is sent per setFinished(false).
     */
    protected boolean finished = true;

    /**
     * True while no PlayReporter is running for the current play; startReporter and startReport
     * clear it after building one, reportStop and a post-first-frame onPlayerFailed set it again.
     */
    protected boolean needRestart = true;

    protected boolean enabled = true;

    private static int instanceCount = 0;

    protected String videoType = "vod";

    public void setStartEnabled(boolean b) {
        this.startEnabled = b;
    }

    public void setDispatchPending(boolean pending) {
        this.dispatchPending = pending;
    }

    /**
     * A null entity leaves the previous play URL in place.
     */
    public void updatePlayUrl(PlayerRealUrlEntity authEntity) {
        if (authEntity != null) {
            playUrl = authEntity.info;
        }
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Derives the page type from two player flags: source module open with accurate seek gives 32,
     * open without it 30, closed with accurate seek 31, and all other cases, a null interface
     * included, give 4.
     */
    protected int getReportType() {
        int reportType;
        if (null != playerInterface) {
            if (playerInterface.isImgoSourceModuleOpen()) {
                if (playerInterface.isAccurateSeekEnable()) {
                    reportType = 32;
                } else {
                    reportType = 30;
                }
            } else {
                if (playerInterface.isAccurateSeekEnable()) {
                    reportType = 31;
                } else {
                    reportType = 4;
                }
            }
        } else {
            reportType = 4;
        }

        return reportType;
    }

    /**
     * Copied into the reportEnabled flag of each PlayReporter created from now on.
     */
    public boolean proxyEnabled = false;

    /**
     * Appended directly after the du value of every content string when non-empty.
     */
    private String extraParams = "";

    /**
     * Given to the PlayReporter as its extra info and as the extra value of its stop report.
     */
    private String extraTag = "";

    public PlayStatReporter(ImgoPlayerReportInterface playerInterface) {
        // The data reporter comes from the application context, not from the player.
        this.reportSender = PlayDataReporter.getInstance(BaseApplication.getContext());
        this.playerInterface = playerInterface;
        this.proxyEnabled = false;
    }

    /**
     * Updates a running reporter immediately as well as any created later.
     */
    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
        if (playReporter != null) {
            this.playReporter.reportEnabled = proxyEnabled;
            playReporter.setExtraInfo(extraTag);
        }
    }

    public void onPlayStop() {
        reportStop();
        releaseReporter();
    }

    /**
     * Unlike onPlayStop, the cancelled reporter object is kept, so startReport, which only
     * replaces an existing reporter, can start a new one.
     */
    public void onPlayEnd() {
        reportStop();
        setStartEnabled(true);
    }

    /**
     * The error code is "3." + type + "." + val, e.g. type 2 and val 5 give 3.2.5, sent with 0 as
     * the third argument.
     */
    public void reportDispatchError(int type, int val) {
        if (dispatchPending) {
            sendRetryStat(-1, "3." + type + "." + val, 0);
            dispatchPending = false;
        }
    }

    public void onPlayerFailed(int type, int val, String reason) {
        // Failures after the first frame go out as a seek report with code 9.type.val, then the
        // reporter is dropped and needRestart set so the next dispatch success starts a new one;
        // failures before the first frame skip this step.
        if (playReporter != null && playerInterface != null && !playerInterface.isBeforeFirstFrame()) {
            playReporter.reportSeek("9." + type + "." + val);
            releaseReporter();
            needRestart = true;
        }
        // 统计总体失败
        if (dispatchPending) {
            sendRetryStat(-1, "3." + type + "." + val, 1);
            dispatchPending = false;
        }
    }

    /**
     * Only the first resume, and only once past the first frame, reaches the PlayReporter.
     */
    public void onPlayResume(int resumeCount) {
        if (playReporter != null && resumeCount == 1) {
            if (playerInterface != null && !playerInterface.isBeforeFirstFrame()) {
                playReporter.onResume();
            }
        }
    }

    public void reportDispatchOk(int cdnMax, int p2pMax) {
        // 统计总体成功
        LogUtil.v(TAG, "isDispatcherOk:" + dispatchPending, true);
        // The first-frame stat is sent only for a pending dispatch; cdn is 0 for hardware decoding
        // and 1 otherwise, and becomes sendFirstFrameStat's second argument.
        if (dispatchPending) {
            int cdn = 1;
            if (playerInterface != null) {
                cdn = playerInterface.isHardware() ? 0 : 1;
            }
            sendFirstFrameStat(1, cdn);
            dispatchPending = false;
        }
        // Runs even without a pending dispatch; startReporter does nothing unless needRestart is
        // set.
        startReporter();
    }

    public void reportError(String title, int type, int val) {
        if (playReporter != null) {
            playReporter.reportError(title, "9." + type + "." + val);
        }
    }

    public void startReport() {
        // Acts only when both flags are set; it swaps an existing reporter for one built from the
        // current fields, and startEnabled is cleared whether or not a reporter existed.
        if (startEnabled && needRestart) {
            if (playReporter != null) {
                releaseReporter();
                boolean prxy = false;
                if (playerInterface != null && playerInterface.getReportParams() != null) {
                    prxy = playerInterface.getReportParams().getProxyType() == ReportParams.ProxyType.ONLY_P2P;
                }
                this.playReporter = new PlayReporter(prxy, playUrl, false, playType, sourceType, playerInterface, null, String.valueOf(getReportType()));
                this.playReporter.reportEnabled = proxyEnabled;
                this.playReporter.begin();
                needRestart = false;
            }
            setStartEnabled(false);
        }
    }

    /**
     * Sets startEnabled first, so startReport(true) restarts a stopped reporter.
     */
    public void startReport(boolean startEnabled) {
        setStartEnabled(startEnabled);
        startReport();
    }

    /**
     * Cancels and drops the reporter without sending a stop report and without touching
     * needRestart.
     */
    public void stopReport() {
        if (playReporter != null) {
            playReporter.cancel();
            playReporter = null;
        }
    }

    /**
     * Session stats use sid=2 and report kind 1; vipSkip is sent as 1 or 0 and du is the caller's
     * cost.
     */
    private void sendSessionStat(int status, final String errorCode,
                                 String pageUrl, String playUrl, boolean vipSkip, int httpCode, long cost) {

        /*
        处理主session关联信息
         */
        StringBuffer content = new StringBuffer();
        content.append("tid=").append(tid)
                .append("&sid=2&uuid=").append(AppInfo.getUuid())
                .append("&hc=").append(httpCode)
                .append("&du=").append(cost);

        if (!TextUtils.isEmpty(extraParams)) {
            content.append(extraParams);
        }

        // The version override comes from FileUrls.proxyFlag here, while the retry, auth and
        // first-frame stats derive it from the player's proxy type.
        reportSender.setVersionOverride(FileUrls.proxyFlag);
        reportSender.reportPlayInfo(1, status, playType, errorCode, content.toString(),
                vipSkip ? 1 : 0, streamType, sourceType, pageUrl, playUrl, false, -1, 0);

    }

    /**
     * du is the player's error cost only while still before the first frame; otherwise 0 is sent.
     */
    private void sendRetryStat(int status, final String errorCode,
                               int httpCode) {
        String fix = "";
        String url = playUrl;

        long duration = 0;

        if (playerInterface != null && playerInterface.isBeforeFirstFrame()) {
            duration = playerInterface.getTimeCostInfo().error_cost_ms;
        }

        // hc carries no value in this report
        StringBuffer content = new StringBuffer();
        content.append("tid=").append(tid)
                .append("&sid=5&uuid=").append(AppInfo.getUuid())
                .append("&hc=")
                .append("&du=").append(duration);

        if (!TextUtils.isEmpty(extraParams)) {
            content.append(extraParams);
        }

        // prxy is true only when the player's report params say ONLY_P2P; a missing interface or
        // missing params give false.
        boolean prxy = false;
        if (playerInterface != null && playerInterface.getReportParams() != null) {
            prxy = playerInterface.getReportParams().getProxyType() == ReportParams.ProxyType.ONLY_P2P;
        }
        reportSender.setVersionOverride(prxy);
        reportSender.reportPlayInfo(3, status, playType, errorCode, content.toString(),
                httpCode, streamType, sourceType, "", url, false, getReportType(), 2);

    }

    /**
     * A null playUrl falls back to the auth entity's info, then to an empty string; cdnType
     * defaults to 1 without router info and fills the source-type slot, while acType fills the
     * stream-type slot.
     */
    private void sendAuthStat(PlayerAuthRouterEntity routerInfo, PlayerRealUrlEntity authInfo,
                              int acType,
                              String playUrl,
                              int status, final String errorCode,
                              int vipSkip) {
        if (playUrl == null) {
            if (authInfo != null) {
                playUrl = authInfo.info;
            } else {
                playUrl = "";
            }
        }

        int cdnType = 1;
        if (routerInfo != null) {
            cdnType = routerInfo.definition;
        }

        long duration = 0;


        if (playerInterface != null && playerInterface.isBeforeFirstFrame()) {
            duration = playerInterface.getTimeCostInfo().error_cost_ms;
        }

        StringBuffer content = new StringBuffer();
        content.append("tid=").append(tid)
                .append("&sid=5&uuid=").append(AppInfo.getUuid())
                .append("&hc=").append("")
                .append("&du=").append(duration);

        if (!TextUtils.isEmpty(extraParams)) {
            content.append(extraParams);
        }

        boolean prxy = false;
        if (playerInterface != null && playerInterface.getReportParams() != null) {
            prxy = playerInterface.getReportParams().getProxyType() == ReportParams.ProxyType.ONLY_P2P;
        }
        reportSender.setVersionOverride(prxy);
        reportSender.reportPlayInfo(3, status, playType, errorCode, content.toString(),
                vipSkip, acType, cdnType, "", playUrl, false, getReportType(), 2);

    }

    /**
     * du is the first-frame cost whatever the first-frame state; this stat goes through
     * reportThirdPlayData with prxy passed in directly instead of setting the version override.
     */
    private void sendFirstFrameStat(int status, int vipSkip) {
        String url = playUrl;

        long duration = 0;

        if (playerInterface != null) {
            duration = playerInterface.getTimeCostInfo().first_frame_cost_ms;
        }

        StringBuffer content = new StringBuffer();
        content.append("tid=").append(tid)
                .append("&sid=5&uuid=").append(AppInfo.getUuid())
                .append("&hc=").append("")
                .append("&du=").append(duration);

        if (!TextUtils.isEmpty(extraParams)) {
            content.append(extraParams);
        }

        boolean prxy = false;
        if (playerInterface != null && playerInterface.getReportParams() != null) {
            prxy = playerInterface.getReportParams().getProxyType() == ReportParams.ProxyType.ONLY_P2P;
        }

        LogUtil.v(TAG, "sendCdn3:l==" + url, true);

        reportSender.reportThirdPlayData(prxy, 3, 0, playType, "", content.toString(), status, streamType, sourceType, pageUrl, url, false, getReportType(), vipSkip, 2);

    }

    private void sendErrorStat(int resultCode, String errorCode, int httpCode, int nw, long duration) {
        sendErrorStatDetail(resultCode, errorCode, "", httpCode, nw, duration);
    }

    /**
     * The play URL is rebuilt from cdn, urlPrefix and pageTag, hc carries nw, and the field
     * pageUrl is sent as the page URL.
     */
    private void sendErrorStatDetail(int resultCode, String errorCode, String errorMsg,
                                     int httpCode, int nw, long duration) {
        if (!finished) {
            String pageUrl = "";
            String playUrl = cdn + urlPrefix + pageTag;

            StringBuffer content = new StringBuffer();
            content.append("tid=").append(tid)
                    .append("&sid=4&uuid=").append(AppInfo.getUuid())
                    .append("&hc=").append(nw)
                    .append("&du=").append(duration);


            // The message is appended as given, without URL encoding.
            if (!TextUtils.isEmpty(errorMsg)) {
                content.append("&errorMsg=").append(errorMsg);
            }

            if (!TextUtils.isEmpty(extraParams)) {
                content.append(extraParams);
            }

            reportSender.setVersionOverride(FileUrls.proxyFlag);
            reportSender.reportPlayInfo(2, resultCode, playType, errorCode, content.toString(),
                    httpCode, streamType, sourceType, this.pageUrl, playUrl, false, getReportType(), 1);
        }
        finished = true;
    }

    /**
     * Auth successes and failures both go here with sid=4 and report kind 2; vipCode becomes the
     * status, resultCode fills the stream-type slot and cdnType, from the router entity or 1,
     * fills the source-type slot.
     */
    private void sendAuthFailStat(String h3, PlayerAuthRouterEntity routerEntity, int resultCode, int vipCode, String errorCode, String errorMsg,
                                  int httpCode, int nw, long duration) {
        String playUrl = h3;

        int cdnType = 1;
        if (routerEntity != null) {
            cdnType = routerEntity.definition;
        }

        StringBuffer content = new StringBuffer();
        content.append("tid=").append(tid)
                .append("&sid=4&uuid=").append(AppInfo.getUuid())
                .append("&hc=").append(nw)
                .append("&du=").append(duration);


        if (!TextUtils.isEmpty(errorMsg)) {
            content.append("&errorMsg=").append(errorMsg);
        }

        if (!TextUtils.isEmpty(extraParams)) {
            content.append(extraParams);
        }

        reportSender.setVersionOverride(FileUrls.proxyFlag);
        reportSender.reportPlayInfo(2, vipCode, playType, errorCode, content.toString(),
                httpCode, resultCode, cdnType, pageUrl, playUrl, false, getReportType(), 1);

    }

    /**
     * needRestart is set only when a reporter existed, so the next dispatch success builds a new
     * one.
     */
    public void reportStop() {
        if (playReporter != null) {
            playReporter.reportStop(extraTag);
            needRestart = true;
        }
    }

    public void startReporter() {
        if (needRestart) {
            releaseReporter();
            boolean prxy = false;
            if (playerInterface != null && playerInterface.getReportParams() != null) {
                prxy = playerInterface.getReportParams().getProxyType() == ReportParams.ProxyType.ONLY_P2P;
            }
            // The new reporter takes playType as its video type, sourceType as its bitrate and the
            // current getReportType value as its page type.
            this.playReporter = new PlayReporter(prxy, playUrl, false, playType, sourceType, playerInterface, null, String.valueOf(getReportType()));
            this.playReporter.reportEnabled = proxyEnabled;
            this.playReporter.setExtraInfo(extraTag);
            this.playReporter.begin();
            needRestart = false;
        }
    }

    public void releaseReporter() {
        if (playReporter != null) {
            playReporter.cancel();
            playReporter = null;
        }
    }

    /**
     * Live and on-demand successes differ in error code and in whether pageUrl is sent.
     */
    public void reportAuthSuccess(boolean isLive, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        if (isLive) {
            sendSessionStat(0, "105000", pageUrl, authInfo.finalUrl, true, 200, authInfo.requestTime);
        } else {
            sendSessionStat(0, "102000", "", authInfo.finalUrl, true, 200, authInfo.requestTime);
        }


    }

    public void reportSuccess(String h3, String url, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        sendSessionStat(0, h3, pageUrl, authInfo.finalUrl, true, 200, authInfo.requestTime);

    }


    /**
     * isHls is sent as the vipSkip flag and errorCode as the HTTP code.
     */
    public void reportFailure(String h3, String playUrl, boolean isHls, int errorCode, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        sendSessionStat(-1, h3, "", authInfo.finalUrl, isHls, errorCode, authInfo.requestTime);
    }

    /**
     * Sends a zero-result error stat, which goes out only if finished was cleared beforehand, and
     * arms dispatchPending for the dispatch outcome.
     */
    public void reportDispatchStart(int httpCode, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        sendErrorStat(0, "", 1, 200, authInfo.requestTime);
        dispatchPending = true;
    }

    /**
     * The code depends on the cause: a timeout gives 203000 and any other failure "201" + code,
     * both skipped for HLS, while a format error gives 202000 and is always sent. Example: code
     * 404 on a non-HLS request sends 201404.
     */
    public void reportException(int code, String msg, Throwable e, boolean isHls, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        if (e != null) {

            if (e instanceof SocketTimeoutException) {
                if (!isHls) {
                    sendErrorStat(-1, "203000", 1, code, authInfo.requestTime);
                }
            } else if (e instanceof HttpFormatException) {
                sendErrorStat(-1, "202000", 1, code, authInfo.requestTime);
            } else {
                if (!isHls) {
                    sendErrorStat(-1, "201" + code, 1, code, authInfo.requestTime);
                }
            }
        } else {
            if (!isHls) {
                sendErrorStat(-1, "201" + code, 1, code, authInfo.requestTime);
            }
        }

    }

    public void reportCustomError(String ip, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        sendErrorStat(-1, "204000", 1, 200, authInfo.requestTime);
    }

    /**
     * retryCount grows before the null check, so every call counts.
     */
    public void reportRequestFailure(String failureCode, String msg, int isHls, PlayerAuthRequestInfo authInfo) {
        retryCount++;

        if (authInfo == null) {
            return;
        }

        sendCodedError(failureCode, msg, false, isHls, authInfo);
    }

    public void reportFatalError(String failureCode, String msg, int isHls, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        sendCodedError(failureCode, msg, true, isHls, authInfo);
    }

    /**
     * Two failure codes are remapped: 02.100001 becomes 22.2000 with the message kept, and
     * 02.100003 becomes 204000; any other code passes through unchanged and without the message.
     */
    private void sendCodedError(String code, String failureMessage, boolean resultCode, int httpCode, PlayerAuthRequestInfo authInfo) {
        int result = resultCode ? 1 : 0;
        if (authInfo == null) {
            return;
        }

        if (code.equals("02.100001")) {
            sendErrorStatDetail(-1, "22.2000", failureMessage, result, httpCode, authInfo.requestTime);
        } else if (code.equals("02.100003")) {
            sendErrorStat(-1, "204000", result, httpCode, authInfo.requestTime);

        } else {
            sendErrorStat(-1, code, result, httpCode, authInfo.requestTime);

        }
    }

    /**
     * Same remapping as sendCodedError, but sent as an auth stat with status -1, type in the
     * stream-type slot and the router's definition as CDN type.
     */
    public void reportAuthFailure(String h3, PlayerAuthRouterEntity routerEntity,
                                  int type, String code, String failureMessage, boolean resultCode, int httpCode, PlayerAuthRequestInfo authInfo) {
        int result = resultCode ? 1 : 0;
        if (authInfo == null) {
            return;
        }

        if (code.equals("02.100001")) {
            this.sendAuthFailStat(h3, routerEntity, type, -1, "22.2000", failureMessage, result, httpCode, authInfo.requestTime);
        } else if (code.equals("02.100003")) {
            this.sendAuthFailStat(h3, routerEntity, type, -1, "204000", "", result, httpCode, authInfo.requestTime);

        } else {
            this.sendAuthFailStat(h3, routerEntity, type, -1, code, "", result, httpCode, authInfo.requestTime);

        }
    }

    /**
     * A success uses the same auth stat with status 0, empty code and message, and HTTP 200.
     */
    public void reportAuthOk(String h3, PlayerAuthRouterEntity routerInfo, int type, int httpCode, PlayerAuthRequestInfo authInfo) {
        if (authInfo == null) {
            return;
        }

        this.sendAuthFailStat(h3, routerInfo, type, 0, "", "", 1, 200, authInfo.requestTime);
    }

    /**
     * The error code is "3." + resultCode + "." + dispatchType, retry becomes the vipSkip flag,
     * and status is always -1.
     */
    public void reportAuthResult(PlayerAuthRouterEntity routerInfo, PlayerRealUrlEntity authInfo, int type, String playUrl, int resultCode, int dispatchType, boolean retry) {
        int result = retry ? 1 : 0;
        this.sendAuthStat(routerInfo, authInfo, type, playUrl, -1, "3." + resultCode + "." + dispatchType, result);
    }
}
