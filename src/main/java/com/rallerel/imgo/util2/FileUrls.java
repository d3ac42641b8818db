/*
 * Holds one shared static flag that other code sets and reads; nothing here changes it.
 */
package com.rallerel.imgo.util2;

public class FileUrls {
    /**
     * The play goes through the local proxy of the download module.
     */
    public static boolean proxyFlag;
}
