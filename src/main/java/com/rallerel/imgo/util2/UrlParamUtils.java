/*
 * Sets query parameters in a URL string. A key already present after the '?' has its value
 * replaced in place; otherwise the parameter is appended. Any '#' fragment is cut off first and
 * re-attached at the end, and values are inserted as given, without encoding.
 */
package com.rallerel.imgo.util2;

import android.text.TextUtils;

import java.util.Map;

public class UrlParamUtils {

    public static String setParams(String url, Map<String, String> params) {
        if (null != params && !params.isEmpty()) {
            // Entries are applied one at a time in the map's iteration order, each to the result
            // of the previous one.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url = setParam(url, entry.getKey(), entry.getValue());
            }
        }
        return url;
    }

    @SuppressWarnings("ConstantConditions")
    public static String setParam(final String url, final String paramKey, final String paramValue) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        /// 提取Fragment，处理完地址后追加
        String[] fragmentArray = new String[1];
        String target = splitFragment(url, fragmentArray);

        final String sep = paramKey + '=';
        int queryStart = target.indexOf('?');
        if (queryStart < 0) {
            // No '?' means no query yet, e.g. "a.com/p" with key y and value 3 becomes
            // "a.com/p?y=3".
            return addFirstParam(target, sep, paramValue) + fragmentArray[0];
        }

        // Matching "&y=" or "?y=" rather than "y=" avoids hitting keys that merely end with the
        // name, such as "xy=".
        int paramStart = target.indexOf('&' + sep, queryStart);
        if (paramStart == -1) {
            paramStart = target.indexOf('?' + sep, queryStart);
        }

        String targetUrl;
        // For "a.com/p?x=1&y=2#f" with y=3, "&y=" is found at 11, the value starts at 11 + 1 + 2 =
        // 14, and the result is "a.com/p?x=1&y=3#f".
        if (paramStart != -1) {
            // 参数已存在，则替换原有值
            targetUrl = replaceParamValue(target, paramValue, paramStart + 1 + sep.length());
        } else {
            // 参数不存在，则添加新参数
            targetUrl = appendParam(target, sep, paramValue);
        }
        return targetUrl + fragmentArray[0];
    }

    /**
     * 添加首个参数
     */
    private static String addFirstParam(final String target, final String paramKey, final String paramValue) {
        // 不存在任何参数
        return target + '?' + paramKey + paramValue;
    }

    /**
     * 添加后续参数
     */
    private static String appendParam(final String target, final String paramKey, final String paramValue) {
        final StringBuilder builder = new StringBuilder(target);
        // A trailing '&' or '?' already separates, so none is added, e.g. "p?" becomes "p?y=3".
        if (!target.endsWith("&") && !target.endsWith("?")) {
            builder.append('&');
        }
        builder.append(paramKey).append(paramValue);
        return builder.toString();
    }

    /**
     * 替换已存在的参数值
     */
    private static String replaceParamValue(String target, final String paramValue, int start) {
        // The value runs to the next '&' or to the end of the string; String.valueOf turns a null
        // value into "null".
        int endIndex = target.indexOf('&', start);
        if (endIndex == -1) {
            endIndex = target.length();
        }
        StringBuilder builder = new StringBuilder(target);
        builder.replace(start, endIndex, String.valueOf(paramValue));
        return builder.toString();
    }

    /**
     * 提取Fragment/HashCode
     *
     * @param url 地址
     */
    private static String splitFragment(String url, String[] fragmentArray) {
        // fragmentArray is an out-parameter: slot 0 receives the '#' and everything after it, or
        // "" when there is no fragment, so callers can append it unconditionally.
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex < 0) {
            if (null != fragmentArray) {
                fragmentArray[0] = "";
            }
            return url;
        }
        if (null != fragmentArray) {
            fragmentArray[0] = url.substring(fragmentIndex);
        }
        return url.substring(0, fragmentIndex);
    }
}
