/*
 * Builds a DRM log request from a caller's map: getDrmParams sets act and the SDK version, then
 * copies the map over them. Inherited common params are not added here.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Drm日志实体
 */
public class PhoneDrmBean extends BaseBean {

    public static String ACT_DRM = "drm";

    public String act;
    public HashMap<String, String> param;

    public PhoneDrmBean(Context context, HashMap<String, String> paramsMap) {
        super(context);
        act = ACT_DRM;
        this.param = paramsMap;
    }

    /**
     * DRM接口获取请求参数
     */
    public Map<String, String> getDrmParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.Drm.ACT.getValue(), act);
        params.put(KeysContants.CommonParams.BDSV.getValue(), DeviceInfo.getSdkVersion());
        // Applied last, so a caller key equal to the act or bdsv key wins; a null map makes putAll
        // throw.
        params.putAll(param);
        return params;
    }
}
