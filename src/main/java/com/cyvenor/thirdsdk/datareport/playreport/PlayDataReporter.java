/*
 * Sends playback event reports. Each report method starts from buildBaseParams, which gathers
 * device, app, network and session fields, then adds the event fields and posts the result through
 * the inherited reporter to an endpoint chosen by the intent code t. getHost and getUrlPath split
 * the play URL into the h and l fields, and clearSuuid blanks the session id when t is 8.
 * versionOverride feeds the v and aver base fields, so setVersionOverride must be called before a
 * report for it to apply.
 */
package com.cyvenor.thirdsdk.datareport.playreport;

import android.content.Context;

import com.rallerel.imgo.report.BaseReporter;
import com.rallerel.imgo.data.PlayFlags;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.report.ReportUrls;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.DateUtil;
import com.rallerel.imgo.util2.NetworkUtils;

import java.io.IOException;
import java.net.URL;

/**
 * 播放数据上报
 */
public class PlayDataReporter extends BaseReporter {

    private static final String TAG = PlayDataReporter.class.getName();

    private String token;

    /**
     * Each call builds a fresh instance, so a versionOverride set on one instance does not carry
     * over to the next getInstance result.
     */
    public static PlayDataReporter getInstance(Context context) {
        return new PlayDataReporter(context);
    }

    private PlayDataReporter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 播放信息上报
     * 
     * @param s 播放状态值
     * @param t 请求意图
     * @param e 播放Tag
     * @param ex 扩展参数
     * @param si 播放会话id
     * @param url 播放地址，用于上报host和路径
     */
    public void reportPlayInfo(int s, int f, int t, String e, String ex, int z, int a, int b, String si, String url, boolean ml,
                               int pt, int type) {
        // reportThirdPlayData later puts v and aver again after the base fields, computed from
        // onas; this method keeps the values derived from versionOverride.
        RequestParams rp = buildBaseParams();
        rp.put("p", "3");
        rp.put("f", f);
        rp.put("s", s);
        rp.put("type", type);
        rp.put("h", getHost(url));
        rp.put("t", t);
        rp.put("e", e);
        rp.put("cv", "20170105");
        rp.put("a", a);
        rp.put("b", b);
        rp.put("n", "");
        rp.put("i", "");
        rp.put("si", si);
        rp.put("ex", ex);
        rp.put("z", z);
        // A pt of -1 leaves the key out entirely, whereas reportThirdPlayData always sends pt.
        if (pt != -1) {
            rp.put("pt", pt);
        }
        rp.put("l", getUrlPath(url));
        // ml is encoded as 2 for true and 1 for false, while uvip uses 1 and 0.
        rp.put("ml", ml ? 2 : 1);
        rp.put("uvip", PlayFlags.getInstance().isEnabled() ? 1 : 0);

        // Runs after buildBaseParams has set suuid, so for t equal to 8 the blank value is the one
        // written last.
        clearSuuid(rp, t);

        // t of 4 and t of 1 each have their own endpoint, and every other t goes to
        // ReportUrls.getBackupInfoUrl(); for example, t = 8 is posted to the backup URL with an
        // empty suuid.
        if (t == 4) {
            reporter.postParams("https://v2.res.log.example/info.php", rp);
        } else if (t == 1) {
            reporter.postParams("https://hw-v2.log.example/info.php", rp);
        } else {
            reporter.postParams(ReportUrls.getBackupInfoUrl(), rp);
        }
    }

    /**
     * Collects the fields that both report methods share. time is read at call time, so each
     * report carries its own timestamp. sver and aver repeat the sv and v values.
     */
    private RequestParams buildBaseParams() {
        RequestParams rp = new RequestParams();

        rp.put("c", "1");
        rp.put("m", AppInfo.getDeviceMark());
        rp.put("mf", AppInfo.getManufacturer());
        rp.put("mod", AppInfo.getModel());
        rp.put("net", NetworkUtils.getNetworkQuality());
        rp.put("sv", AppInfo.getOsVersion());
        rp.put("v", AppInfo.getAppVersion(versionOverride));
        rp.put("u", AppInfo.getUuid());
        rp.put("did", AppInfo.getDeviceId());
        rp.put("time", DateUtil.formatTime(System.currentTimeMillis()));
        rp.put("ch", AppInfo.getChannel());
        // The session id comes from the singleton of the AppInfo class in the util package, not
        // from the util2 AppInfo used for the other fields.
        rp.put("suuid", com.rallerel.imgo.util.AppInfo.getInstance().sessionId);

        rp.put("sver", AppInfo.getOsVersion());
        rp.put("aver", AppInfo.getAppVersion(versionOverride));
        rp.put("src", AppInfo.getSource());
        rp.put("tk", token);
        return rp;
    }

    /**
     * 第三方播放
     */
    public void reportThirdPlayData(boolean onas, int s, int f, int t, String e,
            String ex, int z, int a, int b, String si, String url, boolean ml, int pt,
            int ct, int type) {
        LogUtil.v(TAG, "sendPlayThirdData:t=" + t + "; s=" + s, true);

        RequestParams rp = buildBaseParams();

        // Here the app version depends on the onas argument instead of versionOverride.
        rp.put("v", AppInfo.getAppVersion(onas));
        rp.put("aver", AppInfo.getAppVersion(onas));
        rp.put("p", "3");
        rp.put("f", f);
        rp.put("s", s);
        rp.put("type", type);
        rp.put("h", getHost(url));
        rp.put("t", t);
        rp.put("e", e);
        rp.put("cv", "20170105");
        rp.put("a", a);
        rp.put("b", b);
        rp.put("n", "");
        rp.put("i", "");
        rp.put("si", si);
        rp.put("ex", ex);
        rp.put("z", z);
        // pt and ct are always sent, even when a caller passes -1.
        rp.put("pt", pt);
        rp.put("ct", ct);
        rp.put("l", getUrlPath(url));
        rp.put("ml", ml ? 2 : 1);
        rp.put("uvip", PlayFlags.getInstance().isEnabled() ? 1 : 0);

        clearSuuid(rp, t);

        // Unlike reportPlayInfo, t of 4 has no dedicated endpoint here and falls through to the
        // backup URL.
        if (t == 1) {
            reporter.postParams("https://hw-v2.log.example/info.php", rp);
        } else {
            reporter.postParams(ReportUrls.getBackupInfoUrl(), rp);
        }
    }

    private String getUrlPath(String url) {
        if (url == null) {
            return "";
        }
        String path = "";
        try {
            String[] strings = url.split(getHost(url));
            if (strings.length == 2) {
                path = strings[1];
            } else {
                path = strings[0];
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Returns "" for null, or when java.net.URL rejects the string; that MalformedURLException is
     * an IOException and gets logged.
     */
    private String getHost(String url) {
        if (null == url) {
            return "";
        }
        URL url2;
        String host4 = "";
        try {
            url2 = new URL(url);
            host4 = url2.getHost();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), true);
        }
        return host4;
    }

    /**
     * Changes rp in place; the returned reference is the same object, and both callers ignore it.
     */
    private RequestParams clearSuuid(RequestParams rp, int t) {
        // t 为 8 时 suuid 置空
        if (8 == t) {
            rp.put("suuid", "");
        }
        return rp;
    }


    /**
     * Defaults to false and is read by buildBaseParams for v and aver.
     */
    private boolean versionOverride;

    public void setVersionOverride(boolean versionOverride) {
        this.versionOverride = versionOverride;
    }
}
