/*
 * Plain JSON mapping of the source answer: ids, timings, the source lists, domains, user and auth
 * info in one object. toString prints only the ids, the two times and the videoSources and
 * videoDomains lists, leaving out user, points, shadow sources, adParams and auth info. Nested
 * lists use PlayerAuthRouterEntity, so those entries print through its own toString.
 */
package com.rallerel.imgo.net.entity;

import com.cyvenor.json.JsonInterface;

import java.util.List;

/**
 * Answer of /union/video/source: the video's ids, its sources and the domains they are fetched
 * from, the user and, for a preview, the preview time and points. time and previewTime are in
 * seconds.
 */
public class PlayerAuthDataEntity implements JsonInterface {
    public String videoId;
    public String videoName;
    public String clipId;
    public String plId;
    public String seriesId;
    public String fstlvlId;
    public String adParams;
    public String default_quality;
    public int time;
    public int previewTime;
    public int hdcp;
    public int qualityEnhanceFilter;
    /**
     * Any list or nested object here may be null when nothing fills it, so check before iterating.
     */
    public List<PointEntity> point;
    public List<PlayerAuthRouterEntity> videoSources;
    public List<PlayerAuthRouterEntity> shadowSources;
    public List<String> videoDomains;
    public User user;
    public AuthButtons freeTryTips;
    public AuthInfo auth_info;

    /**
     * pointType 1 is the end of the intro, 2 the end of the preview; pointStart is in seconds.
     */
    public static class PointEntity implements JsonInterface {
        public int pointType;
        public int pointStart;
    }

    public static class User implements JsonInterface {
        /**
         * isVip is a number; AppInfo.setVip turns exactly 1 into true.
         */
        public int isVip;
        public String uuid;
        public int tstatus;
    }

    /**
     * Empty class, so it holds no values from freeTryTips.
     */
    public static class AuthButtons implements JsonInterface {
    }

    @Override
    public String toString() {
        return "PlayerAuthDataEntity{" +
                "videoId='" + videoId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", clipId='" + clipId + '\'' +
                ", time=" + time +
                ", previewTime=" + previewTime +
                ", videoSources=" + videoSources +
                ", videoDomains=" + videoDomains +
                '}';
    }
}
