/*
 * Core singleton behind MgSspSdk. It sets process-wide state in AppInfo, BaseApplication and
 * SafeInfoManager, then starts SspInitializer with mid and cToken. It reads the SDK config from
 * SspConfigStore for the loading hints. Jump data calls go to the JumpDataLoader singleton, whose
 * stored result links requestMgtvJumpData to a later jumpTo.
 */
package com.cyvenor.ssp;

import android.content.Context;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.safe.SafeInformationInterface;
import com.rallerel.imgo.safe.SafeInfoManager;
import com.rallerel.imgo.util2.AppInfo;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.auth.SspInitializer;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.bean.config.ConfigInfo;
import com.cyvenor.ssp.bean.config.SspSdkConfig;

public class SspCore {
    private static SspCore instance;


    public static SspCore getInstance() {
        if (instance == null) {
            synchronized (SspCore.class) {
                if (instance == null) {
                    instance = new SspCore();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String mid, String cToken, MgSspInitCallback callback) {
        // Passes null as the safe information.
        initWithSafeInfo(context, mid, cToken, callback, null);
    }

    public void initWithSafeInfo(Context context, String mid, String cToken, MgSspInitCallback callback, SafeInformationInterface safeInfo) {
        // A null context, or one without an application context, returns before any state is set
        // and never calls callback.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        AppInfo.setSdkTag("");
        // All three globals are set before init2 runs, so the initializer starts with them in
        // place.
        BaseApplication.setContext(context);
        SafeInfoManager.getInstance().setSafeInformation(safeInfo);
        SspInitializer initializer = new SspInitializer();
        initializer.init2(context, new ConfigInfo(mid, cToken), callback);
    }

    public String getSdkVersion() {
        return "2.0.4";
    }

    public void setOaid(String id) {
        AppInfo.setOaid(id);
    }

    public void updateAccountInfo(AccountInfo accountInfo) {
        // A non-null info replaces only the token and the open id, leaving user info and account
        // state as they were. A null info resets all four, with account state set to 0.
        if (accountInfo != null) {
            AppInfo.setToken(accountInfo.getToken());
            AppInfo.setOpenId(accountInfo.getOpenId());
        } else {
            AppInfo.setToken("");
            AppInfo.setOpenId("");
            AppInfo.setUserInfo("");
            AppInfo.setAccountState(0);
        }
    }

    /**
     * 首播是否显示loading过渡
     */
    public boolean needShowLoading() {
        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        // A missing config counts as no loading; only a showLoading value of exactly 1 turns it
        // on.
        if (null != sdkConfig && sdkConfig.getShowLoading() == 1) {
            return true;
        }
        return false;
    }

    /**
     * loading过渡标题
     */
    public String getLoadingTitle() {
        SspSdkConfig sdkConfig = SspConfigStore.getInstance().getSdkConfig();
        // Checks the same condition as needShowLoading, so the title is empty whenever loading is
        // off.
        if (null != sdkConfig && sdkConfig.getShowLoading() == 1) {
            return sdkConfig.getLoadingTitle();
        }
        return "";
    }

    /**
     * 開關投放功能
     */
    public void setContentSwitch(boolean adSwitch) {
        AppInfo.setContentSwitch(adSwitch);
    }

    public void requestMgtvJumpData(Context context, String mid, String vCode, MgtvJumpDataCallback callback) {
        JumpDataLoader.get().requestJumpData(context, mid, vCode, callback);
    }

    public void jumpTo(Context context, String vCode) {
        // Tags the jump with "vod" as its source.
        JumpDataLoader.get().jumpToTarget(context, vCode, "vod");
    }

    /**
     * @param isOverSea 是否是海外
     */
    public void setOverSea(boolean isOverSea) {
        AppInfo.setOverSea(isOverSea);
    }
}
