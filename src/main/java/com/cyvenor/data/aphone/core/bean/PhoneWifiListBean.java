/*
 * Builds the Wi-Fi log request from the network name, MAC, IP and list string given to the
 * constructor. getApplsParams puts them under PhoneWifi keys, adds the inherited common params and
 * logs the result.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.rallerel.imgo.util2.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * WIFI列表日志实体
 */
public class PhoneWifiListBean extends BaseBean {

    public static String ACT_APPLS = "wifi";

    public String act;
    public String bid;
    public String wname;
    public String wmac;
    public String wip;
    public String wls;

    public PhoneWifiListBean(Context context, String wname, String wmac, String wip, String wls) {
        super(context);
        act = ACT_APPLS;
        this.wls = wls;
        this.wname = wname;
        this.wmac = wmac;
        this.wip = wip;
    }


    /**
     * WIFI信息日志接口参数
     */
    public Map<String, String> getApplsParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.PhoneWifi.ACT.getValue(), act);
        params.put(KeysContants.PhoneWifi.WIP.getValue(), wip);
        params.put(KeysContants.PhoneWifi.WNAME.getValue(), wname);
        params.put(KeysContants.PhoneWifi.WMAC.getValue(), wmac);
        params.put(KeysContants.PhoneWifi.WLS.getValue(), wls);
        // Merged after the Wi-Fi fields, so a common key with the same name overrides them.
        params.putAll(getCommonParams());
        // The whole map, including the MAC and IP, is written to the log under the tag
        // big_data_sdk.
        AppLogger.log("big_data_sdk", "###############   getApplsParams(): " + params);
        return params;
    }


}
