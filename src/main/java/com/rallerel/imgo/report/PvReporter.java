/*
 * Singleton that builds PvParams and posts them to the dispatcher URL. For page views,
 * createParams sets session id, cpn and cpid, then createPagePv adds the page fields. reportPv
 * drops a view whose cpn and cpid match the last one it sent, while reportPvForced, reportRefer
 * and onStartup always send. lastPvKey is static, so the check spans the whole process; release
 * and clearCache reset it.
 */
package com.rallerel.imgo.report;

import android.content.Context;

import com.rallerel.imgo.data.PvParams;
import com.rallerel.imgo.util.AppInfo;

/**
 * Sends page views built from PvParams.
 */
public class PvReporter extends BaseReporter {

    private static PvReporter instance;

    /**
     * Page and video of the last pv sent by reportPv, so the same page is not counted twice in a
     * row (e.g. when a source request is retried).
     */
    private static String lastPvKey;

    public static synchronized PvReporter getInstance(Context context) {
        if (instance == null) {
            instance = new PvReporter(context);
        }
        return instance;
    }

    private PvReporter(Context context) {
        super(context);
    }

    public static void clearCache() {
        lastPvKey = null;
    }

    /**
     * The start-up pv: the SDK's start page.
     */
    public void onStartup() {
        // Sends only session id, cpn and an empty cpid, and skips the repeat check.
        PvParams params = createParams(AppInfo.getInstance().getReportCode(false, false), "");
        send(params);
    }

    /**
     * The player is gone: showing the same page again later counts as a new pv.
     */
    public void release() {
        clearCache();
    }

    public void reportPv(String cpn, String cpid, String cid, String plid, String ftl, String ctl,
                         String fpt, String pt, String bdid, String bsid, String refmdid,
                         int fullScreen, int autoPlay) {
        // The key joins cpn and cpid with "|"; for example, "a" and "1" give "a|1". A null
        // argument becomes the text "null" inside the key.
        String key = cpn + "|" + cpid;
        // Only the previous view is remembered: the sequence a, b, a sends all three, while a, a
        // sends one.
        if (key.equals(lastPvKey)) {
            return;
        }
        // Set before sending, so a repeat is dropped even if this post never reaches the server.
        lastPvKey = key;
        send(createPagePv(cpn, cpid, cid, plid, ftl, ctl, fpt, pt, bdid, bsid, refmdid, fullScreen,
                autoPlay));
    }

    /**
     * Sent every time; newPv selects the new layout (bid 30.1.2, page ids packed in "lob").
     */
    public void reportPvForced(String cpn, String cpid, String cid, String plid, String ftl,
                               String ctl, String fpt, String pt, String bdid, String bsid,
                               String refmdid, int fullScreen, int autoPlay, boolean newPv) {
        // Neither checks nor updates lastPvKey, so the repeat check of reportPv is left as it was.
        PvParams params = createPagePv(cpn, cpid, cid, plid, ftl, ctl, fpt, pt, bdid, bsid,
                refmdid, fullScreen, autoPlay);
        params.setNewPv(newPv);
        send(params);
    }

    /**
     * The app came back after a while with a new referer: from the old channel name to the new
     * one.
     */
    public void reportRefer(String fromName, String tag, String fromId, String fromArea,
                            String toName, String type) {
        // Built without createParams, so no cpid is set; act is set to "refer" here instead.
        PvParams params = new PvParams(context);
        params.setAct("refer");
        params.setSessionId(AppInfo.getInstance().sessionId);
        params.setFpn(fromName);
        params.setFtl(tag);
        params.setFpid(fromId);
        params.setFpa(fromArea);
        params.setCpn(toName);
        params.setPt(type);
        send(params);
    }

    private PvParams createPagePv(String cpn, String cpid, String cid, String plid, String ftl,
                                  String ctl, String fpt, String pt, String bdid, String bsid,
                                  String refmdid, int fullScreen, int autoPlay) {
        PvParams params = createParams(cpn, cpid);
        params.setCid(cid);
        params.setPlid(plid);
        params.setFtl(ftl);
        params.setCtl(ctl);
        params.setFpt(fpt);
        params.setPt(pt);
        params.setBdid(bdid);
        params.setBsid(bsid);
        params.setRefmdid(refmdid);
        params.setFullScreen(fullScreen);
        params.setAutoPlay(autoPlay);
        return params;
    }

    private PvParams createParams(String cpn, String cpid) {
        PvParams params = new PvParams(context);
        params.setSessionId(AppInfo.getInstance().sessionId);
        params.setCpn(cpn);
        params.setCpid(cpid);
        return params;
    }

    private void send(PvParams params) {
        // The context passed on is the one the first getInstance caller gave.
        reporter.postParams(ReportUrls.getDispatcherUrl(), params.getRequestParams(context));
    }
}
