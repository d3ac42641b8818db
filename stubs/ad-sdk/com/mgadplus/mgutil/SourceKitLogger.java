// Stand-in for the ad SDK: its debug logger, written to logcat.
package com.mgadplus.mgutil;

import android.util.Log;

public class SourceKitLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
