package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Common params are added after the app list fields, so a common key with the same name overrides
 * act, bid or list.
 */
public class AphoneAppListBean extends BaseBean {

    /**
     * Not final. A change affects only beans created afterwards, because act is copied when the
     * bean is constructed.
     */
    public static String ACT_APPLS = "appls"; //是	appls，app应用
    public static final String APPLS_BID = "2.9.1";

    public String act = ACT_APPLS;          //是	appls，应用列表
    public String bid = APPLS_BID;          /*<M>是	业务id*/

    public String list; /*<M>是	app的包名和安装时间*/

    public AphoneAppListBean(Context context, String list) {
        super(context);
        this.list = list;
    }

    public Map<String, String> getApplsParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KeysContants.Appls.ACT.getValue(), act);
        params.put(KeysContants.Appls.BID.getValue(), bid);
        params.put(KeysContants.Appls.LIST.getValue(), list);
        //common params
        params.putAll(getCommonParams());
        return params;
    }
}
