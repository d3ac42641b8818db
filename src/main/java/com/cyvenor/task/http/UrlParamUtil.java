/*
 * Adds or overwrites GET query parameters in a URL string. appendParam cuts off the fragment, then
 * starts a query, replaces an existing value or appends a new pair, and reattaches the fragment.
 * Names and values are inserted as given, with no encoding.
 */
package com.cyvenor.task.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

class UrlParamUtil {


    /**
     * A null or empty map returns url unchanged; entries are applied in the map's iteration order.
     */
    public static String appendParams(String url, @Nullable Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url = appendParam(url, entry.getKey(), entry.getValue());
        }
        return url;
    }

    /**
     * 向url中添加或者更新一个get参数
     */
    public static String appendParam(String url, String paramName, String paramValue) {
        //如果url为空，返回本身
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] outFragment = new String[1];
        url = splitFragment(url, outFragment);
        paramName += "=";
        int start = url.indexOf('?');
        //如果不包含?，就添加
        if (start < 0) {
            //如果完全没有参数
            url = startQuery(url, paramName, paramValue);
        } else {
            int idx = url.indexOf('&' + paramName, start);
            if (idx == -1) {
                idx = url.indexOf('?' + paramName, start);
            }
            //如果参数存在，就只替换
            if (idx != -1) {
                // idx points at the delimiter, so skipping 1 plus the length of "name=" lands on
                // the value's first character.
                url = replaceParamValue(url, paramValue, idx + 1 + paramName.length());
            } else {
                //如果只是不存在这个参数,直接添加
                url = appendQueryParam(url, paramName, paramValue);
            }
        }
        return url + outFragment[0];
    }

    /**
     * 如果完全没有参数
     */
    @NonNull
    private static String startQuery(String url, String paramName, String paramValue) {
        return url + '?' +
                paramName +
                paramValue;
    }

    /**
     * 如果只是不存在这个参数,直接添加
     */
    private static String appendQueryParam(@NonNull String url, String paramName, String paramValue) {
        StringBuilder sb = new StringBuilder(url);
        // Avoids a doubled separator: "a?" plus x=1 gives "a?x=1", while "a?y=2" gives
        // "a?y=2&x=1".
        if (!url.endsWith("&") && !url.endsWith("?")) {
            sb.append('&');
        }
        return sb.append(paramName)
                .append(paramValue)
                .toString();
    }

    /**
     * 如果参数存在就替换
     */
    private static String replaceParamValue(@NonNull String url, String paramValue, int i) {
        int idx;
        // The old value ends at the next '&' or the string's end; the fragment was already cut
        // off.
        idx = url.indexOf('&', i);
        if (idx == -1) {
            idx = url.length();
        }
        return new StringBuilder(url)
                .replace(i, idx, paramValue)
                .toString();
    }

    /**
     * 去除锚点参数
     *
     * @param url 需要去除的url
     * @return 去除锚点参数后的url，没有锚点参数返回本身
     */
    @NonNull
    private static String splitFragment(@NonNull String url, @Nullable String[] fragmentArr) {
        int i = url.indexOf('#');

        if (i >= 0) {
            if (fragmentArr != null) {
                fragmentArr[0] = url.substring(i);
            }
            url = url.substring(0, i);
        } else {
            if (fragmentArr != null) {
                fragmentArr[0] = "";
            }
        }
        return url;
    }
}
