/*
 * String helpers: an MD5 hex digest, URL and path classification by prefix, host extraction, and
 * null-tolerant emptiness checks. The classifiers return false for null or empty input.
 */
package com.rallerel.imgo.util2;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class StringUtils {
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null if the platform has
     * no MD5 provider.
     */
    public static String md5(final String conv) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(conv.getBytes(Charset.forName("UTF-8")));
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (int a = 0; a < bytes.length; a++) {
            // OR-ing with 0x100 forces three hex digits so a leading zero survives: byte 0x0A
            // gives "10a", trimmed to "0a"; byte -1 masks to 0xFF, giving "1ff" and then "ff".
            result.append(Integer.toHexString((bytes[a] & 0xFF) | 0x100).substring(1, 3));
        }
        return result.toString();
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static boolean isApkUrl(String url) {
        boolean isApk = false;
        // A URL counts as an APK link when it starts with "http" and contains ".apk" anywhere,
        // including in the query.
        if (!TextUtils.isEmpty(url) && url.contains(".apk") && (url.startsWith("http") || url.startsWith("https"))) {
            isApk = true;
        }
        return isApk;
    }

    public static boolean isMiniProgramUrl(final String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("MiniProgram");
    }

    // 定义资源是本地文件
    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("http://") && !path.startsWith("https://");
    }

    // 定义资源是本地资源，非网络，非apk，非小程序
    public static boolean isLocalResource(String path) {
        // APK download links and MiniProgram links are excluded before the local-path test.
        if (isApkUrl(path) || isMiniProgramUrl(path)) {
            return false;
        }

        return isLocalPath(path);
    }

    public static boolean isImgoScheme(String uri) {
        if (null == uri) {
            return false;
        }
        return uri.startsWith("imgotv://") || uri.startsWith("omgotv://");
    }

    private static String chinesePattern = "[\u4e00-\u9fa5]";

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String objectToString(Object obj) {
        if (null == obj) {
            return "";
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return obj.toString();
    }

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host;
        try {
            // MalformedURLException is an IOException, so an unparsable URL yields "" rather than
            // throwing.
            URL netUrl = new URL(url);
            host = netUrl.getHost(); // host不包含端口，可包含www.
        } catch (IOException e) {
            host = "";
            e.printStackTrace();
        }
        return host;
    }

    public static boolean isNullOrEmpty(String input) {
        if(input == null || "".equals(input)){
            return true;
        }
        return false;
    }

}
