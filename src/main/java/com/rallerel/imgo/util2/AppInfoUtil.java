/*
 * Hands callers the request "src" value by reading it straight from AppInfo on each call.
 */
package com.rallerel.imgo.util2;

/**
 * The "src" value of requests, as AppInfo holds it.
 */
public class AppInfoUtil {

    public static String getSrc() {
        return AppInfo.getSrc();
    }
}
