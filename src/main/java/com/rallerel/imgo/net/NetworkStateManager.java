/*
 * Eagerly created singleton that queries ConnectivityManager for the DNS servers of the active
 * network on every call. Nothing is cached between calls, so each report sees the network as it is
 * at that moment.
 */
package com.rallerel.imgo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.rallerel.imgo.BaseApplication;

import java.net.InetAddress;

/**
 * State of the active network, for the error reports.
 */
public class NetworkStateManager {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The DNS servers of the active network, comma separated; "" when unknown.
     */
    public String getDnsInfo() {
        Context context = BaseApplication.getContext();
        StringBuilder sb = new StringBuilder();
        try {
            // Any failure, such as a null context, a missing service or a missing network-state
            // permission, ends in the catch below. The text appended up to that point is returned.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            // No active network, or no link properties for it, leaves the builder empty and
            // returns "".
            LinkProperties properties = network != null ? cm.getLinkProperties(network) : null;
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    // The separator goes before every address but the first; for example, two
                    // servers give "x,y" with no trailing comma.
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            // no network information
        }
        return sb.toString();
    }
}
