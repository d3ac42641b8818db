/*
 * Plain holder for a content id, video id and token.
 */
package com.cyvenor.ssp.play;

public class MediaInfo {
    public String contentId;
    public String videoId;
    public String token;

    public MediaInfo(){

    }

    public MediaInfo(String contentId){
        this.contentId = contentId;
    }
}
