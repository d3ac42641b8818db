/*
 * Decides whether a URL string points to a local file and, for local ones, reports the file's
 * state as an int code.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import java.io.File;
import java.net.URL;
import java.util.Locale;

public class UrlUtils {
    public static boolean isLocalUrl(String url) {
        if (url == null) {
            return false;
        } else {
            try {
                // Anything starting with "/", or with "file" in any case, counts as local without
                // parsing. Other strings are local only if java.net.URL parses them with a file
                // protocol. Strings it cannot parse, such as a relative path, are not local.
                if (!url.startsWith("/") && !url.toLowerCase(Locale.US).startsWith("file")) {
                    URL urlObj = new URL(url);
                    String protocol = urlObj.getProtocol();
                    return protocol == null || protocol.toLowerCase(Locale.US).startsWith("file");
                } else {
                    return true;
                }
            } catch (Exception ee) {
                return false;
            }
        }
    }

    /**
     * Compares the lower-cased uri with prefix as given, so prefix is expected in lower case. One
     * occurrence is stripped. Null input or a blank prefix returns uri unchanged.
     */
    private static String stripPrefix(String uri, String prefix) {
        if (uri != null && prefix != null && !"".equals(prefix.trim())) {
            if (uri.toLowerCase(Locale.US).startsWith(prefix)) {
                try {
                    return uri.substring(prefix.length());
                } catch (Exception e) {

                }
            }

            return uri;
        } else {
            return uri;
        }
    }

    /**
     * Codes: 0 for input that is not local, an existing regular file or an unexpected error; 2 for
     * a missing file; 4 for a directory; 3 for a SecurityException.
     */
    public static int getLocalFileState(String url) {
        try {
            if (!isLocalUrl(url)) {
                return 0;
            } else {
                url = stripPrefix(url, "file:");
                url = stripPrefix(url, "file");
                File file = new File(url);
                if (!file.exists()) {
                    return 2;
                } else {
                    return !file.isDirectory() ? 0 : 4;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return 3;  //手机本地文件访问失败
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
