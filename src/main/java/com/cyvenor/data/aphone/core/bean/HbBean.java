/*
 * Heartbeat payload that carries playback fields plus a list of HbListBean entries. toString
 * returns its JSON form built by GsonUtils, with the list nested as an array.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.json.GsonUtils;
import com.cyvenor.json.JsonInterface;

import java.util.List;

public class HbBean extends BaseBean implements JsonInterface {
    public String act;
    public String ap;
    public String cid;
    public String vid;
    public String plid;
    public String cpn;
    public String pt;

    public String istry;
    public String def;

    public String pay;
    public String bdid;

    public String cf;
    public String vts;

    public String suuid;
    public List<HbListBean> list;

    /**
     * Calls the BaseBean constructor without a Context, so an instance can be built without one.
     */
    public HbBean() {
        super();
    }

    public HbBean(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this, HbBean.class);
    }
}
