/*
 * Builds the map for a player video-view (pvv) report. The constructor sets the inherited bid and
 * pulls five decoder and startup values out of the caller's map. The build step puts act, bid and
 * those five fields, then merges getCommonParams and getParameter(param), so those merged maps can
 * override any key put before them. Both the constructor and the build step log the act value.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.rallerel.imgo.util2.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - vv统计
 */

public class PlayerVideoVvBean extends BaseBean {

    //定制通用的字段
    public String codec_type;/** 外部传递参数； 播放内核类型*/
    public String cost_time;/** 外部传递参数；起播时长*/
    public String hard_decode ;//解码种类
    public String decode_type;//添加硬解码类型
    public String memory_play;//是否开启记忆播放
    public String act = ACT_PVV;
    public HashMap<String, String> param;

    /**
     * 构造函数
     * @param context
     * @param param HashMap<String,String> 字段：
     *              codec_type 播放内核类型，
     *              cost_time 起播时长
     *              hard_decode 解码种类，
     *              decode_type 硬解码类型，
     *              memory_play 是否开启记忆播放
     */
    public PlayerVideoVvBean(Context context, HashMap<String, String> param) {

        super(context,param);
        bid = BID_PVV;
        //获取字段的值
        codec_type = String.valueOf(getMapValues(param, KeysContants.PlayerVvParams.CODEC_TYPE.name().toLowerCase()));
        cost_time = String.valueOf(getMapValues(param, KeysContants.PlayerVvParams.COST_TIME.name().toLowerCase()));
        hard_decode = String.valueOf(getMapValues(param, KeysContants.PlayerVvParams.HARD_DECODE.name().toLowerCase()));
        decode_type = String.valueOf(getMapValues(param, KeysContants.PlayerVvParams.DECODE_TYPE.name().toLowerCase()));
        memory_play = String.valueOf(getMapValues(param, KeysContants.PlayerVvParams.MEMORY_PLAY.name().toLowerCase()));
        this.param = param;
        AppLogger.log("big_data_sdk", "#############  PlayerVideoVvBean  act = " + act);


    }

    /**
     * 获取 vv  参数
     * @return
     */
    public Map<String,String> getPlayerVideoVvParams(){

        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        // Writes the static BID_PVV directly; the constructor copied the same value into the
        // inherited bid.
        map.put(KeysContants.PlayerCommonParams.BID.getValue(), BID_PVV);
        map.put(KeysContants.PlayerVvParams.CODEC_TYPE.getValue(), codec_type);
        map.put(KeysContants.PlayerVvParams.COST_TIME.getValue(), cost_time);
        map.put(KeysContants.PlayerVvParams.HARD_DECODE.getValue(), hard_decode);
        map.put(KeysContants.PlayerVvParams.DECODE_TYPE.getValue(), decode_type);
        map.put(KeysContants.PlayerVvParams.MEMORY_PLAY.getValue(), memory_play);

        //各自子类通用param
        map.putAll(getCommonParams());
        // Merged last, so keys that getParameter derives from param replace the five decoder
        // values and act or bid.
        map.putAll(getParameter(param));

        AppLogger.log("big_data_sdk", "#############  PlayerVideoVvBean getPlayerVideoVvParams() act = " + act);
        return map;
    }



    //-------------------------------- 常量 ----------------------------------------
    /**
     * bid参数，事件值，
     */
    public static String BID_PVV = "27.8.2";

    /**
     * act常量
     */
    public static  String ACT_PVV = "pvv";


}
