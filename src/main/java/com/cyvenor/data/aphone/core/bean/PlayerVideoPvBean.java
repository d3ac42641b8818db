/*
 * Builds the map for a player page-view (ppv) report. The constructor sets the inherited bid to
 * BID_PPV and keeps the caller's map. The build step puts act and bid, then merges getCommonParams
 * and getParameter(param) in that order. Later keys replace earlier ones.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.rallerel.imgo.util2.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - pv统计
 */

public class PlayerVideoPvBean extends BaseBean {


    public String act = ACT_PPV;
    public HashMap<String, String> param;//播放器ppv的参数
    /**
     * 构造函数
     * @param context
     * @param param
     */
    public PlayerVideoPvBean(Context context, HashMap<String, String> param) {
        super(context, param);
        // Sets the inherited bid field rather than declaring a new one, so base-class code that
        // reads bid sees the ppv value.
        bid = BID_PPV;
        this.param = param;
        AppLogger.log("big_data_sdk", "#############  PlayerVideoPvBean  act = " + act);
    }

    /**
     * 获取 pv  参数
     * @return
     */
    public Map<String,String> getPlayerVideoPvParams(){

        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.PlayerCommonParams.BID.getValue(), bid);

        //各自子类通用param/param的统一处理
        map.putAll(getCommonParams());
        // The caller's parameters are processed by getParameter and merged last, so any key it
        // yields overrides act, bid and the common params.
        map.putAll(getParameter(param));

        AppLogger.log("big_data_sdk", "#############  PlayerVideoPvBean ()  act = " + act);
        return map;
    }



    //-------------------------------- 常量 ----------------------------------------
    /**
     * bid参数，事件值，
     */
    public static String BID_PPV = "27.8.1";
    /**
     * act常量
     */
    public static  String ACT_PPV = "ppv";



}
