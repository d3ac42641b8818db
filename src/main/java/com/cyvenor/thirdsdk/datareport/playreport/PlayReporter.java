/*
 * Sends play-progress reports for one playback session through the shared ReportSender. It extends
 * CountdownTimer with an open-ended countdown and a 300-second interval, so onTick runs on the
 * main looper; the first tick comes as soon as start posts its message and is skipped, because
 * begin sends a play report itself. The owner's lifecycle calls (onResume, reportError,
 * reportSeek, reportStop) each map to a status value sent as r: 0 start, 1 play, 2 seek, 3 stop, 4
 * error. resumeCount is both the resume counter and the f value of most reports; play and stop
 * reports reset it to zero.
 */
package com.cyvenor.thirdsdk.datareport.playreport;

import android.text.TextUtils;

import com.rallerel.imgo.data.PlayFlags;
import com.rallerel.imgo.net.RequestParams;
import com.rallerel.imgo.report.ReportSender;
import com.rallerel.imgo.report.ReportUrls;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.NetworkUtils;
import com.cyvenor.thirdsdk.playcore.callback.ImgoPlayerReportInterface;

import java.io.IOException;
import java.net.URL;

/**
 * FileName: PlayReporter.java
 * <p>
 * 播放过程中的数据上报
 */
public class PlayReporter extends CountdownTimer {

    private String url;

    private int mode;

    private int videoType;

    private int bitrate;

    private int resumeCount = 0;

    private int tickCount = 0;

    private String token;

    private String pageType;

    private boolean useP2p;

    public boolean reportEnabled = false;

    private ReportSender reporter = ReportSender.getInstance();

    ImgoPlayerReportInterface playerInterface;

    /**
     * Static, so one value is shared by all instances; when positive and the video type is 8, stop
     * reports send it in place of the play position.
     */
    public static int cdnCost = 0;

    private String extraInfo = "";
    /**
     * construtor function
     *
     * @param useP2p    是否仅P2P
     * @param url       播放地址
     * @param live      直播 2 点播 1
     * @param videoType 视频类型
     * @param bitrate   清晰度
     * @param pageType  页面类型
     */
    public PlayReporter(boolean useP2p, String url, boolean live, int videoType, int bitrate, ImgoPlayerReportInterface playerInterface, Object request, String pageType) {
        // Long.MAX_VALUE keeps the countdown running and 300 * 1000 gives one tick every 300
        // seconds; reportStop calls cancel to end the ticks.
        super(Long.MAX_VALUE, 300 * 1000);
        this.url = url;
        this.mode = live ? 2 : 1;
        this.videoType = videoType;
        this.bitrate = bitrate;
        this.playerInterface = playerInterface;
        this.pageType = pageType;
        this.useP2p = useP2p;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips the tick that arrives right after start, since begin already sent a play report;
        // every later tick sends one, and reportStop resets tickCount so a later begin skips
        // again.
        if (tickCount > 0) {
            sendPlayReport();
        }
        tickCount++;
    }

    /**
     * start report when player start
     */
    public void begin() {
        start();
        sendPlayReport();
    }

    /**
     * sends the start report on the first resume
     */
    public void onResume() {
        // Only the first resume since the last play or stop report sends a start report, because
        // both of those reset resumeCount to 0.
        resumeCount++;
        if (resumeCount == 1) {

            sendStartReport();
        }
    }

    /**
     * report when error occured
     *
     * @param errorVal
     */
    public void reportError(String url, String errorVal) {
        sendErrorReport(url, errorVal);
    }

    //when seek end
    public void reportSeek(String errorVal) {
        sendSeekReport(errorVal);
    }

    //when player have stop.
    public void reportStop(String str) {
        sendStopReport(str);
        // The stop report goes out first so it still sees the current counters; cancel then
        // removes any pending tick.
        cancel();
    }

    /**
     * A null or malformed URL throws MalformedURLException, which is an IOException, so the result
     * is an empty string.
     */
    private String getHost(String url) {
        try {
            URL url1 = new URL(url);
            return url1.getHost();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Arguments map to request keys: f, h, t and l keep their names, av is sent as r, d as o, bt
     * as b, r as e and extra as ex.
     */
    private void sendReport(int f, String h, int t, String l, int av, String d, int bt, String r, String extra) {
        AppLogger.log("devtag", "r = " + av + " |o=" + d);
        // For video type 1 the position is blanked and the report goes to the fixed endpoint below
        // instead of ReportUrls.getInfoUrl().
        if (t == 1) {
            d = "";
        }

        final String v = AppInfo.getReportVersion(useP2p);
        RequestParams params = new RequestParams();
        params.put("p", "3");
        params.put("v", v);
        params.put("u", AppInfo.getUid());
        params.put("f", f);
        params.put("h", h);
        params.put("t", t);
        params.put("cv", "20170105");
        params.put("r", av);
        params.put("t", t);
        params.put("c", 1);
        params.put("o", d);
        params.put("b", bt);
        params.put("e", r);
        params.put("ex", extra);
        params.put("sv", AppInfo.getSystemVersion());
        params.put("mf", AppInfo.getManufacturer());
        params.put("mod", AppInfo.getMod());
        params.put("m", AppInfo.getModel());

        // extra
        params.put("pt", pageType);
        // Sends only the part of the play URL after its host; see splitValue.
        params.put("l", splitValue(l, h));
        params.put("ml", mode);
        params.put("net", NetworkUtils.getNetworkQuality());
        params.put("uvip", PlayFlags.getInstance().isEnabled() ? 1 : 0);

        params.put("src", AppInfo.getSource());
        params.put("tk", token);
        params.put("ch", AppInfo.getChannel());
        params.put("$channel", AppInfo.getChannelName());
        if (t == 1) {
            reporter.postParams("https://hw-play.log.example/info.php", params);
        } else {
            reporter.postParams(ReportUrls.getInfoUrl(), params);
        }
    }

    private String splitValue(String l, String ssdk) {
        if (TextUtils.isEmpty(l)) {
            return "";
        }

        String[] arr = l.split(ssdk);
        if (arr.length == 2) {
            return arr[1];
        } else {
            return arr[0];
        }
    }

    /**
     * seek上报, 类型6和3时 f 为1
     */
    private void sendSeekReport(String errorVal) {
        // Other video types send resumeCount as f and the current play position as o, which is
        // empty when there is no player interface.
        if (videoType == 6 || videoType == 3) {
            sendReport(1, getHost(url), videoType, url, 2, "", bitrate, errorVal, extraInfo);
        } else {
            String o = (playerInterface == null ? "" : getPlayPosition() + "");
            sendReport(resumeCount, getHost(url), videoType, url, 2, o, bitrate, errorVal, extraInfo);
        }
    }

    /**
     * Reports the total duration once playback has completed, else the current position; a null
     * interface or any exception from the player gives 0.
     */
    public int getPlayPosition() {
        if (playerInterface != null) {
            try {
                // 播放完成时上报总时长
                if (playerInterface.isCompletion()) {
                    return playerInterface.getDuration();
                } else {
                    return playerInterface.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 报告播放中的错误
     *
     * @param errorVal
     */
    private void sendErrorReport(String url, String errorVal) {
        // Error reports use status 4 and never carry a position; the host comes from the url
        // argument, not from the field.
        if (videoType == 6 || videoType == 3) {
            sendReport(1, getHost(url), videoType, url, 4, "", bitrate, errorVal, extraInfo);
        } else {
            sendReport(resumeCount, getHost(url), videoType, url, 4, "", bitrate, errorVal, extraInfo);
        }
    }

    /**
     * 启动的统计 状态为1
     */
    private void sendStartReport() {
        // 播放的位置
        String position = (playerInterface == null ? "" : getPlayPosition() + "");
        // Start reports always send f=1 and status 0, with the position, or empty without a player
        // interface.
        sendReport(1, getHost(url), videoType, url, 0, position, bitrate, "", extraInfo);
    }

    public void sendPlayReport() {
        // Type 6 sends f=0; every type then resets resumeCount so the next interval counts resumes
        // afresh.
        if (videoType == 6) {
            sendReport(0, getHost(url), videoType, url, 1, "", bitrate, "", extraInfo);
        } else {
            sendReport(resumeCount, getHost(url), videoType, url, 1, "", bitrate, "", extraInfo);
        }
        resumeCount = 0;
    }

    /**
     * 播放停止统计
     *
     * @param extra
     */
    public void sendStopReport(String extra) {
        String position = "";
        // Type 6 stop reports carry no position.
        if (videoType != 6) {
            position = (playerInterface == null ? "" : getPlayPosition() + "");
            // Example: type 8 with cdnCost 1200 sends o=1200 whatever the player position is.
            if (cdnCost > 0 && videoType == 8) {
                position = String.valueOf(cdnCost);
            }
        }

        // Stop reports send the extra argument rather than extraInfo; resetting tickCount makes
        // the first tick after a later begin skip again.
        sendReport(resumeCount, getHost(url), videoType, url, 3, position, bitrate, "", extra);
        resumeCount = 0;
        tickCount = 0;
    }

    public void setExtraInfo(String extra) {
        extraInfo = extra;
    }

}
