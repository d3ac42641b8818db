// Stand-in for the native media player SDK: player warning callbacks.
package com.rallerel.media.player;

public class MgtvPlayerListener {

    public interface OnWarningListener {
        void onTsSkip(String url, int count, int total);

        void onWarning(int what, String url, String msg, Object bandwidth);
    }
}
