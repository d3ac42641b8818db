/*
 * Reads the active network and the telephony network type. A null manager or a SecurityException
 * from a missing permission becomes null or NETWORK_TYPE_UNKNOWN, so callers never need to catch.
 */
package com.rallerel.imgo.util2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfoHelper {

    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager cm) {
        try {
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getNetworkSubtype(TelephonyManager tm) {
        try {
            return tm != null ? tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }
}
