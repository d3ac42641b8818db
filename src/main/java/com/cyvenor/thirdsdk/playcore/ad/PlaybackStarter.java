/*
 * Starts playback of the committed definition in the shared PlayData and also swaps the stream
 * source in place. play configures a DataSourceInfo from currentRouter and fills videoReport and
 * reportParams. It then starts the player with lastUrl and lastUrlKey, which
 * DefinitionSwitcher.applyDefinition copies from the fetched real URL. changeSource instead calls
 * changeSourceAsync with the old and new definitions and stores the new one in lastErrorCode, a
 * field DefinitionSwitcher also writes.
 */
package com.cyvenor.thirdsdk.playcore.ad;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.net.entity.PlayerRealUrlEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.StringUtils;
import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.report.ReportParams;
import com.cyvenor.data.aphone.report.ReportState;
import com.cyvenor.ssp.R;
import com.cyvenor.thirdsdk.playcore.PlayData;
import com.cyvenor.thirdsdk.playcore.PlayerController;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;
import com.cyvenor.thirdsdk.playcore.view.MgtvPlayerView;

public class PlaybackStarter {
    private static final String logTag = PlaybackStarter.class.getSimpleName();
    private Context context;
    private PlayData playerData;
    private MgtvPlayerView playerView;
    private PlayerController.Callback2 listener;

    public PlaybackStarter(Context context, PlayData playerData, MgtvPlayerView playerView) {
        this.context = context;
        this.playerData = playerData;
        this.playerView = playerView;
    }

    public void setListener(PlayerController.Callback2 listener) {
        this.listener = listener;
    }

    public void play() {
        startPlayback();
    }

    /**
     * Data-source setup happens only when a committed route exists. Everything after that runs
     * regardless of the route.
     */
    private void startPlayback() {

        if (playerData.currentRouter != null) {
            MgtvMediaPlayer.DataSourceInfo dataSourceInfo = new MgtvMediaPlayer.DataSourceInfo();
            try {
                if (playerData.currentRouter != null) {
                    // Width and height are numeric strings. A parse failure is logged, and the
                    // remaining dimension and format setup still continue.
                    dataSourceInfo.setVideoHeight(Integer.valueOf(playerData.currentRouter.videoHeight));
                    dataSourceInfo.setVideoWidth(Integer.valueOf(playerData.currentRouter.videoWidth));
                }

            } catch (Exception e) {
                LogUtil.i(logTag, "parse Int error", true);
            }
            // A missing format defaults to h264. "H264" and "H265" map to lowercase names, while
            // any other format is reported as given but not set on the data source.
            if (TextUtils.isEmpty(playerData.currentRouter.videoformat)) {
                if (playerData.videoReport != null) {
                    playerData.videoReport.setVideoFormat("H264");
                }
                dataSourceInfo.setVideoFormat("h264");
            } else {
                if (playerData.videoReport != null) {
                    playerData.videoReport.setVideoFormat(playerData.currentRouter.videoformat);
                }
                if (playerData.currentRouter.videoformat.equals("H264")) {
                    dataSourceInfo.setVideoFormat("h264");
                } else if (playerData.currentRouter.videoformat.equals("H265")) {
                    dataSourceInfo.setVideoFormat("h265");
                }
            }
            playerView.getVideoPlayer().setDataSourceInfo(dataSourceInfo);
        }

        // isLive is still set while a switch is pending, so starting playback at that point
        // reports 130104.
        if (playerData.isLive && listener != null) {
            listener.onPlayerError("130104", context.getResources().getString(R.string.chang_definition_failed));
        }

        if (playerData.videoReport != null) {
            playerData.videoReport.setVideoId(playerData.currentUrl);
            playerData.videoReport.setPlayUrl(playerData.lastUrl);
            playerData.videoReport.setIsTrial(playerData.authed);
            playerData.videoReport.setReferrer("VOD_" + AppInfo.getDeviceId() + "_" + DateUtil.formatTime(System.currentTimeMillis()));
        }
        // The active definition is the player's stream key.
        playerView.getVideoPlayer().setStreamKey(playerData.currentDefinition);


        if (playerData.reportParams != null) {
            PlayerAuthDataEntity authData = playerData.authData;
            if (authData != null) {
                playerData.reportParams.setCid(authData.fstlvlId);
                playerData.reportParams.setBsid(authData.seriesId);
                playerData.reportParams.setIstry(playerData.authed ? "1" : "0");
            }
            if (playerData.currentRouter != null) {
                PlayerRealUrlEntity realUrlEntity = playerData.lastRealUrl;
                if (realUrlEntity != null && !TextUtils.isEmpty(realUrlEntity.info)) {
                    playerData.reportParams.setCdnip(StringUtils.getHost(realUrlEntity.info));
                }
            }
            playerData.reportParams.setAcp("0");
            playerData.reportParams.setRefmdid("");
            playerData.reportParams.setIstry(playerData.authed ? "1" : "0");
            playerData.reportParams.setDatano("");
            playerData.reportParams.setAbt("");
            playerData.reportParams.setDef(String.valueOf(playerData.currentDefinition));
            playerData.reportParams.setBdid("");
            playerData.reportParams.setCpn("");
            if (playerData.currentRouter != null) {
                playerData.reportParams.setUrl(playerData.currentRouter.url + playerData.tempUrl);
            }
        }



        // Every failure in this block is caught and printed. If lastUrl or reportParams is null,
        // the player is never started and no state change is signalled.
        try {
            String playUrl = playerData.lastUrl;
            String playUrlKey = playerData.lastUrlKey;
            playerData.reportParams.setPlid("");
            playerData.reportParams.setRetryIndex(playerData.seekPosition);
            playerData.reportParams.setVid(playerData.currentUrl);//video_id
            playerData.reportParams.setSwitcher("0");
            playerData.reportParams.setSubmit("0");
            playerData.reportParams.setVideoSession(com.rallerel.imgo.util.AppInfo.getInstance().sessionId);
            playerData.reportParams.setAp("0");
            playerData.reportParams.setVideoType(ReportParams.VideoType.VOD);
            playerData.isPaused = false;
            // Equal play URL and key means direct playback; differing ones mark a P2P proxy.
            if (playUrl.equals(playUrlKey)) {
                playerData.reportParams.setProxyType(ReportParams.ProxyType.NO_PROXY);
            } else {
                playerData.reportParams.setProxyType(ReportParams.ProxyType.ONLY_P2P);
            }

            // "2" when the flag is set, otherwise "1" for P2P proxy and "0" for direct playback
            ReportState.proxyMode = playerData.isAuthFailed ? "2" : playerData.reportParams.getProxyType().equals(ReportParams.ProxyType.ONLY_P2P) ? "1" : "0";
            playerView.getVideoPlayer().setReportParams(playerData.reportParams);
            playerView.configPlayer();
            playerView.getVideoPlayer().setPrepareStartMode(MgtvMediaPlayer.Prepared4StartMode.MODE_PREPARED4START_LOADDATA);
            playerData.isVipUser = false;

            playerData.reportParams.setSptp(0);

            try {
                if (playerData.currentRouter != null && playerData.currentRouter.fileStartTime != null) {
                    playerView.getVideoPlayer().setFileStartTimeMs(Float.valueOf(playerData.currentRouter.fileStartTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Failures in computing the flow tag are swallowed so that playback still starts.
                playerView.getVideoPlayer().setTsFlowTag(FlowReportManager.getTsFlowTag(playUrl));
            } catch (Throwable th) {
            }

            // A positive sessionCount becomes the start position in milliseconds.
            if (playerData.sessionCount > 0) {
                playerView.getVideoPlayer().setStartPosMs(playerData.sessionCount);
            }

            playerView.getVideoPlayer().startPlayer(playerData.videoId, "", playUrl, playUrlKey, playerData.currentUrl);

            if (listener != null) {
                listener.onStateChanged(65538);
            }

            playerView.showRenderView();

            LogUtil.i(logTag, "playVideo success", true);

            LogUtil.i(logTag, "mPlayerData.mVideoReportParams:" + playerData.reportParams.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes old and new definitions to changeSourceAsync. With lastErrorCode -1000, current
     * definition 2 and pending definition 3, oldDef is 2, newDef is 3, and lastErrorCode becomes
     * 3. Without a pending route newDef is 0.
     */
    public void changeSource(String playUrl) {

        int oldDef = playerData.lastErrorCode;
        oldDef = playerData.lastErrorCode == -1000 ? playerData.currentRouter.definition : oldDef;
        int newDef = playerData.previousRouter != null ? playerData.previousRouter.definition : 0;

        if (playerView.getVideoPlayer() != null) {
            playerView.getVideoPlayer().changeSourceAsync(playUrl, 0, oldDef, newDef);
        }
        playerData.lastErrorCode = newDef;
    }
}
