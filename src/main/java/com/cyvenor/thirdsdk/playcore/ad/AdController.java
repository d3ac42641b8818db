/*
 * Plays a pre-roll ad inside the player view and hands control back to content playback when the
 * ad ends or is absent. playAd2 is the entry point: it either skips the ad at once (immersion
 * mode, autoplay off, or an empty currentUrl) or discards any old PreRollVideoAd, builds a new one
 * in initPreRollVideoAd and loads it. The ad SDK then reports through an inner MediaListener,
 * whose callbacks update the shared PlayData flags, forward events to the AdListener and
 * AdUpdateStatusListener, and move the player on through Callback2 step codes 7, 10 and 11. When
 * the ad starts, a top bar with the countdown and an optional VIP skip link is added to the ad
 * control layout; clearAdState removes it again.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.adview.AdTopBar;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.data.MgtvPlayerConstants;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.IntParser;
import com.rallerel.imgo.util2.ScreenUtils;
import com.rallerel.imgo.util2.PlayTimer;
import com.cyvenor.thirdsdk.playcore.utils.ViewGroupUtils;
import com.mgmi.ssp.AdError;
import com.mgmi.ssp.MediaListener;
import com.mgmi.ssp.PreRollVideoAd;
import com.mgmi.ssp.TParams;
import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.UserTokenLoader;
import com.cyvenor.ssp.authbase.VipWebLauncher;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.callback.MgtvPlayerListener;
import com.cyvenor.thirdsdk.playcore.view.ImgoPlayerView;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

/**
 * Holds one PlayData and one player view for its lifetime; every ad instance it creates is stored
 * in playerData.preRollAd rather than in this class.
 */
public class AdController {

    private static final String logTag = AdController.class.getSimpleName();
    /**
     * Overwritten by initViews from AppInfo. It decides whether the top bar shows a clickable VIP
     * skip link or a plain ad label.
     */
    private boolean vipSkipEnabled = true;//vip跳过广告

    /** 是否已开始播放广告 */
    private boolean adStarted = false;
    /** 是否激活广告 */
    private boolean adActive = false;
    /** 广告播放倒计时时间 */
    private int countDownTime;

    /** 广告总时间 */
    private int adTime = 0;

    /**
     * Sent to the ad SDK through TParams and to VideoSDKReport calls; stays empty unless setFrom
     * is called.
     */
    private String from = "";

    /**
     * When true, playAd2 never requests an ad and goes straight to the content handoff.
     */
    public boolean isImmersion = false;

    /**
     * Views are read right away, so a null playerView leaves adLayout, adControlLayout and
     * videoPlayer null for the controller's lifetime unless initViews runs again.
     */
    public AdController(MgtvPlayerView playerView, PlayData playerData) {
        this.playerView = playerView;
        this.playerData = playerData;
        initViews();
    }

    private MgtvPlayerView playerView;
    /**
     * adLayout is the container the ad SDK draws into; adControlLayout holds only the top bar.
     */
    private FrameLayout adLayout, adControlLayout;
    private ImgoPlayerView videoPlayer;
    private PlayData playerData;
    /**
     * Null means no top bar is showing. clearAdLayout resets it so that the next onAdStart builds
     * a fresh one.
     */
    AdTopBar adTopBar;

    /**
     * Public, so the view references can be read again. The VIP skip setting is refreshed even
     * when playerView is null.
     */
    public void initViews() {

        if (playerView != null) {
            videoPlayer = playerView.getVideoPlayer();
            adLayout = playerView.getAdLayout();
            adControlLayout = playerView.getAdControlFrameLayout();
        }
        vipSkipEnabled = AppInfo.isVipSkipEnabled();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 广告与播放器相关控制的回调
     */
    private PlayerController.Callback2 callback;
    /**
     * With no callback set, the end-of-ad paths skip the step changes, the time mark and clearing
     * the ad state.
     */
    public void setCallback(PlayerController.Callback2 callback) {
        this.callback = callback;
    }


    /**
     * 广告事件的回调
     */
    private MgtvPlayerListener.AdListener adListener;
    /**
     * Events go to this listener only when it is set; a null listener silently drops them.
     */
    public void setAdListener(MgtvPlayerListener.AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 广告状态的回调
     */
    private MgtvPlayerListener.AdUpdateStatusListener adUpdateStatusListener;
    public void setAdUpdateStatusListener(MgtvPlayerListener.AdUpdateStatusListener adUpdateStatusListener) {
        this.adUpdateStatusListener = adUpdateStatusListener;
    }

    /**
     * Copied from playerData only when there is no network error, so after a network error the
     * previous auth data and adTime stay in use.
     */
    private PlayerAuthDataEntity authData;

    /**
     * Must run with playerData set, because it is read without a null check. Order matters: the
     * early exits come before any ad state is reset, and the old ad is stopped before a new one is
     * built, so two SDK instances are never live at once.
     */
    public void playAd2() {
        // Immersion mode behaves like a finished ad: end notice, time mark 4, step 7, then
        // isCached marks the content as ready.
        if (isImmersion) {

            playerData.isAdShowing = false;

            if (callback != null) {
                notifyVideoEnd();
                playerData.markTimeEnd(new int[]{4});

                callback.onStepChanged(7);

                clearAdState();
                playerData.isCached = true;

            }
            LogUtil.i("adflow_debug", "IMMERSION_SOURCE.equals(from)", true);
            return;
        }

        // With autoplay off, nothing is requested and isInitialized is left true. An ad that
        // already showed a first frame and is no longer showing is finished so it cannot resume
        // later.
        if (!playerData.autoPlay) {
            if (playerData.preRollAd == null) {
                playerData.isInitialized = true;
                System.out.println("Player isInterruptBeforeAd 11");
            } else {
                playerData.isInitialized = true;
                if (playerData.isFirstFrame) {
                    if (!playerData.isAdShowing) {
                        System.out.println("Player isInterruptBeforeAd 22");
                        playerData.preRollAd.finish();
                    }
                }
            }
            LogUtil.i("adflow_debug", "!mPlayerData.videoVisiable()", true);
            return;
        } else {
            // Cleared so the loadAd check further down is not blocked by an earlier non-autoplay
            // call.
            playerData.isInitialized = false;
        }

        if (!playerData.isNetworkError) {
            authData = playerData.authData;
            if (authData != null) {
                adTime = authData.time;
            }
        }

        // Type 1 marks the ad phase. notifyAdReady compares against 2 and resets it back to 1.
        playerData.currentPlayType = 1;
        adActive = true;
        adStarted = false;
        playerData.isCached = false;

        // -1 is written here as the start time for this run.
        playerData.startTime = -1L;


        // Removes any top bar left over from a previous ad before the new request.
        clearAdState();

        LogUtil.i(logTag, "playAd()", true);
        // An empty currentUrl means there is nothing to request an ad for. Unlike onNoAd, this
        // path sends both the landscape end notice and step 7. Example: isFirstFrame true gives
        // onAdComplete; false gives onAdEmpty.
        if (TextUtils.isEmpty(playerData.currentUrl)) {
            playerData.isAdShowing = false;
            if (playerData.isFirstFrame && adListener != null) {
                adListener.onAdComplete();
                adStarted = false;
            }
            if (!playerData.isFirstFrame && adListener != null) {
                adListener.onAdEmpty();
                LogUtil.i(logTag, "onNoAd：onAdEmpty", true);
            }
            if (callback != null) {
                notifyVideoEnd();
                playerData.markTimeEnd(new int[]{4});
                LogUtil.i(logTag, "onNoAd--------------： videoId empty", true);

                callback.onStepChanged(7);

                clearAdState();
                playerData.isCached = true;
            }
            LogUtil.i("adflow_debug", "mPlayerData.videoId", true);
            return;
        }

        // An existing ad is always stopped and thrown away, so each call builds a new
        // PreRollVideoAd with the current vid, hid and auth parameters.
        if (playerData.preRollAd == null) {
            initPreRollVideoAd();
        } else {
            LogUtil.i("adflow_debug", "stop()", true);
            stopAd();
            LogUtil.i(logTag, "finish", true);
            playerData.preRollAd = null;

            if (playerData.preRollAd == null) {
                LogUtil.i("adflow_debug", "initPreRollVideoAd0()", true);
                initPreRollVideoAd();
            }
        }

        // preRollAd can still be null here when playerData.activity was null. loadAd(true) runs
        // only when isInitialized is false at this point.
        if (playerData.preRollAd != null) {
            if (!playerData.isInitialized) {
                playerData.preRollAd.loadAd(true);
            }
            LogUtil.i(logTag, "loadAd", true);
        }

        System.out.println("Player isInterruptBeforeAd 33");
        // Reset so that only a non-autoplay call that returns early leaves isInitialized true.
        playerData.isInitialized = false;
    }

    /**
     * Builds the request parameters from PlayData and AppInfo, creates the SDK ad bound to
     * adLayout, and resumes it. The ad is created only when an activity is available.
     */
    private void initPreRollVideoAd() {
        TParams adParams = new TParams();
        // pageTitle becomes the ad position. A value that is not an integer is caught and logged,
        // and no position is set.
        try {
            if (!TextUtils.isEmpty(playerData.pageTitle)) {
                adParams.setPosition(Integer.parseInt(playerData.pageTitle));
            } else {
                adParams.setPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // A currentUrl that is not a decimal integer gives vid 0. clipId below has the same rule.
        if (!TextUtils.isEmpty(playerData.currentUrl)) {
            adParams.setVid(IntParser.parseIntOrZero(playerData.currentUrl));
        }

        // Server-supplied ad parameters from the auth response are passed through unchanged when
        // they are non-empty.
        if (playerData.authData != null) {
            String authAdParams = playerData.authData.adParams;
            if (!TextUtils.isEmpty(authAdParams)) {
                adParams.setAdParams(authAdParams);
            }
        }
        adParams.setNid(AppInfo.getNid());
        adParams.setisVip(AppInfo.isVip());
        // The preview flag is 1 when playerData.authed is true and 0 otherwise; ispay below is
        // always 0.
        adParams.setIsppreview(playerData.authed ? 1 : 0);
        // Hid comes from clipId. Null auth data or an empty clipId gives 0; for example, "123"
        // gives 123.
        adParams.setHid(playerData.authData == null || TextUtils.isEmpty(playerData.authData.clipId) ? 0 : IntParser.parseIntOrZero(playerData.authData.clipId));
        adParams.setIspay(0);
        adParams.setFrom(from);

        LogUtil.i("adflow_debug", "initPreRollVideoAd1", true);

        if (playerData.activity != null) {
            LogUtil.i(logTag, "PreRollVideoAd: ppid=" + MgtvPlayerConstants.MGSDK_PPID + "; preid= " + MgtvPlayerConstants.MGSDK_PREID, true);
            LogUtil.i(logTag, "params:vid=" + adParams.getVid() + ": vip=" + adParams.getISVip() + ": preview=" + adParams.getIspreview() + ": hid=" + adParams.getHid(), true);
            LogUtil.i("adflow_debug", "initPreRollVideoAd2", true);
            // These callbacks run when the SDK calls them, so they read and write the shared
            // playerData flags and this controller's fields, not values captured at creation time.
            playerData.preRollAd = new PreRollVideoAd(playerData.activity, adLayout, MgtvPlayerConstants.MGSDK_PPID, MgtvPlayerConstants.MGSDK_PREID, new MediaListener() {
                @Override
                public boolean isContentPlaying() {
                    return videoPlayer.isPlaying();
                }

                @Override
                public int getVideoWith() {
                    // Reports 0 by 0 when the ad container is missing.
                    return (adLayout != null ? adLayout.getWidth() : 0);
                }

                @Override
                public int getVideoHeight() {
                    return (adLayout != null ? adLayout.getHeight() : 0);
                }

                @Override
                public void onAdCountClicked() {
                }

                @Override
                public void onAdStart() {
                    // isFirstFrame set here makes a later completion report onAdComplete instead
                    // of onAdEmpty.
                    playerData.isAdShowing = true;
                    playerData.isPlayingAd = true;

                    playerData.isFirstFrame = true;
                    playerData.isAdSkipped = true;
                    playerData.isCached = false;
                    adStarted = true;
                    // The top bar is built only once per ad, since clearAdState sets adTopBar back
                    // to null.
                    if (adTopBar == null) {
                        addAdTopBar();
                    }
                    if (adListener != null && adActive) {
                        LogUtil.i(logTag, "onAdStart", true);
                        // Reports the time from PlayTimer.startTime to the ad start, together with
                        // the timer's load, prepare and first-frame times.
                        VideoSDKReport.getInstance().reportTimeCostDetail(System.currentTimeMillis() - PlayTimer.startTime,
                                PlayTimer.loadTime, PlayTimer.prepareTime, PlayTimer.firstFrameTime, from, "front_ad");
                        adListener.onAdStartPlayering();
                    }
                }

                @Override
                public void onAdComplete() {

                    playerData.isAdShowing = false;
                    if (playerData.isFirstFrame && adListener != null) {
                        adListener.onAdComplete();
                        adStarted = false;
                    }
                    System.out.println("onAdCompl ");
                    if (!playerData.isFirstFrame && adListener != null) {
                        adListener.onAdEmpty();
                        LogUtil.i(logTag, "onAdComplete：onAdEmpty", true);
                    }
                    if (callback != null) {
                        playerData.markTimeEnd(new int[]{4});
                        LogUtil.i(logTag, "onAdComplete：" + playerData.getTimeCost(4) + "ms", true);

                        if (playerData.isLandscape) {
                            notifyVideoEnd();
                        } else {
                            callback.onStepChanged(7);
                        }

                        clearAdState();
                        playerData.isCached = true;
                    }
                }

                @Override
                public void onClickFullScreenButton() {
                    if (adListener != null) {
                        adListener.onClickFullScreen();
                    }
                }

                @Override
                public void onClickBackButton() {
                    if (adListener != null) {
                        adListener.onClickBack();
                    }
                }

                @Override
                public void onAdClick(String s) {
                }

                @Override
                public void onAdPrepared() {
                    LogUtil.i(logTag, "onAdPrepare", true);
                    // While the play status is 12, prepare events are ignored; the same status
                    // also blocks countdown updates.
                    if (playerData.getPlayStatus() == 12) {
                        return;
                    }
                    playerData.isAdShowing = true;
                    playerData.isPlayingAd = true;
                    adStarted = false;
                    playerData.isFirstFrame = true;
                    if (adListener != null && adActive) {
                        adListener.onAdPrepare();
                    }
                    // Sends step 10 only if the content phase (type 2) was active, then returns to
                    // the ad phase.
                    notifyAdReady();
                }

                @Override
                public void onUpdateAdTime(int i) {
                    // The latest countdown is stored even when the listener is not told about it,
                    // because addAdTopBar uses it as the bar's starting text.
                    if (adListener != null && playerData.getPlayStatus() != 12) {
                        countDownTime = i;
                        if(AppInfo.isAdCountdownEnabled())
                            adListener.onAdCutDown(countDownTime);
                    }
                    if (adTopBar != null && playerData.getPlayStatus() != 12) {
                        adTopBar.setTvAdCountDownText(i);
                        adTopBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdError(@NonNull AdError adError) {
                    // Errors are only passed to the listener; this path sends no step change and
                    // does not clear the ad state.
                    if (adListener != null) {
                        adListener.onAdError(adError);
                        LogUtil.i(logTag, "onAdError", true);

                        ErrorData errorData = new ErrorData();

                        if (adError != null) {
                            errorData.setMsg(adError.getErrorMsg());
                            errorData.setCode(adError.getErrorCode() + "");
                        }
                    }
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public boolean isFullScreen() {
                    // Full-screen state is read from playerData.isLocalFile, which setFullScreen
                    // and initPreRollVideoAd write.
                    return playerData.isLocalFile;
                }

                @Override
                public void onVideoSizeChanged(int i, int i1) {
                    if (adListener != null) {
                        adListener.onAdSizeChanged(i, i1);
                    }
                }

                @Override
                public void onUpdateStatus(boolean b, boolean b1, boolean b2) {
                    if (adUpdateStatusListener != null) {
                        adUpdateStatusListener.onUpdateStatus(b, b1, b2);
                    }
                }

                @Override
                public int getCurrentTime() {
                    // Gives the SDK the content player's current position.
                    return videoPlayer.getCurrentPosition();
                }

                @Override
                public void onAdRequestSuccess() {
                    VideoSDKReport.getInstance().reportAd(true, null,from);
                }

                @Override
                public void onNoAd(@NonNull AdError adError) {
                    // No ad was served: playback goes on the same way as after onAdComplete, but
                    // the failure is reported even when no callback is set.
                    if (playerData == null) {
                        return;
                    }
                    // isStarted ends up true only for error code 5006 and false for any other
                    // error.
                    playerData.isStarted = false;

                    if (adError != null && adError.getErrorCode() == 5006) {
                        playerData.isStarted = true;
                    }

                    playerData.isAdShowing = false;
                    if (playerData.isFirstFrame && adListener != null) {
                        adListener.onAdComplete();
                        adStarted = false;
                    }
                    System.out.println("noad ");
                    if (!playerData.isFirstFrame && adListener != null) {
                        adListener.onAdEmpty();
                        LogUtil.i(logTag, "onNoAd：onAdEmpty", true);
                    }
                    if (callback != null) {
                        playerData.markTimeEnd(new int[]{4});
                        LogUtil.i(logTag, "onNoAd--------------：" + playerData.getTimeCost(4) + "ms; error:" + adError.getErrorMsg(), true);
                        if (playerData.isLandscape) {
                            notifyVideoEnd();
                        } else {
                            callback.onStepChanged(7);
                        }

                        clearAdState();
                        playerData.isCached = true;
                    }

                    VideoSDKReport.getInstance().reportAd(false, null,from);
                }

            }, 5, AppInfo.isAdCountdownEnabled(), adParams);
            // The SDK's local-play flag is taken from playerData.isLoginRequired.
            playerData.preRollAd.setLocalPlay(playerData.isLoginRequired);
        }

        // The full-screen state is synced from the callback before resuming, so isFullScreen()
        // gives the SDK the current value.
        if (playerData.preRollAd != null) {
            if (callback != null) {
                playerData.isLocalFile = callback.isInFullScreen();
            }
            playerData.preRollAd.resumeByUser();
        }
    }




    /**
     * Removes the ad views and the top bar, then finishes the SDK ad. Any exception is logged and
     * swallowed so the caller can carry on. playerData.preRollAd is not cleared here; playAd2 does
     * that itself.
     */
    public void stopAd() {
        try {
            LogUtil.i(logTag, "stop", true);
            if (null != adLayout) {
                adLayout.removeAllViews();
            }
            clearAdState();
            if (null != playerData.preRollAd) {
                playerData.preRollAd.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(logTag, "stop" + e.toString(), true);
        }
    }

    /**
     * The only cleanup step is removing the top bar; the SDK ad and its views are left alone.
     */
    private void clearAdState() {
        clearAdLayout();
    }

    /**
     * Event 10 fires only if currentPlayType was 2 (the content took over, step 7) when the ad
     * became ready. It is reset to 1 either way.
     */
    private void notifyAdReady() {
        if (playerData.currentPlayType == 2 && callback != null) {
            callback.onStepChanged(10);
        }
        playerData.currentPlayType = 1;
    }

    /**
     * Step 11 is sent only in landscape; in portrait this does nothing.
     */
    private void notifyVideoEnd() {
        System.out.println("endV");
        if (playerData.isLandscape && callback != null) {
            callback.onStepChanged(11);
        }
    }

    /**
     * Does nothing without a control layout. Otherwise it empties that layout and places a new bar
     * at the top right with 20 dp margins, hidden until the first countdown update.
     */
    private void addAdTopBar() {
        if(null == adControlLayout){
            return ;
        }

        adControlLayout.removeAllViews();
        if(!ViewGroupUtils.containsView(adControlLayout, adTopBar)) {
            adTopBar = new AdTopBar(playerData.activity);
            FrameLayout.LayoutParams params = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dp2px(BaseApplication.getContext(), 20);
            params.rightMargin = ScreenUtils.dp2px(BaseApplication.getContext(), 20);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            adControlLayout.addView(adTopBar, params);
            // onUpdateAdTime makes the bar visible once a countdown arrives.
            adTopBar.setVisibility(View.GONE);//默认隐藏

            // Seeded with the last countdown value, which can be from an earlier update or 0
            // before any update.
            adTopBar.setTvAdCountDownText(countDownTime);

            if (vipSkipEnabled) {
                adTopBar.setTvAdSkipText("开通VIP跳过广告");
                adTopBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The VIP page opens with the stored open id and token, marked as logged
                        // in.
                        AccountInfo info = new AccountInfo();
                        info.setOpenId(AppInfo.getOpenId());
                        info.setToken(AppInfo.getToken());
                        info.setLogin(true);
                        info.setVipurl(AccountInfo.defaultVipUrl);
                        // When videoReport is null, all three ids are sent as empty strings.
                        VipWebLauncher.launchVipWeb(adControlLayout.getContext(), info,
                                playerData.videoReport != null ? playerData.videoReport.getVideoId() : "",
                                playerData.videoReport != null ? playerData.videoReport.getSourceVid() : "",
                                "ad",
                                playerData.videoReport != null ? playerData.videoReport.getProgramId() : "",
                                new MgSspAccountCallback() {
                                    @Override
                                    public void onResult(int i, String s) {
                                        // Result 0 triggers a token refresh. onSaveBookmark fires
                                        // only if the refreshed account is VIP.
                                        if (i == 0 && callback != null) {
                                            UserTokenLoader.refreshUserToken(playerData.activity, new UserTokenLoader.ChangeListener() {
                                                @Override
                                                public void onChanged(boolean isVip) {
                                                    if(isVip) {
                                                        callback.onSaveBookmark();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void gotoLogin(MgSspLoginStatusReceiver loginStatusReceiver) {
                                        if (accountCallback != null) {
                                            accountCallback.gotoLogin(loginStatusReceiver);
                                        }
                                    }
                                });
                    }
                });
            }else{
                // Without VIP skip, the bar shows a static label from resources and has no click
                // handler.
                adTopBar.setTvAdSkipText(BaseApplication.getContext().getString(R.string.mgmi_template_ad));
            }
        }
    }

    /**
     * adTopBar is set to null only when the control layout exists.
     */
    private void clearAdLayout() {
        if (adControlLayout != null) {
            adControlLayout.removeAllViews();
            adTopBar = null;
        }
    }

    /**
     * Used only for login requests that come from the VIP page opened by the top bar.
     */
    private MgSspAccountCallback accountCallback;
    public void setAccountCallback(MgSspAccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * Stores the mode in isLocalFile, which isFullScreen() reports, and tells any current ad to
     * switch to full or half screen. With no ad, the value is only stored.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (this.playerData != null) {
            this.playerData.isLocalFile = isFullScreen;
            if (this.playerData.preRollAd != null) {
                if (this.playerData.isLocalFile) {
                    this.playerData.preRollAd.noticeFullScreen();
                } else {
                    this.playerData.preRollAd.noticeHarlfScreen();
                }
            }
        }
    }

}
