/*
 * Parses decimal integers leniently. Null, empty, non-numeric or out-of-range text yields the
 * default, so "12" gives 12 while "1.5" and "abc" give the default.
 */
package com.rallerel.imgo.util2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class IntParser {
    public static int parseIntOrZero(@Nullable String intStr) {
        return parseIntOrDefault(intStr, 0);
    }

    public static int parseIntOrDefault(@Nullable String intStr, int defaultVal) {
        if (TextUtils.isEmpty(intStr)) return defaultVal;
        int res = defaultVal;
        try {
            res = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            // ignore
        }
        return res;
    }
}
