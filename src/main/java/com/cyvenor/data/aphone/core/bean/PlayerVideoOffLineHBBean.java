/*
 * Builds the map for an offline playback heartbeat (oflhb). The constructor takes a landscape
 * snapshot and keeps the caller's map. The build step puts act, bid, isfull and a list entry,
 * merges the common params, and finally copies the caller's whole map on top. Caller entries
 * therefore override every earlier key.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - 离线心跳统计
 */

public class PlayerVideoOffLineHBBean extends BaseBean {


    public String act = ACT_OFLHB;//oflhb：离线播放心跳
    public String isfull;//是否全屏：0-否，1-是
    public String bid = OFLHB_BID;//离线播放心跳
    public HashMap<String, String> param;//oflhb：离线播放心跳

    //常量
    public static String ACT_OFLHB = "oflhb";//oflhb：离线播放心跳
    public static String OFLHB_BID = "2.3.10";//OFLHB_BID


    /**
     * 构造函数
     * @param context
     * @param param
     */
    public PlayerVideoOffLineHBBean(Context context, HashMap<String, String> param) {
        super(context, param);
        // Orientation is captured once at construction: "1" for landscape, "0" otherwise.
        isfull = DeviceInfo.isLandscape(context)?"1":"0";
        this.param = param;
    }


    /**
     * 获取 oflhb   参数
     * @return
     */
    public Map<String,String> getPlayerVideoHeartbeatParams(){

        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.OffLineHb.BID.getValue(), bid);
        map.put(KeysContants.OffLineHb.ISFULL.getValue(), isfull);
        // With a null param, neither the list entry nor the final copy is added, and the map holds
        // only the fixed keys and the common params.
        if( param != null ){
            // String.valueOf on a missing key gives the text "null", so an absent list is sent as
            // "null", not omitted.
            String temp = String.valueOf(param.get(KeysContants.OffLineHb.LIST.getValue()));
            map.put(KeysContants.OffLineHb.LIST.getValue(), temp );
        }


        //各自子类通用param
        map.putAll(getCommonParams());

        //离线播放
        if( param != null ){
            // Copied last, so a list value present in param replaces the string form put above,
            // and any act, bid or isfull in param overrides the bean's own.
            map.putAll(param);
        }

        return map;
    }



}
