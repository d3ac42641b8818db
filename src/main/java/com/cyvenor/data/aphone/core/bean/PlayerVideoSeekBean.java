/*
 * Builds the map for a player seek report. The constructor reads seek_type from the caller's map.
 * The build step starts from a copy of the caller's map and layers act, seek_type, the common
 * params and the player common params over it, so the bean's values override caller entries with
 * the same keys.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Player - 拖动统计
 */

public class PlayerVideoSeekBean extends BaseBean {

    //定制通用的字段
    public String seek_type;//拖动方式

    public String act = ACT_PSEEK;
    public HashMap<String, String> param;

    /**
     * 构造函数
     * @param context
     * @param param HashMap<String,String> 字段：
     *              seek_type 拖动方式
     */
    public PlayerVideoSeekBean(Context context, HashMap<String, String> param) {
        super(context,param);
        //获取字段的值
        seek_type = String.valueOf(getMapValues(param, KeysContants.PlayerSeekParams.SEEK_TYPE.getValue()));
        this.param = param;
    }

    /**
     * 获取拖动 参数
     * @return
     */
    public Map<String,String> getPlayerVideoSeekParams(){

        HashMap<String, String> map = new HashMap<String, String>();
        // Copied first so the bean's own keys below replace it. param must not be null here,
        // because HashMap.putAll(null) throws a NullPointerException.
        map.putAll(param);
        //对应Key的组装
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.PlayerSeekParams.SEEK_TYPE.getValue(), seek_type);


        //各自子类通用param
        map.putAll(getCommonParams());

        //播放器业务定制的Params
        map.putAll(getPlayerCommonParams());


        return map;
    }


    //-------------------------------- 常量 ----------------------------------------
    /**
     * act常量
     */
    public static String ACT_PSEEK = "pseek";

}
