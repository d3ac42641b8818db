// Stand-in for the native media player SDK: hands the player's log lines to the app.
package com.rallerel.media.player;

public class MgtvPlayerLogger {

    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 3;

    public interface OnLogCallback {
        void onLogCb(int level, String module, String tag, String msg);
    }

    private static volatile OnLogCallback logCallback;

    public static void setLogCallback(OnLogCallback callback) {
        logCallback = callback;
    }

    public static void log(int level, String tag, String msg) {
        OnLogCallback callback = logCallback;
        if (callback != null) {
            callback.onLogCb(level, "player", tag, msg);
        }
    }
}
