/*
 * Maps a numeric type to one of four endpoint URLs and builds signed request parameters. The three
 * signing methods share one pattern: take the current time in seconds, write it as ts, and, when a
 * config is available, add sign computed by buildSignature from that same ts. With no config the
 * params carry no sign. The methods differ only in whether the config comes from SspConfigStore or
 * the caller, and whether the params are new or passed in.
 */
package com.cyvenor.ssp.net;

import com.rallerel.imgo.net.ApiEndpoints;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.HashUtils;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.bean.config.ConfigInfo;

/**
 * 设备接口信息辅助类
 */
public class HttpSignHelper {

    /**
     * 根据type获取设备接口信息，未知type返回空串
     */
    public static String getDeviceInfoByType(int type) {
        // Types 1 to 4 select the SDK config, space config, card feed and immersion feed URLs; any
        // other value, such as 0 or 5, returns an empty string.
        if (type == 1) {
            return ApiEndpoints.getSdkConfigUrl();
        }
        if (type == 2) {
            return ApiEndpoints.getSpaceConfigUrl();
        }
        if (type == 3) {
            return ApiEndpoints.getCardFeedUrl();
        }
        if (type == 4) {
            return ApiEndpoints.getImmersionFeedUrl();
        }
        return "";
    }

    /**
     * 创建带签名的 HttpParams
     */
    public static ContentSdkBaseImgoHttpParams createSignedParams() {
        ConfigInfo config = SspConfigStore.getInstance().getSspConfig();
        ContentSdkBaseImgoHttpParams params = new ContentSdkBaseImgoHttpParams();
        long ts = System.currentTimeMillis() / 1000;
        params.put("ts", ts);

        if (config != null) {
            String sign = buildSignature(config.getAppKey(), config.getSignSecret(), ts);
            params.put("sign", sign);
        }
        return params;
    }

    /**
     * 添加签名到已有参数
     */
    public static ContentSdkBaseImgoHttpParams addSignParams(ContentSdkBaseImgoHttpParams params) {
        ConfigInfo config = SspConfigStore.getInstance().getSspConfig();
        long ts = System.currentTimeMillis() / 1000;
        params.put("ts", ts);

        if (config != null) {
            String sign = buildSignature(config.getAppKey(), config.getSignSecret(), ts);
            params.put("sign", sign);
        }
        return params;
    }

    /**
     * 创建带签名的参数（独立，不依赖 SspConfigStore）
     */
    public static ContentSdkBaseImgoHttpParams createSignedParamsWithAuth(ConfigInfo authConfig) {
        ContentSdkBaseImgoHttpParams params = new ContentSdkBaseImgoHttpParams();
        long ts = System.currentTimeMillis() / 1000;
        params.put("ts", ts);

        if (authConfig != null) {
            String sign = buildSignature(authConfig.getAppKey(), authConfig.getSignSecret(), ts);
            params.put("sign", sign);
        }
        return params;
    }

    /**
     * 对 did|appKey|timestamp|signSecret 求摘要作为签名
     */
    public static String buildSignature(String appKey, String signSecret, long timestamp) {
        String didi = AppInfo.getDeviceId();
        // Joins device id, app key, seconds timestamp and secret with '|', so appKey k, secret s
        // and ts 100 give "<did>|k|100|s" before hashing.
        String raw = didi + "|" + appKey + "|" + timestamp + "|" + signSecret;
        return HashUtils.sha256(raw);
    }
}
