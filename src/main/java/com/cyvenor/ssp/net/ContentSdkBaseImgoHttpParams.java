/*
 * Fills every request parameter set with the shared device and app fields when it is constructed,
 * so subclasses and HttpSignHelper start from the same base. ts is the current time in whole
 * seconds, traceId is a new random UUID for each instance, and oversea is sent as 1 or 0.
 */
package com.cyvenor.ssp.net;

import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.StringUtils;
import com.cyvenor.ssp.SspCore;
import com.cyvenor.task.http.HttpParams;

public class ContentSdkBaseImgoHttpParams extends HttpParams {

    public static final int TIMEOUT = 10000;
    public static final int DEFAULT_PAGE_SIZE = 10;

    public ContentSdkBaseImgoHttpParams() {
        put("did", AppInfo.getDeviceId());
        put("device", "android");
        put("osType", "android");
        put("osVersion", AppInfo.getOsVersion());
        put("appVersion", AppInfo.getAppVersion());
        put("mod", AppInfo.getModel());
        put("mf", AppInfo.getManufacturer());
        put("sdkVersion", SspCore.getInstance().getSdkVersion());
        put("ts", System.currentTimeMillis() / 1000);
        put("traceId", StringUtils.randomUuid());
        put("oversea", AppInfo.isOversea() ? 1 : 0);
        put("abroad", AreaCodeManager.getAreaCode());
    }

}
