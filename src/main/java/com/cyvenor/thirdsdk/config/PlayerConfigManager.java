/*
 * Fetches player settings from the play-config endpoint and passes them to the player and
 * data-report layers. A single lazily created instance keeps the context from the first
 * getInstance call. When a VideoPlayerConfig arrives, loadConfig's callback hands it to
 * PlayerConfigApplier, then copies the render type and three timeouts into PlayerUtil, and
 * initialises the flow reporter if it is not yet set up. setValidToken is a static pass-through to
 * the global player config and needs no instance.
 */
package com.cyvenor.thirdsdk.config;

import android.content.Context;
import android.os.Build;

import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.media.config.NetPlayConfigHelper;
import com.rallerel.media.global.MgtvPlayerGlobalConfig;
import com.cyvenor.task.TaskStarter;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.thirdsdk.datareport.playerconfig.PlayerConfigApplier;
import com.cyvenor.thirdsdk.datareport.playerconfig.VideoPlayerConfig;
import com.cyvenor.thirdsdk.playcore.flowreport.FlowReportManager;
import com.cyvenor.thirdsdk.playcore.utils.PlayerUtil;

/**
 * 播放器配置加载
 */
public class PlayerConfigManager {

    /**
     * Context used to build each request task; it is whatever the first getInstance caller passed
     * and stays for the life of the singleton.
     */
    private Context appContext;

    private static PlayerConfigManager instance;

    private PlayerConfigManager(Context context) {
        appContext = context;
    }

    /**
     * Creates the instance only on the first call; the context argument of every later call is
     * ignored.
     */
    public static PlayerConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerConfigManager(context);
        }
        return instance;
    }


    /**
     *  拉取配置参数
     */
    public void loadConfig() {
        // Builds the device and app description that the play-config endpoint receives. The result
        // arrives in deliverResult.
        TaskStarter request = new TaskStarter(appContext);
        HttpParams params = new HttpParams();
        params.put("mf", AppInfo.getManufacturer());
        params.put("mod", NetPlayConfigHelper.getMod());
        params.put("os", "android");
        params.put("sdk_version", Build.VERSION.SDK_INT + "");
        params.put("appVersion", AppInfo.getAppVersion());
        params.put("osVersion", AppInfo.getOsVersion());
        params.put("mac", AppInfo.getDeviceId());
        params.put("osType", AppInfo.getOsType());
        params.put("userId", String.valueOf(AppInfo.getUserId()));
        params.put("ticket", AppInfo.getTicket());
        params.put("channel", AppInfo.getChannel());
        params.put("terminal_code", 10);
        params.put("apiVersion", NetPlayConfigHelper.getApiVersion());
        params.put("cputy", NetPlayConfigHelper.getCputy());
        params.put("omxcn", NetPlayConfigHelper.getOmxcn());
        params.put("did", AppInfo.getDeviceId());
        if (request != null) {
            request.startTask(ApiEndpoints.getPlayConfigUrl(), params, new ImgoHttpCallBack<VideoPlayerConfig>() {

                @Override
                public void deliverResult(VideoPlayerConfig config) {
                    // The same config object goes to the data-report applier first and then to the
                    // player settings below.
                    PlayerConfigApplier.applyConfig(config);

                    PlayerConfigManager.this.applyConfig(config);
                    // The flow reporter is initialised and given the global config only while it
                    // is not yet initialised, so a later config delivery skips both steps.
                    if (!FlowReportManager.isReporterInited()) {
                        FlowReportManager.initReporter();
                        FlowReportManager.applyGlobalConfig();
                    }
                }

                // The config was already applied by deliverResult.
                @Override
                public void redeliverResult(VideoPlayerConfig config) {

                }
            });
        }
    }


    /**
     *  应用配置参数
     */
    private void applyConfig(VideoPlayerConfig config) {

        // Each value is copied into PlayerUtil as received, with no range check; config must be
        // non-null, since a null would throw at this first field read.
        PlayerUtil.setRenderType(config.render_type);

        PlayerUtil.setOpenTimeout(config.open_timeout);

        PlayerUtil.setRwTimeout(config.rw_timeout);

        PlayerUtil.setBufferTimeout(config.buffer_timeout);

    }


    /**
     *  设置valid_token
     */
    public static void setValidToken(String key, String token) {
        // Static, so it can be called before or without getInstance; key and token go straight to
        // the global player config.
        MgtvPlayerGlobalConfig.setValidToken(key, token);
    }

}
