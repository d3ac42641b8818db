/*
 * Starts a feed or immersion video screen for a host app. loadAd first checks that SDK
 * authorization and channel configuration are in place. requestFeedAd then builds the matching
 * fragment, hands it to the caller's callback right away and fetches the space configuration over
 * HTTP. When the response arrives, the configuration is stored in SspConfigStore and the fragment
 * is told to load its data; on HTTP failure a default configuration is stored instead. Outcomes
 * are reported to VideoSDKReport with the time elapsed since the request began.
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
import com.cyvenor.ssp.feed.fragment.FeedFragment;
import com.cyvenor.ssp.fragment.RootFragment;
import com.cyvenor.ssp.fragment.SspFragment;
import com.cyvenor.ssp.immersion.ui.ImmersionVideoFragment;
import com.cyvenor.ssp.net.ContentSdkBaseImgoHttpParams;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;

public class FeedAdLoader {

    /**
     * A null bundle or callback ends the call with no notification, since there is nowhere to send
     * one.
     */
    public void loadAd(Context context, EntranceBundle bundle) {
        if (bundle == null || bundle.callback == null) {
            return;
        }
        if (!checkSdkReady(bundle.callback)) {
            return;
        }
        if (null != bundle.entranceInfo) {
            AppInfo.setContentId(bundle.entranceInfo.getContentId());
        }
        requestFeedAd(context, bundle);
    }

    /**
     * The checks run in a fixed order and the first failure wins: auth status, then the presence
     * of the SSP config, the channel, the SDK config and the SDK config status. Failures that
     * carry a status add it to 100000, so an auth status of 5 reports 100005.
     */
    private boolean checkSdkReady(MgSspSdkCallback callback) {
        if (0 != SspConfigStore.getInstance().getAuthStatus()) {
            callback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
            return false;
        }

        if(SspConfigStore.getInstance().getSspConfig() != null){
            SspConfigStore.getInstance().getSspConfig();
            // An empty channel reports the fixed code 100001 whatever the status.
            if (TextUtils.isEmpty(ConfigInfo.getChannel())) {
                callback.onFail(100001, "渠道异常");
                return false;
            }

            if (null == SspConfigStore.getInstance().getSdkConfig()) {
                callback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
                return false;
            }

            // Only an SDK config status of 0 counts as ready; a status of 7 falls through and
            // reports 100007.
            if (null != SspConfigStore.getInstance().getSdkConfig() && 0 == SspConfigStore.getInstance().getSdkConfig().getStatus()) {
                return true;
            }

            callback.onFail(100000 + SspConfigStore.getInstance().getSdkConfig().getStatus(), "渠道异常");
        } else {
            callback.onFail(100000 + SspConfigStore.getInstance().getAuthStatus(), "初始化没有成功");
        }
        return false;
    }

    private void requestFeedAd(Context context, EntranceBundle bundle) {
        if (context == null || bundle == null) {
            return;
        }

        // Captured before any work so that reportResult measures the whole load, including the
        // HTTP round trip.
        final long startTime = System.currentTimeMillis();
        TaskStarter mHttpRequest = new TaskStarter(context);
        final ContentSdkBaseImgoHttpParams params = HttpSignHelper.createSignedParams();
        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        if (bundle.entranceInfo != null) {
            AppInfo.setContentId(bundle.entranceInfo.getContentId());
            params.put("spaceId", AppInfo.getSpaceId());
        }
        if (null != sdkConfig) {
            params.put("cxid", sdkConfig.getCxid());
        }

        // mode 2: feed list, mode 3: immersion list
        RootFragment fragment = null;
        // Any mode other than 2 or 3 leaves fragment null, and the method returns below without
        // notifying the callback.
        if (bundle.mode == 2) {
            fragment = new FeedFragment();
            ((FeedFragment) fragment).setSdkCallback(bundle.callback);
            ((FeedFragment) fragment).setEntranceInfo(bundle.entranceInfo);
        } else if (bundle.mode == 3) {
            fragment = new ImmersionVideoFragment();
            ((ImmersionVideoFragment) fragment).setSdkCallback(bundle.callback);
            ((ImmersionVideoFragment) fragment).setEntranceInfo(bundle.entranceInfo);
        }
        if(fragment == null){
            return;
        }
        final RootFragment rootFragment = fragment;
        // The fragment is delivered before its data exists, so the host can show it at once while
        // requestData fills it after the response.
        bundle.callback.onStarted(rootFragment);

        // The request is encrypted, times out after 10000 ms and goes to the address returned for
        // type 2, which the failure reports reuse as their url.
        mHttpRequest.setEncrypt(true)
                .setTimeout(10000)
                .startRequest(HttpSignHelper.getDeviceInfoByType(2), params, new ImgoHttpCallBack<SpaceBean>() {
                    @Override
                    public void deliverResult(SpaceBean responseBean) {
                        // A null body notifies the caller with 100002 and then also runs
                        // onFailWithResult, so the fallback configuration there can still load the
                        // fragment.
                        if (responseBean == null) {
                            if (bundle.callback != null) {
                                bundle.callback.onFail(100002, "http vast format error");
                            }
                            onFailWithResult(responseBean, 100002, 100002, "http vast format error", null);
                        } else {
                            handleAdResponse((SspFragment)rootFragment, responseBean, bundle, startTime, params);
                        }
                    }

                    @Override
                    public void onFailWithResult(@Nullable SpaceBean spaceBean, int errCode, int status, @Nullable String msg, @Nullable Throwable throwable) {
                        super.onFailWithResult(spaceBean, errCode, status, msg, throwable);
                        if (bundle.callback != null) {
                            try {
                                // If the store is ready, a default space config with autoPlay set
                                // to 1 is installed so the fragment can still load; the attempt is
                                // reported as a success here and then as a failure below.
                                if (SspConfigStore.getInstance().isReady()) {
                                    SspSpaceConfig spaceConfig = new SspSpaceConfig();
                                    spaceConfig.autoPlay = 1;
                                    SspConfigStore.getInstance().setSpaceConfig(spaceConfig);
                                    if((SspFragment)rootFragment != null){
                                        ((SspFragment) rootFragment).requestData();
                                    }
                                    reportResult(startTime, true, null, bundle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while applying the fallback becomes code 100000
                                // for the caller.
                                bundle.callback.onFail(100000, "data error");
                            }
                        }
                        // The failure report carries the HTTP status as its code and the signed
                        // request parameters, or an empty string when there are none.
                        ErrorData d = new ErrorData();
                        d.setUrl(HttpSignHelper.getDeviceInfoByType(2));
                        d.setCode(status + "");
                        d.setParam(params == null ? "" : params.buildParameter());
                        d.setMsg(msg);
                        reportResult(startTime, false, d, bundle);
                    }

                    @Override
                    public void redeliverResult(SpaceBean responseBean) {
                    }
                });
    }

    /**
     * Stores the returned space config and starts the fragment's data load only when
     * SspConfigStore is ready; when it is not, nothing is reported or called. A response without
     * data reports 100003 with an empty message, and any exception reports 100000.
     */
    private void handleAdResponse(SspFragment fragment, SpaceBean spaceBean, EntranceBundle bundle, long startTime, ContentSdkBaseImgoHttpParams params) {
        if (bundle.callback != null) {
            try {
                if (spaceBean != null && spaceBean.data != null) {
                    if (SspConfigStore.getInstance().isReady()) {
                        SspConfigStore.getInstance().setSpaceConfig(spaceBean.data);
                        fragment.requestData();
                        reportResult(startTime, true, null, bundle);
                    }
                } else {
                    bundle.callback.onFail(100003, "");
                    ErrorData d = new ErrorData();
                    d.setUrl(HttpSignHelper.getDeviceInfoByType(2));
                    d.setCode("100003");
                    d.setMsg("data is null");
                    d.setParam(params == null ? "" : params.buildParameter());
                    reportResult(startTime, false, d, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.callback.onFail(100000, "data error");
            }
        }
    }

    /**
     * Tags the timing report by mode: 2 gives card, 3 gives immersion and any other value gives
     * vod; a null bundle sends nothing.
     */
    protected void reportResult(long startTime, boolean isSuccess, ErrorData errorData, EntranceBundle bundle) {
        if (bundle != null) {
            VideoSDKReport.getInstance().reportTimeCostWithExtra(startTime, isSuccess, errorData, (bundle.mode == 2) ? "card" : (bundle.mode == 3) ? "immersion" : "vod");
        }
    }
}
