/*
 * Fetches the remote configuration and installs its retry and host-retry settings into the global
 * RetryPolicy and HostRetryPolicy, and also fetches a recommendation GUID once and stores it in
 * preferences. fetchConfig posts a JSON PostData that describes the device and app, and both
 * success callbacks funnel into applyConfig. A first failure switches to the retry URL through the
 * fallbackAttempt counter kept on the instance. Callers share one instance through getInstance.
 */
package com.cyvenor.thirdsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.cyvenor.json.GsonUtils;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpResponseHandler;
import com.cyvenor.task.http.host.HostRetryPolicy;
import com.cyvenor.task.http.retry.RetryPolicy;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.thirdsdk.playcore.view.ImgoPlayerView;

import java.util.ArrayList;

public class ConfigManager {

    /**
     * Response shape for the GUID request: a status code plus the GUID string in data.
     */
    static class GUID implements JsonInterface {
        public int status;
        public String data;
    }

    /**
     * Created lazily by getInstance, and the Context passed on the first call is the one kept for
     * every later request.
     */
    public static ConfigManager instance;

    public Context context;

    /**
     * 开始拉取配置的重试次数
     */
    private int fallbackAttempt = 0;

    private ConfigManager(Context context) {
        this.context = context;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public void fetchConfig() {

        TaskStarter client = new TaskStarter(context);
        if (client == null) {
            return;
        }
        PostData postData = new PostData();
        postData.osType = "android";
        postData.versionCode = AppInfo.getVersionCode();
        postData.device = AppInfo.getDevice();
        postData.osVersion = AppInfo.getOsVersion();
        postData.channel = AppInfo.getChannel();
        postData.appVersion = AppInfo.getAppVersion();
        postData.mac = AppInfo.getMac();
        postData.cpuinfo = AppInfo.getCpuInfo();
        postData.imgoplayerVersion = ImgoPlayerView.getVersion();
        postData.chipMf = AppInfo.getChipMf();
        String s = GsonUtils.toJson(postData, PostData.class);
        // The device description travels as one JSON string in the request body under "args".
        HttpParams params = new ImgoHttpParams("post", "getConfig").put("args", s, HttpParams.Type.BODY);
        String url;
        // fallbackAttempt is 0 on the first call and becomes 1 after a failure, and nothing resets
        // it, so once the fallback has been used every later fetch on this instance goes to the
        // retry URL and a second failure is not retried.
        if (fallbackAttempt == 0) {
            url = ApiEndpoints.getConfigUrl();
        } else {
            url = ApiEndpoints.getRetryConfigUrl();
        }

        ArrayList<String> ignoredParam = new ArrayList<String>();
        ignoredParam.add("args");
        client.setIgnoredParams(ignoredParam).startRequest(url, params, new ImgoHttpCallBack<ConfigData>() {
            @Override
            public void deliverResult(ConfigData configData) {
                handleConfig(configData);
            }

            @Override
            public void redeliverResult(ConfigData configData) {
                handleConfig(configData);
            }

            @Override
            public void onFail(int status, int errCode, String msg, Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
                // 首次失败后改用备用地址再请求一次
                if (fallbackAttempt == 0) {
                    fallbackAttempt ++;
                    fetchConfig();
                }
            }

            private void handleConfig(ConfigData configData) {
                applyConfig(configData);
            }
        });
    }

    /**
     * 获取 recommend 需要的 GUID
     */
    public void fetchRecommendGuid() {
        // Skips the network entirely once AppInfo already reports a GUID.
        if (!TextUtils.isEmpty(AppInfo.getRecommendGuid())) {
            return;
        }
        TaskStarter client = new TaskStarter(context);
        if (client == null) {
            return;
        }

        String url = ApiEndpoints.getDistributeUrl();
        HttpParams params = new HttpParams();
        params.put("deviceid", AppInfo.getMac());

        // Only redeliverResult saves the GUID under "recommend_guid"; deliverResult is empty, so a
        // response that arrives only through deliverResult is not stored.
        client.setCacheable(true)
                .startRequest(url, params, new HttpResponseHandler<GUID>() {
                    @Override
                    public void deliverResult(GUID guid) {
                    }

                    @Override
                    public void redeliverResult(GUID guid) {
                        if (guid != null) {
                            PreferencesUtil.saveString("recommend_guid", guid.data);
                        }
                    }
                });
    }

    /**
     * Null data leaves the current policies untouched; otherwise both nested configs are passed on
     * as they are, null included, and cdnModule is not applied here.
     */
    public void applyConfig(ConfigData configData) {
        if (configData == null) {
            return;
        }

        RetryPolicy.setRetryConfig(configData.netRetry);

        HostRetryPolicy.setHostConfig(configData.n_netRetry);
    }

}
