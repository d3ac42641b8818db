package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.json.GsonUtils;

/**
 * Class description：
 * 用来对 服务器返回的 Trace 任务信息 ，进行封装
 */

public class TraceTaskDetailBean implements JsonInterface {

    public int netstatus;//上传网络条件
    public String taskid;//trace任务ID
    public String[] logs;//logs

    public TraceTaskDetailBean() {
    }

    @Override
    public String toString() {
        // Renders the bean as JSON, with logs written as a JSON array.
        String json = GsonUtils.toJson(this, TraceTaskDetailBean.class);
        return json;
    }
}
