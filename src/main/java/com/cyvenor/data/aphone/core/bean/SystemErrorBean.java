/*
 * Builds crash report maps. There are two construction paths: one takes an error text, the other a
 * caller map. Each stamps the current time in compact form and sets bid. getSystemErrorParams
 * sends act, code, description, time and bid plus the common params. getSoCrashParams sends act,
 * time, an empty description and bid, then the caller map on top.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * SystemError
 */

public class SystemErrorBean extends BaseBean {
    public static final String SE_BID = "2.13.20";
    public String act = "crash";  //（固定是crash）
    public String ec = "03";  //异常代码（固定03）
    public String ed;//异常描述（堆栈的详细信息）
    public String et;//异常时间
    public HashMap<String, String> param;

    /**
     * @param ed       异常信息
     * @param context
     */
    public SystemErrorBean(String ed, Context context) {
        // Used with getSystemErrorParams; param stays null on this path.
        super(context);
        this.ed = ed;
        et = DateUtils.formatCompactDateTime(System.currentTimeMillis());
        // Same text as SE_BID, assigned to the inherited bid field.
        bid = "2.13.20";
    }

    /**
     * Used with getSoCrashParams. ed stays null here, so getSystemErrorParams would put a null
     * description.
     */
    public SystemErrorBean(Context context, HashMap<String, String> param) {
        super(context);
        this.param = param;
        et = DateUtils.formatCompactDateTime(System.currentTimeMillis());
        bid = "2.13.20";

    }

    public Map<String, String> getSystemErrorParams() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KeysContants.Crash.ACT.getValue(), act);/**（固定是crash）*/
        map.put(KeysContants.Crash.EC.getValue(), ec);
        map.put(KeysContants.Crash.ED.getValue(), ed);
        map.put(KeysContants.Crash.ET.getValue(), et);
        map.put(KeysContants.Crash.BID.getValue(), bid);

        //各自子类通用param
        map.putAll(getCommonParams());

        return map;
    }

    /**
     * Needs the map constructor: putAll(param) throws a NullPointerException when param is null.
     */
    public Map<String, String> getSoCrashParams() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KeysContants.Drm.ACT.getValue(), act);

        map.put(KeysContants.Crash.ET.getValue(), et);

        // The description is always empty at first; a caller entry with the same key replaces it.
        map.put(KeysContants.Crash.ED.getValue(), "");

        map.put(KeysContants.Crash.BID.getValue(), bid);

        // Copied last, so caller entries override act, et, ed and bid.
        map.putAll(param);

        return map;
    }

}
