// Stand-in for the native media player SDK: decoder lookup.
package com.rallerel.media.player.helper;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecHelp {

    /**
     * Name of the first decoder the platform lists for video/avc, or "unknown" when there is none.
     */
    public static String getH264Decoder() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return info.getName();
                }
            }
        }
        return "unknown";
    }
}
