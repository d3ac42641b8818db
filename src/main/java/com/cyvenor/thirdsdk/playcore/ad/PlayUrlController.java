/*
 * Resolves a playable stream address for the session's current definition and reports the outcome
 * to the listener. requestPlayUrl and switchDefinition both lead into validateUrl, which checks
 * the router, the domain list and the network before requestRealUrl builds a URL from one of the
 * auth data's video domains and fetches the real address. A successful fetch goes to
 * handleSuccess. A transport failure goes to handleError, which raises session.retryCount and
 * calls validateUrl again so the next domain is tried. All progress lives in the shared PlayData
 * session (retry counters, chosen domain, last URLs, the pending task), and the methods read and
 * write it in place rather than passing values to each other.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.UrlParamUtils;
import com.cyvenor.task.http.HttpFormatException;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class PlayUrlController {
    private MgtvPlayerView playerView;
    /**
     * Optional. Every callback below is null-checked, so with no listener the errors and state
     * changes are dropped without notice.
     */
    private PlayerController.Callback2 listener;
    /**
     * Shared play state that this class reads and changes: router, auth data, retry counters,
     * chosen domain and result URLs.
     */
    private PlayData session;
    private Context context;


    public PlayUrlController(Context context, PlayData session, MgtvPlayerView playerView) {
        this.context = context;
        this.session = session;
        this.playerView = playerView;
    }

    /**
     * Restarts resolution from the router check. requestPlayUrl also uses it as the second pass
     * when a downgrade is possible.
     */
    public void reload() {
        requestPlayUrl();
    }


    /**
     * 加载清晰度资源
     */
    public void requestPlayUrl() {
        // A missing router or a blank router URL cannot be played. Only a paid router (needPay 1)
        // gets a second chance, through canDowngrade and a fresh pass.
        if (session.currentRouter == null ||
                session.currentRouter.url == null || session.currentRouter.url.trim().equals("")) {
            if (session.currentRouter != null && session.currentRouter.needPay == 1) {
                // reload re-enters this method, so the second pass gets past this check only if
                // canDowngrade has left session.currentRouter with a usable URL.
                if (session.canDowngrade()) {
                    reload();
                } else {
                    if (listener != null) {
                        listener.onPlayerError("120100", "出错了");
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPlayerError("120100", "出错了");
                }
            }
            return;
        }
        // Both prepared flags are cleared before any request, so the coming stream counts as not
        // ready. validateUrl clears them again on its own path.
        session.isPrepared = false;
        session.isVideoPrepared = false;
        System.out.println("isVideoPrepare getPlayUrl " + session.isVideoPrepared);
        validateUrl();
    }

    /**
     * Guard shared by every entry point, including retries from handleError. Each failed check
     * reports once and stops. Only when the router URL, the domain list and the network are all
     * present does it start a new request.
     */
    public void validateUrl() {
        if (session.currentRouter == null || TextUtils.isEmpty(session.currentRouter.url)) {
            if (listener != null) {
                listener.onPlayerError("120100", "出错了");
            }

        } else if (session.authData == null || session.authData.videoDomains == null || session.authData.videoDomains.isEmpty()) {
            if (listener != null) {
                listener.onPlayerError("120100", "出错了");
            }

        } else {
            // No network gives the separate code 120101, and no retry is scheduled.
            if (!NetworkUtils.isNetworkConnected()) {
                if (listener != null) {
                    listener.onPlayerError("120101", "当前无可用网络，请连接后重试");

                }
                return;
            }
            session.isPrepared = false;
            session.isVideoPrepared = false;

            System.out.println("isVideoPrepare handlerUrl " + session.isVideoPrepared);

            requestRealUrl();
        }
    }

    /**
     * 请求真实播放路径
     */
    public void requestRealUrl() {
        session.setPlayStatus(5);
        // The domain is chosen by session.retryCount, so this reads the counter as handleError or
        // switchDefinition last set it.
        String url = selectVideoUrl();
        if (session.videoReport != null) {
            session.videoReport.setPlayerFlag(false);
        }
        HttpParams params = new HttpParams();
        params.put("suuid", AppInfo.getInstance().sessionId);

        // suuid carries the app session id as a GET parameter. The result is then wrapped by
        // FlowReportManager before it is requested.
        String finalUrl = UrlParamUtils.setParams(url, params.getParams(HttpParams.Type.GET));
        finalUrl = FlowReportManager.packSecondLayerUrl(finalUrl);

        // Clears the results of the previous resolution so stale m3u8 or disp data is not reused
        // for the new request.
        if (session.currentRouter != null) {
            session.currentRouter.m3u8 = null;
            session.currentRouter.disp = null;
        }

        // Only one request is kept outstanding: the earlier task is cancelled before the new one
        // replaces session.authTask.
        if (session.authTask != null) {
            session.playerTask.cancelTask(session.authTask);
        }

        session.authTask = session.playerTask.setRetry(true).get(finalUrl, new ImgoHttpParams(), new ImgoHttpCallBack<PlayerRealUrlEntity>() {
            @Override
            public void redeliverResult(PlayerRealUrlEntity playerRealUrlEntity) {

            }

            @Override
            public void deliverResult(final PlayerRealUrlEntity player) {
                final PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                // Step 1 of the request trace supplies the timing that goes into every report for
                // this attempt.
                requestInfo.requestTime = getTrace().getStepDuration(1);
                requestInfo.finalUrl = getTrace().getUrl();

                // Stored even when null, so handleSuccess sees the same value and reports 120100
                // for an empty response.
                session.lastRealUrl = player;

                Map map = new HashMap();
                map.put("suuid", AppInfo.getInstance().sessionId);
                // lastUrl is built only when the response carries info: suuid is appended again
                // and the URL is wrapped by packThirdLayerUrl.
                if (player != null && player.info != null) {
                    String lastUrl = UrlParamUtils.setParams(player.info, map);
                    session.lastUrl = FlowReportManager.packThirdLayerUrl(lastUrl);
                }

                // These branches only report. handleSuccess below decides whether playback goes on
                // or a retry starts.
                if (player == null) {
                    if (session.videoReport != null) {
                        session.videoReport.onAuthFail("204000", requestInfo);
                    }
                } else if (player.info != null && !"ok".equals(player.status)) {
                    if (session.videoReport != null) {
                        session.videoReport.onAuthFail("204000", requestInfo);
                    }
                } else {
                    if (session.videoReport != null) {
                        session.videoReport.notifyPlayerState(true);
                        session.videoReport.onAuthError(session.playerType, requestInfo);
                        session.videoReport.onRealUrl(session.lastRealUrl);
                    }
                }

                handleSuccess(requestInfo);
            }

            @Override
            public void onFailWithResult(PlayerRealUrlEntity playerRealUrlEntity, int statusCode, int errorCode, String message, Throwable throwable) {
                super.onFailWithResult(playerRealUrlEntity, statusCode, errorCode, message, throwable);
                String code = "";
                PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                requestInfo.requestTime = getTrace().getStepDuration(1);
                requestInfo.response = getTrace().getResponse();
                // Business errors are reported and end the attempt, with no listener error and no
                // domain retry. Other failures become a code for handleError. For example, status
                // 404 gives "201404", while a timeout or a malformed response overrides it with
                // 203000 or 202000.
                if (classifyError() == ErrorType.BUSINESS_ERROR) {
                    if (session.videoReport != null) {
                        session.videoReport.onRequestFailed(statusCode, message, throwable, requestInfo);
                    }
                } else {
                    // Forgets the last working domain, so selectVideoUrl cannot fall back to it.
                    session.authUrl = null;
                    code = "201" + String.valueOf(statusCode);
                    if (throwable != null) {
                        if (throwable instanceof SocketTimeoutException) {
                            code = "203000";
                        } else if (throwable instanceof HttpFormatException) {
                            code = "202000";
                        }
                    }
                    handleError(code, "", statusCode, throwable, requestInfo);
                }
            }
        });
    }

    /**
     * Accepts the result only when its status is exactly "ok". Any other status goes through
     * handleError with statusCode 200, which ends in 120100 once the retries run out.
     */
    public void handleSuccess(PlayerAuthRequestInfo requestInfo) {
        if (session.lastRealUrl == null) {
            if (listener != null) {
                listener.onPlayerError("120100", "出错了");
            }

            return;
        }
        if (session.lastRealUrl.status != null && session.lastRealUrl.status.equals("ok")) {
            try {
                // The domain that worked (authSign) becomes authUrl, the fallback selectVideoUrl
                // uses once retryCount passes the end of the domain list. The counter is then
                // reset for the next resolution.
                session.retryIndex = session.retryCount;
                session.authUrl = session.authSign;
                session.retryCount = 0;

                // When seekPosition is greater than playMode, the URL is accepted but no step or
                // state change is sent.
                if (session.seekPosition <= session.playMode) {
                    // Equal values keep lastUrl as lastUrlKey. Smaller values save it through the
                    // session, unless auth has failed.
                    if (session.seekPosition == session.playMode) {
                        session.lastUrlKey = session.lastUrl;
                    } else if (!session.isAuthFailed) {
                        session.saveLastUrl();
                    }
                    if (listener != null) {
                        listener.onStepChanged(3);
                    }

                    if (listener != null) {
                        listener.onStateChanged(65537);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while accepting the result is handled like a bad response and may
                // start a domain retry.
                handleError("02.100001", "errmsg=" + e.getMessage(), 200, null, requestInfo);
            }

        } else {
            handleError("02.100003", "", 200, null, requestInfo);
        }
    }

    /**
     * Tries at most three domains, since replaceCount = min(2, domains - 1). With 3 or more
     * domains it is 2, so failures at retryCount 0 and 1 retry and the failure at 2 gives up after
     * three attempts. With 1 domain it is 0 and the first failure is final. With none it is -1,
     * which also gives up at once.
     */
    private void handleError(String code, String message, int statusCode, Throwable throwable, PlayerAuthRequestInfo requestInfo) {
        session.authUrl = null;
        int replaceCount = Math.min(2, session.getVideoDomains().size() - 1);
        if (session.videoReport != null) {
            session.videoReport.setPlayStatus(3);
        }
        // Incremented before validateUrl so that selectVideoUrl picks the next domain in the list.
        if (session.retryCount < replaceCount) {
            ++session.retryCount;
            if (session.videoReport != null) {
                session.videoReport.onDataResponse(code, message, statusCode, requestInfo);
            }
            validateUrl();

        } else if (session.retryCount == replaceCount || replaceCount == -1) {
            session.retryIndex = session.retryCount;
            if (session.videoReport != null) {
                session.videoReport.onDataRequest(code, message, statusCode, requestInfo);
            }

            // handleSuccess passes statusCode 200, so failed responses report 120100 and other
            // statuses report 120101.
            if (statusCode != 200) {
                if (listener != null) {
                    listener.onPlayerError("120101", "播放异常");
                }
            } else {
                if (listener != null) {
                    listener.onPlayerError("120100", "出错了");
                }
            }
        }
    }

    /**
     * Returns "" when the auth data, its domain list or the router is missing. While retryCount is
     * within range it indexes the domain list. Past the end, the last working authUrl is reused.
     * Otherwise authSign keeps its previous value.
     */
    private String selectVideoUrl() {
        String previewPath = "";
        if (session.authData != null && session.authData.videoDomains != null && session.currentRouter != null) {
            if (session.retryCount < session.authData.videoDomains.size()) {
                session.authSign = session.authData.videoDomains.get(session.retryCount);
            } else if (session.authUrl != null && !session.authUrl.isEmpty()) {
                session.authSign = session.authUrl;
            }

            if (session.videoReport != null) {
                session.videoReport.setCdnIp(session.authSign);
                session.videoReport.setDefinition(session.currentRouter.definition);
            }

            previewPath = this.buildPlayUrl(session.authSign, session.currentRouter);
        }
        return previewPath;
    }

    /**
     * Plain joining of domain, router path and session.tempUrl. No separator or encoding is added.
     */
    public String buildPlayUrl(String domain, PlayerAuthRouterEntity router) {
        return domain + router.url + session.tempUrl;
    }

    /**
     * Ignored for null, or for the definition already playing. A router with a non-blank URL, or
     * one not marked needPay 1, is switched to: the choice is saved under video_definition, the
     * player is reset and paused, retryCount restarts at the first domain, and validateUrl
     * resolves the new stream. A paid router without a URL pauses playback and reports 130101.
     */
    public void switchDefinition(final PlayerAuthRouterEntity router) {
        PlayerAuthRouterEntity currentRouter = this.session.currentRouter;
        if (router != null && (currentRouter == null || currentRouter.definition != router.definition)) {
            if ((router.url != null && !router.url.trim().equals("")) || router.needPay != 1) {
                if (session.videoReport != null) {
                    session.videoReport.setDefinition(router.definition);
                    session.videoReport.onAuthRouter(router);
                    session.videoReport.setPlayStatus(1);
                    session.videoReport.setDefinitionChanging(true);
                }
                session.onPrepare();
                // currentRouter is set before validateUrl, which reads it to build the new
                // request.
                session.currentRouter = router;
                session.currentDefinition = router.definition;
                PreferencesUtil.putInt("video_definition", router.definition);
                playerView.getVideoPlayer().reset(true);
                session.isPaused = false;
                playerView.getVideoPlayer().pause();
                playerView.getVideoPlayer().setIsChangeDefinition(true);
                session.retryCount = 0;
                validateUrl();
            } else {
                if (playerView != null && playerView.getVideoPlayer() != null) {
                    playerView.getVideoPlayer().pause();
                    if (listener != null) {
                        listener.onPlayerError("130101", "需付费清晰度");
                    }
                }
            }

        }
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }
}
