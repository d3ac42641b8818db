/*
 * One entry of the list held by HbBean, with five string fields; toStirng always returns an empty
 * string.
 */
package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;

public class HbListBean implements JsonInterface {
    public String idx;
    public String ht;
    public String ct;
    public String td;

    public String time;

    public String toStirng() {
        return "";
    }
}
