/*
 * One list item holding an int type, a video and an ad; its accessors only read and write these
 * fields.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;

public class VideoBean implements JsonInterface {

    private int type;
    private VideoInfoBean video;
    private AdBean ad;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public VideoInfoBean getVideo() {
        return video;
    }

    public void setVideo(VideoInfoBean video) {
        this.video = video;
    }

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }


}
