/*
 * Builds the parameter map for an application error log from a message, a code and an optional map
 * of extra fields. Unlike the click bean, it lists each common field by hand from inherited
 * values. getLob and addParam join the extra map into one key=value string and URL-encode it.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.CodecUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用错误日志实体bean
 */
public class ErrorEventBean extends BaseBeanNew {
    /**
     * 日志类型
     */
    public static String LOGTYPE_ERROR = "error";

    /**
     * Per-instance defaults that callers may overwrite before getErrorParams; both go into the map
     * unchanged.
     */
    public String bid = "1.13.20";
    public String termid = "9";


    public String ed;

    public String code;

    public HashMap<String, String> lob;

    public String logtype;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public ErrorEventBean(Context context, String ed, String code, HashMap<String, String> lob) {
        super(context);
        logtype = LOGTYPE_ERROR;
        this.code = code;
        this.ed = ed;
        this.lob = lob;
    }

    /**
     * 获取参数
     */
    public Map<String, String> getErrorParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.Crash.LOGTYPE.getValue(), logtype);
        params.put(KeysContants.Crash.CODE.getValue(), code);
        // ed must be non-null; its bytes in the platform default charset are passed to
        // CodecUtils.encode.
        params.put(KeysContants.Crash.ED.getValue(), CodecUtils.encode(ed.getBytes()));
        params.put(KeysContants.Crash.LOB.getValue(), getLob());
        params.put(KeysContants.Crash.DID.getValue(), did);
        params.put(KeysContants.Crash.TERMID.getValue(), termid);
        // The version name is read at call time, not at construction.
        params.put(KeysContants.Crash.VER.getValue(), AppInfo.getVersionName());
        params.put(KeysContants.Crash.SVER.getValue(), sver);
        params.put(KeysContants.Crash.UUID.getValue(), uuid);
        params.put(KeysContants.Crash.SESSIONID.getValue(), sessionid);
        params.put(KeysContants.Crash.TIME.getValue(), time);
        params.put(KeysContants.Crash.BID.getValue(), bid);
        params.put(KeysContants.Crash.ABROAD.getValue(), abroad);
        return params;
    }

    /**
     * 拼接并编码lob参数
     */
    private String getLob() {
        String params = "";
        // A null or empty lob map yields the empty string, which is returned without encoding.
        if (lob != null && !lob.isEmpty()) {
            for (Map.Entry<String, String> item : lob.entrySet()) {
                // addParam returns only the new pair, with a leading "&" once params is non-empty.
                // For {a=1, b=2} the loop builds "a=1" and then "a=1&b=2", following the map's
                // iteration order.
                params += addParam(params, item.getKey(), item.getValue());
            }
        }
        if (TextUtils.isEmpty(params)) {
            return "";
        } else {
            String target = params;
            try {
                // If encoding fails, the joined string is returned unencoded.
                target = URLEncoder.encode(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return target;
        }
    }

    /**
     * 添加参数
     */
    private String addParam(String preParams, String key, String values) {
        String params = key + '=';
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(preParams)) {
            sb.append('&');
        }
        sb.append(params).append(values);
        return sb.toString();
    }
}
