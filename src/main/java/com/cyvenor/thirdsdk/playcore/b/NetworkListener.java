/*
 * Callback that NetworkMonitor invokes when it reports a change, with whether Wi-Fi is active.
 */
package com.cyvenor.thirdsdk.playcore.b;

public interface NetworkListener {

    void onNetworkChanged(boolean wifi, boolean paused);

}
