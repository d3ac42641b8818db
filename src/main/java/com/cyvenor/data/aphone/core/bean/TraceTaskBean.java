/*
 * Holds the data part of a trace response: an upload address, a local-log flag and the list of
 * task details. toString turns it back into JSON.
 */
package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.json.GsonUtils;

import java.util.List;

/**
 * Class description：
 * 用来对 服务器返回的 trace中的data信息 ，进行封装
 */

public class TraceTaskBean implements JsonInterface {

    public String reportUrl;//指定上传地址
    public int localLog;
    /**
     * Each element is a TraceTaskDetailBean; this may be null if the response had no task list.
     */
    public List<TraceTaskDetailBean> upTask;

    public TraceTaskBean() {
    }

    @Override
    public String toString() {
        // Serialises through the declared class, so the nested task list is included in the JSON.
        String json = GsonUtils.toJson(this, TraceTaskBean.class);
        return json;
    }
}
