/*
 * Holds an app id, a version and two untyped payloads; toString returns the whole object as JSON
 * built by GsonUtils.
 */
package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.GsonUtils;
import com.cyvenor.json.JsonInterface;

public class EventOnOffBean implements JsonInterface {

    public String appId;
    public String version;
    public Object data;
    public Object config;

    @Override
    public String toString() {
        return GsonUtils.toJson(this, EventOnOffBean.class);
    }

}
