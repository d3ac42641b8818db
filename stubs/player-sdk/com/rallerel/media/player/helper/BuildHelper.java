// Stand-in for the native media player SDK: platform checks.
package com.rallerel.media.player.helper;

import android.os.Build;

public class BuildHelper {

    public static boolean isApi16_JellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    // true when the primary ABI is an x86 one
    public static boolean supportX86() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}
