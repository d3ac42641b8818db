/*
 * Holds one list entry: a type code plus either a video or a video detail payload, chosen by
 * constructor, and mutable flags for selection, enablement and a label.
 */
package com.cyvenor.ssp;

import com.cyvenor.ssp.bean.VideoBean;
import com.cyvenor.ssp.bean.VideoDetailInfoBean;

public class ChannelItem {
    public int type;
    public boolean selected;
    public VideoBean videoBean;
    public VideoDetailInfoBean videoDetailInfo;

    public boolean enabled;
    public String label;

    public ChannelItem(int type) {
        this.type = type;
    }

    public ChannelItem(int type, VideoBean videoBean) {
        this.type = type;
        this.videoBean = videoBean;
    }

    public ChannelItem(int type, VideoDetailInfoBean videoDetailInfo) {
        this.type = type;
        this.videoDetailInfo = videoDetailInfo;
    }
}
