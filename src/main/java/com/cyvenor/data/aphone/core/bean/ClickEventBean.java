/*
 * Builds the request parameters for a click log that comes from a JavaScript call. The constructor
 * copies the click fields out of a BigDataSDKJSParameter and stamps a fresh UUID, and
 * getClickParams later turns them into a flat string map. The lob value is rebuilt by getLob on
 * each getClickParams call: it joins the page fields of the same parameter object into one query
 * string and URL-encodes the whole string. Inherited common parameters are merged last, so they
 * replace any click key with the same name.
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
import java.util.UUID;

/**
 * Click事件实体,新的类型
 */
public class ClickEventBean extends BaseBeanNew {

    /**
     * Non-final static, so reassigning it changes the logtype of every bean built afterwards.
     */
    public static String LOGTYPE_CLICK = "click";

    public String logtype;
    public String cntp;
    public String pos;
    public String label;
    public String mod;
    public String lob;
    /**
     * 唯一标识
     */
    public String dc;

    /**
     * Kept so that getLob reads the page fields at call time rather than at construction.
     */
    public BigDataSDKJSParameter parameter;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param parameter JS传入的参数
     */
    public ClickEventBean(Context context, BigDataSDKJSParameter parameter) {
        super(context);
        // parameter must be non-null, because the next lines dereference it.
        this.parameter = parameter;
        logtype = LOGTYPE_CLICK;
        cntp = parameter.cntp;
        // A new random UUID for each bean, independent of parameter.dc, which only travels inside
        // lob.
        dc = UUID.randomUUID().toString();
        label = parameter.label;
        mod = parameter.mod;
        // Read from the static KeysContants.clickPos at construction, so later changes to it do
        // not reach this bean.
        pos = KeysContants.clickPos;
    }

    /**
     * 获取点击行为参数
     */
    public Map<String, String> getClickParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.Click.LOGTYPE.getValue(), logtype);
        params.put(KeysContants.Click.CNTP.getValue(), cntp);
        // Only pos, label and mod go through nullToEmpty; logtype, cntp and dc are stored as they
        // are, and HashMap keeps a null value.
        params.put(KeysContants.Click.POS.getValue(), StringUtils.nullToEmpty(pos));
        params.put(KeysContants.Click.LABEL.getValue(), StringUtils.nullToEmpty(label));
        params.put(KeysContants.Click.MOD.getValue(), StringUtils.nullToEmpty(mod));
        params.put(KeysContants.Click.DC.getValue(), dc);
        // getLob runs on every call and also overwrites the lob field.
        params.put(KeysContants.Click.LOB.getValue(), getLob());
        // Merged last, so a common key equal to one of the click keys replaces the click value.
        params.putAll(getCommonParams());
        return params;
    }

    private String getLob() {
        StringBuffer stringBuffer = new StringBuffer();
        String targetString = "";
        // Side effect: after each call the field mirrors parameter.lob.
        lob = parameter.lob;

        try {

            // With a non-empty lob, the page fields are appended after it, starting with "&did=".
            // Otherwise the string starts with "did=", so no leading separator appears.
            if (!StringUtils.isEmpty(parameter.lob)) {
                // url and ref are percent-encoded here, and the whole string is encoded again at
                // the end, so they arrive encoded twice. For example "a b" becomes "a+b" here and
                // "a%2Bb" after the final pass.
                stringBuffer.append(lob).append("&did=" + StringUtils.nullToEmpty(parameter.did))
                        .append("&url=" + URLEncoder.encode(StringUtils.nullToEmpty(parameter.url), "UTF-8"))
                        .append("&ref=" + URLEncoder.encode(StringUtils.nullToEmpty(parameter.ref), "UTF-8"))
                        .append("&bid=" + StringUtils.nullToEmpty(parameter.bid))
                        .append("&sessionid=" + StringUtils.nullToEmpty(parameter.sessionid))
                        .append("&ch=" + StringUtils.nullToEmpty(parameter.ch))
                        .append("&uuid=" + StringUtils.nullToEmpty(parameter.uuid))
                        .append("&uvip=" + StringUtils.nullToEmpty(parameter.uvip))
                        .append("&pref=" + StringUtils.nullToEmpty(parameter.pref))
                        .append("&abroad=" + StringUtils.nullToEmpty(parameter.abroad))
                        .append("&suuid=" + StringUtils.nullToEmpty(parameter.suuid))
                        .append("&time=" + StringUtils.nullToEmpty(parameter.time))
                        .append("&termid=" + StringUtils.nullToEmpty(parameter.termid))
                        .append("&pix=" + StringUtils.nullToEmpty(parameter.pix))
                        .append("&ver=" + StringUtils.nullToEmpty(parameter.ver))
                        .append("&dc=" + StringUtils.nullToEmpty(parameter.dc))
                        .append("&vid=" + StringUtils.nullToEmpty(parameter.vid))
                        .append("&cont=" + StringUtils.nullToEmpty(parameter.cont))
                        .append("&direct=" + StringUtils.nullToEmpty(parameter.direct))
                        .append("&addr=" + StringUtils.nullToEmpty(parameter.addr));
            } else {
                stringBuffer.append("did=" + StringUtils.nullToEmpty(parameter.did))
                        .append("&url=" + URLEncoder.encode(StringUtils.nullToEmpty(parameter.url), "UTF-8"))
                        .append("&ref=" + URLEncoder.encode(StringUtils.nullToEmpty(parameter.ref), "UTF-8"))
                        .append("&bid=" + StringUtils.nullToEmpty(parameter.bid))
                        .append("&sessionid=" + StringUtils.nullToEmpty(parameter.sessionid))
                        .append("&ch=" + StringUtils.nullToEmpty(parameter.ch))
                        .append("&uuid=" + StringUtils.nullToEmpty(parameter.uuid))
                        .append("&uvip=" + StringUtils.nullToEmpty(parameter.uvip))
                        .append("&pref=" + StringUtils.nullToEmpty(parameter.pref))
                        .append("&abroad=" + StringUtils.nullToEmpty(parameter.abroad))
                        .append("&suuid=" + StringUtils.nullToEmpty(parameter.suuid))
                        .append("&time=" + StringUtils.nullToEmpty(parameter.time))
                        .append("&termid=" + StringUtils.nullToEmpty(parameter.termid))
                        .append("&pix=" + StringUtils.nullToEmpty(parameter.pix))
                        .append("&ver=" + StringUtils.nullToEmpty(parameter.ver))
                        .append("&dc=" + StringUtils.nullToEmpty(parameter.dc))
                        .append("&vid=" + StringUtils.nullToEmpty(parameter.vid))
                        .append("&cont=" + StringUtils.nullToEmpty(parameter.cont))
                        .append("&direct=" + StringUtils.nullToEmpty(parameter.direct))
                        .append("&addr=" + StringUtils.nullToEmpty(parameter.addr));
            }
            // Encoding the joined string turns its separators into escapes, e.g. "did=1&url=x"
            // becomes "did%3D1%26url%3Dx", so lob is sent as a single value.
            String data = URLEncoder.encode(stringBuffer.toString(), "UTF-8");
            targetString = data;
        } catch (UnsupportedEncodingException e) {
            // When this exception is caught, the method returns the empty string it started with.
            e.printStackTrace();
        }
        return targetString;
    }

}
