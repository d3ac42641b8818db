/*
 * Builds the player buffering log. The constructor reads the buffer type and kind out of the
 * caller's map. getPlayerVideoBufferParams merges that map with act, those two values, the common
 * params and the player common params.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓冲日志类
 */
public class PlayerVideoBufferBean extends BaseBean {

    public static String ACT_PBUFFER = "pbuffer";

    public String act;
    public String buffer_type;
    public String buffer_kind;
    public HashMap<String, String> param;

    public PlayerVideoBufferBean(Context context, HashMap<String, String> param) {
        super(context, param);
        act = ACT_PBUFFER;
        // String.valueOf turns a missing value into the text "null", which is then sent under that
        // key.
        this.buffer_type = String.valueOf(getMapValues(param, KeysContants.PlayerBufferParams.BUFFER_TYPE.getValue()));
        this.buffer_kind = String.valueOf(
                getMapValues(param, KeysContants.PlayerBufferParams.BUFFER_KIND.getValue()));
        this.param = param;
    }


    /**
     * 获取缓冲日志参数
     */
    public Map<String, String> getPlayerVideoBufferParams() {
        Map<String, String> map = new HashMap<>();
        // Caller values go in first, and each later put or putAll overrides any key it shares with
        // them.
        map.putAll(param);
        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.PlayerBufferParams.BUFFER_TYPE.getValue(), buffer_type);
        map.put(KeysContants.PlayerBufferParams.BUFFER_KIND.getValue(), buffer_kind);
        //添加公共参数
        map.putAll(getCommonParams());
        //添加播放器公共参数
        map.putAll(getPlayerCommonParams());
        return map;
    }
}
