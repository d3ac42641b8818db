/*
 * Builds the player error log in the same shape as the end-of-playback bean. The constructor
 * copies twelve fields from the caller's map by lowercased enum constant name and sets bid to
 * BID_PERR. getPlayerVideoErrParams writes act, bid and eleven of those fields, then the common
 * params, then getParameter's output. Entries merged later replace earlier ones with the same key.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误日志类
 */
public class PlayerVideoErrBean extends BaseBean {
    public static String ACT_PERR = "perr";
    /**
     * Non-final static that the output map reads directly, so reassigning it changes every later
     * error log.
     */
    public static String BID_PERR = "27.8.3";

    public String act = ACT_PERR;
    public String et;
    public String sc;
    public String exr;
    public String dsc;
    public String decode_type;
    public String codec_type;
    public String current_position;
    public String resolution;
    public String fps;
    public String video_rate;
    public String hard_decode;
    public String ticket_time;
    public HashMap<String, String> param;

    public PlayerVideoErrBean(Context context, HashMap<String, String> param) {
        super(context, param);
        // Only this.bid changes here; getPlayerVideoErrParams puts BID_PERR itself, so later edits
        // to bid do not reach the map.
        this.bid = BID_PERR;

        // Keys are lowercased enum constant names, e.g. ET is read from "et"; a missing value
        // becomes the text "null".
        this.et = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.ET.name().toLowerCase()));
        this.sc = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.SC.name().toLowerCase()));
        this.exr = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.EXR.name().toLowerCase()));
        this.dsc = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.DSC.name().toLowerCase()));
        this.decode_type = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.DECODE_TYPE.name().toLowerCase()));
        this.codec_type = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.CODEC_TYPE.name().toLowerCase()));
        this.current_position = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.CURRENT_POSITION.name().toLowerCase()));
        this.resolution = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.RESOLUTION.name().toLowerCase()));
        this.fps = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.FPS.name().toLowerCase()));
        this.video_rate = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.VIDEO_RATE.name().toLowerCase()));
        this.hard_decode = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.HARD_DECODE.name().toLowerCase()));
        this.ticket_time = String.valueOf(getMapValues(param, KeysContants.PlayerErrParams.TICKET_TIME.name().toLowerCase()));

        this.param = param;
    }

    public Map<String, String> getPlayerVideoErrParams() {
        Map<String, String> map = new HashMap<>();

        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.PlayerCommonParams.BID.getValue(), BID_PERR);

        map.put(KeysContants.PlayerErrParams.ET.getValue(), et);
        map.put(KeysContants.PlayerErrParams.SC.getValue(), sc);
        map.put(KeysContants.PlayerErrParams.EXR.getValue(), exr);
        map.put(KeysContants.PlayerErrParams.DSC.getValue(), dsc);
        map.put(KeysContants.PlayerErrParams.DECODE_TYPE.getValue(), decode_type);
        map.put(KeysContants.PlayerErrParams.CODEC_TYPE.getValue(), codec_type);
        map.put(KeysContants.PlayerErrParams.CURRENT_POSITION.getValue(), current_position);
        map.put(KeysContants.PlayerErrParams.RESOLUTION.getValue(), resolution);
        map.put(KeysContants.PlayerErrParams.FPS.getValue(), fps);
        map.put(KeysContants.PlayerErrParams.VIDEO_RATE.getValue(), video_rate);
        map.put(KeysContants.PlayerErrParams.HARD_DECODE.getValue(), hard_decode);
        //添加公共参数
        map.putAll(getCommonParams());
        // Applied last, so getParameter's entries override act, bid, the error fields and the
        // common params on shared keys.
        map.putAll(getParameter(param));
        return map;
    }
}
