/*
 * Requests playback authorization for one video and definition, and stores the returned sources
 * and domain list in the shared DlnaState, whose urlList DlnaSourceLoader later walks. requestAuth
 * builds a signed parameter set and sends it. Both the success callback and business-error
 * failures go through applyAuthData. The listener then gets status 1 when authEntities is
 * non-empty, or an error code otherwise.
 */
package com.cyvenor.thirdsdk.dlna.task;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.net.entity.PlayerAuthDataEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.CollectionUtils;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.HashUtils;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.dlna.DlnaState;
import com.cyvenor.thirdsdk.dlna.callback.PlayResultListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * 请求播放鉴权信息，根据indexUrl获取最原始的视频地址，之后可根据定义等进行地址匹配
 */

public class PlayAuthLoader {

    private final static String logTag = PlayAuthLoader.class.getSimpleName();
    private DlnaState playInfo;
    private String videoId;
    private String fileSourceType;
    private String clientId;
    private String appVersion;
    private PlayResultListener listener;
    private ImgoHttpParams requestParams;
    private TaskStarter httpClient;
    private boolean busy;

    public PlayAuthLoader(DlnaState playInfo, Context context) {
        this.playInfo = playInfo;
        httpClient = new TaskStarter(context);
        clientId = AppInfo.getClientId();
        appVersion = AppInfo.getVersionName();
    }

    public void setListener(PlayResultListener listener) {
        this.listener = listener;
    }

    private String buildAuthUrl() {
        String url =  ServerUrls.getCpBaseUrl() + "/union/video/source";
        return url;
    }

    /**
     * An empty videoId returns without any listener callback. Each call replaces requestParams,
     * fileSourceType and videoId, so these fields describe only the latest request.
     */
    public void requestAuth(String videoId, final int definition) {
        if (TextUtils.isEmpty(videoId) || httpClient == null) {
            return;
        }
        busy = false;
        fileSourceType = "0";
        requestParams = new ImgoHttpParams();
        this.videoId = videoId;

        // c is a fresh random UUID for each request, and t is the current time formatted as
        // yyyyMMddHHmmss with the China locale.
        String c = UUID.randomUUID().toString();
        SimpleDateFormat curDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String t = DateUtil.getCurrentTime(curDate);
        String st = "sha256";
        // The signature hashes one string built in a fixed order: nonce, cxid, time, "sha256",
        // sign key, videoId, definition, fileSourceType. The int definition becomes decimal text,
        // so definition 3 with fileSourceType "0" ends the string in "30", and changing any part
        // or its order changes s.
        String s = HashUtils.sha256(c + AppInfo.getCxid() + t + st + AppInfo.getSignKey() + videoId+definition+fileSourceType);

        requestParams.put("c", c);
        requestParams.put("t", t);
        requestParams.put("fileSourceType", fileSourceType);
        requestParams.put("definition", definition);
        requestParams.put("s", s);
        requestParams.put("encrypted", "1");
        requestParams.put("cxid", AppInfo.getCxid());
        requestParams.put("id", videoId);
        requestParams.put("st",st);
        requestParams.put("openid", AppInfo.getOpenId());
        if (!TextUtils.isEmpty(AppInfo.getChannelToken())) {
            requestParams.put("ch_token", AppInfo.getChannelToken());
        }
        requestParams.put("rtype", AppInfo.getRtype());

        String url = buildAuthUrl();
        requestParams.put("src", AppInfo.isIntelBuild() ? "intelmgtv" : "mgtv");
        httpClient.setTimeout(5000)
                .startRequest(url, requestParams, new ImgoHttpCallBack<PlayerAuthDataEntity>() {
                    @Override
                    public void deliverResult(PlayerAuthDataEntity playerAuthDataEntity) {
                    }

                    @Override
                    public void redeliverResult(PlayerAuthDataEntity data) {
                        applyAuthData(data);
                        // Success is judged by whether authEntities is empty after applyAuthData,
                        // not by the response itself; a null response changes nothing, so the
                        // check sees whatever authEntities already held.
                        if (CollectionUtils.isEmpty(playInfo.authEntities)) {
                            if (listener != null) {
                                listener.onError("070705");
                            }
                        } else {
                            if (listener != null) {
                                listener.onStatus(1);
                            }
                        }
                    }

                    @Override
                    public void onFailWithResult(PlayerAuthDataEntity data,
                                  int httpStatus, int errCode, String errMsg,
                                  Throwable tr) {
                        super.onFailWithResult(data, httpStatus, errCode, errMsg, tr);
                        // A user block with tstatus 0 reports 070706, and this check runs before
                        // any error classification.
                        if (data != null && data.user != null && data.user.tstatus == 0 && listener != null) {
                            listener.onError("070706");
                            return;
                        }
                        // Only business errors use the returned data; other failures report
                        // 070705.
                        if (classifyError() == ErrorType.BUSINESS_ERROR) {
                            applyAuthData(data);
                            // Error code 10023 reports 070704 after the data has already been
                            // applied, and it skips the entity check.
                            if (errCode == 10023) {
                                if (listener != null) {
                                    listener.onError("070704");
                                }
                                return;
                            }
                            if (CollectionUtils.isEmpty(playInfo.authEntities)) {
                                if (listener != null) {
                                    listener.onError("070705");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onStatus(1);
                                }
                            }
                        } else if (listener != null) {
                            listener.onError("070705");
                        }
                    }
                });
    }

    /**
     * Updates only what the response carries: a non-empty shadowSources goes to updateDefinitions
     * together with the current definition, and a non-empty videoDomains replaces urlList, while
     * empty or null lists keep the previous values.
     */
    public void applyAuthData(PlayerAuthDataEntity data) {
        if (data == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(data.shadowSources)) {
            playInfo.updateDefinitions(playInfo.definition, data.shadowSources);
        }

        if (!CollectionUtils.isEmpty(data.videoDomains)) { // 更新视频地址列表
            playInfo.urlList = data.videoDomains;
        }
    }
}
