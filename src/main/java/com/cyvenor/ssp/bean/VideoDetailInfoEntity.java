package com.cyvenor.ssp.bean;

import com.rallerel.imgo.net.entity.JsonEntity;
import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.bean.config.SspSpaceConfig;

import java.io.Serializable;

/**
 * Detail response: the video and the space config (ad space id, auto play) of the detail page.
 */
public class VideoDetailInfoEntity extends JsonEntity {

    public Data data;

    public static class Data implements JsonInterface, Serializable {

        public VideoDetailInfoBean video;
        public SspSpaceConfig spaceCfg;

    }
}
