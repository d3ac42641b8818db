/*
 * Loads the playable source for a video. loadSource resets the shared PlayData, signs a GET
 * request to the source endpoint and sends it, and the response callbacks decide the outcome. On
 * success, applyAuthData copies ids, points and routers into PlayData, selectDefinition picks a
 * router, and finishSourceLoad advances the listener's step. Failures are split by error type and
 * code into separate listener error codes, a page report and an ad callback. Every method reads
 * and writes the one PlayData given to the constructor. The page, listener and ad callback must be
 * set before the response arrives, because the callbacks read them at that point.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.util.ConfigManager2;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.util2.CollectionUtils;
import com.rallerel.imgo.util2.ConfigManager;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.HashUtils;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.UrlParamUtils;
import com.rallerel.media.widget.IVideoView;
import com.mgmi.ssp.MGTVAdFactory;
import com.cyvenor.json.GsonUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.StringPairCallback;
import com.cyvenor.task.http.HttpTraceObject;
import com.cyvenor.thirdsdk.config.SwitchConfig;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlayerSourceLoader {
    private static final String TAG = PlayerSourceLoader.class.getSimpleName();
    /**
     * Shared mutable play state. This loader writes auth results, router choices and reset flags
     * into it, and other classes read them.
     */
    private PlayData playerData;
    /**
     * Rebuilt on each loadSource call. The callbacks read it again to build the logged request URL
     * and the parameter string in ErrorData.
     */
    private ImgoHttpParams httpParams;
    private MgtvPlayerView playerView;
    private PlayerController.Callback2 listener;
    /**
     * Cleared at the start of every loadSource. The lastRealUrl copy in applyAuthData and the
     * step-3 path in finishSourceLoad both need it set.
     */
    private boolean isDisplayEnabled;
    /**
     * Set to "0" for each load. It is both sent as a parameter and hashed into the signature.
     */
    private String fileSourceType;
    /**
     * Read in applyAuthData when a response arrives to choose the definition rule. The default is
     * "", so the saved-definition rule applies.
     */
    private String fromPage = "";
    /**
     * Receives the video id and name from the response. It gets two empty strings when no entity
     * came back.
     */
    private StringPairCallback adCallback;

    public PlayerSourceLoader(Context context, PlayData playerData, MgtvPlayerView playerView) {
        this.playerData = playerData;
        this.playerView = playerView;

    }

    /**
     * 根据页面类型 选择播放的清晰度
     */
    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
        AppInfo.getInstance().pageType = fromPage;
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Returns the player and PlayData to a pre-load state before a new request. It stops the
     * player, clears the preview limit, drops prepared, auth, pause and retry flags, sets
     * lastErrorCode to -1000 and zeroes the global network type. It leaves the definition lists
     * alone, which clearState handles.
     */
    private void resetPlayerData() {
        if (playerView != null && playerView.getVideoPlayer() != null) {
            playerView.getVideoPlayer().reset(true);
            playerView.getVideoPlayer().setJustLookDuration(0);
        }
        if (playerData != null) {
            playerData.isPrepared = false;
            playerData.authed = false;
            playerData.isPaused = false;
            playerData.isVideoPrepared = false;
        System.out.println("isVideoPrepare   playerDataReset  "  + playerData.isVideoPrepared);
            playerData.seekPosition = 0;
            playerData.reportParams.setLastErrorCodeExtra(0);
            playerData.retryCount = 0;
            playerData.authButtons = null;
            playerData.tempUrl = "";
            playerData.lastErrorCode = -1000;
            AppInfo.getInstance().networkType = 0;
        }
    }

    /**
     * 根据用户的清晰度选择 清晰度
     */
    private PlayerAuthRouterEntity selectDefinition(int expectedDefinition, List<PlayerAuthRouterEntity> routers) {
        if (routers == null || routers.size() == 0) {
            return null;
        }
        // This sorts the caller's list in place, so PlayData.routerList is left in descending
        // order.
        Collections.sort(routers, new Comparator<PlayerAuthRouterEntity>() {
            @Override
            public int compare(PlayerAuthRouterEntity router1, PlayerAuthRouterEntity router2) {
                if (router1.definition > router2.definition) {
                    return -1;
                } else if (router1.definition == router2.definition) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // These lists are appended to and never cleared here, so repeated loads keep adding
        // entries unless clearState runs between them.
        for (PlayerAuthRouterEntity info : routers) {
            playerData.seekPoints.add(info.definition);
            playerData.pendingTags.add(info.name);
        }
        PlayerAuthRouterEntity result = null;
        if (expectedDefinition > routers.get(0).definition) {
            result = routers.get(0);
        }
        if (expectedDefinition < routers.get(routers.size() - 1).definition) {
            result = routers.get(routers.size() - 1);
        }
        // The exact-match loop runs after the range checks, so a match overrides them. The
        // between-neighbours loop only runs usefully when nothing matched, because a value equal
        // to a definition can't lie strictly between two.
        for (int i = 0; i < routers.size(); i++) {
            if (expectedDefinition == routers.get(i).definition) {
                result = routers.get(i);
                break;
            }
        }
        for (int i = 0; i < routers.size() - 1; i++) {
            if (expectedDefinition < routers.get(i).definition && expectedDefinition > routers.get(i + 1).definition) {
                result = routers.get(i + 1);
                break;
            }
        }
        // currentDefinition is only updated when a router was found. With an empty list it keeps
        // its previous value.
        if (result != null) {
            playerData.currentDefinition = result.definition;
            LogUtil.i(TAG, "第一次选择的清晰度-------->" + result.definition, true);
        }
        return result;
    }

    /**
     * 获取保存清晰度
     */
    private int getSavedDefinition() {
        // Falls back to 0 when nothing is stored. In selectDefinition, 0 is below any positive
        // definition, so the lowest router is chosen.
        return PreferencesUtil.getInt("video_definition", 0);
    }
    /**
     * 字符串 每个char 与 1 进行异或运算
     */
    private String xorEachChar(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            if (chars != null) {
                for (int i = 0; i < chars.length; i++) {
                    //char按位异或1
                    chars[i] = (char) (chars[i] ^ 1);
                }
                result = new String(chars);
            }
        }
        return result;
    }

    /**
     * 处理鉴权接口返回的数据
     */
    private void applyAuthData(PlayerAuthDataEntity authData) {
        playerData.authData = authData;
        if (authData != null) {
            if (!TextUtils.isEmpty(authData.videoId) && !"0".equals(authData.videoId)) {
                playerData.currentUrl = authData.videoId;
                AppInfo.getInstance().userId = playerData.currentUrl;
            }
            playerData.pointList = authData.point;
            playerData.videoId = authData.videoName;
        }
        // The list is reused rather than replaced when it exists, so any holder of the old
        // reference sees the new contents.
        if (playerData.routerList == null) {
            playerData.routerList = new ArrayList<>();
        } else {
            playerData.routerList.clear();
        }
        if (authData != null && !CollectionUtils.isEmpty(authData.videoSources)) {
            // Null entries are skipped here, which keeps selectDefinition's comparator from
            // dereferencing null.
            for (PlayerAuthRouterEntity router : authData.videoSources) {
                if (router == null)
                    continue;
                playerData.routerList.add(router);
            }
        }
        // True only when the user object is present and isVip equals exactly 1.
        playerData.isSwitching = authData != null && authData.user != null && authData.user.isVip == 1;
        // The detail, card and immersion pages, compared case-insensitively, always ask for
        // definition 2. Every other page, including the default "", asks for the saved definition.
        if (!"detail".equalsIgnoreCase(fromPage) && !"card".equalsIgnoreCase(fromPage) && !"immersion".equalsIgnoreCase(fromPage)) {
            playerData.currentRouter = selectDefinition(getSavedDefinition(), playerData.routerList);
        } else {
            playerData.currentRouter = selectDefinition(2, playerData.routerList);
        }
        if (isDisplayEnabled && playerData.currentRouter != null) {
            playerData.lastRealUrl = playerData.currentRouter.disp;
        }
        if (authData != null && authData.user != null) {
            ConfigManager.setVip(authData.user.isVip);
            ConfigManager.setUuid(authData.user.uuid);
            MGTVAdFactory.getInstance().setUuid(authData.user.uuid);
        }
        VideoSDKReport.getInstance().onAuthRouter(playerData.currentRouter);
    }

    /**
     * Builds the endpoint from the current base URL on every call, so a base URL changed between
     * loads is picked up.
     */
    private String buildSourceUrl() {
        return ServerUrls.getCpBaseUrl()+"/union/video/source";
    }

    /**
     * Handles the business code that allows a limited preview. It marks PlayData authed, stores
     * the free-try tips, and caps playback at previewTime seconds converted to milliseconds
     * (previewTime 6 gives 6000). It then reports step 1 with error 110102 and finishes the load
     * without the P2P check.
     */
    private void applyPreview(final PlayerAuthDataEntity authData, final PlayerAuthRequestInfo requestInfo) {
        playerData.authed = true;
        playerData.authButtons = authData.freeTryTips;
        if (playerData.currentRouter != null) {
            if (playerView != null && playerView.getVideoPlayer() != null) {
                playerView.getVideoPlayer().setJustLookDuration(authData.previewTime * 1000);
                LogUtil.v(TAG, "setJustLookDuration:" + authData.previewTime * 1000, true);
            }
        }
        if (listener != null) {
            listener.onStepChanged(1);
            listener.onPlayerError("110102", BaseApplication.getContext().getString(R.string.try_look));
        }
        finishSourceLoad(false, requestInfo);
    }

    /**
     * Reports a load failure under code 110108. This is used when the preview code arrives but
     * there is nothing playable.
     */
    private void notifyFailure(String errorMsg) {
        if (listener != null) {
            listener.onPlayerError("110108", errorMsg);
        }
    }


    /**
     * Entry point for loading a video. It returns silently, firing no callback, when videoId is
     * empty or PlayData has no playerTask. Otherwise it resets state, restores a saved bookmark as
     * the start position, signs and builds the parameters, sends page-view reports, cancels any
     * previous load task and issues the request. The result arrives asynchronously in
     * deliverResult or onFailWithResult.
     */
    public void loadSource(final Context context, final String videoId, String imgoVideoId) {
        if (TextUtils.isEmpty(videoId) || playerData.playerTask == null) {
            return;
        }
        resetPlayerData();
        isDisplayEnabled = false;
        fileSourceType = "0";
        httpParams = new ImgoHttpParams(true);
        httpParams.setMethod("GET");
        LogUtil.v(TAG, "getSource-videoId:" + videoId, true);
        if (playerView != null && playerView.getVideoPlayer() != null) {
            // The bookmark is stored per video under the key videoId + "bookmark". Only positive
            // values are applied, and the same value is copied into sessionCount.
            int bookmark = PreferencesUtil.getInt(videoId + "bookmark", 0);
            if (bookmark > 0) {
                playerView.getVideoPlayer().setStartPosMs(bookmark);
                playerData.sessionCount = bookmark;
            }
        }
        // A fresh random nonce and a 14-digit timestamp go into each request. Together with the
        // rest they make the signature differ on every call.
        String a = UUID.randomUUID().toString();
        String t = DateUtil.getCurrentTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA));
        String st = "sha256";
        String definition = getSavedDefinition() + "";
        // The digest covers the nonce, cxid, timestamp, hash type, sign key, video id, definition
        // and fileSourceType in that exact order. Changing the order or any value changes s. The
        // definition hashed here and the one sent in the definition parameter come from separate
        // reads of the same preference.
        String s = HashUtils.sha256(a + ConfigManager.getCxId() + t + st + ConfigManager.getSignKey() + videoId + definition + fileSourceType);
        // the sign key is left out of this output
        System.out.println("dddddd " + a + " " + ConfigManager.getCxId() + " " + t + " " + st + " " + videoId + " " + definition + " " + fileSourceType );
        httpParams.put("c", a);
        httpParams.put("t", t);
        httpParams.put("fileSourceType", fileSourceType);
        httpParams.put("definition", Integer.valueOf(getSavedDefinition()));
        httpParams.put("s", s);
        httpParams.put("encrypted", "1");
        httpParams.put("cxid", ConfigManager.getCxId());
        httpParams.put("id", videoId);
        httpParams.put("st", st);
        httpParams.put("openid", ConfigManager.getOpenId());
        // ch_token is only sent when non-empty. Like openid, rtype and src, it is not part of the
        // hashed string.
        if (!TextUtils.isEmpty(ConfigManager.getChToken())) {
            httpParams.put("ch_token", ConfigManager.getChToken());
        }
        httpParams.put("rtype", ConfigManager.getRtype());

        final String url = buildSourceUrl();
        // Play status and the report flags are set before the request, so reports sent while it is
        // in flight see a non-ad, fresh page view.
        playerData.setPlayStatus(1);
        VideoSDKReport.getInstance().setIsAd(false);
        VideoSDKReport.getInstance().setNeedPostVv(true);
        VideoSDKReport.getInstance().setPlayStatus(0);
        VideoSDKReport.getInstance().setIsFirstTimeMarked(isDisplayEnabled);
        VideoSDKReport.getInstance().setSourceVid(videoId);
        System.out.println("pvs getSource sendPv sendNewPv");
        VideoSDKReport.getInstance().sendPvReport();
        VideoSDKReport.getInstance().sendPvReportForced();
        if(ConfigManager.isIntelChannel()){
            httpParams.put("src", "intelmgtv");
        }else {
            httpParams.put("src", "mgtv");
        }

        // Any earlier in-flight load is cancelled through the same task runner before the new task
        // replaces it in PlayData.
        if (playerData.loadTask != null) {
            playerData.playerTask.cancel(playerData.loadTask);
        }
        LogUtil.v(TAG, "getSource-url:" + url, true);
        LogUtil.v(TAG, "getSource-HttpParams：" + GsonUtils.toJson(httpParams, ImgoHttpParams.class), true);
        final long launchTime = System.currentTimeMillis();
        // The new task handle is stored in PlayData so the next loadSource call can cancel it.
        playerData.loadTask = playerData.playerTask.setTimeout(5000).request(url, httpParams, new ImgoHttpCallBack<PlayerAuthDataEntity>() {
            @Override
            public void redeliverResult(final PlayerAuthDataEntity result) {

            }

            @Override
            public void deliverResult(final PlayerAuthDataEntity result) {
                if (result != null) {
                    LogUtil.v(TAG, "success-------->result:" + result.toString(), true);
                    applyAuthData(result);
                    VideoSDKReport.getInstance().setVideoId(result.videoId);
                    VideoSDKReport.getInstance().setProgramId(result.clipId);
                    VideoSDKReport.getInstance().onAuthData(result);
                    // Auto-play is reported only when the setting is on, Wi-Fi is connected and
                    // the player has not exited.
                    boolean autoCheckPlaySetting = ConfigManager2.getInstance().isAutoPlayEnabled() && NetworkUtils.isWifiConnected() && !playerData.isExited;
                    VideoSDKReport.getInstance().setAutoPlay(autoCheckPlaySetting);
                }
                HttpTraceObject traceObject = getTrace();
                LogUtil.i(TAG, "整体-------->" + traceObject.getStepDuration(1), true);
                LogUtil.i(TAG, "请求构建-------->" + traceObject.getStepDuration(2), true);
                LogUtil.i(TAG, "请求整体执行-------->" + traceObject.getStepDuration(3), true);
                LogUtil.i(TAG, "最后一次请求执行-------->" + traceObject.getStepDuration(4), true);
                LogUtil.i(TAG, "返回数据解析-------->" + traceObject.getStepDuration(5), true);
                List<PlayerAuthRouterEntity> routerList = null;
                if (result != null) {
                    routerList = result.videoSources;
                }
                PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                requestInfo.requestTime = getTrace().getStepDuration(1);
                requestInfo.finalUrl = getTrace().getFinalUrl();
                String requestUrl = null;
                // requestUrl stays null when there are no parameters, and it is passed to the
                // reports that way.
                if (httpParams.getParams() != null) {
                    requestUrl = url + "?" + httpParams.getParams();
                }
                if (routerList != null && routerList.size() > 0) {
                    // qualityEnhanceFilter equal to 1 selects the unsharp-edge filter, and any
                    // other value selects the normal one. Both paths first turn off forced
                    // decoding.
                    if (result.qualityEnhanceFilter == 1) {
                        if (playerView != null && playerView.getVideoPlayer() != null) {
                            playerView.getVideoPlayer().setForceDecodeMode(false);
                            playerView.getVideoPlayer().setRenderFilter(IVideoView.RenderFilter.UNSHARP_EDGE);
                        }
                    } else {
                        if (playerView != null && playerView.getVideoPlayer() != null) {
                            playerView.getVideoPlayer().setForceDecodeMode(false);
                            playerView.getVideoPlayer().setRenderFilter(IVideoView.RenderFilter.NORMAL);
                        }
                    }
                    applyUser(result.user);
                    // finishSourceLoad runs only when a listener is set, so without one the step
                    // never advances past source loading. The listener is checked again after
                    // finishSourceLoad before the state change is sent.
                    if (listener != null) {
                        listener.onStepChanged(1);
                        finishSourceLoad(true, requestInfo);
                        if (listener != null) {
                            listener.onStateChanged(65536);
                        }
                    }
                    if (adCallback != null) {
                        if (result != null) {
                            adCallback.onValues(result.videoId, result.videoName );
                        }else {
                            adCallback.onValues("", "");
                        }
                    }
                    VideoSDKReport.getInstance().onSimpleResult("", requestUrl, requestInfo);
                    VideoSDKReport.getInstance().reportPage(true, (ErrorData) null);
                } else {
                    if (listener != null) {
                        listener.onPlayerError("110106",  BaseApplication.getContext().getString(R.string.no_kandan));
                    }
                    VideoSDKReport.getInstance().onRequestResult("102000", requestUrl, true, 200, requestInfo);
                    ErrorData errorData = new ErrorData();
                    errorData.setMsg("no data");
                    errorData.setUrl(url);
                    errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                    errorData.setCode("110106");
                    VideoSDKReport.getInstance().reportPage(false, errorData);
                }
            }

            @Override
            public void onFailWithResult(PlayerAuthDataEntity entity, int httpStatus, int errorCode, String info, Throwable throwable) {
                super.onFailWithResult(entity, httpStatus, errorCode, info, throwable);
                if (entity != null) {
                    LogUtil.v(TAG, "failed---------->result:" + entity.toString(), true);
                }
                PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                requestInfo.requestTime = getTrace().getStepDuration(1);
                requestInfo.finalUrl = getTrace().getFinalUrl();
                String requestUrl = null;
                if (httpParams.getParams() != null) {
                    requestUrl = url + "?" + httpParams.getParams();
                }
                if (classifyError() == ImgoHttpCallBack.ErrorType.BUSINESS_ERROR) {
                    // The entity may be null here. applyAuthData then leaves routerList empty and
                    // currentRouter null, which sends the 10022 branch to notifyFailure.
                    applyAuthData(entity);
                    VideoSDKReport.getInstance().onAuthData(entity);
                    // playerInfo takes the HTTP status as its error code, not the business code.
                    // The business code only appears in logs and ErrorData.
                    playerData.playerInfo.setErrCode(httpStatus)
                            .setErrorMsg(info)
                            .setEntity(entity)
                            .setVideoId(playerData.currentUrl);
                    LogUtil.i(TAG, "code:" + errorCode + "; info:" + info, true);
                    if (errorCode == 10023) {
                        if (listener != null) {
                            listener.onPlayerError("110103", info);
                        }
                        VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                        ErrorData errorData = new ErrorData();
                        errorData.setMsg(info);
                        errorData.setUrl(url);
                        errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                        errorData.setCode(errorCode+"");
                        VideoSDKReport.getInstance().reportPage(false, errorData);
                        if (adCallback != null) {
                            if (entity != null) {
                                adCallback.onValues(entity.videoId, entity.videoName);
                            }else {
                                adCallback.onValues("", "");
                            }
                        }
                        // Each coded branch returns early, so it sends exactly one page report and
                        // one ad callback.
                        return;
                    } else if (errorCode == 10024 || errorCode == 10008) {
                        if (listener != null) {
                            listener.onPlayerError("110104", info);
                        }
                        VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                        ErrorData errorData = new ErrorData();
                        errorData.setMsg(info);
                        errorData.setUrl(url);
                        errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                        errorData.setCode(errorCode+"");
                        VideoSDKReport.getInstance().reportPage(false, errorData);
                        if (adCallback != null) {
                            if (entity != null) {
                                adCallback.onValues(entity.videoId, entity.videoName);
                            }else {
                                adCallback.onValues("", "");
                            }
                        }
                        return;
                    }
                    // This ErrorData is shared by the 10022 branch and the generic branch below.
                    // Only the generic branch reports the auth result as false.
                    ErrorData errorData = new ErrorData();
                    errorData.setMsg(info);
                    errorData.setUrl(url);
                    errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                    errorData.setCode(errorCode+"");
                    // For 10022, preview playback starts only when sources exist and the selected
                    // router has a URL. playerInfo.entity is the entity set just above.
                    if (errorCode == 10022) {
                        VideoSDKReport.getInstance().onAuthResult(true, requestInfo);
                        if (playerData.playerInfo.entity != null
                                && !CollectionUtils.isEmpty(playerData.playerInfo.entity.videoSources)
                                && playerData.currentRouter != null
                                && !TextUtils.isEmpty(playerData.currentRouter.url)
                                ) {
                            applyPreview(playerData.playerInfo.entity, requestInfo);
                            VideoSDKReport.getInstance().reportPage(true, errorData);
                        } else {
                            notifyFailure(info);
                            VideoSDKReport.getInstance().reportPage(false, errorData);
                        }
                        if (adCallback != null) {
                            if (entity != null) {
                                adCallback.onValues(entity.videoId, entity.videoName);
                            }else {
                                adCallback.onValues("", "");
                            }
                        }
                        return;
                    } else {
                        if (listener != null) {
                            if(errorCode==10001){
                                listener.onPlayerError("110110", info);
                            }else {
                                listener.onPlayerError("110101", info);
                            }
                        }
                        VideoSDKReport.getInstance().onAuthResult(false, requestInfo);
                        errorData.setMsg(info);
                        errorData.setUrl(url);
                        errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                        errorData.setCode(errorCode+"");
                        VideoSDKReport.getInstance().reportPage(false, errorData);
                    }
                    // Reached only from the generic business-error branch, because the coded
                    // branches above have already returned.
                    if (adCallback != null) {
                        if (entity != null) {
                            adCallback.onValues(entity.videoId, entity.videoName);
                        }else {
                            adCallback.onValues("", "");
                        }
                    }
                } else {
                    // Transport-level failure. The httpStatus is only logged when a listener is
                    // present, and onRequestError receives the throwable for the report.
                    if (listener != null) {
                        listener.onPlayerError("110105", info);
                        LogUtil.i(TAG, "httpStatus:" + httpStatus, true);
                    }
                    if (adCallback != null) {
                        if (entity != null) {
                            adCallback.onValues(entity.videoId, entity.videoName);
                        }else {
                            adCallback.onValues("", "");
                        }
                    }
                    VideoSDKReport.getInstance().onRequestError(httpStatus, requestUrl, throwable, requestInfo);
                    ErrorData errorData = new ErrorData();
                    errorData.setMsg(info);
                    errorData.setUrl(url);
                    errorData.setParam(httpParams==null?"":httpParams.buildParameter());
                    errorData.setCode(errorCode + "");
                    VideoSDKReport.getInstance().reportPage(false, errorData);
                }
            }
        });
    }

    /**
     * Pushes the user's VIP flag and uuid into the global config and the ad factory. A null user
     * leaves the existing values in place.
     */
    private void applyUser(PlayerAuthDataEntity.User user) {
        if (user != null) {
            ConfigManager.setVip(user.isVip);
            ConfigManager.setUuid(user.uuid);
            MGTVAdFactory.getInstance().setUuid(user.uuid);
        }
    }


    /**
     * Clears the definition and router state that selectDefinition and applyAuthData build up. It
     * restores currentDefinition to the saved preference (0 when unset). Unlike resetPlayerData it
     * does not touch the player or the retry and error fields.
     */
    public void clearState() {
        playerData.currentDefinition = getSavedDefinition();
        playerData.seekPoints.clear();
        playerData.pendingTags.clear();
        playerData.currentUrl = "";
        playerData.videoId = "";
        playerData.authData = null;
        playerData.pointList = null;
        playerData.routerList = null;
        playerData.currentRouter = null;
        playerData.isSwitching = false;
        playerData.isFirstFrame = false;
    }

    /**
     * Advances the listener step after a source is accepted. Step 3 is sent only when display is
     * enabled and lastRealUrl has status "ok"; every other case sends step 2. On the step-3 path,
     * the retry count moves into retryIndex and resets to 0. The device id (char-XORed) and
     * session id are added as did and suuid to the URL info. With needP2pCheck, the URL is saved
     * only when the P2P delay switch is off. Without it, the URL is always saved.
     */
    public void finishSourceLoad( boolean needP2pCheck, PlayerAuthRequestInfo requestInfo) {
        if (isDisplayEnabled) {
            if (playerData.lastRealUrl != null && playerData.lastRealUrl.status != null && playerData.lastRealUrl.status.equals("ok")) {
                playerData.retryIndex = playerData.retryCount;
                playerData.authUrl = playerData.authSign;
                playerData.retryCount = 0;
                Map<String, String> map = new HashMap<>();
                map.put("did", xorEachChar(ConfigManager.getDeviceId()));
                map.put("suuid", AppInfo.getInstance().sessionId);
                if (playerData.lastRealUrl.info != null) {
                    // Skipped when info is null, in which case lastUrl keeps its previous value
                    // while the reports below still run.
                    String query = UrlParamUtils.setParams(playerData.lastRealUrl.info, map);
                    playerData.lastUrl = FlowReportManager.packThirdLayerUrl(query);
                }
                VideoSDKReport.getInstance().notifyPlayerState(true);
                VideoSDKReport.getInstance().onAuthError(playerData.playerType, requestInfo);
                VideoSDKReport.getInstance().onRealUrl(playerData.lastRealUrl);
                playerData.isVipChecked = false;
                if (needP2pCheck) {
                    playerData.isAuthFailed = SwitchConfig.isP2pDelayEnabled();
                    if(!playerData.isAuthFailed){
                        playerData.saveLastUrl();
                    }
                } else {
                    playerData.saveLastUrl();
                }
                if (listener != null) {
                    listener.onStepChanged(3);
                }
            } else {
                if (listener != null) {
                    listener.onStepChanged(2);
                }
            }
        } else {
            if (listener != null) {
                listener.onStepChanged(2);
            }
        }
    }


    /**
     * Replaces any previous callback. The value is read when a response arrives, not when
     * loadSource is called.
     */
    public void setAdCallback(StringPairCallback adCallback) {
        this.adCallback = adCallback;
    }
}
