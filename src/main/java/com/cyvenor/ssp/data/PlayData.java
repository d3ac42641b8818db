package com.cyvenor.ssp.data;

import com.rallerel.imgo.net.entity.AuthInfo;

/**
 * What a preview-end scene shows and pays for: the ids of the video and the scene the auth answer
 * described.
 */
public class PlayData {
    public String plid;
    public String clipId;
    public String vid;
    public AuthInfo.SceneData sceneData;
}
