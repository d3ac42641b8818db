package com.cyvenor.ssp.model;

import com.cyvenor.ssp.data.PlayData;

/**
 * The auth data of the current play as PlayerCore hands it out; it is the PlayData a scene is
 * given.
 */
public class AuthData extends PlayData {
    public String videoName;
    public String fstlvlId;
    public String defaultQuality;
    public int time;
}
