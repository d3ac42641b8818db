/*
 * Static holder of SDK state. Setters called from init and the account calls fill private static
 * fields. Many getters are aliases of one field under another name; for example, getToken,
 * getAccessToken and getTicket all return token. Device values are computed on every call from
 * DeviceInfo, SafeInfoManager, Build or system services. uuid and the recommend guid live in
 * PreferencesUtil, so they outlast the process.
 */
package com.rallerel.imgo.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.safe.SafeInfoManager;

/**
 * Static store of the SDK's identity, account, switches and device values. Values set by the
 * init and account calls are read here under the names the readers use; device values come from
 * DeviceInfo and SafeInfoManager.
 */
public class AppInfo {

    /**
     * String fields start as "", so getters return empty text before init. userAgent and oaid
     * start as null instead.
     */
    private static String channel = "";
    private static String subChannel = "";
    private static String sdkVersion = "";
    private static String platform = "";
    private static String versionName = "";
    private static String userAgent;
    private static String sdkTag = "";
    private static String oaid;
    private static String mid = "";
    private static String cxid = "";
    private static String rtype = "";
    private static String lmFrontPid = "";
    private static String vipVideoHint = "";
    private static String token = "";
    private static String openId = "";
    private static String uid = "";
    private static String extra = "";
    private static String userInfo = "";
    private static String spaceId = "";
    private static boolean render;
    private static boolean supportVip;
    private static boolean vodSoundOff;
    /**
     * contentSwitch defaults to true, so recommendations are allowed until the host turns them
     * off. Every other boolean starts false and every int starts at 0.
     */
    private static boolean contentSwitch = true;
    private static boolean overSea;
    private static boolean vip;
    private static boolean landscape;
    private static int flag;
    private static int accountState;
    private static int playState;

    // ---- app and SDK identity ----

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Id and name both return the same channel string; no separate id is stored.
     */
    public static String getChannelId() {
        return channel;
    }

    public static String getChannelName() {
        return channel;
    }

    public static void setSubChannel(String value) {
        subChannel = value;
    }

    public static void setSdkVersion(String value) {
        sdkVersion = value;
    }

    public static void setPlatform(String value) {
        platform = value;
    }

    /**
     * The platform the SDK reports itself as, sent as "src".
     */
    public static String getSource() {
        return platform;
    }

    public static String getSrc() {
        return platform;
    }

    public static void setVersionName(String value) {
        versionName = value;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getVersion() {
        return versionName;
    }

    public static String getAppVersion() {
        return versionName;
    }

    /**
     * Both overloads and getReportVersion return versionName whatever withPlatform is.
     */
    public static String getAppVersion(boolean withPlatform) {
        return versionName;
    }

    public static String getReportVersion(boolean withPlatform) {
        return versionName;
    }

    /**
     * Version code of the host app.
     */
    public static int getVersionCode() {
        // 0 when the context is missing or the package lookup failed.
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * Package name of the host app.
     */
    public static String getAppId() {
        Context context = BaseApplication.getContext();
        // "" before the application context exists.
        return context != null ? context.getPackageName() : "";
    }

    private static PackageInfo packageInfo() {
        Context context = BaseApplication.getContext();
        try {
            // Flags 0 asks only for the basic package info. Any lookup exception, including an
            // unknown package, gives null.
            return context != null ? context.getPackageManager().getPackageInfo(context.getPackageName(), 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setUserAgent(String value) {
        userAgent = value;
    }

    public static String getUserAgent() {
        // Null until setUserAgent is called, unlike most other strings here.
        return userAgent;
    }

    public static void setSdkTag(String value) {
        sdkTag = value;
    }

    public static String getAppTag() {
        return sdkTag;
    }

    public static void setMid(String value) {
        mid = value;
    }

    public static String getMid() {
        return mid;
    }

    public static void setCxid(String value) {
        cxid = value;
    }

    public static String getCxid() {
        return cxid;
    }

    public static void setRtype(String value) {
        rtype = value;
    }

    public static String getRtype() {
        return rtype;
    }

    /**
     * The channel token of the source requests; none is given to this SDK.
     */
    public static String getChToken() {
        // Always "", and getChannelToken returns the same.
        return "";
    }

    public static String getChannelToken() {
        return getChToken();
    }

    /**
     * The key that signs the source requests; none is given to this SDK.
     */
    public static String getKey() {
        // Always "", and getSignKey returns the same.
        return "";
    }

    public static String getSignKey() {
        return getKey();
    }

    public static boolean isIntelBuild() {
        return false;
    }

    public static void setLmFrontPid(String value) {
        lmFrontPid = value;
    }

    public static void setRender(boolean value) {
        render = value;
    }

    public static void setSupportVip(boolean value) {
        supportVip = value;
    }

    public static boolean isVipSupported() {
        return supportVip;
    }

    /**
     * The countdown bar may offer to skip the ad with VIP only where VIP is supported.
     */
    public static boolean isVipSkipEnabled() {
        return supportVip;
    }

    public static boolean isAdCountdownEnabled() {
        // Always true; no setter changes it.
        return true;
    }

    public static void setVipVideoHint(String value) {
        vipVideoHint = value;
    }

    public static String getVipMessage() {
        return vipVideoHint;
    }

    public static void setVodSoundOff(boolean value) {
        vodSoundOff = value;
    }

    /**
     * Reads the on-demand sound-off switch: true means the host asked for sound off.
     */
    public static boolean isMute() {
        return vodSoundOff;
    }

    /**
     * The content switch of the host: whether recommendations may be shown.
     */
    public static void setContentSwitch(boolean value) {
        contentSwitch = value;
    }

    /**
     * isAllowRc and isRecommendAllowed read the same switch.
     */
    public static boolean isAllowRc() {
        return contentSwitch;
    }

    public static boolean isRecommendAllowed() {
        return contentSwitch;
    }

    public static void setOverSea(boolean value) {
        overSea = value;
    }

    public static boolean isOverSea() {
        return overSea;
    }

    /**
     * isOverSea and isOversea read the same switch, which also decides useConfigurableDomains.
     */
    public static boolean isOversea() {
        return overSea;
    }

    /**
     * Fixed false; no setter changes it.
     */
    public static boolean isP2pEnabled() {
        return false;
    }

    /**
     * The content (space) id of the entrance shown last.
     */
    public static void setContentId(String value) {
        // setContentId and setSpaceId write the same field, so the last call to either wins.
        spaceId = value;
    }

    public static void setSpaceId(String value) {
        spaceId = value;
    }

    public static String getSpaceId() {
        return spaceId;
    }

    public static void setLandscape(boolean value) {
        landscape = value;
    }

    /**
     * Returns the landscape switch set by setLandscape.
     */
    public static boolean isLtFlag() {
        return landscape;
    }

    public static void setPlayState(int value) {
        playState = value;
    }

    /**
     * ServerUrls takes the hosts of the server's domain config (before init the overseas
     * fallback hosts) instead of the fixed ones: for an oversea host.
     */
    public static boolean useConfigurableDomains() {
        return overSea;
    }

    // ---- account ----

    public static void setToken(String value) {
        token = value;
    }

    public static String getToken() {
        return token;
    }

    public static String getAccessToken() {
        // getToken, getAccessToken and getTicket all return the one token field.
        return token;
    }

    public static String getTicket() {
        return token;
    }

    public static void setOpenId(String value) {
        openId = value;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getOpenid() {
        // getOpenId and getOpenid are aliases of one field, as are getUid and getUserId below.
        return openId;
    }

    public static void setUid(String value) {
        uid = value;
    }

    public static String getUid() {
        return uid;
    }

    public static String getUserId() {
        return uid;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static void setExtra(String value) {
        extra = value;
    }

    public static void setUserInfo(String value) {
        userInfo = value;
    }

    public static void setAccountState(int value) {
        accountState = value;
    }

    /**
     * The play auth answers isVip as a number; 1 means VIP.
     */
    public static void setVip(int value) {
        // Any value but 1, such as 0 or 2, gives false.
        vip = value == 1;
    }

    public static boolean isVip() {
        return vip;
    }

    /**
     * The user id the play auth answers with, kept across restarts.
     */
    public static void setUuid(String value) {
        // Stored only in preferences under the key "uuid"; no static copy is kept, so each getUuid
        // reads preferences again.
        PreferencesUtil.saveString("uuid", value);
    }

    public static String getUuid() {
        // "" until a uuid has been saved.
        return PreferencesUtil.getStringOrDefault("uuid", "");
    }

    /**
     * The guid the distribute request returned.
     */
    public static String getRecommendGuid() {
        // Only read here, under "recommend_guid"; "" when the key is absent. getGuid returns the
        // same value.
        return PreferencesUtil.getStringOrDefault("recommend_guid", "");
    }

    public static String getGuid() {
        return getRecommendGuid();
    }

    public static String getBid() {
        // getBid and getNid always return "".
        return "";
    }

    public static String getNid() {
        return "";
    }

    // ---- device ----

    public static String getDeviceId() {
        // getDeviceId, getDid, getDeviceMark, getClientId and getUniqueId all end up at
        // DeviceInfo's unique id.
        return DeviceInfo.getInstance().getUniqueId();
    }

    public static String getDid() {
        return getDeviceId();
    }

    public static String getDeviceMark() {
        return getDeviceId();
    }

    public static String getClientId() {
        return getDeviceId();
    }

    public static String getUniqueId() {
        return DeviceInfo.getInstance().getUniqueId();
    }

    public static String getImei() {
        return DeviceInfo.getInstance().getImei();
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static String getOaid() {
        // A host-set oaid wins. A null or empty one falls back to DeviceInfo on every call, with
        // no caching here.
        return !TextUtils.isEmpty(oaid) ? oaid : DeviceInfo.getInstance().getOaid();
    }

    public static String getMac() {
        // Read from SafeInfoManager on every call; getMacAddress returns the same.
        return SafeInfoManager.getInstance().getMacAddress2();
    }

    public static String getMacAddress() {
        return getMac();
    }

    public static String getModel() {
        // getModel, getMod, getDevice and getDeviceModel all return DeviceInfo's model.
        return DeviceInfo.getModel();
    }

    public static String getMod() {
        return DeviceInfo.getModel();
    }

    public static String getDevice() {
        return DeviceInfo.getModel();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getModel();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsType() {
        // Fixed "android".
        return "android";
    }

    public static String getOsVersion() {
        // getOsVersion and getPlatformVersion come from DeviceInfo, while getSystemVersion reads
        // Build.VERSION.RELEASE directly.
        return DeviceInfo.getOsVersion();
    }

    public static String getPlatformVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuInfo() {
        // getCpuInfo and getCpuModel both report Build.HARDWARE. getChipMf reuses
        // Build.MANUFACTURER and getChipVendor reports Build.BOARD.
        return Build.HARDWARE;
    }

    public static String getCpuModel() {
        return Build.HARDWARE;
    }

    public static String getChipMf() {
        return Build.MANUFACTURER;
    }

    public static String getChipVendor() {
        return Build.BOARD;
    }

    /**
     * Total memory in bytes, 0 when unknown.
     */
    public static long getMemorySize() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service, the new MemoryInfo is never filled and totalMem stays 0, matching
        // the 0 for unknown.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        // totalMem is in bytes; for example, a device with 8 GiB reports a little under
        // 8589934592.
        return info.totalMem;
    }

    /**
     * Total size of the data partition in bytes.
     */
    public static long getStorageSize() {
        // Measures the partition that holds the data directory, not external storage. A StatFs
        // failure on that path is not caught here and reaches the caller.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size; for example, 1000 blocks of 4096 bytes give 4096000.
        return stat.getTotalBytes();
    }
}
