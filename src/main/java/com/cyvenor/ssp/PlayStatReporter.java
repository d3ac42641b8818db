/*
 * Reports play start and end events to QtReporter, but only after setStatType(1). With the default
 * type 0, every call returns at once. A static flag pairs the events, so endPlay reports only
 * after a matching startPlay.
 */
package com.cyvenor.ssp;

import android.app.Application;
import android.content.Context;

import com.rallerel.imgo.util2.AppInfo;

import mgtv.analytics.QtReporter;

public class PlayStatReporter {
    private static boolean playStarted = false;
    private static int statType = 0;

    public static void setStatType(int type) {
        statType = type;
    }

    public static void init(Context context) {
        if (PlayStatReporter.statType != 1) {
            return;
        }
        // Only an Application context initialises the reporter; any other context does nothing.
        if (context instanceof Application) {
            QtReporter.init((Application) context, "YOUR_APP_KEY", AppInfo.getChannel());
        }
    }

    public static void startPlay(Context context) {
        if (PlayStatReporter.statType != 1) {
            return;
        }
        playStarted = true;
        try {
            QtReporter.onEvent(context, "startPlay");
        } catch (Throwable t) {
        }
    }

    public static void endPlay(Context context) {
        if (PlayStatReporter.statType != 1) {
            return;
        }
        if (!playStarted) {
            return;
        }
        playStarted = false;
        try {
            QtReporter.onEvent(context, "endPlay");
        } catch (Throwable t) {
        }
    }
}
