/*
 * Null-safe string helpers: null and "" both count as empty, and nullToEmpty turns null into "".
 */
package com.cyvenor.data.aphone.core.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
