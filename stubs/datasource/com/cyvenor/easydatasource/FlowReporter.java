// Stand-in for the flow-report SDK: keeps its settings and measures no traffic, so URLs pass unchanged.
package com.cyvenor.easydatasource;

public class FlowReporter {

    private static boolean httpsReport;
    private static boolean inited;
    private static String globalConfig;
    private static onReportCallBack reportCallBack;

    public interface onReportCallBack {
        void onReportInfo(String info);
    }

    public static void enableHttpsReport(boolean enable) {
        httpsReport = enable;
    }

    public static boolean init() {
        inited = true;
        return true;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setGlobalConfig(String config) {
        globalConfig = config;
    }

    // No segment is counted, so there is no tag to hand to the player.
    public static String getTsFlowTagWithUrl(String url, int mode) {
        return "";
    }

    public static String packSecondLayerUrl(String url, int mode) {
        return url;
    }

    public static String packThirdLayerUrl(String url, int mode) {
        return url;
    }

    public static void setReportCallBack(onReportCallBack callBack) {
        reportCallBack = callBack;
    }
}
