/*
 * Maps a list of title entries. Each TitleData keeps every SubTitleData member and adds its own
 * url path.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.play.bean.SubTitleData;

import java.util.List;

/**
 * Subtitle list of a video.
 */
public class PlayerSubtitlesBean implements JsonInterface {
    public List<TitleData> title;

    /**
     * One subtitle; url is the path resolved against a video domain.
     */
    public static class TitleData extends SubTitleData {
        public String url;
    }
}
