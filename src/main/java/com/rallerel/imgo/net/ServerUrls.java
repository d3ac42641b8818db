package com.rallerel.imgo.net;

import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.ssp.bean.config.SspSdkConfig;

/**
 * @描述:服务端请求地址
 */
public class ServerUrls {

    /**
     * Public and mutable. Each getter reads one host field from it, and the getter adds the
     * scheme, so each field holds a bare host.
     */
    public static SspSdkConfig.DomainConfig domainConfig;

    /**
     * These fallback hosts can be reassigned. The getters here use them only in configurable mode
     * while domainConfig is null.
     */
    public static String apiUnionHost = "ounion.api.media.example";
    public static String unionBzHost = "ounion.bz.media.example";
    public static String cpHost = "cp.bz.media.example";
    public static String dsunHost = "odsun.log.media.example";

    public static String getApiBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://" + apiUnionHost;
            }
            return "https://" + domainConfig.apiDomain;
        }
        // The fixed host here differs from the apiUnionHost fallback, so turning configurable mode
        // on or off changes the API base even without a domainConfig.
        return "https://union.api.media.example";
    }

    public static String getCpBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://" + cpHost;
            } else {
                return "https://" + domainConfig.cpDomain;
            }
        }
        return "https://cp.bz.media.example";
    }

    public static String getDsunBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://" + dsunHost;
            } else {
                return "https://" + domainConfig.dsunDomain;
            }
        }
        return "https://dsun.log.media.example";
    }

    public static String getDataBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                // Unlike the api, cp and dsun getters, this fallback is a literal, not a
                // reassignable field. The v2 and play log getters below work the same way.
                return "https://hd-ext-v1.log.media.example";
            } else {
                return "https://" + domainConfig.dataDomain;
            }
        }
        return "https://aphone.v1.media.example";
    }

    public static String getV2LogBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://hd-ext-v2.log.media.example";
            } else {
                return "https://" + domainConfig.v2LogDomain;
            }
        }
        return "https://v2.log.media.example";
    }

    public static String getPlayLogBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://hd-ext-play.log.media.example";
            } else {
                return "https://" + domainConfig.playLogDomain;
            }
        }
        return "https://v1-play.log.media.example";
    }

    public static String getSupportBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://support.api.media.example";
            } else {
                return "https://" + domainConfig.supportDomain;
            }
        }
        // This fixed URL is the only one here that uses http instead of https.
        return "http://support.api.legacy.example";
    }

    public static String getAppErrBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://apperr.log.media.example";
            } else {
                return "https://" + domainConfig.apperrLogDomain;
            }
        }
        // Both non-config branches give the same URL, so only a domainConfig can move this
        // service. The guid, retry and token getters below behave alike.
        return "https://apperr.log.media.example";
    }


    public static String getGuidBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://guids.api.media.example";
            } else {
                return "https://" + domainConfig.guidDomain;
            }
        }
        return "https://guids.api.media.example";
    }

    public static String getRetryBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://cp2.bz.media.example";
            } else {
                return "https://" + domainConfig.retryDomain;
            }
        }
        return "https://cp2.bz.media.example";
    }

    public static String getTokenBaseUrl() {
        if (AppInfo.useConfigurableDomains()) {
            if (domainConfig == null) {
                return "https://nuc.api.media.example";
            } else {
                // getTokenDomain is a field of the config, read directly, not a method call.
                return "https://" + domainConfig.getTokenDomain;
            }
        }
        return "https://nuc.api.media.example";
    }


}
