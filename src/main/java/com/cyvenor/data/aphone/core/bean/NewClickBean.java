/*
 * Builds a generic click log whose parameters come mostly from a caller's map. act and type are
 * fixed, and runsid is taken from SessionTracker when the bean is created.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.session.SessionTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Click事件实体
 */
public class NewClickBean extends BaseBean {

    public static String ACT_CLICK = "click";
    public static String ACT_TYPE = "common";

    public String act;
    public String type;
    public String runsid;
    public HashMap<String, String> param;


    /**
     * 构造方法
     *
     * @param context  上下文
     * @param paramMap 点击参数
     */
    public NewClickBean(Context context, HashMap<String, String> paramMap) {
        // No Context is passed to BaseBean here; the implicit no-arg super constructor runs.
        act = ACT_CLICK;
        type = ACT_TYPE;
        param = paramMap;
        runsid = SessionTracker.getInstance().getRunsId();
    }

    /**
     * 获取点击行为参数
     */
    public Map<String, String> getClickParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.Click.ACT.getValue(), act);
        params.put(KeysContants.Click.TYPE.getValue(), type);
        params.put(KeysContants.Click.RUNSID.getValue(), runsid);
        // Merged last, so caller keys override act, type and runsid. paramMap must be non-null,
        // because HashMap.putAll rejects null.
        params.putAll(param);
        return params;
    }
}
