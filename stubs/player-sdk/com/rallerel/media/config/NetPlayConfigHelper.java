// Stand-in for the native media player SDK: device facts sent with the play config request.
package com.rallerel.media.config;

import android.os.Build;

import com.rallerel.media.player.helper.MediaCodecHelp;

public class NetPlayConfigHelper {

    public static String getMod() {
        return Build.MODEL;
    }

    public static String getApiVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // primary ABI of the device
    public static String getCputy() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return "";
    }

    // name of the H264 decoder component
    public static String getOmxcn() {
        return MediaCodecHelp.getH264Decoder();
    }
}
