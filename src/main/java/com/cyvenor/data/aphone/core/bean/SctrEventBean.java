/*
 * Builds a WebView click report with logtype "cv". cntp is copied from the JS parameter at
 * construction, and mod is a public field left for the caller to set. getSctrParams puts logtype,
 * cntp, mod and a lob string rebuilt on each call, then merges getCommonParams, whose keys win on
 * a clash. getLob joins lob and a fixed list of parameter fields into a query string and
 * URL-encodes the result once more as a whole.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.util.StringUtils;
import com.cyvenor.data.aphone.core.webview.BigDataSDKJSParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Class description：
 * SctrEvent
 */

public class SctrEventBean extends BaseBeanNew {


    public String logtype;
    public String cntp;//当前页ID
    public String mod;
    public String lob;

    public BigDataSDKJSParameter parameter;

    public static String LOGTYPE_SCTR = "cv";


    /**
     * 构造函数
     * @param context
     * @param parameter 参数
     */
    public SctrEventBean(Context context,BigDataSDKJSParameter parameter) {
        // parameter must not be null, because cntp is read from it immediately.
        super(context);
        this.parameter = parameter;

        logtype = LOGTYPE_SCTR;
        cntp = parameter.cntp;
    }

    /**
     * 获取 sctr  参数
     * @return
     */
    public Map<String,String> getSctrParams(){

        HashMap<String, String> map = new HashMap<String, String>();

        //对应Key的组装
        map.put(KeysContants.Click.LOGTYPE.getValue(), logtype);
        map.put(KeysContants.Click.CNTP.getValue(), cntp);
        // mod is never set by this class. nullToEmpty sends empty text when no caller has assigned
        // it, instead of a null value.
        map.put(KeysContants.Click.MOD.getValue(), StringUtils.nullToEmpty(mod));
        // getLob is called here, so the lob field is refreshed from parameter.lob on every map
        // build.
        map.put(KeysContants.Click.LOB.getValue(), getLob());

        //各自子类通用param
        map.putAll(getCommonParams());

        return map;
    }



    private String getLob(){
        StringBuffer buffer = new StringBuffer();
        String result ="";
        // Stored in the field as a side effect of building the string.
        lob = parameter.lob;

        try {
            // An empty or null lob leaves no prefix, so the query begins with "did=" rather than
            // "&did=".
            if (!StringUtils.isEmpty(parameter.lob)){
                buffer.append(lob)
                        .append("&did="+StringUtils.nullToEmpty(parameter.did))
                        .append("&url="+URLEncoder.encode(StringUtils.nullToEmpty(parameter.url),"UTF-8"))
                        .append("&ref="+URLEncoder.encode(StringUtils.nullToEmpty(parameter.ref),"UTF-8"))
                        .append("&bid="+StringUtils.nullToEmpty(parameter.bid))
                        .append("&sessionid="+StringUtils.nullToEmpty(parameter.sessionid))
                        .append("&ch="+ StringUtils.nullToEmpty(parameter.ch))
                        .append("&uuid="+ StringUtils.nullToEmpty(parameter.uuid))
                        .append("&uvip="+ StringUtils.nullToEmpty(parameter.uvip))
                        .append("&pref="+ StringUtils.nullToEmpty(parameter.pref))
                        .append("&abroad="+ StringUtils.nullToEmpty(parameter.abroad))
                        .append("&suuid="+ StringUtils.nullToEmpty(parameter.suuid))
                        .append("&time="+ StringUtils.nullToEmpty(parameter.time))
                        .append("&termid="+ StringUtils.nullToEmpty(parameter.termid))
                        .append("&pix="+ StringUtils.nullToEmpty(parameter.pix))
                        .append("&ver="+ StringUtils.nullToEmpty(parameter.ver))

                ;
            }else {
                // Each null field turns into an empty value, so every key is always present. For
                // example, a missing did yields "did=&url=...".
                buffer.append("did="+StringUtils.nullToEmpty(parameter.did))
                        .append("&url="+URLEncoder.encode(StringUtils.nullToEmpty(parameter.url),"UTF-8"))
                        .append("&ref="+URLEncoder.encode(StringUtils.nullToEmpty(parameter.ref),"UTF-8"))
                        .append("&bid="+StringUtils.nullToEmpty(parameter.bid))
                        .append("&sessionid="+StringUtils.nullToEmpty(parameter.sessionid))
                        .append("&ch="+ StringUtils.nullToEmpty(parameter.ch))
                        .append("&uuid="+ StringUtils.nullToEmpty(parameter.uuid))
                        .append("&uvip="+ StringUtils.nullToEmpty(parameter.uvip))
                        .append("&pref="+ StringUtils.nullToEmpty(parameter.pref))
                        .append("&abroad="+ StringUtils.nullToEmpty(parameter.abroad))
                        .append("&suuid="+ StringUtils.nullToEmpty(parameter.suuid))
                        .append("&time="+ StringUtils.nullToEmpty(parameter.time))
                        .append("&termid="+ StringUtils.nullToEmpty(parameter.termid))
                        .append("&pix="+ StringUtils.nullToEmpty(parameter.pix))
                        .append("&ver="+ StringUtils.nullToEmpty(parameter.ver))
                ;
            }

            // The second encoding turns the whole query into one value. A lob "p=1" with an empty
            // did starts "p%3D1%26did%3D%26url%3D...".
            result = URLEncoder.encode(buffer.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If this were reached, the empty result set earlier is returned as lob.
            e.printStackTrace();
        }
        return result;
    }

}
