/*
 * Builds the full endpoint URLs for each server call by adding a fixed path to a base URL
 * inherited from ServerUrls. No base is cached, so each call reads the current domain settings,
 * and a domainConfig assigned later changes every URL built after it.
 */
package com.rallerel.imgo.net;

/**
 * @描述:服务端请求
 */
public class ApiEndpoints extends ServerUrls {

    /****************************EndPoint start,请求接口写在下面*******************************************/

    public static final String getDistributeUrl() {
        return getGuidBaseUrl() + "/mobile/distribute.do";
    }

    public static final String getConfigUrl() {
        return getCpBaseUrl() + "/mobile/getConfig";
    }

    /**
     * Same path as getConfigUrl, but on the retry host, so a caller can repeat the config request
     * against a second server.
     */
    public static final String getRetryConfigUrl() {
        return getRetryBaseUrl() + "/mobile/getConfig";
    }

    public static final String getPlayConfigUrl() {
        return getCpBaseUrl() + "/config/play";
    }

    public static final String getMobileConfigUrl() {
        return getCpBaseUrl() + "/mobile/config";
    }

    public static final String getSdkConfigUrl() {
        return getApiBaseUrl() + "/api/sdkConfig";
    }


    public static final String getSpaceConfigUrl() {
        return getApiBaseUrl() + "/api/spaceConfig";
    }



    //沉浸式化推荐影片列表
    public static final String getImmersionFeedUrl() {
        return getApiBaseUrl() + "/api/feed/immersion";
    }

    //卡片化推荐影片列表
    public static final String getCardFeedUrl() {
        return getApiBaseUrl() + "/api/feed/card";
    }

    public static final String getUserByUnionTokenUrl() {
        // The path goes straight onto the token base, with no "/mobile" or "/api" prefix.
        return getTokenBaseUrl() + "/GetUserByUnionToken";
    }

    public static final String getVodJumpInfoUrl() {
        return getApiBaseUrl() + "/api/vodJumpInfo";
    }

    //更多影片
    public static final String getVideoMoreUrl(){
        return getApiBaseUrl() + "/api/video/more";
    }
//影片详情
    public static final String getVideoDetailUrl(){
        return getApiBaseUrl() + "/api/video/detail";
    }

    public static final String getVideoTitleUrl() {
        return getCpBaseUrl() + "/video/title";
    }


    /****************************EndPoint end*******************************************/

}
