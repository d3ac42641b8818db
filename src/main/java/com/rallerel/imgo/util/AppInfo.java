/*
 * Process-wide holder of playback and device context, kept as mutable public fields on one
 * instance created when the class loads. sessionId gets a random UUID once at that point, so it
 * stays the same for the process. Most string fields start empty, while channelId and userId start
 * null. getReportCode maps the current pageType to a report code.
 */
package com.rallerel.imgo.util;

import java.util.UUID;

public class AppInfo {

    private static final AppInfo instance = new AppInfo();
    public String channelId;

    public static AppInfo getInstance() {
        return instance;
    }

    private AppInfo() {
    }

    public String vid = "";
    public String cid = "";
    public String pid = "";
    public String albumId = "";
    public String sessionId = UUID.randomUUID().toString();
    public String referer = "";
    public String source = "";
    public String channelName = "";
    public String sourceName = "";
    public String tag = "";
    public String category = "";
    public String region = "";
    public String userId;
    public int platform;
    public int networkType;
    public String appVersion = "";
    public String osVersion = "";
    public String deviceModel = "";
    public String screenSize = "";
    public String language = "";
    /**
     * 功能场景
     */
    public String scene = "";

    /**
     * 页面类型
     */
    public String pageType = "";    // card、immersion、detail

    /**
     * 根据页面类型获取上报代码，isPlay区分播放与非播放场景，isVideo决定返回的代码形式
     */
    public String getReportCode(boolean isVideo, boolean isPlay) {
        // Non-play case: matching ignores case, so a pageType of "Card" gives "28"; any other
        // value, including the empty default, falls through to "1".
        if (!isPlay) {
            if ("card".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
                return "28";
            } else if ("immersion".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
                return "22";
            } else if ("detail".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
                return "29";
            }
            return "1";
        }
        // Play case: isVideo picks the text or numeric form, e.g. pageType "detail" gives
        // "v_playDetail" when isVideo is true and "8176" otherwise; unmatched types give "v_play"
        // or "40".
        if ("card".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
            return isVideo ? "v_card" : "8129";
        } else if ("immersion".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
            return isVideo ? "v_immerse" : "1101";
        } else if ("detail".equalsIgnoreCase(AppInfo.getInstance().pageType)) {
            return isVideo ? "v_playDetail" : "8176";
        }
        return isVideo ? "v_play" : "40";
    }
}
