/*
 * Response for one page of content: data carries a request id, paging info and video items.
 */
package com.cyvenor.ssp.bean;

import com.rallerel.imgo.net.entity.JsonEntity;
import com.cyvenor.json.JsonInterface;

import java.io.Serializable;
import java.util.List;

public class ContentListEntity extends JsonEntity {

    public Data data;

    public static class Data implements JsonInterface,  Serializable {

        public String reqId;
        public PageInfo page;
        public List<VideoBean> items;

    }
}
