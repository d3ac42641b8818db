/*
 * Static store for an area code and a language code, each passed through a whitelist validator
 * when set. Rejected area codes become -1, which getAreaCodeText turns into an empty string;
 * rejected language codes become 10, which is also the starting value. Both area accessors log the
 * code with its area string resolved through AreaLanguageManager, so they need BaseApplication's
 * context.
 */
package com.rallerel.imgo.util;

import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;

import com.rallerel.imgo.BaseApplication;
import com.cyvenor.ssp.utils.language.AreaLanguageManager;

public final class AreaCodeManager {
    private static int areaCode = -1;

    public static void setAreaCode(int code) {
        // E.g. setAreaCode(5) stores -1, and the log line then resolves the string resource for -1
        // as well.
        areaCode = AreaCodeValidator.validate(code);
        Log.i("areaLog", "setAreaCode:" + areaCode + "，语言：" + BaseApplication.getContext().getResources().getString(AreaLanguageManager.getInstance().getAreaStringRes(areaCode)));
    }

    public static int getAreaCode() {
        Log.i("areaLog", "getAreaCode:" + areaCode + "，语言：" + BaseApplication.getContext().getResources().getString(AreaLanguageManager.getInstance().getAreaStringRes(areaCode)));
        return areaCode;
    }

    @NonNull
    public static String getAreaCodeText() {
        // -1 is both the starting and the rejected value, so it gives "" while 0 gives "0".
        if (-1 == areaCode) {
            return "";
        } else {
            return Integer.toString(areaCode);
        }
    }

    private static String legacyAreaCode;

    @Deprecated
    public static void setLegacyAreaCode(String code) {
        legacyAreaCode = code;
    }

    public static final class AreaCodeValidator {

        /**
         * Only the listed codes pass through unchanged; every other value maps to -1.
         */
        public static int validate(int areaCode) {
            switch (areaCode) {
                case -1:
                case 0:
                case 1:
                case 6:
                case 10:
                case 18:
                case 19:
                case 23:
                    return areaCode;
                default:
                    return -1;
            }
        }
    }

    private static int languageCode = 10;

    public static void setLanguageCode(int code) {
        languageCode = LanguageCodeValidator.validate(code);
    }

    public static int getLanguageCode() {
        return languageCode;
    }

    public static final class LanguageCodeValidator {

        /**
         * Only 10 and 12 are kept, so setLanguageCode(11) stores 10.
         */
        public static int validate(int areaCode) {
            switch (areaCode) {
                case 10:
                case 12:
                    return areaCode;
                default:
                    return 10;
            }
        }
    }
}
