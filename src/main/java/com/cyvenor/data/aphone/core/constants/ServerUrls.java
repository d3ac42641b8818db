/*
 * Holds the endpoint addresses used for reporting as public static fields that are not final, so
 * any code can reassign one at runtime and every later reader sees the new value. Each field is
 * independent even where two start with the same address.
 */
package com.cyvenor.data.aphone.core.constants;

public class ServerUrls {
    public static String eagleEyeUrl = "https://api.data.example/api/eagleEye";
    public static String versionSwitchUrl = "https://api.data.example/api/versionSwitch";
    public static String logDispatcherUrl = "https://hd-mobile-v1.log.example/dispatcher.do";
    public static String appPhpUrl = "https://hd-aphone-v0.log.example/app.php";
    public static String dlPhpUrl = "http://aphone.v0.example/dl.php";
    /**
     * Starts with the same address as logDispatcherUrl and logDispatcherBackupUrl; reassigning one
     * of the three leaves the others unchanged.
     */
    public static String logDispatcherAltUrl = "https://hd-mobile-v1.log.example/dispatcher.do";
    public static String logDispatcherBackupUrl = "https://hd-mobile-v1.log.example/dispatcher.do";
    public static String dispatcherUrl = "https://aphone.v1.example/dispatcher.do";
    /**
     * Same initial address as dispatcherUrl, as are dispatcherBackupUrl, dispatcherSecondaryUrl
     * and dispatcherTertiaryUrl, yet each can be pointed elsewhere on its own.
     */
    public static String dispatcherAltUrl = "https://aphone.v1.example/dispatcher.do";
    public static String dispatcherBackupUrl = "https://aphone.v1.example/dispatcher.do";
    public static String dispatcherSecondaryUrl = "https://aphone.v1.example/dispatcher.do";
    /**
     * This field and the six after it share one host and differ only in the script path.
     */
    public static String ppvUrl = "http://aphone-v0-al.data.example/ppv.php";
    public static String pvvUrl = "http://aphone-v0-al.data.example/pvv.php";
    public static String pendUrl = "http://aphone-v0-al.data.example/pend.php";
    public static String pbufferUrl = "http://aphone-v0-al.data.example/pbuffer.php";
    public static String phbUrl = "http://aphone-v0-al.data.example/phb.php";
    public static String perrUrl = "http://aphone-v0-al.data.example/perr.php";
    public static String pseekUrl = "http://aphone-v0-al.data.example/pseek.php";
    /**
     * Same path as versionSwitchUrl but on a different host.
     */
    public static String versionSwitchLogUrl = "https://api.log.example/api/versionSwitch";
    public static String drmUrl = "https://hd-aphone-v0.log.example/drm.php";
    public static String showUrl = "https://hd-aphone-v0.log.example/show.php";
    public static String dispatcherTertiaryUrl = "https://aphone.v1.example/dispatcher.do";
}
