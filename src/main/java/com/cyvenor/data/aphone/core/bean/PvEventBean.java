/*
 * Builds a WebView page-view ("pv") report from a JS parameter object. cntp and lastp are copied
 * at construction. The lob value is rebuilt on every getPvParams call by joining lob with about
 * fifteen parameter fields into a query string and URL-encoding it. getCommonParams is merged last
 * and can override the four pv keys.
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
 * WebView - PV
 */

public class PvEventBean extends BaseBeanNew {


    public String logtype;
    public String cntp;//当前页ID
    public String lastp;//前页ID
    public String lob;

    public BigDataSDKJSParameter parameter;

    public static String LOGTYPE_PVS = "pv";

    /**
     * parameter must not be null, because its fields are read right away.
     */
    public PvEventBean(Context context,BigDataSDKJSParameter parameter) {
        super(context);
        this.parameter = parameter;

        logtype = LOGTYPE_PVS;
        cntp = parameter.cntp;
        lastp = parameter.lastp;
    }

    /**
     * Calls getLob on each invocation, so later changes to parameter fields show up in the next
     * map.
     */
    public Map<String, String> getPvParams(){
        HashMap<String, String> map = new HashMap<>();
        map.put(KeysContants.Pv.LOGTYPE.getValue(), logtype);
        map.put(KeysContants.Pv.LOB.getValue(), getLob());
        map.put(KeysContants.Pv.CNTP.getValue(), cntp);
        map.put(KeysContants.Pv.LASTP.getValue(), lastp);

        //各自子类通用param
        map.putAll(getCommonParams());

        return map;
    }



    /**
     * Also sets the lob field as a side effect. Fields that are null become empty via nullToEmpty,
     * so none are dropped.
     */
    private String getLob(){
        StringBuffer buffer = new StringBuffer();
        String result ="";
        lob = parameter.lob;

        try {
            // With a non-empty lob the query text starts with lob followed by "&did=...";
            // otherwise it starts directly with "did=". That avoids a leading "&".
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
                // url and ref are encoded here and the whole string is encoded again below. For
                // example, a url "a b" becomes "a+b" here and ends up as "url%3Da%2Bb" in the
                // result.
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

            // The outer encoding escapes the separators themselves ("=" to %3D, "&" to %26), so
            // the whole query travels as one value under the lob key.
            result = URLEncoder.encode(buffer.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the exception were thrown, result stays the empty string set above and an empty
            // lob is sent.
            e.printStackTrace();
        }
        return result;
    }


}
