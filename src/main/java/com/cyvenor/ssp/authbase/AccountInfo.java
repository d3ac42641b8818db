package com.cyvenor.ssp.authbase;

import java.io.Serializable;

/**
 * Account of the host app's user, and the VIP page to open for it. Passed to the VIP page as an
 * intent extra.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * VIP cashier page used when the SDK opens the VIP page by itself. Callers append "&key=value".
     */
    public static final String defaultVipUrl = "https://union.api.media.example/h5/vip.html?from=sdk";

    private String token;
    private String openId;
    private String vipurl;
    private boolean login;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getVipurl() {
        return vipurl;
    }

    public void setVipurl(String vipurl) {
        this.vipurl = vipurl;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
