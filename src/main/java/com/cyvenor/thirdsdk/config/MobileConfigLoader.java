/*
 * Requests server-side switches for merged playback, the P2P delay, TCP keep-alive and P2P on
 * Wi-Fi and on cellular, then saves them to preferences, where SwitchConfig reads the delay and
 * keep-alive flags. fetchConfig issues the request, and redeliverResult hands the entity to
 * saveConfig while deliverResult does nothing. Callers share one instance through getInstance.
 */
package com.cyvenor.thirdsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.net.ImgoHttpCallBack;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.entity.MobileConfigEntity;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.PreferencesUtil;
import com.cyvenor.task.TaskStarter;

/**
 * 服务端控制配置
 */

public class MobileConfigLoader {

    private Context context;
    /**
     * Created lazily by getInstance, and the first Context passed is the one kept.
     */
    private static MobileConfigLoader instance;

    private MobileConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Writes only when data is present, and a string switch counts as on only when it equals "1",
     * so an empty value or any other value stores false. The two P2P keys are written only when
     * the p2p block exists and keep their earlier values otherwise; for example, wifi=1 with cn=0
     * stores p2p_open as true and p2p_open_cn as false.
     */
    private void saveConfig(MobileConfigEntity mobileConfigEntity) {
        if (mobileConfigEntity == null||mobileConfigEntity.data == null) {
            return;
        }
        PreferencesUtil.saveLong("player_merge", mobileConfigEntity.data.play_merge);
        PreferencesUtil.saveBoolean("p2p_delay",
                !TextUtils.isEmpty(mobileConfigEntity.data.huawei_p2p_lazy)&&mobileConfigEntity.data.huawei_p2p_lazy.equals("1"));
        PreferencesUtil.saveBoolean("tcp_alive",
                !TextUtils.isEmpty(mobileConfigEntity.data.tcp_keeplive)&&mobileConfigEntity.data.tcp_keeplive.equals("1"));
        if(mobileConfigEntity.data.p2p != null) {
            PreferencesUtil.saveBoolean("p2p_open",mobileConfigEntity.data.p2p.wifi == 1);
            PreferencesUtil.saveBoolean("p2p_open_cn",mobileConfigEntity.data.p2p.cn == 1);
        }
    }

    public static MobileConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MobileConfigLoader(context);
        }
        return instance;
    }

    public void fetchConfig() {
        TaskStarter client = new TaskStarter(context);
        if (client == null) {
            return;
        }
        ImgoHttpParams imgoHttpParams=new ImgoHttpParams();
        // Names the switches the server should return, as one comma-separated value.
        imgoHttpParams.put("code","rootSwitch,p2pSwitch,play_merge,tcp_keeplive");
        imgoHttpParams.put("cxid",AppInfo.getCxid());
        // The timeout is set to 1000, and results are applied only from redeliverResult.
        client.setTimeout(1000).setCacheable(true).startRequest(ApiEndpoints.getMobileConfigUrl(), imgoHttpParams, new ImgoHttpCallBack<MobileConfigEntity>() {
            @Override
            public void deliverResult(MobileConfigEntity mobileConfigEntity) {
            }

            @Override
            public void redeliverResult(MobileConfigEntity mobileConfigEntity) {
                if (mobileConfigEntity==null||mobileConfigEntity.data==null) {
                    return;
                }
                saveConfig(mobileConfigEntity);
            }
        });
    }

}
