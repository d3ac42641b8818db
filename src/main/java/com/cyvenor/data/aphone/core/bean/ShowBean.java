/*
 * Builds the map for a show event: act, the SDK version and then every entry of the caller's map.
 * No common params are merged, unlike the other beans.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * Show事件
 */

public class ShowBean extends BaseBean{
    public String act = ACT_SHOW;
    public HashMap<String, String> param;

    public ShowBean(Context context, HashMap<String, String> param) {
        // Uses the single-argument base constructor, so param is not handed to the base class.
        super(context);
        this.param = param;
    }

    public Map<String,String> getShowParams(){
        HashMap<String, String> map = new HashMap<String, String>();

        //动作代码，必要参数
        map.put(KeysContants.Click.ACT.getValue(), act);
        map.put(KeysContants.CommonParams.BDSV.getValue(), DeviceInfo.getSdkVersion());
        // Copied last, so caller entries override act and bdsv. param must not be null, because
        // putAll(null) throws a NullPointerException.
        map.putAll(param);

        return map;
    }

    //---------------------静态常量---------------------
    public static String ACT_SHOW = "show";

}
