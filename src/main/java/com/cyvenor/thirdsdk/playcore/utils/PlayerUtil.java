/*
 * Process-wide static state and helpers for the player. The render type lives in preferences,
 * where the user choice takes priority. The net config, the last URL, path and host, and the
 * timeout strings are plain static fields that other code sets and reads. The break-point history
 * helpers do nothing unless enabled is set, key records by video id, and open a BreakPointDao that
 * the caller releases. The time formatters share one StringBuilder and Formatter, cleared on each
 * call.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rallerel.imgo.util2.PreferencesUtil;
import com.rallerel.media.config.NetPlayConfig;
import com.cyvenor.thirdsdk.playcore.a.BreakPoint;
import com.cyvenor.thirdsdk.playcore.a.BreakPointDao;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

/**
 * Player类工具
 * 1.获取渲染类型
 */
public class PlayerUtil {
    private static String TAG = "PlayerUtil";
    private static boolean enabled = false;  //默认不开启历史保存
    /**
     * Null until setConfig is called.
     */
    private static NetPlayConfig config;

    private static int logLevel = Log.VERBOSE;
    public static NetPlayConfig getConfig(){
        return config;
    }

    public static void setConfig(NetPlayConfig config){
        PlayerUtil.config = config;
    }

    public static void setRenderType(String renderType){
        PreferencesUtil.saveString("render_type", renderType);
    }

    /**
     * A user choice wins. Otherwise render_type "1" gives 1 and anything else gives 0. For
     * example, user_render_type "2" with render_type "1" returns 0.
     */
    public static int getRenderType(){
        int userRenderType = getUserRenderType();
        if(userRenderType == -1){
            String renderType = PreferencesUtil.getStringOrDefault("render_type", "0");
            if(!TextUtils.isEmpty(renderType) && renderType.equals("1")){
                return 1;
            }
            return 0;
        } else {
            return userRenderType;
        }
    }

    public static void setUserRenderType(String renderType){
        PreferencesUtil.saveString("user_render_type", renderType);
    }

    /**
     * Maps "1" to 1 and "2" to 0. The default "0" and any other value give -1, meaning no user
     * choice.
     */
    public static int getUserRenderType(){
        String renderType = PreferencesUtil.getStringOrDefault("user_render_type", "0");
        if(!TextUtils.isEmpty(renderType)){
            if("1".equals(renderType)){
                return 1;
            } else if("2".equals(renderType)){
                return 0;
            }
        }
        return -1;
    }

    private static String lastUrl;

    public static String getLastUrl(){
        return lastUrl;
    }
    public static void setLastUrl(String url){
        lastUrl = url;
    }

    private static String lastPath;

    public static String getLastPath(){
        return lastPath;
    }
    public static void setLastPath(String path){
        lastPath = path;
    }

    private static String lastHost;

    public static String getLastHost(){
        return lastHost;
    }
    public static void setLastHost(String host){
        lastHost = host;
    }

    /**
     * Timeouts from the play config, in seconds as text; null until the config is applied.
     */
    private static String openTimeout;
    private static String rwTimeout;
    private static String bufferTimeout;

    public static void setOpenTimeout(String timeout){
        openTimeout = timeout;
    }

    /**
     * openTimeout is read back through this getter, rwTimeout through getReceiveTimeoutConfig and
     * bufferTimeout through getBufferTimeoutConfig.
     */
    public static String getConnectTimeoutConfig(){
        return openTimeout;
    }

    public static void setRwTimeout(String timeout){
        rwTimeout = timeout;
    }

    public static String getReceiveTimeoutConfig(){
        return rwTimeout;
    }

    public static void setBufferTimeout(String timeout){
        bufferTimeout = timeout;
    }

    public static String getBufferTimeoutConfig(){
        return bufferTimeout;
    }

    public static void setEnabled(boolean watchEnabled){
        enabled = watchEnabled;
    }

    public static boolean isEnabled(){
        return enabled;
    }


    /**
     * Returns null when the DAO cannot be created, including for an Error, since Throwable is
     * caught. A returned DAO has to be released by the caller.
     */
    public static BreakPointDao openHistoryDb(Context context){
        try {
            return new BreakPointDao(context);
        } catch(Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty vid, a null DAO, or a lookup exception.
     */
    public static BreakPoint findHistoryRecord(BreakPointDao historyDb, String vid){
        try{
            if(vid != null && !vid.equals("") && historyDb != null){
                BreakPoint history = historyDb.findByUid(vid);
                return history;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens its own DAO and releases it in finally. The record found for vid goes to
     * saveHistoryRecord, which deletes it by vid, so the effect is to remove that video's entry.
     */
    public static void recordHistory(Context context, String vid) {
        //判断开关
        if(!enabled){
            return;
        }
        BreakPointDao historyDb = null;
        try{
            historyDb = openHistoryDb(context);
            if(historyDb != null){
                BreakPoint history = findHistoryRecord(historyDb, vid);
                saveHistoryRecord(historyDb, history);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(historyDb != null) {
                historyDb.release();
            }
        }

    }

    public static void saveHistoryRecord(BreakPointDao historyDb, BreakPoint history) {
        if(!enabled || history == null || historyDb == null){
            return;
        }
        // Deletes by the record's vid. The record object itself is not written back.
        historyDb.deleteByVid(history.getVid());
    }

    /**
     * 保存断点信息
     */
    public static boolean upsertHistory(BreakPointDao history, String vid, String hotDragHistory, int seekPosition, int videoDuration) {
        if(!enabled || vid == null || history == null){
            return false;
        }

        // Looks the record up by vid. A new record stores vid as its url, and an existing one gets
        // a fresh timestamp, position and duration. The DAO is not released here, and true is
        // returned after either write.
        BreakPoint mHistory = findHistoryRecord(history, vid);
        if (mHistory == null) {
            BreakPoint newHistory = new BreakPoint();
            newHistory.setUrl(vid);
            newHistory.setVdate(System.currentTimeMillis());
            newHistory.setPos(seekPosition);
            newHistory.setDuration(videoDuration);
            history.save(newHistory);

        } else {
            mHistory.setVdate(System.currentTimeMillis());
            mHistory.setPos(seekPosition);
            mHistory.setDuration(videoDuration);
            history.update(mHistory);
        }
        return true;
    }

    private static StringBuilder builder;
    private static Formatter formatter;

    /**
     * @param time Millisecond
     * @return XX:XX
     */
    public static String formatTimeMs(int time) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (formatter == null) {
            formatter = new Formatter(builder, Locale.getDefault());
        }
        // Minutes are not folded into hours. For example, 3,725,000 ms gives 3725 s, which is 05
        // seconds and 62 minutes, so the result is "62:05".
        int sec = time / 1000;
        sec = sec % 60;
        int min = time / 1000 / 60;
        // Clears the shared buffer so the Formatter's output holds only this call's text. toString
        // copies it before the next call reuses the buffer.
        builder.setLength(0);
        return formatter.format("%02d:%02d", min, sec).toString();
    }

    public static String formatSeconds(int time) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (formatter == null) {
            formatter = new Formatter(builder, Locale.getDefault());
        }
        int sec = time % 60;
        int min = time / 60;
        builder.setLength(0);

        // Switches to hh:mm:ss from one hour up. 3725 gives min 62, so hour 1, min 2 and
        // "01:02:05", while 125 gives "02:05".
        if (min < 60) {
            return formatter.format("%02d:%02d", min, sec).toString();
        } else {
            int hour = min / 60;
            min = min % 60;
            return formatter.format("%02d:%02d:%02d", hour, min, sec).toString();
        }
    }

     public static boolean isM3u8Url(String url){
        return pathEndsWith(url, ".m3u8");
     }

    public static boolean pathEndsWith(String url, String end){
        if(url == null || end == null){
            return false;
        }
        try {
            URL _url = new URL(url.toLowerCase(Locale.US));
            return _url.getPath().endsWith(end.toLowerCase(Locale.US));
        }catch (MalformedURLException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
