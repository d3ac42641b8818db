/*
 * Reads the active network through the application context to answer connectivity questions and to
 * classify the link. The boolean checks test different things. isNetworkConnected uses
 * isConnected. isNetworkAvailable and isActiveNetworkAvailable use isAvailable. The mobile and
 * Wi-Fi checks combine availability with the connection type. getNetworkType and getNetworkQuality
 * both require the CONNECTED state, then map the connection type and the telephony subtype through
 * a switch, and send errors and unknown cases to a default. The Wi-Fi helpers return signal
 * strength and frequency as strings, empty when unavailable.
 */
package com.rallerel.imgo.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rallerel.imgo.BaseApplication;

public class NetworkUtils {
    public static int NET_TYPE_WIFI = 1;
    public static int NET_TYPE_MOBILE = 2;
    public static int NET_TYPE_OTHER = 3;

    public static int QUALITY_GOOD = 1;
    public static int QUALITY_FAIR = 2;

    /**
     * 是否是移动网络连接
     */
    public static boolean isMobileAvailable() {
        // True only when the active network is of mobile type and reports available. A missing
        // context, service or network, or any throwable, leaves false.
        boolean connected = false;
        try {
            Context context = BaseApplication.getContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo(connectivityManager);
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connected = activeNetInfo.isAvailable();
            }
        } catch (Throwable t) {
            //ignore
        }
        return connected;
    }

    /**
     * 是否是Wifi连接
     */
    public static boolean isWifiConnected() {
        // The availability check sits inside the try, so a failed lookup returns false. The type
        // test after it always sees a non-null network, because a null one has already returned.
        NetworkInfo activeNetInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo(cm);
            }

            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否有网状态
     */
    public static boolean isNetworkConnected() {
        // Tests isConnected, which requires an established link rather than merely possible
        // connectivity. A thrown error leaves false.
        boolean result = false;
        try {
            Context context = BaseApplication.getContext();
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo(connectivityManager);
            if (activeNetInfo == null ) {
                return false;
            }
            result = activeNetInfo.isConnected();
        } catch (Throwable t) {
            //ignore
        }
        return result;
    }


    /**
     * 获取网络连接类型
     */
    public static String getNetworkType() {
        // Returns "None" without a connected active network. The subtype is read from the
        // telephony service, not from the active network, so on Wi-Fi it is fetched but ignored by
        // the mapping. Any throwable, for example from the subtype lookup, yields "2G".
        Context context = BaseApplication.getContext();
        String summary = "";
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo(connManager);
            if (activeNetInfo == null || activeNetInfo.getState() != NetworkInfo.State.CONNECTED) {
                return "None";
            }

            int netType = activeNetInfo.getType();
            int subType = NetworkInfoHelper.getNetworkSubtype(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)));
            summary = mapNetworkType(netType, subType);
        } catch (Throwable t) {
            summary = "2G";
        }
        return summary;
    }

    /**
     * Gives "WIFI" for Wi-Fi and a generation label by subtype for mobile, so HSPAP gives "3G" and
     * NR gives "5G". Unknown subtypes and other connection types such as Ethernet fall to "2G".
     */
    private static String mapNetworkType(int netType, int subType) {
        String summary;
        if (netType == ConnectivityManager.TYPE_WIFI) {
            summary = "WIFI";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    summary = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    summary = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    summary = "3G";
                    break;
                // NETWORK_TYPE_NR is a compile-time constant and is inlined, so this case needs no
                // runtime version check.
                case TelephonyManager.NETWORK_TYPE_NR:
                    summary = "5G";
                    break;
                default:
                    summary = "2G";
            }
        } else {
            summary = "2G";
        }
        return summary;
    }

    /**
     * 网络质量: 0 无网络, 1 wifi, 2 3G, 3 4G, 4 其他或未知
     */
    public static int getNetworkQuality() {
        // A null context or a failure obtaining the network gives 4 (unknown). A network that is
        // absent or not in the CONNECTED state gives 0.
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 4;
        }
        NetworkInfo activeNetInfo = null;
        try {
             activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (Exception e) {
            return 4;
        }
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            int netType = activeNetInfo.getType();
            try {
                return mapNetworkQuality(netType, NetworkInfoHelper.getNetworkSubtype(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))));
            } catch (Throwable t) {
                return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Covers fewer subtypes than mapNetworkType. GPRS, EDGE, UMTS and NR are not listed and map to
     * 4, while CDMA maps to 2 even though mapNetworkType calls it 2G. LTE gives 3 and HSPA gives
     * 2.
     */
    private static int mapNetworkQuality(int netType, int subType) {
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return 2;
                default:
                    return 4;
            }
        } else {
            return 4;
        }
    }

    /**
     * 判断网络是否有网状态+可用
     */
    public static boolean isNetworkAvailable() {
        // Tests isAvailable rather than isConnected, so it can be true while a connection is still
        // being established.
        boolean result = false;
        try {
            Context context = BaseApplication.getContext();
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = NetworkInfoHelper.getActiveNetworkInfo(connectivityManager);
            if (activeNetInfo == null ) {
                return false;
            }
            result = activeNetInfo.isAvailable();
        } catch (Throwable t) {
            //ignore
        }
        return result;
    }

    /**
     * Returns a boxed Boolean that is true unless the manager is missing or the active network is
     * absent or unavailable. A throwable, including one from a null ctx, is swallowed and also
     * yields true. This is the only method here that calls getActiveNetworkInfo directly instead
     * of through NetworkInfoHelper.
     */
    public static Boolean isActiveNetworkAvailable(Context ctx) {
        try {
            Context appContext = ctx.getApplicationContext();
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);


            if (manager == null) {
                return false;
            }
            NetworkInfo net = manager.getActiveNetworkInfo();
            if (net == null || !net.isAvailable()) {
                return false;
            }
        } catch (Throwable th) {
            //ignore
        }
        return true;
    }

    /**
     * Returns the RSSI in dBm as a decimal string, such as "-55". It is empty when the context,
     * application context or Wi-Fi service is missing, or when the query throws.
     */
    public static String getWifiRssi(Context context) {
        String rssi = "";
        if (context == null) {
            return rssi;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return rssi;
        }
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    rssi = String.valueOf(wifiInfo.getRssi());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rssi;
    }

    /**
     * Returns the frequency in MHz as a string, such as "2437" or "5180". It is read only on API
     * 21 and later, where getFrequency exists, and is empty otherwise. Unlike getWifiRssi, the
     * service lookup here is also inside the try.
     */
    public static String getWifiFrequency(Context context) {
        String frequency = "";
        if (context == null) {
            return frequency;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return frequency;
        }
        try {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frequency = String.valueOf(wifiInfo.getFrequency());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frequency;
    }
}
