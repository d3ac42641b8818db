/*
 * Brings the SDK up in two stages: a local setup that runs once, covering app info, the ad
 * factory, the HTTP client, reporting, logging and thread pools, and then a signed request whose
 * reply decides the authorization state. init2 runs initSdk, stores the caller's config in
 * SspConfigStore and sends the request. The HTTP callback turns each outcome into a result code,
 * reports the time taken and, on a successful reply, copies server settings into AppInfo, the
 * player, the download helpers and the store. A raw copy of the response data is kept in
 * preferences under temp_offline_type and is blanked when the request fails, and remote config and
 * player config loads follow on a separate thread.
 */
package com.cyvenor.ssp.auth;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.data.MgtvPlayerConstants;
import com.rallerel.imgo.device.DeviceUtil;
import com.rallerel.imgo.c.threadpool.ThreadPoolManager;
import com.rallerel.imgo.c.threadpool.ThreadPools;
import com.rallerel.imgo.log.LogDispatcher;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.mgmi.ssp.MGTVAdFactory;
import com.cyvenor.data.aphone.core.DataCollector;
import com.cyvenor.ssp.MgSspInitCallback;
import com.cyvenor.ssp.PlayStatReporter;
import com.cyvenor.ssp.SspCore;
import com.cyvenor.ssp.apkDownload.ApkDownloadManager;
import com.cyvenor.ssp.bean.InitBean;
import com.cyvenor.ssp.bean.config.ConfigInfo;
import com.cyvenor.ssp.net.ContentSdkBaseImgoHttpParams;
import com.cyvenor.ssp.net.HttpSignHelper;
import com.cyvenor.ssp.utils.DownloadConfigHelper;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpClientUtil;
import com.cyvenor.task.http.HttpClientUtil.HttpClientConfig;
import com.cyvenor.task.http.HttpResponseObject;
import com.cyvenor.thirdsdk.config.ConfigManager;
import com.cyvenor.thirdsdk.config.MobileConfigLoader;
import com.cyvenor.thirdsdk.config.PlayerConfigManager;
import com.cyvenor.thirdsdk.config.SwitchConfig;
import com.cyvenor.thirdsdk.datareport.VideoSDKReport;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SspInitializer {
    /**
     * Guard for initSdk, shared by the whole process; it is set only after every setup step has
     * finished, so a step that throws leaves it false and the next call repeats the whole setup.
     */
    private static boolean initialized;

    /**
     * Returns silently on a null context, without calling the callback. The callback methods below
     * close over startTime and httpParams, so every time-cost report measures from this call and
     * can attach the exact parameters that were sent.
     */
    public void init2(final Context context, ConfigInfo config, final MgSspInitCallback callback) {
        if (context == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        initSdk(context, config);
        TaskStarter httpClient = new TaskStarter(context);
        // Stored before the request starts, so handleInitResult can read the mid back from the
        // store.
        SspConfigStore.getInstance().setSspConfig(config);

        // Signed parameters built from the config, then extended with the package name and mid;
        // the same object is turned back into a string for the error reports.
        final ContentSdkBaseImgoHttpParams httpParams = HttpSignHelper.createSignedParamsWithAuth(config);
        httpParams.put("pkg", context.getPackageName());
        httpParams.put("mid", config.getMid());

        // Retries are on and the timeout value 10000 is passed to the client as is; the endpoint
        // returned by getDeviceInfoByType for 1 is reused as the URL in every error report.
        httpClient.setRetryEnabled(true)
                .setTimeout(10000)
                .startRequest(HttpSignHelper.getDeviceInfoByType(1), httpParams, new ImgoHttpCallBack<InitBean>() {

                    @Override
                    public void redeliverResult(InitBean initBean) {
                    }

                    @Override
                    public void deliverResult(InitBean initBean) {
                        // A null parsed bean is reported as code 100002, both to the caller and in
                        // the time-cost report.
                        if (initBean == null) {
                            if (null != callback) {
                                callback.onResult(100002, "http vast format error");
                            }
                            ErrorData errorData = new ErrorData();
                            errorData.setUrl(HttpSignHelper.getDeviceInfoByType(1));
                            errorData.setCode("100002");
                            errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                            errorData.setMsg("http vast format error");
                            reportInitResult(startTime, false, errorData);

                            System.out.println("init http vast format erro");
                        } else {
                            // Any non-null bean goes to handleInitResult, and the background loads
                            // below start whatever status the bean carries, even when the server
                            // refused.
                            handleInitResult(context, initBean, callback, startTime, httpParams);
                            // The config and player loads run on a plain new thread so this
                            // callback is not held up; they begin only after handleInitResult has
                            // returned.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initConfig(context);
                                    initPlayer(context);
                                    initExtra(context);
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailWithResult(@Nullable InitBean bean, int responseCode, int callStatus, @Nullable String errorMsg, @Nullable Throwable throwable) {
                        // Transport or server failure: the caller gets 110000, the report code is
                        // the call status, and the message is filled in only when a throwable is
                        // present.
                        super.onFailWithResult(bean, responseCode, callStatus, errorMsg, throwable);
                        if (null != callback) {
                            callback.onResult(110000, "init fail");
                        }
                        ErrorData errorData = new ErrorData();
                        errorData.setUrl(HttpSignHelper.getDeviceInfoByType(1));
                        errorData.setCode(callStatus + "");
                        errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                        if (throwable != null) {
                            errorData.setMsg(throwable.getMessage());
                        }
                        // Blanks the saved response copy, so a value from an earlier run does not
                        // remain after a failed request.
                        clearOfflineType();
                        reportInitResult(startTime, false, errorData);
                    }

                    @Override
                    protected InitBean parseResponse(HttpResponseObject response) throws Exception {
                        if (null != response) {
                            saveOfflineType(response.data);
                        }
                        return super.parseResponse(response);
                    }
                });
    }

    /**
     * Does nothing at all when callback is null, so the store's auth status and the server
     * settings are then left untouched. init2 passes only non-null beans. Missing data maps to
     * 100003, a data status of 0 means success, and any other status s becomes 100000 + s, so 4
     * gives 100004. Any exception in between reaches the caller as 100000 with no time-cost
     * report; if it is thrown after the success call, the caller receives two results.
     */
    private void handleInitResult(Context context, InitBean initBean, MgSspInitCallback callback, long startTime, ContentSdkBaseImgoHttpParams httpParams) {
        if (null != callback) {
            try {
                boolean valid = initBean != null & initBean.data != null;
                if (valid) {
                    if (initBean.data.getStatus() == 0) {
                        // Auth status 0 together with this data object is what
                        // SspConfigStore.isReady checks, along with the app key.
                        SspConfigStore.getInstance().setAuthStatus(0);
                        SspConfigStore.getInstance().setSdkConfig(initBean.data);
                        // 渠道号
                        AppInfo.setCxid(initBean.data.getCxid());
                        AppInfo.setRtype(initBean.data.getRtype());
                        AppInfo.setRender(initBean.data.getRender() == 1);
                        AppInfo.setSupportVip(initBean.data.getSupportVip() == 1);
                        AppInfo.setVipVideoHint(initBean.data.getVipVideoHint());
                        AppInfo.setVodSoundOff(initBean.data.getVodSoundOff() == 1);
                        if (SspConfigStore.getInstance().getSspConfig() != null)
                        AppInfo.setMid(SspConfigStore.getInstance().getSspConfig().getMid());
                        // The pid conversion has its own catch, so a failure here skips only this
                        // field and not the rest of the setup.
                        try {
                            AppInfo.setLmFrontPid(String.valueOf(initBean.data.getLmFrontPid()));
                        } catch (Throwable ignored) {
                        }
                        PlayerConfigManager.setValidToken(initBean.data.getTokenA(), initBean.data.getPdata());
                        // 使能记忆播放
                        PlayerUtil.setEnabled(initBean.data.getSaveBreakPoint() == 1);
                        // The caller learns of success before the time-cost report, and before the
                        // download, stat and domain settings below are applied.
                        callback.onResult(0, "success");

                        reportInitResult(startTime, true, null);

                        ApkDownloadManager.getInstance().init();
                        PlayStatReporter.setStatType(initBean.data.getQmSdk());
                        PlayStatReporter.init(context);
                        // 域名配置
                        ServerUrls.domainConfig = initBean.data.getGlobalConf();
                        // 离线下载
                        DownloadConfigHelper.setDownloadServerConfig(initBean.data.getDownloadServerConfig());
                        DownloadConfigHelper.setMaxDownloadTaskNum(initBean.data.getMaxDownloadTaskNum());
                        DownloadConfigHelper.setDownloadUrlHls(initBean.data.getDownloadUrlHls());
                        DownloadConfigHelper.setDownloadUrlMp4(initBean.data.getDownloadUrlMp4());
                        DownloadConfigHelper.setMaxOfflineDownloadSpeedKB(initBean.data.getMaxOfflineDownloadSpeedKB());
                    } else {
                        callback.onResult(100000 + initBean.data.getStatus(), "");
                        ErrorData errorData = new ErrorData();
                        errorData.setUrl(HttpSignHelper.getDeviceInfoByType(1));
                        errorData.setCode(initBean.data.getStatus() + "");
                        errorData.setMsg("code is wrong");
                        errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                        reportInitResult(startTime, false, errorData);
                        System.out.println("init initBean.data.getStatus() = " + initBean.data.getStatus());
                    }
                } else {
                    callback.onResult(100003, "");
                    ErrorData errorData = new ErrorData();
                    errorData.setUrl(HttpSignHelper.getDeviceInfoByType(1));
                    errorData.setCode("100003");
                    errorData.setMsg("data is null");
                    errorData.setParam(httpParams == null ? "" : httpParams.buildParameter());
                    reportInitResult(startTime, false, errorData);
                    System.out.println("init data is null ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(100000, "data error");
                System.out.println("init data error  " + e.getStackTrace());
            }
        }
    }

    /**
     * Runs once per process; later calls, even with a different config, return at once and keep
     * the first channel, sub-channel and mid.
     */
    public void initSdk(final Context context, ConfigInfo config) {
        if (initialized)
            return;
        initArea(context);
        AppInfo.setChannel(config.getChannel());
        AppInfo.setSubChannel(config.getSubChannel());
        AppInfo.setSdkVersion(SspCore.getInstance().getSdkVersion());
        // The platform name depends on the oversea flag, which is read after the area setup above.
        if (AppInfo.isOversea()) {
            AppInfo.setPlatform("android_videounion_oversea");
        } else {
            AppInfo.setPlatform("android_videounion");
        }

        AppInfo.setVersionName(SspCore.getInstance().getSdkVersion());
        // The user agent is sampletv-aplsdk- followed by the version name, which was just set to
        // the SDK version; the network interceptor reads it again on each request.
        AppInfo.setUserAgent("sampletv-aplsdk-" + AppInfo.getVersionName());
        // mgmi 初始化
        MGTVAdFactory.getInstance().setUuid(AppInfo.getUuid());
        MGTVAdFactory.getInstance().setOaid(AppInfo.getOaid());
        MGTVAdFactory.getInstance().setDid(AppInfo.getDid());
        MGTVAdFactory.getInstance().setAreaCode(AreaCodeManager.getAreaCode());
        MGTVAdFactory.getInstance().setIsOverSea(AppInfo.isOversea() ? 1 : 0);
        // Must be set before initMgmi, which passes MGSDK_PPID to the ad factory.
        MgtvPlayerConstants.MGSDK_PPID = config.getMid();

        // The TCP keep-alive switch both enables the connection pool and turns on the Connection
        // header rewrite in the interceptor.
        initNetwork(context, SwitchConfig.isTcpAliveEnabled());
        initMgmi(context);
        initReport(context);
        // 本地日志与线程池
        LogDispatcher.init(context, true);
        ThreadPools.init(ThreadPoolManager.newGroupBuilder("ThreadPool").build());
        LogUtil.i("INIT", "version:" + AppInfo.getVersionName(), true);
        initialized = true;
    }

    /**
     * When called from init2 this runs on the background thread, after initConfig.
     */
    public static void initPlayer(Context context) {
        LogUtil.i("INIT", "configPlayer", true);

        PlayerConfigManager.getInstance(context).loadConfig();
    }

    /**
     * Fetches the remote config, the recommend guid and the mobile config in that order; when
     * called from init2 these run on the background thread before the player config load.
     */
    public static void initConfig(Context context) {
        LogUtil.i("INIT", "initConfig", true);
        ConfigManager.getInstance(context).fetchConfig();
        ConfigManager.getInstance(context).fetchRecommendGuid();
        MobileConfigLoader.getInstance(context).fetchConfig();
    }

    public static void initArea(Context context) {
        AreaLanguageManager.getInstance().init(context);
        LogUtil.i("INIT", "initArea", true);
    }

    /**
     * Builds the shared HTTP client config: every request carries the _support header, and the
     * interceptor sets Connection and User-Agent per request.
     */
    private static void initNetwork(final Context context, final boolean keepAlive) {
        LogUtil.i("INIT", "initNetworkModule", true);
        HttpClientConfig clientConfig = new HttpClientConfig();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("_support", "10100001");
        clientConfig.setHeaders(headers);
        clientConfig.setConnectionPoolEnabled(keepAlive);
        clientConfig.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // With keep-alive on, only the host keepalive.video.example gets Connection:
                // Keep-Alive, and every other host is sent Close, so only that host's connections
                // are asked to stay open.
                if (keepAlive) {
                    Request.Builder builder = request.newBuilder();
                    if ("keepalive.video.example".equals(request.url().host())) {
                        builder.addHeader("Connection", "Keep-Alive");
                    } else {
                        builder.addHeader("Connection", "Close");
                    }
                    request = builder.build();
                }
                // 请求未带 User-Agent 时补上 SDK 的 User-Agent
                String userAgent = AppInfo.getUserAgent();
                // If the SDK user agent is empty, or the request already names one, the request
                // passes on unchanged. A request with no User-Agent, sent after setup, gets
                // sampletv-aplsdk- followed by the version name.
                if (!TextUtils.isEmpty(userAgent)) {
                    if (TextUtils.isEmpty(request.header("User-Agent"))) {
                        Request.Builder builder = request.newBuilder();
                        builder.addHeader("User-Agent", userAgent);
                        return chain.proceed(builder.build());
                    } else {
                        return chain.proceed(request);
                    }
                } else {
                    return chain.proceed(request);
                }
            }
        });
        HttpClientUtil.init(context, clientConfig);
    }

    private static void initExtra(Context context) {

    }

    /**
     * Skips the ad factory init silently when the context is not an Application, such as an
     * Activity; the ids set on the factory in initSdk stay in place.
     */
    private static void initMgmi(final Context context) {
        LogUtil.i("INIT", "initMgmi", true);
        if (context instanceof Application) {
            Application application = (Application) context;
            MGTVAdFactory.getInstance().init(application, AppInfo.getAppId(), MgtvPlayerConstants.MGSDK_PPID);
        }
    }

    /**
     * The collector is initialised before its common info is set; the GPS value comes from
     * preferences and defaults to an empty string.
     */
    public static void initReport(Context context) {
        LogUtil.i("INIT", "initReport", true);
        DataCollector.getInstance().init(context);
        VideoSDKReport.getInstance().onStartup();
        DataCollector.getInstance().setCommonInfo(AppInfo.getGuid(), DeviceUtil.getDeviceName(), AppInfo.getAppId(), "", "", PreferencesUtil.getStringOrDefault("PREF_GPS_MSG", ""), "0");
    }

    /**
     * Time is measured from the start captured in init2; failure paths pass an ErrorData and the
     * success path passes null.
     */
    private void reportInitResult(long startTime, boolean isSuccess, ErrorData errorData) {
        VideoSDKReport.getInstance().reportTimeCost(startTime, isSuccess, errorData);
    }

    /**
     * Keeps only object-shaped data; an array, a primitive or null leaves the earlier saved value
     * in place, and any storage error is swallowed.
     */
    private void saveOfflineType(JsonElement data) {
        try {
            if (data instanceof JsonObject) {
                PreferencesUtil.saveString("temp_offline_type", data.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes an empty string rather than removing the key, and swallows errors so the failure path
     * cannot throw from here.
     */
    private void clearOfflineType() {
        try {
            PreferencesUtil.saveString("temp_offline_type", "");
        } catch (Throwable ignored) {
        }
    }
}
