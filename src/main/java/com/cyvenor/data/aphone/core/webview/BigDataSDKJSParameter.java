/*
 * Plain JsonInterface data holder made of public String fields, so the GsonUtils fromJson and
 * toJson overloads that are limited to JsonInterface accept it. Gson maps each JSON key to the
 * field of the same name.
 */
package com.cyvenor.data.aphone.core.webview;

import com.cyvenor.json.JsonInterface;

public class BigDataSDKJSParameter implements JsonInterface {

    public String sessionid;
    public String did;
    public String logtype;
    public String suuid;
    public String uuid;
    public String abroad;
    public String ver;
    public String sdkver;
    public String lob;
    public String bid;
    public String cont;
    public String cntp;
    public String vid;
    public String pref;
    public String mod;
    public String dc;
    public String uvip;
    public String pix;
    public String ref;
    public String direct;
    public String ch;
    public String termid;
    public String label;
    public String lastp;
    public String time;
    public String addr;
    public String url;


}
