/*
 * Describes one video for the player: its duration, size, full list of definitions, a map from
 * definition to stream size, and offline and preview flags with a preview end time. Fields are
 * public and also have getters and setters that read and write the same fields. mDefinitionSizeMap
 * has no accessor, so it can only be reached through the field.
 */
package com.cyvenor.ssp.play.playsdk;

import java.util.List;
import java.util.Map;

/**
 * 视频信息
 */
public class PlayerVideoInfo {
    /**
     * 码流大小
     */
    public Map<Integer, Long> mDefinitionSizeMap;
    /**
     * 视频时长
     */
    public int videoDuration;
    /**
     * 所有的清晰度
     */
    public List<Integer> allDefinitions;
    /**
     * 判断离线和在线视频
     */
    public boolean isOffLine;
    /**
     * 视频高度
     */
    public int videoHeight;
    /**
     * 视频宽度
     */
    public int videoWidth;
    /**
     * 是否是预览
     */
    public boolean isPreview;
    /**
     * 预览结束时长
     */
    public int previewDuration;

    /**
     * Leaves the collections null, the flags false and the numbers zero.
     */
    public PlayerVideoInfo() {
    }

    /**
     * Parameter order is duration, height, then width, which is not the width-then-height order
     * used elsewhere, so positional calls must follow it.
     */
    public PlayerVideoInfo(int videoDuration, int videoHeight, int videoWidth) {
        this.videoDuration = videoDuration;
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public List<Integer> getAllDefinitions() {
        return allDefinitions;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list are seen
     * through this object.
     */
    public void setAllDefinitions(List<Integer> allDefinitions) {
        this.allDefinitions = allDefinitions;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * No check ties this value to videoDuration or to isPreview; it is returned exactly as last
     * set.
     */
    public int getPreviewDuration() {
        return previewDuration;
    }

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }

    public boolean isOffLine() {
        return isOffLine;
    }

    public void setOffLine(boolean offLine) {
        isOffLine = offLine;
    }

}
