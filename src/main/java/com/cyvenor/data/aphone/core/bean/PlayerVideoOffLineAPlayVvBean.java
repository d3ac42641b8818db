/*
 * Builds the key-value map for an offline play (aplay) report. The fixed act, a bid value and an
 * empty index are put first, then four inherited parameter maps are merged in the order shown, so
 * a later map overrides earlier keys.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - 离线播放VV
 */

public class PlayerVideoOffLineAPlayVvBean extends BaseBean {


    /**
     * Instance copy of the static ACT_APLAY, taken when the object is created.
     */
    public String act = ACT_APLAY;//aplay：播放播放
    /**
     * This field hides any inherited field of the same name, and the map sends this one. It holds
     * the same text as APLAY_BID.
     */
    public String bid = "2.1.1.3";
    public HashMap<String, String> param;//离线播放参数

    //常量
    public static String ACT_APLAY = "aplay";//aplay：播放播放
    public static final String APLAY_BID = "2.1.1.3";//APLAY_BID


    /**
     * 构造函数
     * @param context
     * @param param
     */
    public PlayerVideoOffLineAPlayVvBean(Context context, HashMap<String, String> param) {
        super(context, param);
        // Kept here as well as being passed to the base constructor.
        this.param = param;
    }


    /**
     * 获取 vv  /aplay  参数
     * @return
     */
    public Map<String,String> getPlayerVideoAPlayVvParams(){

        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.Aplay.ACT.getValue(), act);
        map.put(KeysContants.Aplay.BID.getValue(), bid);
        // The index key is always sent as an empty string for offline play.
        map.put(KeysContants.Aplay.IDX.getValue(), "");

        //各自子类通用param
        map.putAll(getCommonParams());

        //播放器业务定制的Params
        map.putAll(getPlayerCommon());
        // Merged after getPlayerCommon, so keys it shares with that map take its value.
        map.putAll(getPlayerVvCommon());
        //离线播放
        map.putAll(getPlayerOflineVvCommon());


        return map;
    }





}
