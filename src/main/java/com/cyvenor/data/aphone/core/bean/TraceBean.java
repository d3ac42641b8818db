package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.json.GsonUtils;

/**
 * Class description：
 * 用来对 服务器返回的 Trace 信息 ，进行封装
 */

public class TraceBean implements JsonInterface {

    public int status;//状态
    public String msg;//说明信息
    public TraceTaskBean data;//data

    public TraceBean() {
    }


    @Override
    public String toString() {
        // Serializes the whole bean to JSON, including the nested data and its task list.
        String json = GsonUtils.toJson(this, TraceBean.class);
        return json;
    }
}
