package com.cyvenor.data.aphone.core.bean;

import android.content.Context;

import com.cyvenor.data.aphone.core.constants.KeysContants;
import com.cyvenor.data.aphone.core.session.SessionTracker;
import com.cyvenor.data.aphone.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class AppStartAndSwitchBean extends BaseBean {
    public static String ACT_ST = "st"; //是	st，切换事件
    public String act = ACT_ST;          //是	st
    public String body;                 /*<M>是	应用启动的信息*/
    public String runsid;               /*<M>是	运行会话id*/
    public String ctype;                /*<M>是	手机cpu类型*/
    public String stype;                /*<M>是	启动的类型*/

    public AppStartAndSwitchBean(Context context,String stype) {
        super(context);
        // the pending start body is sent only once
        if (CommonParamsBean.hasPendingStartBody) {
            this.body = CommonParamsBean.pendingStartBody;
            CommonParamsBean.hasPendingStartBody = false;
        } else {
            this.body = "";
        }
        this.runsid = SessionTracker.getInstance().getRunsId();
        this.ctype = DeviceInfo.getCpuType();
        this.stype = stype;
    }

    public Map<String, String> getAppStartAndSwitchParams() {
        Map<String, String> params = new HashMap<>();
        //个性参数
        params.put(KeysContants.St.ACT.getValue()   , act);
        params.put(KeysContants.St.BODY.getValue()  , body);
        params.put(KeysContants.St.RUNSID.getValue(), runsid);
        params.put(KeysContants.St.CTYPE.getValue() , ctype);
        params.put(KeysContants.St.STYPE.getValue() , stype);

        //common params
        params.putAll(getCommonParams());
        // Put after the common params so it overrides their RDC entry. Every "&" becomes ":", so
        // "a&b" is sent as "a:b".
        params.put(KeysContants.CommonParams.RDC.getValue(),rdc.replaceAll("&",":"));
        return params;
    }
}
