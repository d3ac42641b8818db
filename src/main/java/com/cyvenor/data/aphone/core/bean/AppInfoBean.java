package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;

/**
 * Strings default to empty and versionCode to 0, while appPermissions stays null unless set.
 */
public class AppInfoBean implements JsonInterface {
    public String appName      = "";    //   是	AppName
    public String packageName  = "";    //   是	包名
    public String versionName  = "";    //   是	版本名称

    public int versionCode  = 0;    //   是	版本号
    public String appPermissions;    //  是 申请的权限
}
