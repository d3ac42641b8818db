/*
 * Tracks whether the device is on mobile data (0), wifi (1) or no network (2). register()
 * subscribes a receiver to connectivity broadcasts. Each broadcast is compared with the last known
 * type, and a change is passed to the listener one second later. A newer change within that second
 * replaces the pending one, so a burst of changes is reported once. The context is held weakly, so
 * once it is collected, register and unregister do nothing. The static helpers query the
 * application context directly and need no instance.
 */
package com.rallerel.imgo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.rallerel.imgo.BaseApplication;

import java.lang.ref.WeakReference;

// Network types: 0 = mobile, 1 = wifi, 2 = no network
public class NetworkStateMonitor {

    public interface NetworkListener {
        void onNetworkChanged(int api);
    }

    private WeakReference<Context> contextRef;
    /**
     * Last known type, used to spot changes. register() reseeds it from the live state, and
     * unregister() resets it to 1.
     */
    private int networkType = 1;
    private ConnectivityReceiver listener;
    private NetworkListener receiver;
    /**
     * Read by dispatchRunnable when it fires, not when it is posted, so the listener gets the
     * newest type.
     */
    private int pendingType;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have one, and callbacks run on it.
     */
    private Handler handler = new Handler();
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked at fire time, so a listener set or cleared during the delay takes effect.
            if (receiver != null) {
                receiver.onNetworkChanged(pendingType);
            }
        }
    };

    public NetworkStateMonitor(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void setListener(NetworkListener listener) {
        this.receiver = listener;
    }

    public void register() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(1000);
        listener = new ConnectivityReceiver();
        // Seeded before registering, so the first broadcast notifies only if the type differs from
        // the state at registration.
        networkType = NetworkStateMonitor.getNetworkType();
        context.registerReceiver(listener, filter);
    }

    public void unregister() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (listener != null) {
            // unregisterReceiver throws for a receiver that is not registered. Nulling the field
            // makes a second unregister() a no-op.
            context.unregisterReceiver(listener);
            listener = null;
        }
        networkType = 1;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When this extra is true, the result is "no network" without querying the manager.
            boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnection) {
                pendingType = 2;
                if (networkType != pendingType) {
                    networkType = pendingType;
                    scheduleDispatch();
                }
                return;
            }

            // Even without that extra, the query can still return 2 if the active network is not
            // connected.
            pendingType = NetworkStateMonitor.getNetworkType();
            if (networkType != pendingType) {
                networkType = pendingType;
                scheduleDispatch();
            }
        }
    }

    // Debounces change notifications by one second
    private void scheduleDispatch() {
        // Example: wifi drops at t=0 and mobile connects at t=0.4s. The first post is removed, and
        // the listener is called once at 1.4s with 0.
        handler.removeCallbacks(dispatchRunnable);
        handler.postDelayed(dispatchRunnable, 1000);
    }

    public static int getNetworkType() {
        if (BaseApplication.getContext() == null) {
            return 2;
        }
        try {
            NetworkInfo info = null;
            ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
            if (info == null || !info.isConnected()) {
                return 2;
            }
            // Connected network types other than wifi or mobile fall through to the final return
            // of 2.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 0;
            }

        } catch (Throwable e) {
            // Any throwable from the lookup is reported as no network rather than thrown.
            return 2;
        }
        return 2;
    }

    public static String getCurrentNetworkName() {
        return getNetworkName(getNetworkType());
    }

    public static String getNetworkName(int type) {
        // Values outside 0–2 map to "Unknown".
        String name = "Unknown";
        switch (type) {
            case 0:
                name = "Mobile";
                break;
            case 2:
                name = "No Network";
                break;
            case 1:
                name = "Wifi";
                break;
        }
        return name;
    }

}
