/*
 * Builds the player end-of-playback log. The constructor pulls ten fields out of the caller's map
 * and sets bid to BID_PEND. getPlayerVideoEndParams writes act, bid and those fields, then the
 * inherited common params, then whatever getParameter derives from the stored map. Each later
 * group is merged over the earlier ones, so a key they share takes the last group's value.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

public class PlayerVideoEndBean extends BaseBean {

    public static String ACT_PEND = "pend";
    public static String BID_PEND = "27.8.4";

    /**
     * Field initializers run after super(context, param) returns, so act holds ACT_PEND by the
     * time the constructor body starts.
     */
    public String act = ACT_PEND;
    public String end_type;
    public String decode_type;
    public String codec_type;
    public String resolution;
    public String fps;
    public String video_rate;
    public String hard_decode;
    public String buffer_count;
    public String seek_count;
    public String ticket_time;
    public HashMap<String, String> param;

    public PlayerVideoEndBean(Context context, HashMap<String, String> param) {
        super(context, param);
        // Assigns the bid inherited from BaseBean, which getPlayerVideoEndParams reads back.
        this.bid = BID_PEND;

        // Values are looked up under the lowercased enum constant name, so END_TYPE is read from
        // "end_type", but they are written under END_TYPE.getValue(). The two keys match only if
        // getValue returns the same text. A missing value is stored as the text "null".
        this.end_type = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.END_TYPE.name().toLowerCase()));
        this.decode_type = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.DECODE_TYPE.name().toLowerCase()));
        this.codec_type = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.CODEC_TYPE.name().toLowerCase()));
        this.resolution = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.RESOLUTION.name().toLowerCase()));
        this.fps = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.FPS.name().toLowerCase()));
        this.video_rate = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.VIDEO_RATE.name().toLowerCase()));
        this.hard_decode = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.HARD_DECODE.name().toLowerCase()));
        this.buffer_count = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.BUFFER_COUNT.name().toLowerCase()));
        this.seek_count = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.SEEK_COUNT.name().toLowerCase()));
        this.ticket_time = String.valueOf(getMapValues(param, KeysContants.PlayerEndParams.TICKET_TIME.name().toLowerCase()));
        this.param = param;
    }

    public Map<String, String> getPlayerVideoEndParams() {
        Map<String, String> map = new HashMap<>();

        map.put(KeysContants.PlayerCommonParams.ACT.getValue(), act);
        map.put(KeysContants.PlayerCommonParams.BID.getValue(), bid);

        map.put(KeysContants.PlayerEndParams.END_TYPE.getValue(), end_type);
        map.put(KeysContants.PlayerEndParams.DECODE_TYPE.getValue(), decode_type);
        map.put(KeysContants.PlayerEndParams.CODEC_TYPE.getValue(), codec_type);
        map.put(KeysContants.PlayerEndParams.RESOLUTION.getValue(), resolution);
        map.put(KeysContants.PlayerEndParams.FPS.getValue(), fps);
        map.put(KeysContants.PlayerEndParams.VIDEO_RATE.getValue(), video_rate);
        map.put(KeysContants.PlayerEndParams.HARD_DECODE.getValue(), hard_decode);
        map.put(KeysContants.PlayerEndParams.BUFFER_COUNT.getValue(), buffer_count);
        map.put(KeysContants.PlayerEndParams.SEEK_COUNT.getValue(), seek_count);
        map.put(KeysContants.PlayerEndParams.TICKET_TIME.getValue(), ticket_time);
        //添加公共参数
        map.putAll(getCommonParams());
        // Merged last, so anything getParameter returns replaces the fixed and common entries with
        // the same key.
        map.putAll(getParameter(param));
        return map;
    }
}
