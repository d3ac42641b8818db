/*
 * Answers network questions for logging: whether a network is up, its kind, the local and gateway
 * IPv4 addresses, DNS results for a host, and a comma-joined list. getLocalIp and getGatewayIp
 * first call getNetworkType and isNetworkAvailable, then pick the Wi-Fi or interface route from
 * the result. The class keeps no state, and failures come back as fixed strings, false, null or
 * empty values.
 */
package com.rallerel.imgo.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtil {

    /**
     * 确认网络是否可用
     *
     * @return true 可用 false 不可用
     */
    public static Boolean isNetworkAvailable(Context context) {
        // Starts as true, so any Throwable during the lookup leaves the network reported as
        // available. Only a missing ConnectivityManager, or an absent or unavailable active
        // network, gives false.
        boolean result = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                result = false;
            }
        } catch (Throwable e) {
            // 出错时按可用处理
        }

        return result;
    }

    /**
     * Gives WIFI, WAP, 2G, 3G, 4G, UNKNOWN or TM==null. A connected mobile network counts as WAP
     * when a default proxy host is set. Any other connected type, such as ethernet, stays UNKNOWN.
     */
    public static String getNetworkType(Context context) {
        String type = "UNKNOWN";
        if (context == null) {
            return type;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                String typename = networkInfo.getTypeName();
                if (typename.equalsIgnoreCase("WIFI")) {
                    type = "WIFI";
                } else if (typename.equalsIgnoreCase("MOBILE")) {
                    String proxyHost = Proxy.getDefaultHost();
                    if (TextUtils.isEmpty(proxyHost)) {
                        type = getMobileNetworkType(context);
                    } else {
                        type = "WAP";
                    }
                }
            }
        }
        return type;

    }

    /**
     * 获取手机卡的网络制式
     */
    private static String getMobileNetworkType(Context context) {
        if (context == null) {
            return "UNKNOWN";
        }

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "TM==null";
        }

        // Codes not listed fall to the default and count as 4G; only code 0 gives UNKNOWN.
        switch (tm.getNetworkType()) {
            case 1:// NETWORK_TYPE_GPRS
            case 2:// NETWORK_TYPE_EDGE
            case 4:// NETWORK_TYPE_CDMA
            case 7:// NETWORK_TYPE_1xRTT
            case 11:// NETWORK_TYPE_IDEN
                return "2G";
            case 5:// NETWORK_TYPE_EVDO_0
            case 6:// NETWORK_TYPE_EVDO_A
            case 3:// NETWORK_TYPE_UMTS
            case 8:// NETWORK_TYPE_HSDPA
            case 9:// NETWORK_TYPE_HSUPA
            case 10:// NETWORK_TYPE_HSPA
            case 12:// NETWORK_TYPE_EVDO_B
            case 14:// NETWORK_TYPE_EHRPD
            case 15:// NETWORK_TYPE_HSPAP
                return "3G";
            case 13:// NETWORK_TYPE_LTE
                return "4G";
            case 0:// NETWORK_TYPE_UNKNOWN
                return "UNKNOWN";
            default:
                return "4G";
        }
    }

    public static String getLocalIp(Context context) {
        String localip = "127.0.0.1";
        String netType = getNetworkType(context);
        if (context != null && isNetworkAvailable(context)) {
            if ("WIFI".equals(netType)) {
                localip = getWifiIp(context);
            } else {
                localip = getDeviceIp();
            }
        }
        return localip;
    }

    public static String getWifiIp(Context context) {
        if (context == null) {
            return "wifiManager not found";
        }
        Context con = context.getApplicationContext();
        if (con == null) {
            return "wifiManager not found";
        }
        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "wifiManager not found";
            }
            // The address is packed lowest octet first, so 0x0101A8C0 prints as 192.168.1.1.
            int manageAddr = wifiInfo.getIpAddress();
            String ip = String.format("%d.%d.%d.%d", (manageAddr & 0xff),
                    (manageAddr >> 8 & 0xff), (manageAddr >> 16 & 0xff),
                    (manageAddr >> 24 & 0xff));
            return ip;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path returns this same text rather than null, so callers always get a
        // string, not always an address.
        return "wifiManager not found";
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order, or null when there is none
     * or the scan throws.
     */
    public static String getDeviceIp() {
        String ip4 = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet
                        .hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address)) {
                        ip4 = ip.getHostAddress().toString();
                        return ip4;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ip4;

    }

    public static String getGatewayIp(Context context) {
        // Stays empty unless Wi-Fi is available and both WifiManager and DhcpInfo are present.
        String gatewayIp = "";
        String netType = getNetworkType(context);
        if (isNetworkAvailable(context) && "WIFI".equals(netType)) {
            Context con = context.getApplicationContext();
            if (con == null) {
                return gatewayIp;
            }
            WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return gatewayIp;
            }
            DhcpInfo dInfo = wifiManager.getDhcpInfo();
            if (dInfo != null) {
                int manageAddr = dInfo.gateway;
                // Same lowest-octet-first decoding as getWifiIp.
                gatewayIp = String.format("%d.%d.%d.%d", (manageAddr & 0xff),
                        (manageAddr >> 8 & 0xff), (manageAddr >> 16 & 0xff),
                        (manageAddr >> 24 & 0xff));
            }
        }
        return gatewayIp;
    }

    /**
     * Returns a map with parseDomainOk (Boolean), domainIpList (address strings), useTime (Long
     * milliseconds) and inetAddressList (the raw array, left empty when the lookup threw).
     */
    public static Map<String, Object> resolveDomain(String itemD) {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean parseDomainOk = false;
        List<String> domainIpList = new ArrayList<String>();
        // start and end bracket the lookups; a lookup that began at 1000 ms and ended at 1350 ms
        // gives useTime 350.
        long start = System.currentTimeMillis();
        long end = start;
        InetAddress[] inetAddressList = new InetAddress[0];
        try {
            inetAddressList = InetAddress.getAllByName(itemD);
            end = System.currentTimeMillis();
            if (inetAddressList != null && inetAddressList.length > 0) {
                for (InetAddress inetAddress : inetAddressList) {
                    String inetAddressItem = inetAddress.getHostAddress();
                    domainIpList.add(inetAddressItem);
                }
                parseDomainOk = true;
                end = System.currentTimeMillis();
            } else {
                // A second lookup runs only when the first returned no addresses and took more
                // than 10 seconds.
                if (end - start > 10 * 1000) {
                    inetAddressList = InetAddress.getAllByName(itemD);
                    end = System.currentTimeMillis();
                    if (inetAddressList != null && inetAddressList.length > 0) {
                        for (InetAddress inetAddress : inetAddressList) {
                            String inetAddressItem = inetAddress.getHostAddress();
                            domainIpList.add(inetAddressItem);
                        }
                        parseDomainOk = true;
                        end = System.currentTimeMillis();
                    }

                }
            }

        } catch (UnknownHostException e1) {
            // Only UnknownHostException is caught; the map is still returned with parseDomainOk
            // false and the time spent, while other exceptions propagate.
            e1.printStackTrace();
            end = System.currentTimeMillis();
        }
        result.put("parseDomainOk", parseDomainOk);
        result.put("domainIpList", domainIpList);
        result.put("useTime", end - start);
        result.put("inetAddressList", inetAddressList);
        return result;
    }

    public static String join(List<String> infos) {
        String info = "";
        if (infos != null && infos.size() > 0) {
            for (String ip : infos) {
                info += ip + ",";
            }
            info = info.substring(0, info.length() - 1);
        }
        return info;
    }

}
