package com.cyvenor.ssp.auth;

import java.io.Serializable;

/**
 * What the host opens a content component with: the content (space) id, which is required, the
 * type ("fragment" for a fragment, anything else for a view, also passed on as the render type),
 * the video id of the detail page and the host's token.
 */
public class EntranceInfo implements Serializable {
    private String contentId;
    private String type;
    private String videoId;
    private String token;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
