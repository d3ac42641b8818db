/*
 * Carries the details of one player ad: the content URL, whether it can be paused, TrueView status
 * with its skippable time, video size, total duration, label, button text and a VIP text. Most
 * fields are public, so code can read or write them directly or through the matching getters and
 * setters; both touch the same field. vipText is the only private field and is reachable only
 * through the two-argument constructor or its accessors.
 */
package com.cyvenor.ssp.play.playsdk;

/**
 * 广告信息
 */
public final class PlayerAdInfo {
    /**
     * 贴片广告要显示的内容
     */
    public String url;
    /**
     * 是否可以暂停
     */
    public boolean canPause;
    /**
     * 是否是TrueView广告
     */
    public boolean isTrueViewAd;
    /**
     * 视频广告的宽
     */
    public int adVideoWidth;
    /**
     * 视频广告的高
     */
    public int adVideoHeight;
    /**
     * 广告总时长
     */
    public int adDuration;
    /**
     * 视频广告可跳过时间
     */
    public int trueViewDuration;
    /**
     * 广告位展示的广告label
     */
    public String adTag;
    /**
     * 广告位按钮名称
     */
    public String adButtonName;

    /**
     * Leaves every field at the Java default: null strings, false flags and zero sizes and
     * durations.
     */
    public PlayerAdInfo() {
    }

    /**
     * Sets only vipText and adTag; all other fields keep their defaults until they are set.
     */
    public PlayerAdInfo(String vipText, String adTag) {
        this.vipText = vipText;
        this.adTag = adTag;
    }

    public int getAdVideoHeight() {
        return adVideoHeight;
    }

    public void setAdVideoHeight(int adVideoHeight) {
        this.adVideoHeight = adVideoHeight;
    }

    public int getAdVideoWidth() {
        return adVideoWidth;
    }

    public void setAdVideoWidth(int adVideoWidth) {
        this.adVideoWidth = adVideoWidth;
    }

    /**
     * The getter keeps the `is` prefix of the public field, while the setter drops it, so bean
     * tools see the property as trueViewAd.
     */
    public boolean isTrueViewAd() {
        return isTrueViewAd;
    }

    public void setTrueViewAd(boolean trueViewAd) {
        isTrueViewAd = trueViewAd;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    /**
     * Returns the stored number unchanged; nothing here checks it against adDuration.
     */
    public int getTrueViewDuration() {
        return trueViewDuration;
    }

    public void setTrueViewDuration(int trueViewDuration) {
        this.trueViewDuration = trueViewDuration;
    }

    public String getAdButtonName() {
        return adButtonName;
    }

    public void setAdButtonName(String adButtonName) {
        this.adButtonName = adButtonName;
    }

    public boolean isCanPause() {
        return canPause;
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    /**
     * Declared after the constructors; Java allows this, and the two-argument constructor can
     * still assign it.
     */
    private String vipText;

    public String getVipText() {
        return vipText;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }
}
