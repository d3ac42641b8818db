/*
 * Supplies device identifiers and a user-agent string. The identifiers come from a lazily created
 * singleton whose constructor fills all four fields by calling the getters. Each getter caches its
 * first non-empty result on the instance. Raw values come from SafeInfoManager, and empty or
 * blocklisted values are replaced by random UUID-based ones; getSanitizedId persists its
 * replacement in preferences. The static user-agent part keeps a raw agent in preferences under
 * PREF_KEY_UA, detects and escapes one on first use, and appends an app tag and a six-digit date
 * stamp.
 */
package com.rallerel.imgo.util2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallerel.imgo.safe.SafeInfoManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public final class DeviceInfo {
    // 无效的设备标识，命中时改用随机值
    private static final HashSet<String> INVALID_DEVICE_IDS = new HashSet<>();

    static {
        INVALID_DEVICE_IDS.add("000000000000000");
        INVALID_DEVICE_IDS.add("012345678912345");
        INVALID_DEVICE_IDS.add("812345678912345");
        INVALID_DEVICE_IDS.add("867731020001006");
        INVALID_DEVICE_IDS.add("865407010000009");
        INVALID_DEVICE_IDS.add("00000000");
        INVALID_DEVICE_IDS.add("812345678912343");
        INVALID_DEVICE_IDS.add("0");
        INVALID_DEVICE_IDS.add("111111111111111");
        INVALID_DEVICE_IDS.add("111111111111119");
        INVALID_DEVICE_IDS.add("865166026030406");
        INVALID_DEVICE_IDS.add("864892020288317");
    }

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, another
     * thread could see a reference to a partly constructed object.
     */
    private static volatile DeviceInfo instance = null;

    private String uniqueId, sanitizedId, imei, oaid;

    public static DeviceInfo getInstance() {
        if (null == instance) { //First check
            synchronized (DeviceInfo.class) { //同步锁
                if (null == instance) { //Double check
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached value when one is set; otherwise it asks SafeInfoManager and uses "0" for
     * an empty result. Because "0" is itself non-empty, it is cached too, so the manager is
     * queried at most once per instance.
     */
    public String getImei() {
        if (!TextUtils.isEmpty(imei)) return imei;
        SafeInfoManager manager = SafeInfoManager.getInstance();
        imei = manager.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        return imei;
    }

    /**
     * Follows the same pattern as getImei, but the value comes from getAndroidId, with "0" as the
     * fallback for an empty result.
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) return oaid;
        SafeInfoManager manager = SafeInfoManager.getInstance();
        oaid = manager.getAndroidId();
        if (TextUtils.isEmpty(oaid)){
            oaid = "0";
        }
        return oaid;
    }

    /**
     * Hashes the Android ID with StringUtils.md5. When the ID is empty, the call throws, or the ID
     * is blocklisted, it hashes a fresh random UUID instead. The hash is written to preferences,
     * but this class never reads that key back, so on the random path each new process may produce
     * a different id.
     */
    public String getUniqueId() {
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;
        String id = null;
        try {
            id = SafeInfoManager.getInstance().getAndroidId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id) || INVALID_DEVICE_IDS.contains(id)) {
            id = UUID.randomUUID().toString();
        }
        uniqueId = StringUtils.md5(id);
        PreferencesUtil.applyString("pref_device_info_unique_id_v1", uniqueId);
        return uniqueId;
    }

    /**
     * 非字母数字的字符用随机的字母数字替换
     */
    public String getSanitizedId() {
        if (!TextUtils.isEmpty(sanitizedId)) return sanitizedId;
        String id = null;
        SafeInfoManager manager = SafeInfoManager.getInstance();
        id = manager.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = manager.getAndroidId();
        }

        if (TextUtils.isEmpty(id) || INVALID_DEVICE_IDS.contains(id)) {
            if (TextUtils.isEmpty(PreferencesUtil.getString("pref_device_info_unique_id_v1_none_i"))) {
                id = UUID.randomUUID().toString();
                PreferencesUtil.applyString("pref_device_info_unique_id_v1_none_i", id);

            } else {
                id = PreferencesUtil.getString("pref_device_info_unique_id_v1_none_i");
            }
        }
        if (null == id) id = "";
        int length = id.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = id.charAt(i);
            if (isAlphanumeric(c)) {
                sb.append(c);
            } else {
                sb.append(randomAlphanumChar());
            }
        }
        sanitizedId = sb.toString();
        return sanitizedId;
    }

    /**
     * Calling the getters here means every lookup, plus getUniqueId's preference write, runs
     * inside getInstance under the class lock. The fields are null on entry, so each getter takes
     * its lookup path.
     */
    private DeviceInfo() {
        uniqueId = getUniqueId();
        sanitizedId = getSanitizedId();
        imei = getImei();
        oaid = getOaid();
    }

    /**
     * Creates a new Random on each call and picks the category first, so digits, uppercase letters
     * and lowercase letters each appear about a third of the time. As a result, a given digit
     * (1/30) is likelier than a given letter (1/78).
     */
    private char randomAlphanumChar() {
        Random r = new Random();
        int type = r.nextInt(3);
        if (0 == type) {
            return (char) ('0' + r.nextInt(10));
        } else if (1 == type) {
            return (char) ('A' + r.nextInt(26));
        } else {
            return (char) ('a' + r.nextInt(26));
        }
    }

    private boolean isAlphanumeric(char c) {
        return ((c >= '0' && c <= '9') ||
                (c >= 'A' && c <= 'Z') ||
                (c >= 'a' && c <= 'z'));
    }

    /**
     * Holds the complete agent string including its suffix. It is empty until initUserAgent or
     * getUserAgent assigns it.
     */
    private static String userAgent = null;

    /**
     * Does work only when no raw agent is stored. On API 17 and later it asks for the platform
     * default agent, falling back to a new WebView's settings and then to the http.agent property.
     * On older releases it builds the legacy settings object by reflection. The escaped raw agent
     * is saved, and the field receives it with the app version suffix. When an agent is already
     * stored, nothing is assigned here.
     */
    public static void initUserAgent(final Context context) {
        String originUa = PreferencesUtil.getStringOrDefault("PREF_KEY_UA", "");
        if (TextUtils.isEmpty(originUa)) {
            String userAgent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception e) {
                    try {
                        userAgent = new WebView(context).getSettings().getUserAgentString();
                    } catch (Exception e1) {
                        userAgent = System.getProperty("http.agent");
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            } else {
                try {
                    Class<?> webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
                    Class<?> webViewClassicClass = Class.forName("android.webkit.WebViewClassic");
                    Constructor<?> constructor = webSettingsClassicClass.getDeclaredConstructor(Context.class, webViewClassicClass);
                    constructor.setAccessible(true);
                    Method getUserAgent = webSettingsClassicClass.getMethod("getUserAgentString");
                    Object mWebSettings = constructor.newInstance(context, null);
                    userAgent = (String) getUserAgent.invoke(mWebSettings);
                } catch (Exception e) {
                    // This fallback is outside any try, so an exception from constructing the
                    // WebView propagates to the caller.
                    userAgent = new WebView(context).getSettings().getUserAgentString();
                }
            }

            if (!TextUtils.isEmpty(userAgent)) {
                StringBuilder sb = new StringBuilder();
                int length = userAgent.length();
                for (int i = 0; i < length; i++) {
                    char ch = userAgent.charAt(i);
                    if (ch > 0x1F && ch < 0x7F) {
                        sb.append(ch);
                    } else {
                        String unicode = String.format("\\u%04x", (int) ch);
                        sb.append(unicode);
                    }
                }
                originUa = sb.toString();
            } else {
                originUa = "";
            }
            
            // When no agent was found, an empty string is saved, so the next call repeats
            // detection.
            PreferencesUtil.saveString("PREF_KEY_UA", originUa);

            DeviceInfo.userAgent = originUa + " ImgoTV-aphone/" + AppInfo.getVersionName() + "." + DateUtil.format(new SimpleDateFormat("yyMMdd", Locale.CHINA));
        }
    }

    /**
     * Builds a fallback agent from Build fields with fixed engine tokens and the app tag suffix.
     * It is recomputed on every call and not cached.
     */
    public static String buildUserAgent() {
        String userAgent = "Mozilla/5.0 (Linux; "
                + DeviceInfo.getOsVersion()
                + "; " + DeviceInfo.getModel()
                + " Build/" + DeviceInfo.getBuildId()
                + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/62.0.3202.84 Mobile Safari/537.36";
        userAgent = userAgent + " MgSsp_" + AppInfo.getAppTag() + "/" + "2.0.4" + "." + DateUtil.format(new SimpleDateFormat("yyMMdd", Locale.CHINA));
        return userAgent;
    }

    /**
     * When the field is empty, runs initUserAgent and then rebuilds the field from the stored raw
     * agent with the app tag suffix, replacing any suffix initUserAgent just set. If nothing is
     * stored, it returns buildUserAgent's string without caching it, so later calls try again.
     */
    public static String getUserAgent(Context context) {
        if (TextUtils.isEmpty(DeviceInfo.userAgent)) {
            initUserAgent(context);
            String originUa = PreferencesUtil.getStringOrDefault("PREF_KEY_UA", "");
            if (!TextUtils.isEmpty(originUa)) {
                DeviceInfo.userAgent = originUa + " MgSsp_" + AppInfo.getAppTag() + "/" + "2.0.4" + "." + DateUtil.format(new SimpleDateFormat("yyMMdd", Locale.CHINA));
            } else {
                return buildUserAgent();
            }
        }
        return userAgent;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Adds the "Android " prefix unless the release string already contains it, so "10" becomes
     * "Android 10". An empty release yields an empty string.
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion)) {
            if (osVersion.contains("Android")) return osVersion;
            return "Android " + osVersion;
        }
        return "";
    }

    public static String getBuildId() {
        return Build.ID;
    }
}
