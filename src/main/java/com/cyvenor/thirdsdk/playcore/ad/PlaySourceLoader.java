/*
 * Plays a downloaded item: loadContent checks the download module's record for the content id,
 * turns its stored path into a playable URL, and then either plays that file at once or first asks
 * a remote source endpoint, when a network, a video id and a task are all present. requestSource
 * builds and signs the GET request. Each branch of deliverResult and onFailWithResult reports to
 * VideoSDKReport and then calls startPlayback, so any reply still leads to the local file being
 * played. applyAuthData copies the reply into the shared PlayData and picks a starting router
 * through selectDefinition. The PlayData, the view and the listener are shared with the caller,
 * and pvSent and startTime carry state from loadContent and requestSource into startPlayback.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.util.ConfigManager2;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.CollectionUtils;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.HashUtils;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.StringUtils;
import com.rallerel.imgo.util2.PlayTimer;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.report.ReportParams;
import com.mgmi.ssp.MGTVAdFactory;
import com.cyvenor.json.GsonUtils;
import com.cyvenor.ssp.module.ModuleManager;
import com.cyvenor.task.http.HttpTraceObject;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PlaySourceLoader {
    private static final String logTag = PlaySourceLoader.class.getSimpleName();
    private MgtvPlayerView playerView;
    private PlayData playerData;
    /**
     * Cleared by loadContent and set by requestSource once it has sent both page-view reports;
     * startPlayback sends them only while this is false, so each load sends them from one place
     * only.
     */
    private boolean pvSent;

    private PlayerController.Callback2 listener;

    private String contentId;
    private Context context;

    /**
     * Set in loadContent just before the request and set again in startPlayback;
     * startPlayback(false) stores the time since this moment in PlayTimer.lastCostMs.
     */
    private long startTime;

    /**
     * The listener is set separately through setListener; every call on it is null-checked, so the
     * loader also runs without one.
     */
    public PlaySourceLoader(Context context, PlayData playerData, MgtvPlayerView playerView) {
        this.playerView = playerView;
        this.playerData = playerData;
        this.context = context;
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }

    /**
     * 离线播放接口
     *
     * @param contentId 下载内容id
     */
    public void loadContent(String contentId) {
        // Kept because startPlayback and requestSource later read the download module's fields by
        // this id.
        this.contentId = contentId;
        pvSent = false;
        LogUtil.v(logTag, "contentId:" + contentId, true);

        // Each check below reports an error code to the listener and returns without starting
        // playback; several different failures share the code 150502.
        if (TextUtils.isEmpty(contentId)) {
            if (listener != null) {
                listener.onPlayerError("150501", "");
            }
            return;
        }
        Object dataObj = ModuleManager.getModuleObjectInfo("module_download", "DATAOBJ", contentId);
        if (dataObj == null) {
            if (listener != null) {
                listener.onPlayerError("150502", "");
            }
            return;
        }
        // Only status 4 is accepted; -1 is the default when the module has no value, so a missing
        // status is rejected as well.
        int status = ModuleManager.getModuleIntInfo("module_download", "status", contentId, -1);
        if (status != 4) {
            if (listener != null) {
                listener.onPlayerError("150503", "");
            }
            return;
        }

        String filePath = ModuleManager.getModuleStringInfo("module_download", "proxyUrl", contentId);
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onPlayerError("150502", "");
            }
            return;
        }

        // The flag must be a Boolean true; a null or non-Boolean value counts as false and is
        // rejected.
        Object checkFileObj = ModuleManager.getModuleObjectInfo("module_download", "checkFile", contentId);
        boolean checkFile = false;
        if (checkFileObj != null && (checkFileObj instanceof Boolean)) {
            checkFile = (Boolean) checkFileObj;
        }
        if (!checkFile) {
            if (listener != null) {
                listener.onPlayerError("150502", "");
            }
            return;
        }
        String playPath = toPlayableUrl(filePath);
        if (TextUtils.isEmpty(playPath)) {
            if (listener != null) {
                listener.onPlayerError("150502", "");
            }
            return;
        }
        // currentUrl takes the downloaded item's video id, which requestSource sends as its id,
        // and lastUrl takes the local path that startPlayback plays.
        playerData.currentUrl = ModuleManager.getModuleStringInfo("module_download", "videoId", contentId);
        playerData.lastUrl = playPath;
        playerData.authed = false;

        /**
         * 判断网络
         */
        if (NetworkUtils.isActiveNetworkAvailable(context) && !TextUtils.isEmpty(playerData.currentUrl) && playerData.playerTask != null) {
            // Marks the request start so that startPlayback(false), reached from codes 10024 and
            // 10008, can store the elapsed time.
            startTime = System.currentTimeMillis();
            // requestSource returns without starting playback or calling the listener if
            // currentUrl is empty or playerTask is null, so those cases play the file directly.
            requestSource(null, playerData.currentUrl, null);
        } else {
            // No network, no video id or no task: the local file is played directly, with no
            // request and no reply.
            playerData.sourceType = 2;
            startPlayback(false);
        }
    }

    /**
     * byNewUrl is true when called after a request reply and false for direct play and for codes
     * 10024 and 10008; only the false case sets sourceType 2 and records lastCostMs.
     */
    private void startPlayback(boolean byNewUrl) {
        if (playerData == null) {
            return;
        }
        String playPath = playerData.lastUrl;

        // 播放地址为空时从下载模块重新读取
        if (byNewUrl && TextUtils.isEmpty(playerData.lastUrl)) {
            String filePath = ModuleManager.getModuleStringInfo("module_download", "proxyUrl", contentId);
            if (TextUtils.isEmpty(filePath)) {
                System.out.println("mContentId: " + contentId + " start proxyUrl is null");
                if (listener != null) {
                    listener.onPlayerError("150502", "");
                }
                return;
            }
            playPath = toPlayableUrl(filePath);
            if (TextUtils.isEmpty(playPath)) {
                System.out.println("mContentId: " + contentId + " start videoPath is null");
                if (listener != null) {
                    listener.onPlayerError("150502", "");
                }
                return;
            }
            // As in loadContent, currentUrl is set back to the downloaded video id here, replacing
            // any id that applyAuthData took from the reply.
            playerData.currentUrl = ModuleManager.getModuleStringInfo("module_download", "videoId", contentId);
            playerData.lastUrl = playPath;
        }


        // Example: loadContent sets startTime at 1000 ms and the reply with code 10024 arrives at
        // 1800 ms, so lastCostMs becomes 800.
        if (!byNewUrl) {
            playerData.sourceType = 2;
            PlayTimer.lastCostMs = System.currentTimeMillis() - startTime;
        }

        // Reset here so that any later timing is measured from the start of playback rather than
        // from the request.
        startTime = System.currentTimeMillis();
        // Falls back to 0 when the module holds no definition; this value replaces any
        // currentDefinition set by selectDefinition.
        int definition = ModuleManager.getModuleIntInfo("module_download", "definition", contentId, 0);
        String clipId = ModuleManager.getModuleStringInfo("module_download", "clipId", contentId);
        String plId = ModuleManager.getModuleStringInfo("module_download", "plId", contentId);
        String bsid = ModuleManager.getModuleStringInfo("module_download", "seriesId", contentId);

        playerData.currentDefinition = definition;
        String freeUrl = ModuleManager.getModuleStringInfo("module_download", "freeUrl", contentId);
        VideoSDKReport.getInstance().setFreeUrl(freeUrl);
        // vv上报
        VideoSDKReport.getInstance().setVideoId(playerData.currentUrl);
        VideoSDKReport.getInstance().setPlayUrl(playerData.lastUrl);
        VideoSDKReport.getInstance().setUrl(playerData.lastUrl);
        VideoSDKReport.getInstance().setIdentifiers("", clipId, plId, bsid);
        VideoSDKReport.getInstance().setCdnIp(playerData.lastUrl);
        VideoSDKReport.getInstance().setIsTrial(playerData.authed);
        // Built as "VOD_" plus the unique id, "_" and the formatted current time, and used as the
        // report's referrer.
        String vvId = "VOD_" + AppInfo.getUniqueId() + "_" + DateUtil.formatMillis(System.currentTimeMillis());
        VideoSDKReport.getInstance().setReferrer(vvId);
        // When requestSource has already run for this load, both reports went out there and are
        // not sent a second time.
        if (!pvSent) {
            VideoSDKReport.getInstance().sendPvReport();
            VideoSDKReport.getInstance().sendPvReportForced();
        }
        if (listener != null) {
            listener.onStateChanged(65536);
        }
        if (playerData.reportParams != null) {
            playerData.reportParams.setVideoType(ReportParams.VideoType.LOCAL);
            playerData.reportParams.setAp("0");
            playerData.reportParams.setRetryIndex(0);
            // plid设置为clipId
            playerData.reportParams.setPlid(clipId);
            playerData.reportParams.setVid(String.valueOf(playerData.currentUrl));
            playerData.reportParams.setDownloadSDKVersion(ModuleManager.getModuleStringInfo("module_download", "sdkversion", contentId));
            // proxytype
            if (!StringUtils.isEmpty((CharSequence) playPath) && playPath.contains("127.0.0.1")) {
                // 本地视频
                playerData.reportParams.setProxyType(ReportParams.ProxyType.LOCAL_PROXY);
            } else {
                playerData.reportParams.setProxyType(ReportParams.ProxyType.NO_PROXY);
            }
            playerData.reportParams.setCid("");
            playerData.reportParams.setBsid(bsid);
            playerData.reportParams.setIstry(playerData.authed ? "1" : "0");
            playerData.reportParams.setCdnip("");
            playerData.reportParams.setDef(String.valueOf(definition));
            playerData.reportParams.setVideoSession(com.rallerel.imgo.util.AppInfo.getInstance().sessionId);
        }
        // The player is reset before its report params, start mode and source are set, then
        // started with playPath in both URL slots and with the videoId field, which applyAuthData
        // fills from the reply's videoName.
        if (playerView != null && playerView.getVideoPlayer() != null) {
            playerView.getVideoPlayer().reset(false);
            playerView.getVideoPlayer().setReportParams(playerData.reportParams);
            playerView.getVideoPlayer().setPrepareStartMode(MgtvMediaPlayer.Prepared4StartMode.MODE_PREPARED4START_DEFAULT);
            playerView.getVideoPlayer().startPlayer(playerData.videoId, "", playPath, playPath, playerData.currentUrl);
            playerView.showRenderView();
        }
    }

    // 没有协议头的本地路径补上file://
    private String toPlayableUrl(String filePath) {
        if (filePath == null || filePath.trim().equals("")) {
            return "";
        }
        String result = filePath;
        if (!filePath.toLowerCase().contains("file://")
                && !filePath.toLowerCase().contains("http://")
                && !filePath.toLowerCase().contains("https://")
                && !filePath.toLowerCase().contains("rtmp://")) {
            result = "file://" + filePath;
        }
        return result;
    }

    /**
     * Replaced on each request and read by that request's callbacks to rebuild the source URL for
     * reports.
     */
    private ImgoHttpParams httpParams;

    public void requestSource(Context context, String videoId, String extra) {
        // Both early returns are silent, with no listener call and no playback, which is why
        // loadContent checks the same two conditions before calling.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (playerData.playerTask == null) {
            return;
        }
        // Clears the per-play state in PlayData before a new request is built.
        resetPlayerData();
        // The value 0 goes into both the signature and the fileSourceType parameter, so the two
        // must stay equal.
        int fileSourceType = 0;
        httpParams = new ImgoHttpParams(true);
        httpParams.setMethod("GET");

        LogUtil.i(logTag, "getSource-videoId:" + videoId, true);
        // The signature is SHA-256 over c, cxid, t, st, the app key, videoId, the stored
        // definition and fileSourceType, joined in this order; every part except the key is also
        // sent as a parameter.
        String c = UUID.randomUUID().toString();
        String t = DateUtil.getCurrentTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA));
        String st = "sha256";
        String s = HashUtils.sha256(c + AppInfo.getCxid() + t + st + AppInfo.getKey() + videoId + getDefaultDefinition() + fileSourceType + "");
        System.out.println("dddddd " + c + " " + AppInfo.getCxid() + " " + t + " " + st + " " + videoId + " " + getDefaultDefinition() + " " + fileSourceType + "");
        httpParams.put("c", c);
        httpParams.put("t", t);
        httpParams.put("fileSourceType", fileSourceType + "");
        httpParams.put("definition", getDefaultDefinition());
        httpParams.put("s", s);
        httpParams.put("encrypted", "1");
        httpParams.put("cxid", AppInfo.getCxid());
        httpParams.put("id", videoId);
        httpParams.put("st", st);
        httpParams.put("openid", AppInfo.getOpenId());
        // ch_token is sent only when non-empty, and it is not part of the signature.
        if (!TextUtils.isEmpty(AppInfo.getChToken())) {
            httpParams.put("ch_token", AppInfo.getChToken());
        }
        httpParams.put("rtype", AppInfo.getRtype());

        final String url = buildSourceUrl();
        playerData.setPlayStatus(1);

        // vv上报
        VideoSDKReport.getInstance().setIsAd(false);
        VideoSDKReport.getInstance().setNeedPostVv(true);
        VideoSDKReport.getInstance().setPlayStatus(0);
        VideoSDKReport.getInstance().setVideoId(playerData.currentUrl);
        VideoSDKReport.getInstance().setPlayUrl(playerData.lastUrl);
        VideoSDKReport.getInstance().setUrl(playerData.lastUrl);
        String clipId = ModuleManager.getModuleStringInfo("module_download", "clipId", contentId);
        String plId = ModuleManager.getModuleStringInfo("module_download", "plId", contentId);
        String bsid = ModuleManager.getModuleStringInfo("module_download", "seriesId", contentId);
        VideoSDKReport.getInstance().setIdentifiers("", clipId, plId, bsid);
        VideoSDKReport.getInstance().setCdnIp(playerData.lastUrl);
        VideoSDKReport.getInstance().setIsTrial(playerData.authed);
        VideoSDKReport.getInstance().setVideoId(videoId);
        System.out.println("pvs getSource sendPv sendNewPv");
        VideoSDKReport.getInstance().sendPvReport();
        VideoSDKReport.getInstance().sendPvReportForced();
        // Marks the page views as sent, so startPlayback after the reply skips them.
        pvSent = true;
        // A request still stored in loadTask is cancelled through playerTask before the new one is
        // started and stored in its place.
        if (playerData.loadTask != null) {
            playerData.playerTask.cancel(playerData.loadTask);
        }
        LogUtil.i(logTag, "getSource-url:" + url, true);
        LogUtil.i(logTag, "getSource-HttpParams：" + GsonUtils.toJson(httpParams, ImgoHttpParams.class), true);

        playerData.loadTask = playerData.playerTask.setTimeout(5000)
                .start(url, httpParams, new ImgoHttpCallBack<PlayerAuthDataEntity>() {
                    @Override
                    public void redeliverResult(PlayerAuthDataEntity result) {
                    }

                    @Override
                    public void deliverResult(PlayerAuthDataEntity result) {
                        // The result may be null; then routerList is null, the empty branch
                        // reports code 110106, and playback still starts.
                        if (result != null) {
                            LogUtil.i(logTag, "success-------->result:" + result.toString(), true);
                            applyAuthData(result);
                            // vv上报
                            VideoSDKReport.getInstance().setProgramId(result.clipId);
                            VideoSDKReport.getInstance().setAutoPlay(ConfigManager2.getInstance().isAutoPlayEnabled() && NetworkUtils.isWifiConnected() && !playerData.isExited);
                        }
                        // Logs the trace's step durations 1 to 5 for this request; step 1 is also
                        // used as the request time in the reports below.
                        HttpTraceObject transTrace = getTrace();
                        LogUtil.v(logTag, "整体-------->" + transTrace.getStepDuration(1), true);
                        LogUtil.v(logTag, "请求构建-------->" + transTrace.getStepDuration(2), true);
                        LogUtil.v(logTag, "请求整体执行-------->" + transTrace.getStepDuration(3), true);
                        LogUtil.v(logTag, "最后一次请求执行-------->" + transTrace.getStepDuration(4), true);
                        LogUtil.v(logTag, "返回数据解析-------->" + transTrace.getStepDuration(5), true);

                        List<PlayerAuthRouterEntity> routerList = result == null ? null : result.videoSources;
                        PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                        requestInfo.requestTime = getTrace().getStepDuration(1);
                        requestInfo.finalUrl = getTrace().getFinalUrl();
                        String srcUrl = null;
                        // srcUrl stays null when the params give no string, and the reports
                        // receive that null.
                        if (httpParams.getParams() != null) {
                            srcUrl = url + "?" + httpParams.getParams();
                        }
                        // A reply counts as success only with at least one video source; the user
                        // info is applied and the listener moves to step 1.
                        if (routerList != null && routerList.size() > 0) {
                            applyUser(result.user);
                            if (listener != null) {
                                listener.onStepChanged(1);
                            }
                            // 上报getsource抓包信息及getsource成功
                            VideoSDKReport.getInstance().onSimpleResult("", srcUrl, requestInfo);
                            VideoSDKReport.getInstance().reportPage(true, (ErrorData) null);
                        } else {
                            // 上报getsource抓包信息及返回数据内容为空上报
                            VideoSDKReport.getInstance().onRequestResult("102000", srcUrl, true, 200, requestInfo);
                            ErrorData errorData = new ErrorData();
                            errorData.setMsg("no data");
                            errorData.setUrl(url);
                            errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                            errorData.setCode("110106");
                            VideoSDKReport.getInstance().reportPage(false, errorData);
                        }
                        // Runs on success and on empty data alike, so the local file is played in
                        // both cases.
                        startPlayback(true);

                    }

                    @Override
                    public void onFailWithResult(PlayerAuthDataEntity playerAuthDataEntity, int code, int trueResultCode, String info, Throwable throwable) {
                        super.onFailWithResult(playerAuthDataEntity, code, trueResultCode, info, throwable);
                        if (playerAuthDataEntity != null) {
                            LogUtil.i(logTag, "failed---------->result:" + playerAuthDataEntity.toString(), true);
                        }
                        PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                        requestInfo.requestTime = getTrace().getStepDuration(1);
                        requestInfo.finalUrl = getTrace().getFinalUrl();
                        String srcUrl = null;
                        if (httpParams.getParams() != null) {
                            srcUrl = url + "?" + httpParams.getParams();
                        }
                        // Business errors still carry an entity, which is applied like a
                        // successful reply (a null entity clears the routers and leaves
                        // currentRouter null) before the code picks the branch.
                        if (classifyError() == ErrorType.BUSINESS_ERROR) {
                            applyAuthData(playerAuthDataEntity);
                            playerData.playerInfo.setErrCode(code).setErrorMsg(info).setEntity(playerAuthDataEntity).setVideoId(playerData.currentUrl);
                            LogUtil.v(logTag, "code:" + trueResultCode + "; info:" + info, true);
                            // Code 10023 is reported as an authorised result and playback starts
                            // with byNewUrl true.
                            if (trueResultCode == 10023) {
                                // 上报getsource抓包信息及错误信息上报
                                VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                                ErrorData errorData = new ErrorData();
                                errorData.setMsg(info);
                                errorData.setUrl(url);
                                errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                                errorData.setCode(trueResultCode + "");
                                VideoSDKReport.getInstance().reportPage(false, errorData);
                                startPlayback(true);
                            } else if (trueResultCode == 10024 || trueResultCode == 10008) {
                                // 上报getsource抓包信息及错误信息上报
                                VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                                ErrorData errorData = new ErrorData();
                                errorData.setMsg(info);
                                errorData.setUrl(url);
                                errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                                errorData.setCode(trueResultCode + "");
                                VideoSDKReport.getInstance().reportPage(false, errorData);
                                // These two codes start with byNewUrl false, which sets sourceType
                                // 2 and records the request time in PlayTimer.lastCostMs. All
                                // other codes pass true.
                                startPlayback(false);
                            } else {
                                // 上报getsource抓包信息及错误信息上报
                                ErrorData errorData = new ErrorData();
                                errorData.setMsg(info);
                                errorData.setUrl(url);
                                errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                                errorData.setCode(trueResultCode + "");
                                // With code 10022, the page is reported as a success only when the
                                // entity has video sources and currentRouter, chosen from that
                                // same entity by applyAuthData, has a non-empty url.
                                if (trueResultCode == 10022) {
                                    VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                                    if (playerData.playerInfo.entity == null || CollectionUtils.isEmpty(playerData.playerInfo.entity.videoSources) || playerData.currentRouter == null || TextUtils.isEmpty(playerData.currentRouter.url)) {
                                        VideoSDKReport.getInstance().reportPage(false, errorData);
                                    } else {
                                        VideoSDKReport.getInstance().reportPage(true, errorData);
                                    }
                                    if (listener != null) {
                                        listener.onStepChanged(1);
                                    }
                                    startPlayback(true);
                                } else {
                                    // Any other business code is reported as not authorised, and
                                    // the local file is still played.
                                    VideoSDKReport.getInstance().onAuthResult(false, requestInfo);
                                    errorData.setMsg(info);
                                    errorData.setUrl(url);
                                    errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                                    errorData.setCode(trueResultCode + "");
                                    VideoSDKReport.getInstance().reportPage(false, errorData);
                                    startPlayback(true);
                                }
                            }
                        } else {
                            // 上报getsource抓包信息及getsource错误上报
                            VideoSDKReport.getInstance().onRequestError(code, srcUrl, throwable, requestInfo);
                            // Non-business failures, such as a request that got no business reply,
                            // are reported with the HTTP code and throwable before playback
                            // starts.
                            ErrorData errorData = new ErrorData();
                            errorData.setMsg(info);
                            errorData.setUrl(url);
                            errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                            errorData.setCode(trueResultCode + "");
                            VideoSDKReport.getInstance().reportPage(false, errorData);
                            startPlayback(true);
                        }
                    }
                });
    }

    /**
     * Copies the VIP flag and uuid into AppInfo and hands the uuid to the ad factory; a null user
     * changes nothing.
     */
    private void applyUser(PlayerAuthDataEntity.User user) {
        if (user != null) {
            AppInfo.setVip(user.isVip);
            AppInfo.setUuid(user.uuid);
            MGTVAdFactory.getInstance().setUuid(user.uuid);
        }
    }

    /**
     * A null playerData is skipped, but reportParams is used without a check, so it must be set
     * whenever playerData is.
     */
    private void resetPlayerData() {
        if (playerData != null) {
            playerData.isPrepared = false;
            playerData.authed = false;
            playerData.isPaused = false;
            playerData.isVideoPrepared = false;

            System.out.println("isVideoPrepare   playerDataReset  " + playerData.isVideoPrepared);

            playerData.seekPosition = 0;
            playerData.reportParams.setLastErrorCodeExtra(0);
            playerData.retryCount = 0;
            playerData.authButtons = null;
            playerData.tempUrl = "";
            playerData.lastErrorCode = -1000;
            com.rallerel.imgo.util.AppInfo.getInstance().networkType = 0;
        }
    }

    /**
     * The endpoint is the base URL from ServerUrls.getCpBaseUrl with "/union/video/source"
     * appended.
     */
    private String buildSourceUrl() {
        String baseCache = ServerUrls.getCpBaseUrl();
        return baseCache + "/union/video/source";
    }

    private void applyAuthData(PlayerAuthDataEntity result) {
        // authData is replaced even by null, and the router list below is then left empty.
        playerData.authData = result;
        if (result != null) {
            // An empty id or "0" keeps the current id; any other id replaces currentUrl and is
            // also stored as the AppInfo userId.
            if (!TextUtils.isEmpty(result.videoId) && !"0".equals(result.videoId)) {
                playerData.currentUrl = result.videoId;
                com.rallerel.imgo.util.AppInfo.getInstance().userId = playerData.currentUrl;
            }
            playerData.pointList = result.point;
            playerData.videoId = result.videoName;
        }
        // The list object is reused and cleared, not replaced; null entries from the reply are
        // skipped.
        if (playerData.routerList == null) {
            playerData.routerList = new ArrayList<>();
        } else {
            playerData.routerList.clear();
        }
        if (result != null) {
            List<PlayerAuthRouterEntity> list = result.videoSources;
            if (!CollectionUtils.isEmpty(list)) {
                for (PlayerAuthRouterEntity router : list) {
                    if (router == null) {
                        continue;
                    }
                    playerData.routerList.add(router);
                }
            }
        }

        // True only when the reply has a user whose isVip equals 1.
        playerData.isSwitching = result != null && result.user != null && result.user.isVip == 1;

        // 进行初始化的选择清晰度
        playerData.currentRouter = selectDefinition(2, playerData.routerList);
        if (result != null && result.user != null) {
            AppInfo.setVip(result.user.isVip);
            AppInfo.setUuid(result.user.uuid);
            MGTVAdFactory.getInstance().setUuid(result.user.uuid);
        }

        // 上报信息接口调用
        VideoSDKReport.getInstance().onAuthRouter(playerData.currentRouter);
    }

    /**
     * 清晰度的排序
     */
    private PlayerAuthRouterEntity selectDefinition(int definition, List<PlayerAuthRouterEntity> list) {
        // Sorts the list in place from highest to lowest definition; Collections.sort is stable,
        // so equal definitions keep their input order.
        if (list == null || list.size() == 0) {
            return null;
        }
        Collections.sort(list, new Comparator<PlayerAuthRouterEntity>() {
            public int compare(PlayerAuthRouterEntity o1, PlayerAuthRouterEntity o2) {
                if (o1.definition > o2.definition) {
                    return -1;
                } else if (o1.definition == o2.definition) {
                    return 0;
                } else {
                    return 1;
                }

            }
        });

        // Each router's definition and name are appended to seekPoints and pendingTags in sorted
        // order; the lists are not cleared here.
        for (PlayerAuthRouterEntity definition1 : list) {
            playerData.seekPoints.add(definition1.definition);
            playerData.pendingTags.add(definition1.name);
        }
        // Rules: a target above the highest picks the highest, one below the lowest picks the
        // lowest, an exact match picks the first equal entry, and a target between two neighbours
        // picks the lower one. Example with sorted [4, 3, 1]: target 2 lies between 3 and 1, so 1
        // is chosen; 5 gives 4 and 3 gives 3.
        PlayerAuthRouterEntity router = null;
        if (definition > list.get(0).definition) {
            router = list.get(0);
        }
        if (definition < list.get(list.size() - 1).definition) {
            router = list.get(list.size() - 1);
        }
        for (int i = 0; i < list.size(); i++) {
            if (definition == list.get(i).definition) {
                router = list.get(i);
                break;
            }
        }
        // Both bounds are strict, so this loop never overrides an exact match, because a value
        // equal to the target always sits between the two neighbours that would bracket it.
        for (int i = 0; i < list.size() - 1; i++) {
            if (definition < list.get(i).definition && definition > list.get(i + 1).definition) {
                router = list.get(i + 1);
                break;
            }
        }

        if (router != null) {
            playerData.currentDefinition = router.definition;
            LogUtil.v(logTag, "第一次选择的清晰度-------->" + router.definition, true);
        }
        return router;
    }

    /**
     * Reads the stored "video_definition" preference, defaulting to 0; it is read once for the
     * signature and once for the parameter.
     */
    private int getDefaultDefinition() {
        return PreferencesUtil.getInt("video_definition", 0);
    }
}
