/*
 * Builds the aplay log. The caller's player map is copied first, then the fixed act, bid and idx
 * values are added, then three inherited parameter groups.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Vv日志类
 */
public class PlayerVideoAPlayVvBean extends BaseBean {

    public static String ACT_APLAY = "aplay";

    public static final String APLAY_BID = "2.1.1.1.1";

    public String act;
    /**
     * Declaring bid here hides the bid inherited through BaseBean, so APLAY_BID is seen only
     * through this class.
     */
    public String bid;


    public HashMap<String, String> param;

    public PlayerVideoAPlayVvBean(Context context, HashMap<String, String> param) {
        super(context, param);
        act = ACT_APLAY;
        this.bid = APLAY_BID;
        this.param = param;
    }


    public Map<String, String> getPlayerVideoAPlayVvParams() {
        Map<String, String> map = new HashMap<>();
        // Copied first, so every later put or putAll wins on a shared key; idx is "0" unless a
        // later group sets it.
        map.putAll(param);
        map.put(KeysContants.Aplay.ACT.getValue(), act);
        map.put(KeysContants.Aplay.BID.getValue(), bid);
        map.put(KeysContants.Aplay.IDX.getValue(), "0");
        map.putAll(getCommonParams());
        map.putAll(getPlayerCommon());
        map.putAll(getPlayerVvCommon());
        return map;
    }
}
