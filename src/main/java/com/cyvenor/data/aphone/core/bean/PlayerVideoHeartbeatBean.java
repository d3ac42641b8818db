/*
 * Builds the key-value map for a player heartbeat report. The constructor stores the playback
 * position and episode index and takes a landscape-or-not snapshot. getPlayerVideoHeartbeatParams
 * then puts these fields in, followed by the inherited common maps, and logs the result.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.rallerel.imgo.util2.AppLogger;
import com.cyvenor.data.aphone.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - 心跳统计
 */

public class PlayerVideoHeartbeatBean extends BaseBean{


    /**
     * Instance copy of the static ACT_HB, read once when the object is created.
     */
    public String act = ACT_HB;//hb：播放心跳
    public String ht;//当前进度
    public String idx;//当前播放分集
    public String isfull;//是否全屏：0-否，1-是

    //常量
    public static String ACT_HB = "hb";//hb：播放心跳

    /**
     * 构造函数
     * @param context
     * @param param
     * @param ht 当前进度
     * @param idx 当前播放分集
     */
    public PlayerVideoHeartbeatBean(Context context, HashMap<String, String> param, String ht, String idx) {
        super(context, param);
        this.ht = ht;
        this.idx = idx;
        // Orientation is read when the bean is created, not when the map is built, so a rotation
        // in between is not reflected.
        isfull = DeviceInfo.isLandscape(context)?"1":"0";
    }

    /**
     * 获取 心跳  参数
     * @return
     */
    public Map<String,String> getPlayerVideoHeartbeatParams(){

        // A fresh map per call, so callers may change the returned map without affecting the bean.
        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.Hb.HT.getValue(), ht);
        map.put(KeysContants.Hb.IDX.getValue(), idx);
        map.put(KeysContants.Hb.ISFULL.getValue(), isfull);


        //各自子类通用param
        map.putAll(getCommonParams());

        //播放器业务定制的Params
        map.putAll(getPlayerCommon());
        // The inherited maps are merged after the heartbeat keys, and a later put replaces an
        // earlier one for the same key. Any act, ht, idx or isfull key they also return therefore
        // wins.
        map.putAll(getPlayerHbCommon());

        // The whole map is written to the log on every call.
        AppLogger.log("big_data_sdk", "###############   getPlayerVideoHeartbeatParams(): " + map);
        return map;
    }



}
