/*
 * Bridges the player's URL handling to FlowReporter for traffic reporting, gated by a mode read
 * from NetPlayConfig. initReporter caches that mode in a static field; while it is zero the other
 * methods return early, leaving URLs unchanged or the tag empty. The URL helpers lazily initialize
 * the reporter and push device and network details as global config before asking FlowReporter to
 * tag or wrap a URL. Reports coming back through the registered callback are parsed from JSON and
 * posted by ReportSender.
 */
package com.cyvenor.thirdsdk.playcore.flowreport;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallerel.imgo.report.ReportSender;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.NetworkUtils;
import com.rallerel.media.config.NetPlayConfig;
import com.cyvenor.easydatasource.FlowReporter;
import com.cyvenor.thirdsdk.datareport.VideoReportBean;

public class FlowReportManager {
    private static final int REPORT_MODE_NOT = 0;

    /**
     * Starts at REPORT_MODE_NOT, so until initReporter has run, applyGlobalConfig, getTsFlowTag
     * and the pack methods do nothing; only initReporter writes it.
     */
    private static int flowReportMode = REPORT_MODE_NOT;

    /**
     * 初始化Reporter
     */
    public static boolean initReporter() {
        // Re-reads the mode on every call, so a config change takes effect here; with mode zero
        // FlowReporter is not initialized.
        flowReportMode = NetPlayConfig.getFlowReportMode();
        if (flowReportMode == REPORT_MODE_NOT) {
            return false;
        }
        FlowReporter.enableHttpsReport(true);
        return FlowReporter.init();
    }

    /**
     * 流量上报是否可用
     */
    public static boolean isReporterInited() {
        if (flowReportMode == REPORT_MODE_NOT) {
            return false;
        }
        return FlowReporter.isInited();
    }

    /**
     * 流量上报数据结构
     */
    public static void applyGlobalConfig() {
        if (flowReportMode == REPORT_MODE_NOT) {
            return;
        }
        if (!isReporterInited()) {
            initReporter();
        }
        JsonObject jsonObject = new JsonObject();
        // Keeps the uuid key present, with an empty value, when no uuid is available.
        if (AppInfo.getUuid() != null) {
            jsonObject.addProperty("uuid", AppInfo.getUuid());
        } else {
            jsonObject.addProperty("uuid", "");
        }
        jsonObject.addProperty("did", AppInfo.getDeviceId());
        jsonObject.addProperty("aver", AppInfo.getAppVersion());
        jsonObject.addProperty("termid", "9");
        String netType;
        // Maps the reported network type to a numeric code, e.g. "4G" gives "5"; "None" and any
        // unrecognized value give "0".
        switch (NetworkUtils.getNetworkType()) {
            case "WIFI":
                netType = "1";
                break;
            case "2G":
                netType = "3";
                break;
            case "3G":
                netType = "4";
                break;
            case "4G":
                netType = "5";
                break;
            case "5G":
                netType = "6";
                break;
            case "None":
            default:
                netType = "0";
                break;
        }
        jsonObject.addProperty("netType", netType);
        jsonObject.addProperty("appid", AppInfo.getAppId());
        FlowReporter.setGlobalConfig(jsonObject.toString());
    }

    /**
     * 获取带有ts分片流量上报信息的Url
     */
    public static String getTsFlowTag(String oUrl) {
        if (flowReportMode == REPORT_MODE_NOT) {
            return "";
        }
        if(!isReporterInited()) {
            initReporter();
            applyGlobalConfig();
        }
        // Passes the mode freshly read from NetPlayConfig rather than the cached field.
        String rUrl = FlowReporter.getTsFlowTagWithUrl(oUrl, NetPlayConfig.getFlowReportMode());

        // A null or empty result yields an empty tag, whereas the pack methods fall back to the
        // original URL.
        if (!TextUtils.isEmpty(rUrl)) {
            return rUrl;
        }
      
        return "";
    }

    public static String packSecondLayerUrl(String oUrl) {
        if (flowReportMode == REPORT_MODE_NOT) {
            return oUrl;
        }
        if(!isReporterInited()) {
            initReporter();
            applyGlobalConfig();
        }
        String rUrl = FlowReporter.packSecondLayerUrl(oUrl, NetPlayConfig.getFlowReportMode());

        if (!TextUtils.isEmpty(rUrl)) {
            return rUrl;
        }
      
        return oUrl;
    }

    public static String packThirdLayerUrl(String oUrl) {
        if (flowReportMode == REPORT_MODE_NOT) {
            return oUrl;
        }
        if(!isReporterInited()) {
            initReporter();
            applyGlobalConfig();
        }
        String rUrl = FlowReporter.packThirdLayerUrl(oUrl, NetPlayConfig.getFlowReportMode());

        if (!TextUtils.isEmpty(rUrl)) {
            return rUrl;
        }
      
        return oUrl;
    }

    /**
     * 接收上报数据结构
     */
    public static void registerReportCallback() {
        // Unlike the others this method does not check the cached mode first, so it can be what
        // first calls initReporter.
        if(!isReporterInited()) {
            initReporter();
        }
        FlowReporter.setReportCallBack(new FlowReporter.onReportCallBack() {
            @Override
            public void onReportInfo(String s) {
                System.out.println("onReportInfo s = " + s);
                // Any parse or send failure is swallowed, so the callback never throws back into
                // FlowReporter.
                try {
                    Gson g = new Gson();
                    VideoReportBean flowReportBean = g.fromJson(s, VideoReportBean.class);
                    sendFlowReport(flowReportBean);
                } catch (Throwable t) {
                    //ignore
                }
            }
        });
    }

    /**
     * 上报流量
     * @param flowReportBean
     */
    public static void sendFlowReport(VideoReportBean flowReportBean){
        // Reports without a URL or body are dropped; a missing method defaults to POST, and any
        // other is upper-cased, e.g. "put" becomes "PUT".
        if (TextUtils.isEmpty(flowReportBean.url) || TextUtils.isEmpty(flowReportBean.data)) {
            return;
        }
        String method = flowReportBean.method;
        if (TextUtils.isEmpty(method)) {
            method = "POST";
        } else {
            method = method.toUpperCase();
        }
        ReportSender.getInstance().postJsonWithMethod(flowReportBean.url, flowReportBean.data, method);
    }
}
