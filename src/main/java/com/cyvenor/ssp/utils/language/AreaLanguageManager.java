/*
 * Keeps the app's chosen area and display locale as one process-wide instance. init restores the
 * chosen area from SspCache, or falls back to code -1, which follows the device locale. It then
 * applies the derived Locale to the application resources, pushes the area code to AreaCodeManager
 * and the ad factory, and fills the selectable area list. setCurrentArea depends on that list: it
 * saves a new choice, pushes the code again and, when asked, reapplies the locale and broadcasts
 * "ssp.language.change". The device locale is copied into systemCountry/systemLanguage on the
 * first resolve and again while localeChanged is true.
 */
package com.cyvenor.ssp.utils.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.util2.AppInfo;
import com.mgmi.ssp.MGTVAdFactory;
import com.cyvenor.ssp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国际化管理
 */
public class AreaLanguageManager {
    private static final String TAG = AreaLanguageManager.class.getSimpleName();
    /**
     * One AreaInfo per selectable code, filled by initAreaList; until init has run it is empty, so
     * setCurrentArea finds no match and changes nothing.
     */
    private List<AreaInfo> areaList = new ArrayList<AreaInfo>();
    private AreaInfo currentArea;
    private Locale locale;
    /**
     * systemX hold the device locale last captured by saveSystemLocale; appX hold the locale last
     * written by applyLocale and let it skip repeated configuration updates.
     */
    private String systemLanguage, systemCountry, appLanguage, appCountry;
    /**
     * Starts true so the first follow-system resolve captures the device locale; applyLocale sets
     * it after a real change and setCurrentArea clears it before resolving.
     */
    private boolean localeChanged = true;
    private static AreaLanguageManager instance = null;

    private AreaLanguageManager() {
    }

    public static AreaLanguageManager getInstance() {
        if (null == instance) {
            synchronized (AreaLanguageManager.class) {
                if (null == instance) {
                    instance = new AreaLanguageManager();
                }
            }
        }
        return instance;
    }

    @StringRes
    public static int getAreaStringRes(int areaCode) {
        // Maps the validated code to a label resource; any code outside the listed cases returns
        // 0, meaning no resource, e.g. 18 gives area_indonesia while 5 gives 0.
        switch (AreaCodeManager.AreaCodeValidator.validate(areaCode)) {
            case -1:
                return R.string.area_self;
            case 0:
                return R.string.area_cn;
            case 1:
                return R.string.area_hk_tw_mo;
            case 6:
                return R.string.area_malaysia;
            case 10:
                return R.string.area_en;
            case 18:
                return R.string.area_indonesia;
            case 19:
                return R.string.area_vietnam;
            case 23:
                return R.string.area_thailand;
            default:
                return 0;
        }
    }

    public void init(Context context) {
        // Once an area exists, later calls return at once, so cache restore and locale application
        // happen only on the first call.
        if (currentArea != null) {
            return;
        }

        // 获取上次设置的地区信息
        Object obj = SspCache.getInstance().get("ssp_area_current");
        if (null != obj) {
            // The cached object is cast directly, so a value of another type under this key would
            // throw ClassCastException here.
            currentArea = (AreaInfo) obj;
            log("current area found in cache " + currentArea.toString());
        } else {
            currentArea = new AreaInfo();
            currentArea.areaCode = -1;
            log("current area default set to HK_TW_MO");
        }
        // getCurrentLocale runs first and, in follow-system mode, captures the device locale;
        // initAreaList comes last, so setCurrentArea cannot match anything before init finishes.
        applyLocale(getCurrentLocale());
        applyAreaToSdk();
        initAreaList();
    }

    private void applyAreaToSdk() {
        if (currentArea != null) {
            // In follow-system mode the area code is derived from the resolved locale, e.g. zh_TW
            // matches the traditional-Chinese branch and gives 1, fr_FR matches nothing and gives
            // 10; Locale.ENGLISH has an empty country and also lands on 10.
            if (currentArea.areaCode == -1) {
                Configuration config = BaseApplication.getContext().getResources()
                        .getConfiguration();
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = resolveLocale(config);
                } else {
                    locale = resolveLegacyLocale(config);
                }
                if (locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())
                        && locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                    AreaCodeManager.setAreaCode(0);// 设置国区
                    AreaCodeManager.setLanguageCode(12);
                } else if ((locale.getCountry().equals("HK")
                        || locale.getCountry().equals("MO")
                        || locale.getCountry().equals("TW"))
                        && locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                    AreaCodeManager.setAreaCode(1);// 设置港区
                    AreaCodeManager.setLanguageCode(12);
                } else if (locale.getLanguage().equals("in")) {
                    AreaCodeManager.setAreaCode(18);// 设置印尼
                    AreaCodeManager.setLanguageCode(12);
                } else if (locale.getLanguage().equals("ms")) {
                    AreaCodeManager.setAreaCode(6);// 设置马来西亚
                    AreaCodeManager.setLanguageCode(12);
                } else if (locale.getLanguage().equals("vi")) {
                    AreaCodeManager.setAreaCode(19);// 设置越南
                    AreaCodeManager.setLanguageCode(12);
                } else if (locale.getLanguage().equals("th")) {
                    AreaCodeManager.setAreaCode(23);// 设置泰国
                    AreaCodeManager.setLanguageCode(12);
                } else {
                    AreaCodeManager.setAreaCode(10);// 设置海外
                    AreaCodeManager.setLanguageCode(12);
                }

            } else {
                AreaCodeManager.setAreaCode(currentArea.areaCode);
                AreaCodeManager.setLanguageCode(12);
            }
            // The ad factory gets the code as stored in AreaCodeManager, so in follow-system mode
            // it receives the derived code rather than -1.
            MGTVAdFactory.getInstance().setAreaCode(AreaCodeManager.getAreaCode());
            MGTVAdFactory.getInstance().setIsOverSea(AppInfo.isOverSea() ? 1 : 0);
        }
    }

    private void initAreaList() {
        if (areaList == null) {
            areaList = new ArrayList<AreaInfo>();
        }
        areaList.clear();

        // The codes match the cases of getAreaStringRes; setCurrentArea scans this list, so a code
        // missing here cannot be selected.
        AreaInfo xaArea = new AreaInfo(-1);
        areaList.add(xaArea);

        AreaInfo bjArea = new AreaInfo(0);
        areaList.add(bjArea);

        AreaInfo sgArea = new AreaInfo(1);
        areaList.add(sgArea);

        AreaInfo malArea = new AreaInfo(6);
        areaList.add(malArea);

        AreaInfo usArea = new AreaInfo(10);
        areaList.add(usArea);

        AreaInfo idArea = new AreaInfo(18);
        areaList.add(idArea);

        AreaInfo vnArea = new AreaInfo(19);
        areaList.add(vnArea);

        AreaInfo thArea = new AreaInfo(23);
        areaList.add(thArea);
    }

    public void setCurrentArea(int areaCode, boolean updateLocale) {
        // Clearing the flag first stops the follow-system resolve inside getCurrentLocale from
        // recapturing the device locale during this switch.
        localeChanged = false;
        locale = getCurrentLocale();// 保存当前locale
        AreaInfo newArea = null;
        // Matches by areaCode alone; an unknown code leaves newArea null and the method returns
        // without any change.
        for (AreaInfo temArea : areaList) {
            if (temArea.areaCode == areaCode) {
                newArea = temArea;
            }
        }

        // Only a matched area not equal to the current one is stored, written under
        // "ssp_area_current" (the key init reads) and pushed to AreaCodeManager and the ad
        // factory.
        if (null != newArea && !newArea.equals(currentArea)) {
            currentArea = newArea;
            log("setCurrentArea to " + currentArea.toString());
            // 保存地区信息到缓存
            SspCache.getInstance().put("ssp_area_current", currentArea);
            applyAreaToSdk();
            // With updateLocale false the area code still changes, but resources keep their old
            // locale and no broadcast is sent.
            if (updateLocale) {
                applyLocale(getCurrentLocale());
                // 发送地区切换广播
                Intent intent = new Intent("ssp.language.change");
                intent.putExtra("area_code", currentArea.areaCode);
                BaseApplication.getContext().sendBroadcast(intent);
            }
        }
    }

    public Locale getCurrentLocale() {
        // Before init sets an area, Traditional Chinese is returned.
        if (null == currentArea) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // Explicit areas map to fixed locales, e.g. 19 gives vi_VN; 0 and any unlisted code reach
        // the default and give zh_CN.
        switch (currentArea.areaCode) {
            case -1:
                Configuration config = BaseApplication.getContext().getResources()
                        .getConfiguration();
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = resolveLocale(config);
                } else {
                    locale = resolveLegacyLocale(config);
                }
                // The resolved locale is kept only when it is one the app supports, e.g. zh_HK or
                // th_TH pass through, while fr_FR becomes English; Locale.ENGLISH has an empty
                // country, so en_US fails its own test and also falls to the English fallback.
                if ((locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())
                                && locale.getLanguage()
                                        .equals(Locale.SIMPLIFIED_CHINESE.getLanguage()))
                        || (locale.getCountry().equals(Locale.ENGLISH.getCountry())
                                && locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
                        || (locale.getCountry().equalsIgnoreCase("HK")
                                && locale.getLanguage()
                                        .equals(Locale.TRADITIONAL_CHINESE.getLanguage()))
                        || (locale.getCountry().equalsIgnoreCase("TW")
                                && locale.getLanguage()
                                        .equals(Locale.TRADITIONAL_CHINESE.getLanguage()))
                        || (locale.getCountry().equalsIgnoreCase("MO")
                                && locale.getLanguage()
                                        .equals(Locale.TRADITIONAL_CHINESE.getLanguage()))
                        || locale.getLanguage().equals("in")
                        || locale.getLanguage().equals("ms")
                        || locale.getLanguage().equals("th")
                        || locale.getLanguage().equals("vi")) {
                    return locale;
                } else {
                    return Locale.ENGLISH;// 设置海外
                }
            case 1:
                return Locale.TRADITIONAL_CHINESE;
            case 6:
                return new Locale("ms", "MY");
            case 10:
                return Locale.ENGLISH;
            case 18:
                return new Locale("in", "ID");
            case 19:
                return new Locale("vi", "VN");
            case 23:
                return new Locale("th", "TH");
            default:
                return Locale.SIMPLIFIED_CHINESE;
        }
    }

    private void log(String msg) {
    }

    /**
     * 设置语言
     */
    public void applyLocale(Locale locale) {
        log("country:" + locale.getCountry() + ",laung:" + locale.getLanguage());
        //获取值
        Context context = BaseApplication.getContext();
        Configuration config = context.getResources().getConfiguration();
        // The update runs only when the target differs from the last applied locale; the first
        // call always runs because the app fields start empty, and an empty-country locale such as
        // ENGLISH is reapplied each time.
        if (TextUtils.isEmpty(appCountry) || TextUtils.isEmpty(appLanguage)
                || !appCountry.equals(locale.getCountry())
                || !appLanguage.equals(locale.getLanguage())) {
            log("currentSystemCountry:" + systemCountry);
            log("currentSystemLaunage:" + systemLanguage);
            log("currentAppCountry:" + appCountry);
            log("currentAppLaunage:" + appLanguage);
            // Locale.setDefault changes the JVM default locale, which formatting calls without an
            // explicit Locale use.
            Locale.setDefault(locale);
            // app locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setConfigLocaleN(config, locale);
            } else {
                setConfigLocale(config, locale);
            }

            appCountry = locale.getCountry();
            appLanguage = locale.getLanguage();
            localeChanged = true;
            // Writing the edited configuration back to the application resources makes later
            // resource lookups resolve in the new locale.
            context.getResources().updateConfiguration(config,
                    context.getResources().getDisplayMetrics());
        }
    }

    private Locale resolveLegacyLocale(Configuration config) {
        // Captures the device locale once, on the first call, before any area check.
        if (TextUtils.isEmpty(systemCountry) && TextUtils.isEmpty(systemLanguage)) {
            saveSystemLocale(config.locale.getCountry(), config.locale.getLanguage());// 存系统语言和区域
        }
        // Without an area the raw configuration locale is returned unchanged.
        if (currentArea == null) {
            return config.locale;
        }
        if (currentArea.areaCode == -1) {
            if (localeChanged) {
                saveSystemLocale(config.locale.getCountry(), config.locale.getLanguage());// 存系统语言和区域
            }

            if (TextUtils.isEmpty(systemLanguage) && TextUtils.isEmpty(systemCountry)) {
                return config.locale;
            }
            // Both resolvers apply the same mapping from the saved device locale: zh_CN to
            // Simplified Chinese, zh with HK, MO or TW to Traditional Chinese, in/ms/vi/th kept,
            // anything else English.
            if (systemLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                    && systemCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                return Locale.SIMPLIFIED_CHINESE;
            } else if ((systemCountry.equals("HK")
                            || systemCountry.equals("MO")
                            || systemCountry.equals("TW"))
                    && systemLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                return Locale.TRADITIONAL_CHINESE;
            } else if (systemLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                    && systemCountry.equals("HK")) {
                return Locale.TRADITIONAL_CHINESE;
            } else if (systemLanguage.equals("in")
                    || systemLanguage.equals("ms")
                    || systemLanguage.equals("vi")
                    || systemLanguage.equals("th")) {
                // This pre-N path returns the configuration locale itself, while the N path builds
                // a new Locale from the saved language and country.
                return config.locale;
            }
            return Locale.ENGLISH;
        } else {
            return config.locale;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale resolveLocale(Configuration config) {
        if (TextUtils.isEmpty(systemCountry) && TextUtils.isEmpty(systemLanguage)) {
            saveSystemLocale(config.getLocales().get(0).getCountry(),
                    config.getLocales().get(0).getLanguage());// 存系统语言和区域
        }
        if (currentArea == null) {
            return config.getLocales().get(0);
        }
        if (currentArea.areaCode == -1) {
            if (localeChanged) {
                saveSystemLocale(config.getLocales().get(0).getCountry(),
                        config.getLocales().get(0).getLanguage());// 存系统语言和区域
            }
            // If both saved fields are empty the first configuration locale is returned as is.
            if (TextUtils.isEmpty(systemLanguage) && TextUtils.isEmpty(systemCountry)) {
                return config.getLocales().get(0);
            }
            if (systemLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                    && systemCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                return Locale.SIMPLIFIED_CHINESE;
            } else if ((systemCountry.equals("HK")
                            || systemCountry.equals("MO")
                            || systemCountry.equals("TW"))
                    && systemLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                return Locale.TRADITIONAL_CHINESE;
            } else if (systemLanguage.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                    && systemCountry.equals("HK")) {
                return Locale.TRADITIONAL_CHINESE;
            } else if (systemLanguage.equals("in")
                    || systemLanguage.equals("ms")
                    || systemLanguage.equals("vi")
                    || systemLanguage.equals("th")) {
                // e.g. saved language "ms" and country "MY" give ms_MY.
                return new Locale(systemLanguage, systemCountry);
            }
            return Locale.ENGLISH;
        } else {
            return config.getLocales().get(0);
        }
    }

    public void setConfigLocale(Configuration config, Locale locale) {
        // Pre-N path: assigns the locale field directly.
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void setConfigLocaleN(Configuration config, Locale locale) {
        // Configuration.setLocale replaces the locale list with this single locale and also sets
        // the layout direction from it.
        config.setLocale(locale);
    }

    private void saveSystemLocale(String country, String language) {
        systemCountry = country;
        systemLanguage = language;
        // Each capture also passes the device language to AreaCodeManager.setLegacyAreaCode.
        AreaCodeManager.setLegacyAreaCode(language);
    }
}
