/*
 * Holds the SDK state shared across the process: the caller's config, the server's SDK config, a
 * space config and an auth status, which isReady combines to decide whether the SDK can serve.
 */
package com.cyvenor.ssp.auth;

import android.text.TextUtils;

import com.cyvenor.ssp.bean.config.ConfigInfo;
import com.cyvenor.ssp.bean.config.SspSdkConfig;
import com.cyvenor.ssp.bean.config.SspSpaceConfig;

public class SspConfigStore {
    /**
     * Starts at -1, so isReady stays false until status 0 is stored.
     */
    private int authStatus = -1;

    private ConfigInfo sspConfig;
    private SspSpaceConfig spaceConfig;
    private SspSdkConfig sdkConfig;
    private static SspConfigStore instance;

    /**
     * Created lazily under a class lock the first time it is requested; every caller then shares
     * that one object.
     */
    public static SspConfigStore getInstance() {
        if (instance == null) {
            synchronized (SspConfigStore.class) {
                if (instance == null) {
                    instance = new SspConfigStore();
                }
            }
        }
        return instance;
    }

    public void setSdkConfig(SspSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setSspConfig(ConfigInfo sspConfig) {
        this.sspConfig = sspConfig;
    }

    public ConfigInfo getSspConfig() {
        return sspConfig;
    }

    public SspSpaceConfig getSpaceConfig() {
        return spaceConfig;
    }

    public void setSpaceConfig(SspSpaceConfig spaceConfig) {
        this.spaceConfig = spaceConfig;
    }

    public SspSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * True only when auth status is 0, a config with a non-empty app key is stored, and the server
     * config has status 0; with status -1 it fails at the first check.
     */
    public boolean isReady() {
        return authStatus == 0
                && sspConfig != null
                && !TextUtils.isEmpty(sspConfig.getAppKey())
                && sdkConfig != null
                && sdkConfig.getStatus() == 0;
    }
}
