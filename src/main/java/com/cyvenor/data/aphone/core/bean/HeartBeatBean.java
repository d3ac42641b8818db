/*
 * Flat heartbeat record that holds idx, ht, ct and td on the bean itself rather than in a list of
 * HbListBean as HbBean does. Its only constructor passes a Context to BaseBean.
 */
package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.json.JsonInterface;

public class HeartBeatBean extends BaseBean implements JsonInterface {
    public String act;
    public String ct;
    public String idx;
    public String ap;
    public String ht;
    public String cid;
    public String vid;
    public String plid;
    public String cpn;
    public String pt;

    public String istry;
    public String def;

    public String pay;

    public String td;
    public String bdid;

    public String cf;
    public String vts;

    public String suuid;

    public HeartBeatBean(Context context) {
        super(context);
    }

}
