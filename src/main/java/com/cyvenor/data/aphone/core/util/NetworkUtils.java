/*
 * Checks connectivity and reduces the active network to a code string. getNetworkType reads the
 * active network and the telephony network type, then passes both to mapNetworkType. Both getters
 * turn a missing manager or a caught exception into null or 0, so the caller falls through to a
 * default.
 */
package com.cyvenor.data.aphone.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Uses the application context. Returns true only when an active network exists and
     * isAvailable() is true; unlike getNetworkType, this does not require the CONNECTED state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取网络类型
     * 0：无网络 1:wifi 2:3G 3:4G 4:其他
     */
    public static String getNetworkType(Context mContext) {
        String ntype = "0";
        NetworkInfo activeNetInfo = getActiveNetwork((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (activeNetInfo != null) {
            // A network that is still connecting or disconnecting keeps "0".
            if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                // 联网状态
                int networkType = getMobileNetworkType((TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE));
                ntype = mapNetworkType(activeNetInfo.getType(), networkType);
            }
        }
        return ntype;
    }

    /**
     * Wi-Fi wins whatever the mobile type, and any type other than Wi-Fi or mobile, such as
     * Ethernet, gives "4". For example, TYPE_MOBILE with NETWORK_TYPE_LTE gives "3", while
     * NETWORK_TYPE_NR falls to the default and gives "4".
     */
    private static String mapNetworkType(int activeNetType, int mobileNetType) {
        String ntype = "4";   //其他网络
        if (activeNetType == ConnectivityManager.TYPE_WIFI) {
            ntype = "1";      // wifi网络
        } else if (activeNetType == ConnectivityManager.TYPE_MOBILE) {
            switch (mobileNetType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    ntype = "4";  // 2G网络 归为其他
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:   //Evolved HSPA,HSPA+
                case TelephonyManager.NETWORK_TYPE_EVDO_0:  //CDMA,EV-DO Rev.0
                case TelephonyManager.NETWORK_TYPE_EVDO_A:  //CDMA，EV-DO Rev.A
                case TelephonyManager.NETWORK_TYPE_EVDO_B:  //CDMA，EV-DO Rev.B
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    ntype = "2";  // 3G网络
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    ntype = "3";   //4G网络
                    break;
                default:
                    ntype = "4";       //其他网络
                    break;
            }

        }
        return ntype;
    }


    /**
     * 0 equals NETWORK_TYPE_UNKNOWN, so a null manager or a denied permission is treated as an
     * unknown mobile type.
     */
    private static int getMobileNetworkType(TelephonyManager manager) {
        if (manager == null) {
            return 0;
        }
        try {
            return manager.getNetworkType();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null from here makes getNetworkType report "0".
     */
    private static NetworkInfo getActiveNetwork(ConnectivityManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
