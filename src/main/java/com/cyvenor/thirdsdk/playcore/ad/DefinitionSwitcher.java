/*
 * Switches playback to another definition (quality level) described by a PlayerAuthRouterEntity,
 * keeping all progress in the shared PlayData. changeDefinition stores the target as
 * previousRouter and calls requestPlayUrl, which builds a request from the domain at playIndex and
 * fetches the real URL. Request failures and invalid results move on to the next domain through
 * handleFailure, and a good result notifies the listener with step 5. Player events then come in
 * through onPrepareResult, onSwitchEvent and retryOnFailure. applyDefinition commits the pending
 * router as currentRouter, clearSwitch drops it, and errors reach the Callback2 listener as
 * numeric string codes.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.content.Context;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.entity.PlayerAuthRequestInfo;
import com.rallerel.imgo.net.entity.PlayerAuthRouterEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.imgo.util2.UrlParamUtils;
import com.cyvenor.ssp.R;
import com.cyvenor.task.http.HttpFormatException;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class DefinitionSwitcher {

    private static final String logTag = DefinitionSwitcher.class.getSimpleName();
    private MgtvPlayerView playerView;
    private Context context;
    private PlayData playerData;
    /**
     * Receives error and step callbacks. While it is null, every error path still updates PlayData
     * but reports nothing.
     */
    private PlayerController.Callback2 listener;

    public DefinitionSwitcher(MgtvPlayerView playerView, Context context, PlayData playerData) {
        this.playerView = playerView;
        this.context = context;
        this.playerData = playerData;
    }

    /**
     * Entry point for a switch. It leaves PlayData untouched when the router is null, or when
     * nothing is pending and the current router already has the same definition.
     */
    public void changeDefinition(PlayerAuthRouterEntity mPlayerRouter) {
        if (playerView != null && playerView.getVideoPlayer() != null) {
            // Resumes playback before any checks, so the player runs even when the request below
            // is ignored or rejected.
            playerView.getVideoPlayer().play();
            LogUtil.i(logTag, "asyncChangeDefinition():play", true);
        }

        PlayerAuthRouterEntity mPreRouter = playerData.previousRouter;
        if (mPlayerRouter != null && (mPreRouter != null || playerData.currentRouter == null || playerData.currentRouter.definition != mPlayerRouter.definition)) {
            // A pending switch to the same definition is a duplicate request and is dropped.
            if ((mPreRouter == null || mPreRouter.definition != mPlayerRouter.definition)) {
                // A paid route with no URL cannot be fetched, so playback is paused and error
                // 130101 is raised without starting a switch.
                if ((mPlayerRouter.url == null || mPlayerRouter.url.trim().equals("")) && mPlayerRouter.needPay == 1) {
                    if (playerView != null && playerView.getVideoPlayer() != null) {
                        playerView.getVideoPlayer().pause();
                    }
                    if (listener != null) {
                        listener.onPlayerError("130101", context.getResources().getString(R.string.pay_d));
                    }
                } else {
                    // Marks the route as pending and rewinds the domain index and retry counter,
                    // so the request starts at the first domain with a fresh retry budget.
                    playerData.previousRouter = mPlayerRouter;
                    playerData.playIndex = 0;
                    playerData.loadCount = 0;
                    playerData.isSeeking = false;
                    playerData.title = "";
                    playerData.isLive = true;
                    requestPlayUrl(mPlayerRouter);
                }
            }
        }
    }

    /**
     * Precondition check before any network call: the router needs a non-empty url and authData
     * needs at least one video domain. Otherwise the switch is abandoned with 130106 (no domains)
     * or 130107 (no url).
     */
    private void requestPlayUrl(final PlayerAuthRouterEntity playerRouter) {
        if (playerRouter != null && playerRouter.url != null && !playerRouter.url.equals("")) {
            if (playerData.authData == null || playerData.authData.videoDomains == null || playerData.authData.videoDomains.isEmpty()) {
                clearSwitch();
                if (listener != null) {
                    listener.onPlayerError("130106", context.getResources().getString(R.string.chang_definition_failed));
                }
                return;
            }
            requestRealUrl(playerRouter);
        } else {
            clearSwitch();
            if (listener != null) {
                listener.onPlayerError("130107", context.getResources().getString(R.string.chang_definition_failed));
            }
        }
    }

    /**
     * Issues the asynchronous GET for the real stream URL. Its success and failure callbacks feed
     * handleRealUrlResult or handleRequestError, and both of those can loop back to
     * requestPlayUrl.
     */
    private void requestRealUrl(final PlayerAuthRouterEntity mPlayerRouter) {
        // 请求实际的url
        final String videoReqUrl = buildRequestUrl(mPlayerRouter);
        // Cancels the earlier outstanding request, so only the newest domain attempt delivers a
        // result.
        if (playerData.realUrlTask != null) {
            playerData.playerTask.cancel(playerData.realUrlTask);
        }
        playerData.realUrlTask = playerData.playerTask.requester(true).get(videoReqUrl, new HttpParams(), new ImgoHttpCallBack<PlayerRealUrlEntity>() {
            @Override
            public void redeliverResult(PlayerRealUrlEntity playerRealUrlEntity) {

            }

            @Override
            public void deliverResult(PlayerRealUrlEntity playerRealUrlEntity) {

                PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                requestInfo.requestTime = getTrace().getStepDuration(1);

                playerData.realUrlEntity = playerRealUrlEntity;
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("did", AppInfo.getDeviceId());
                parms.put("suuid", com.rallerel.imgo.util.AppInfo.getInstance().sessionId);
                // Adds the device id as did and the session id as suuid to the returned info URL.
                // realUrl and backupUrl start out equal.
                playerData.realUrl = UrlParamUtils.setParams(playerRealUrlEntity.info, parms);
                playerData.backupUrl = playerData.realUrl;

                handleRealUrlResult(getTrace().getFinalUrl(), mPlayerRouter, playerRealUrlEntity, requestInfo);
            }

            public void onFailWithResult(PlayerRealUrlEntity playerRealUrlEntity, int statusCode, int subCode, String message, Throwable throwable) {

                super.onFailWithResult(playerRealUrlEntity, statusCode, subCode, message, throwable);


                PlayerAuthRequestInfo requestInfo = new PlayerAuthRequestInfo();
                requestInfo.requestTime = getTrace().getStepDuration(1);

                // Handle error
                if (classifyError() == ErrorType.BUSINESS_ERROR) {
                    // Business errors end the switch at once with 130106, without trying the
                    // remaining domains.
                    clearSwitch();
                    if (listener != null) {
                        listener.onPlayerError("130106", context.getResources().getString(R.string.chang_definition_failed));
                    }
                } else {
                    handleRequestError(getTrace().getFinalUrl(), mPlayerRouter, statusCode, message, throwable, requestInfo);
                }
            }
        });
    }

    /**
     * Only event code 2 is acted on. It commits the pending route through retryLastSwitch.
     */
    public void onSwitchEvent(String videoSDKSession, int what, int arg1) {

        if (what == 2) {
            retryLastSwitch();
        }
    }

    /**
     * A prepare result of 0 counts as success. Any other value abandons the switch with error
     * 130108.
     */
    public void onPrepareResult(String videoSDKSession, int result, int arg) {

        if (result == 0) {
            reportSwitchSuccess();
        } else {
            clearSwitch();
            if (listener != null) {
                listener.onPlayerError("130108", context.getResources().getString(R.string.chang_definition_failed));
            }
        }
    }

    /**
     * Commits the pending route unless a commit already happened through retryLastSwitch, which
     * sets isSeeking. It then reports the now-current router, its real URL and the finished switch
     * to VideoSDKReport.
     */
    private void reportSwitchSuccess() {

        if (!playerData.isSeeking) {
            retryLastSwitch();
            playerData.isSeeking = false;
        }

        if (playerData != null) {
            VideoSDKReport.getInstance().setDefinitionChanged(true);
            if (playerData.currentRouter != null) {
                VideoSDKReport.getInstance().setDefinition(playerData.currentRouter.definition);
            }
            VideoSDKReport.getInstance().onAuthRouter(playerData.currentRouter);
            VideoSDKReport.getInstance().onRealUrl(playerData.lastRealUrl);
            VideoSDKReport.getInstance().setSwitchFinished(true);
            VideoSDKReport.getInstance().onLoadError(900, 0);
        }
    }

    /**
     * Does nothing without a pending route. loadCount is copied into seekPosition before the
     * commit, and isSeeking is set afterwards so that reportSwitchSuccess does not commit again.
     */
    private void retryLastSwitch() {
        if (playerData.previousRouter != null) {
            playerData.seekPosition = playerData.loadCount;
            VideoSDKReport.getInstance().setPlayStatus(4);
            applyDefinition();
            playerData.isSeeking = true;
        }
    }

    /**
     * Retries the real-URL request after a load failure, bounded by maxRetryCount. With
     * maxRetryCount 2, calls at loadCount 0 and 1 re-request and raise it to 2. The next call
     * reports final failure, and calls after that do nothing.
     */
    public void retryOnFailure(int code, int arg) {
        if (!NetworkUtils.isNetworkConnected()) {
            clearSwitch();
            if (listener != null) {
                listener.onPlayerError("130105", context.getResources().getString(R.string.chang_definition_failed));
            }
            return;
        }

        // Saves the active definition in lastErrorCode. PlaybackStarter.changeSource reads that
        // field as the old definition.
        playerData.lastErrorCode = playerData.currentDefinition;
        if (playerData.loadCount < playerData.maxRetryCount) {
            playerData.loadCount++;
            reportRetry(code, arg, false);
        } else if (playerData.loadCount == playerData.maxRetryCount) {
            reportRetry(code, arg, true);
        }
    }

    /**
     * Retries a failed load by re-requesting the pending route. The title field collects the
     * server hosts that were tried, and the outcome goes to VideoSDKReport either way.
     */
    public void reportRetry(int code, int subcode, boolean isFailed) {
        if (!isFailed) {

            // keep only the host part of the real url
            String ip = playerData.realUrl;
            if (ip != null) {
                int start = ip.indexOf("//");
                if (start >= 0 && start + 2 < ip.length()) {
                    ip = ip.substring(start + 2);
                    start = ip.indexOf("/");
                    if (start >= 0) {
                        ip = ip.substring(0, start);
                    }
                }
            }
            // The first retry sets title to "&svrip=h". Later retries use tempUrl, a comma and the
            // host.
            if (playerData.loadCount == 1) {
                playerData.title = "&svrip=" + ip;
            } else {
                playerData.title = playerData.tempUrl + "," + ip;
            }

            requestPlayUrl(playerData.previousRouter);
        } else {
            playerData.title = "";
        }

        VideoSDKReport.getInstance().onRealUrlResult(playerData.previousRouter, playerData.realUrlEntity,
                4, null, code, subcode, isFailed);
    }

    /**
     * Commits the pending route. The last* fields copy the fetched URL data before resetState
     * clears it, so reversing these steps would commit null URLs.
     */
    public void applyDefinition() {
        if (playerData.previousRouter != null) {
            playerData.isLive = false;
            playerData.lastRealUrl = playerData.realUrlEntity;
            playerData.lastUrl = playerData.realUrl;
            playerData.lastUrlKey = playerData.backupUrl;
            playerData.currentRouter = playerData.previousRouter;
            playerData.currentDefinition = playerData.previousRouter.definition;
            // Persists the chosen definition under "video_definition".
            PreferencesUtil.putInt("video_definition", playerData.previousRouter.definition);
            playerData.retryCount = 0;
            resetState();
        }
    }

    private void handleRequestError(String requestUrl, PlayerAuthRouterEntity request, int statusCode, String message, Throwable throwable, PlayerAuthRequestInfo requestInfo) {
        // Builds the error code from the HTTP status, so 404 gives "201404". A socket timeout
        // gives "203000" and a format error gives "202000".
        String errorCode = "201" + String.valueOf(statusCode);
        if (throwable != null) {
            if (throwable instanceof SocketTimeoutException) {
                errorCode = "203000";
            } else if (throwable instanceof HttpFormatException) {
                errorCode = "202000";
            }
        }

        handleFailure(requestUrl, request, errorCode, statusCode, requestInfo);
    }

    private void handleRealUrlResult(String requestUrl, PlayerAuthRouterEntity request, PlayerRealUrlEntity realUrlResult, PlayerAuthRequestInfo requestInfo) {
        // A null result, blank info, or a status other than "ok" counts as a failed domain with
        // code "02.100003".
        if (realUrlResult == null || realUrlResult.info == null || realUrlResult.info.trim().equals("") || realUrlResult.status == null || !realUrlResult.status.equals("ok")) {
            handleFailure(requestUrl, request, "02.100003", 200, requestInfo);
        } else {
            try {

                //上次请求信息记录在PlayerAuthRequestInfo中, 以PlayerAuthRequestInfo为参数, 进行VideoReport上报
                VideoSDKReport.getInstance().onRouterResult(requestUrl, request, 4, 0, requestInfo);

                playerData.backupUrl = playerData.realUrl;

                if (listener != null) {
                    listener.onStepChanged(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleFailure(String initUrl, PlayerAuthRouterEntity request, String errorCode, int statusCode, PlayerAuthRequestInfo requestInfo) {
        // At most two extra domains are tried. With 3 domains retryCounter is 2, so playIndex goes
        // 0→1→2 before giving up. With 1 domain it is 0, and with none it is -1; both give up on
        // the first failure.
        int retryCounter = Math.min(2, playerData.getVideoDomains().size() - 1);
        if (playerData.playIndex < retryCounter) {
            playerData.playIndex++;
            requestPlayUrl(playerData.previousRouter);
            // 上次请求信息记录在PlayerAuthRequestInfo中, 以PlayerAuthRequestInfo为参数, 进行VideoReport上报
            VideoSDKReport.getInstance().onRouterResultFull(initUrl, request, 4, errorCode, "", false, statusCode, requestInfo);
        } else if (playerData.playIndex == retryCounter || retryCounter == -1) {
            // Final failure: this is reported with the last flag set to true, and the switch is
            // abandoned with 130106.
            VideoSDKReport.getInstance().onRouterResultFull(initUrl, request, 4, errorCode, "", true, statusCode, requestInfo);
            clearSwitch();
            if (listener != null) {
                listener.onPlayerError("130106", context.getResources().getString(R.string.chang_definition_failed));
            }
        }
    }

    private String buildRequestUrl(PlayerAuthRouterEntity mCurrentPlayerAuthRouterEntity) {
        String tempStr = "";
        // Picks the domain at playIndex, or the last domain when the index runs past the end. It
        // uses "" when there are no domains.
        if (playerData.authData != null && playerData.authData.videoDomains != null && playerData.authData.videoDomains.size() > 0) {
            if (playerData.playIndex < playerData.authData.videoDomains.size()) {
                tempStr = playerData.authData.videoDomains.get(playerData.playIndex);
            } else {
                tempStr = playerData.authData.videoDomains.get(playerData.authData.videoDomains.size() - 1);
            }
        }

        return buildFullUrl(tempStr, mCurrentPlayerAuthRouterEntity);
    }

    public String buildFullUrl(String tempStr, PlayerAuthRouterEntity mCurrentPlayerAuthRouterEntity) {
        // Plain concatenation of domain, route url and tempUrl, with no separators added.
        return tempStr + mCurrentPlayerAuthRouterEntity.url + playerData.tempUrl;
    }

    /**
     * Abandons a pending switch. It clears the isLive flag and records the active definition in
     * lastErrorCode, while currentRouter and lastUrl stay as they were.
     */
    public void clearSwitch() {
        playerData.isLive = false;
        playerData.lastErrorCode = playerData.currentDefinition;
        if (playerData.currentRouter != null) {
            if (playerData.previousRouter != null) {

            }
            playerData.previousRouter = null;
            playerData.defaultRouter = null;
        }
        resetState();
    }

    /**
     * Clears only the pending-switch fields. The committed route and last* URLs are kept.
     */
    public void resetState() {
        playerData.previousRouter = null;
        playerData.defaultRouter = null;
        playerData.realUrlEntity = null;
        playerData.realUrl = null;
        playerData.backupUrl = null;
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }
}
