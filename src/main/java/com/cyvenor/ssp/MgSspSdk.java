/*
 * Public entry point of the SDK: a lazily created singleton whose methods forward to SspCore, the
 * ad factory, the VIP web launcher and the area language manager. Jump data requests report
 * failure until the config store holds a config with auth status 0. A successful
 * requestMgtvJumpData must come before jumpTo with the same vCode does anything.
 */
package com.cyvenor.ssp;

import android.app.Activity;
import android.content.Context;

import com.rallerel.imgo.data.MgtvPlayerConstants;
import com.rallerel.imgo.safe.SafeInformationInterface;
import com.mgmi.ssp.MGTVAdFactory;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.VipWebLauncher;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;

public class MgSspSdk {
    private static MgSspSdk inst;

    public static MgSspSdk get() {
        if (inst == null) {
            synchronized (MgSspSdk.class) {
                if (inst == null) {
                    inst = new MgSspSdk();
                }
            }
        }
        return inst;
    }

    /**
     * 初始化sdk
     *
     * @param context
     * @param cfg
     * @param callback
     */
    public void init(Context context, InitArgs cfg, MgSspInitCallback callback) {
        // This behaves like the overload with safe information, passing none. cfg must be
        // non-null, since its mid and cToken are read directly.
        SspCore.getInstance().init(context, cfg.mid, cfg.cToken, callback);
    }

    public void init(Context context, InitArgs cfg, MgSspInitCallback callback, SafeInformationInterface securityInfo) {
        // The given safe information goes to SafeInfoManager before the initializer starts.
        SspCore.getInstance().initWithSafeInfo(context, cfg.mid, cfg.cToken, callback, securityInfo);
    }

    public void setImei(String imei) {
    }

    // 设置oaid
    public void setOaid(String id) {
        SspCore.getInstance().setOaid(id);
        // The id goes both to AppInfo through SspCore and to the ad factory, so both hold the same
        // value.
        MGTVAdFactory.getInstance().setOaid(id);
    }

    public void setDeviceId(String deviceId) {
    }

    /**
     * 启动账号业务
     *
     * @param context
     * @param accountInfo
     * @param accountCallback
     */
    public void startAccountBiz(Context context, AccountInfo accountInfo, MgSspAccountCallback accountCallback) {
        // A null context returns without calling accountCallback.
        if (context == null) return;
        VipWebLauncher.launchVipWeb(context, accountInfo, accountCallback);
    }

    public void updateAccountInfo(AccountInfo accountInfo) {
        // Passing null logs the user out of AppInfo state. A non-null info replaces only the token
        // and the open id.
        SspCore.getInstance().updateAccountInfo(accountInfo);
    }

    public String getSdkVersion() {
        return SspCore.getInstance().getSdkVersion();
    }

    /**
     * 首播是否显示loading过渡
     */
    public boolean needShowLoading() {
        // Returns true only when the SDK config exists and its showLoading value is 1.
        return SspCore.getInstance().needShowLoading();
    }

    /**
     * loading过渡标题
     */
    public String getLoadingTitle() {
        // Returns an empty string whenever needShowLoading would return false.
        return SspCore.getInstance().getLoadingTitle();
    }

    /**
     * 设置投放广告广告位id
     */
    public void setAdsID(String posId) {
        // Written to a static field, so it applies process-wide and the last call wins. The
        // pre-roll ad reads it as its position id.
        MgtvPlayerConstants.MGSDK_PREID = posId;
    }

    /**
     * 开关投放功能
     */
    public void setContentSwitch(boolean adSwitch) {
        // Writes AppInfo's content switch. The recommendation flag in setAdsSwitch is kept
        // separately in the ad factory.
        SspCore.getInstance().setContentSwitch(adSwitch);
    }

    /**
     * 设置是否允许推荐广告
     */
    public void setAdsSwitch(boolean onOff) {
        MGTVAdFactory.getInstance().setAllowedRC(onOff);
    }

    public void requestMgtvJumpData(Context context, String mid, String vCode, MgtvJumpDataCallback callback) {
        // The result arrives through the callback. A successful result is kept for a later jumpTo
        // with the same vCode.
        SspCore.getInstance().requestMgtvJumpData(context, mid, vCode, callback);
    }

    public void jumpTo(Activity context, String vCode) {
        // Does nothing unless the last successful requestMgtvJumpData used this same vCode. An
        // empty vCode matches only an empty stored one.
        SspCore.getInstance().jumpTo(context, vCode);
    }

    /**
     * 切换区域语言
     *
     * @param type                 区域语言类型
     * @param needCallBackOnThread
     */
    public void changeAreaLanguage(int type, boolean needCallBackOnThread) {
        // Only the area language manager is updated here.
        AreaLanguageManager.getInstance().setCurrentArea(type, needCallBackOnThread);
    }

    /**
     * @param isOverSea 是否是海外
     */
    public void setIsOverSea(boolean isOverSea) {
        SspCore.getInstance().setOverSea(isOverSea);
    }
}
