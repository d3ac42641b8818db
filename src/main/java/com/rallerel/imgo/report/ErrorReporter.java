/*
 * Singleton that starts each report with createParams. That gives the common base fields, act,
 * flag, session id, platform type and, when ErrorData is given, its four values. Each method then
 * adds the fields of its kind and posts to one URL: events to the event URL, errors to the error
 * URL and time costs to the stat URL. platformType is shared state, so setPlatformType changes it
 * for every later report from any caller.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.CommonData;
import com.rallerel.imgo.data.ErrorData;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.util.AppInfo;

/**
 * Sends the player and page events (vv, fin, pclick, page, ad, show), the error events and the
 * time-cost reports. Each one carries act, a flag ("0" success, "1" failure) and the ErrorData.
 */
public class ErrorReporter extends BaseReporter {

    private static ErrorReporter instance;

    /**
     * 1 is the special (local) platform, 0 the normal one.
     */
    private int platformType;

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter(context);
        }
        return instance;
    }

    private ErrorReporter(Context context) {
        super(context);
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void reportEvent(String act, String type, String flag, ErrorData errorData, String pageRef,
                            String moduleRef, String videoId, String sourceVid, int source,
                            String extraRef, String programId) {
        RequestParams params = createParams(act, flag, errorData);
        params.put("type", type);
        putRefs(params, pageRef, moduleRef, videoId, sourceVid);
        // source is an int; put turns it into its decimal text, so 3 becomes "3".
        params.put("source", source);
        params.put("extraref", extraRef);
        params.put("programid", programId);
        reporter.postParams(ReportUrls.getEventUrl(), params);
    }

    public void reportError(String act, String errorType, ErrorData errorData, String ra) {
        // Errors carry an empty flag: put stores "" rather than leaving the key out.
        RequestParams params = createParams(act, "", errorData);
        params.put("type", errorType);
        params.put("ra", ra);
        reporter.postParams(ReportUrls.getErrorUrl(), params);
    }

    public void reportTimeCost(long cost, String flag, ErrorData errorData) {
        RequestParams params = createParams("time_cost", flag, errorData);
        // cost goes out as decimal text; reportTimeCostWithExtra sends the same report plus the
        // extra key.
        params.put("cost", cost);
        reporter.postParams(ReportUrls.getStatUrl(), params);
    }

    /**
     * extra names what was loaded, e.g. the page type "card", "immersion" or "vod".
     */
    public void reportTimeCostWithExtra(long cost, String flag, ErrorData errorData, String extra) {
        RequestParams params = createParams("time_cost", flag, errorData);
        params.put("cost", cost);
        params.put("extra", extra);
        reporter.postParams(ReportUrls.getStatUrl(), params);
    }

    /**
     * The four times are the stages of opening a video, in ms.
     */
    public void reportTimeCostDetail(String act, String type, long splashTime, long apiTime,
                                     long contentTime, long loadingTime, String flag, String pageRef,
                                     String moduleRef, String videoId, String sourceVid, int autoPlay) {
        // No ErrorData is passed, so code, msg, param and url are absent from this report.
        RequestParams params = createParams(act, flag, null);
        params.put("type", type);
        params.put("splasht", splashTime);
        params.put("apit", apiTime);
        params.put("contentt", contentTime);
        params.put("loadingt", loadingTime);
        putRefs(params, pageRef, moduleRef, videoId, sourceVid);
        params.put("auto", autoPlay);
        reporter.postParams(ReportUrls.getStatUrl(), params);
    }

    private RequestParams createParams(String act, String flag, ErrorData errorData) {
        RequestParams params = new CommonData().createBaseRequestParams();
        params.put("act", act);
        params.put("flag", flag);
        params.put("suuid", AppInfo.getInstance().sessionId);
        params.put("platform", platformType);
        // Without ErrorData the four keys are not put at all. That differs from putting empty
        // values, because the posted form simply lacks them.
        if (errorData != null) {
            params.put("code", errorData.getCode());
            params.put("msg", errorData.getMsg());
            params.put("param", errorData.getParam());
            params.put("url", errorData.getUrl());
        }
        return params;
    }

    /**
     * Shared by reportEvent and reportTimeCostDetail, so both send the same four reference keys. A
     * null argument goes out as "".
     */
    private void putRefs(RequestParams params, String pageRef, String moduleRef, String videoId,
                         String sourceVid) {
        params.put("pageref", pageRef);
        params.put("moduleref", moduleRef);
        params.put("vid", videoId);
        params.put("sourcevid", sourceVid);
    }
}
