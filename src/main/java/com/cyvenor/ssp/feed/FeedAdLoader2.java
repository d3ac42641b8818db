/*
 * Checks that SDK initialization succeeded, then sends a signed space request and builds one of
 * two video list views chosen by the bundle's mode. The view goes to the caller's callback before
 * the network call, so the caller can attach it early. A successful reply stores the returned
 * space config and starts the view loading. A failed reply stores a default autoplay config
 * instead when the store is ready. Each outcome is reported with the time elapsed since the
 * request began, and the space id is written to AppInfo before the params read it back.
 */
package com.cyvenor.ssp.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.EntranceBundle;
import com.cyvenor.ssp.bean.SpaceBean;
import com.cyvenor.ssp.bean.config.ConfigInfo;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.bean.config.SspSpaceConfig;
import com.cyvenor.ssp.callback.MgSspSdkCallback;
import com.cyvenor.ssp.feed.viewcard.FeedVideoView;
import com.cyvenor.ssp.feed.viewcard.ImmersionVideoView;
import com.cyvenor.ssp.net.ContentSdkBaseImgoHttpParams;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.ssp.viewcard.BaseVideoListView;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

public class FeedAdLoader2 {

    /**
     * Returns with no notice when the bundle or its callback is null, because every failure below
     * can only be reported through that callback.
     */
    public void request(Context context, EntranceBundle bundle) {
        if (bundle == null || bundle.callback == null) {
            return;
        }

        if (!validate(bundle.callback)) {
            return;
        }

        // 设置spaceId
        if (null != bundle.entranceInfo) {
            AppInfo.setSpaceId(bundle.entranceInfo.getContentId());
        }

        startRequest(context, bundle);
    }

    /**
     * 验证初始化的其他条件
     */
    private boolean validate(MgSspSdkCallback mgSspSdkCallback) {
        // Failure codes are 100000 plus a status value, so an auth status of 3 is reported as
        // 100003; a non-zero auth status fails before any config is looked at.
        if (SspConfigStore.getInstance().getAuthStatus() != 0) {
            mgSspSdkCallback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
            return false;
        }

        // With an SSP config present, the checks run in order: channel not empty, SDK config
        // present, then SDK config status 0. Any other status is reported as 100000 plus that
        // status.
        if (SspConfigStore.getInstance().getSspConfig() != null) {
            if (TextUtils.isEmpty(ConfigInfo.getChannel())) {
                mgSspSdkCallback.onFail(100001, "渠道异常");
                return false;
            }

            // Auth status has already passed as 0 by this point, so this failure is always
            // reported as 100000.
            if (SspConfigStore.getInstance().getSdkConfig() == null) {
                mgSspSdkCallback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
                return false;
            }

            if (SspConfigStore.getInstance().getSdkConfig() != null && SspConfigStore.getInstance().getSdkConfig().getStatus() == 0) {
                return true;
            }
            mgSspSdkCallback.onFail(100000 + SspConfigStore.getInstance().getSdkConfig().getStatus(), "渠道异常");
        } else {
            mgSspSdkCallback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
        }

        return false;
    }

    private void startRequest(Context context, EntranceBundle bundle) {
        if (context == null || bundle == null) {
            return;
        }

        // Captured once and shared by every reportResult call below, so the reported time covers
        // the whole request including retries.
        final long start = System.currentTimeMillis();
        final BaseVideoListView listView;

        TaskStarter task = new TaskStarter(context);
        final ContentSdkBaseImgoHttpParams params = HttpSignHelper.createSignedParams();

        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        if (null != bundle.entranceInfo) {
            // Sets the same content id that request already stored, then reads it back from
            // AppInfo into the params.
            AppInfo.setSpaceId(bundle.entranceInfo.getContentId());
            params.put("spaceId", AppInfo.getSpaceId());
        }

        if (null != sdkConfig) {
            params.put("cxid", sdkConfig.getCxid());
        }

        // Mode 2 builds a feed card view and mode 3 an immersive view. Any other mode returns here
        // without calling the callback and without sending a request.
        if (bundle.mode == 2) {
            FeedVideoView videoView = new FeedVideoView(context);
            videoView.setMgSspSdkCallback(bundle.callback);
            videoView.setInfo(bundle.entranceInfo);
            listView = videoView;
        } else if (bundle.mode == 3) {
            ImmersionVideoView immersionVideoView = new ImmersionVideoView(context);
            immersionVideoView.setMgSspSdkCallback(bundle.callback);
            immersionVideoView.setInfo(bundle.entranceInfo);
            listView = immersionVideoView;
        } else {
            return;
        }

        // The caller receives the view before the network call; loading only starts once a space
        // config has been stored.
        bundle.callback.onStarted(listView);
        // The request retries on failure and has a timeout of 10000, sent to the endpoint from
        // getDeviceInfoByType(2) with the signed params.
        task.setRetry(true).setTimeout(10000).startTask(HttpSignHelper.getDeviceInfoByType(2), params, new ImgoHttpCallBack<SpaceBean>() {

            @Override
            public void redeliverResult(SpaceBean spaceBean) {

            }

            @Override
            public void deliverResult(SpaceBean spaceBean) {
                // A null body fails the callback with 100002. It then goes through
                // onFailWithResult directly, so the fallback config and the failure report below
                // also run.
                if (spaceBean == null) {
                    if (bundle.callback != null) {
                        bundle.callback.onFail(100002, "http vast format error");
                    }
                    onFailWithResult(spaceBean, 100002, 100002, "http vast format error", null);
                } else {
                    handleResponse(listView, spaceBean, bundle, start, params);
                }
            }

            @Override
            public void onFailWithResult(@Nullable SpaceBean spaceBean, int httpStatus, int errorCode, @Nullable String errorMsg, @Nullable Throwable throwable) {
                // When the store is ready, a default space config with autoPlay 1 is stored and
                // the view loads anyway with a success report. The failure report at the end still
                // follows, so this path sends two reports.
                super.onFailWithResult(spaceBean, httpStatus, errorCode, errorMsg, throwable);
                if (bundle.callback != null) {
                    try {
                        if (SspConfigStore.getInstance().isReady()) {
                            SspSpaceConfig config = new SspSpaceConfig();
                            config.autoPlay = 1;
                            SspConfigStore.getInstance().setSpaceConfig(config);
                            if (listView != null) {
                                listView.startLoading();
                            }
                            reportResult(start, true, null, bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while applying the fallback is reported as 100000 "data
                        // error".
                        bundle.callback.onFail(100000, "data error");
                    }
                }

                // The error record holds the endpoint, the error code as text and the built query,
                // or an empty string when params is null.
                ErrorData data = new ErrorData();
                data.setUrl(HttpSignHelper.getDeviceInfoByType(2));
                data.setCode(errorCode + "");
                data.setParam(params == null ? "" : params.buildParameter());
                data.setMsg(errorMsg);
                reportResult(start, false, data, bundle);
            }
        });
    }

    private void handleResponse(BaseVideoListView listView, SpaceBean spaceBean, EntranceBundle bundle, long start, ContentSdkBaseImgoHttpParams params) {
        if (bundle.callback != null) {
            try {
                // The reply's config is stored and loading starts only when the store is ready;
                // otherwise nothing further happens and no callback is made.
                if (spaceBean != null && spaceBean.data != null) {
                    if (SspConfigStore.getInstance().isReady()) {
                        SspConfigStore.getInstance().setSpaceConfig(spaceBean.data);
                        listView.startLoading();
                        reportResult(start, true, null, bundle);
                    }
                } else {
                    // A reply without data fails with code 100003 and an empty message. The view
                    // still starts loading when the store is ready, and a failure report is sent.
                    bundle.callback.onFail(100003, "");
                    ErrorData data = new ErrorData();
                    data.setUrl(HttpSignHelper.getDeviceInfoByType(2));
                    data.setCode("100003");
                    data.setMsg("data is null");
                    data.setParam(params == null ? "" : params.buildParameter());
                    // 数据格式异常
                    if (SspConfigStore.getInstance().isReady()) {
                        listView.startLoading();
                    }
                    reportResult(start, false, data, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.callback.onFail(100000, "data error");
            }
        }
    }

    /**
     * The report label comes from mode: 2 gives "card", 3 gives "immersion" and any other value
     * "vod". Only modes 2 and 3 get this far, because startRequest returns early for other modes.
     */
    protected void reportResult(long start, boolean res, ErrorData errData, EntranceBundle bundle) {
        if (bundle != null) {
            VideoSDKReport.getInstance().reportTimeCostWithExtra(start, res, errData, bundle.mode == 2 ? "card" : (bundle.mode == 3 ? "immersion" : "vod"));
        }
    }

}
