// Stand-in for the ad SDK: keeps the device and app values the host hands to the ad side.
package com.mgmi.ssp;

import android.app.Application;

public class MGTVAdFactory {

    private static final MGTVAdFactory INSTANCE = new MGTVAdFactory();

    private Application application;
    private String appId;
    private String ppid;
    private String oaid;
    private String uuid;
    private String did;
    private boolean allowedRC = true;
    private int areaCode;
    private int isOverSea;

    private MGTVAdFactory() {
    }

    public static MGTVAdFactory getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, String ppid) {
        this.application = application;
        this.appId = appId;
        this.ppid = ppid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    // Whether recommended ads are allowed.
    public void setAllowedRC(boolean allowedRC) {
        this.allowedRC = allowedRC;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public void setIsOverSea(int isOverSea) {
        this.isOverSea = isOverSea;
    }
}
