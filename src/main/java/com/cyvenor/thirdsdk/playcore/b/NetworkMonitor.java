/*
 * Watches connectivity and reports to one NetworkListener when the network type changes, or when
 * the local IP address changes while the type stays 0. start registers a connectivity broadcast
 * receiver and a background HandlerThread that polls every 2 seconds. Each poll, and each
 * broadcast after a 2-second delay, posts a check to mainHandler, which runs checkNetwork on the
 * thread that built the monitor. The last seen type and address are kept in fields and compared on
 * every check. stop unregisters the receiver and quits the polling thread, while pause suppresses
 * checks without stopping the polling.
 */
package com.cyvenor.thirdsdk.playcore.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallerel.imgo.net.NetworkStateMonitor;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkMonitor {

    private NetworkListener listener;
    private Handler loopHandler;
    private Handler mainHandler;
    /**
     * Set by start and cleared by stop; the receiver and refresh act only while it is true.
     */
    private boolean registered;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * networkType and lastAddress hold the baseline; checkNetwork compares against them and
     * overwrites them only when it reports a change.
     */
    private int networkType;
    private boolean paused;
    private String lastAddress;

    @SuppressLint("HandlerLeak")
    public NetworkMonitor() {
        // The baseline is taken at construction, so a change that happens before start is reported
        // on the first check.
        networkType = NetworkStateMonitor.getNetworkType();
        lastAddress = getLocalAddress();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast restarts the 2-second timer: pending poll and check messages are
                // dropped and one poll is scheduled, so a burst of broadcasts leads to a single
                // check 2 seconds after the last one.
                if (registered) {
                    loopHandler.removeMessages(1);
                    mainHandler.removeMessages(2);
                    loopHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        };
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // the monitor must be built on a thread that has a Looper; checkNetwork and the listener
        // run on that thread.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        checkNetwork();
                        break;
                }
            }
        };
    }

    public synchronized void start(Context context) {
        // A second start while registered is ignored, and so is a missing context.
        if (registered || context == null || context.getApplicationContext() == null) {
            return;
        }
        registered = true;

        try {
            context.getApplicationContext().registerReceiver(receiver, intentFilter);

            // Each start creates a new thread; messages of the previous handler are cleared before
            // it is replaced, and the stop that made this restart possible has already quit its
            // looper.
            HandlerThread loopThread = new HandlerThread("net_monitor_loop_thread");
            loopThread.start();
            if (loopHandler != null) {
                loopHandler.removeMessages(1);
            }
            loopHandler = new LoopHandler(loopThread.getLooper(), this);
            loopHandler.sendEmptyMessageDelayed(1, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop(Context context) {
        // The polling looper is quit even when not registered or when no context is given, so the
        // background thread does not outlive a stop call.
        if (!registered || context == null || context.getApplicationContext() == null) {
            stopLoop();
            return;
        }
        registered = false;

        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopLoop();
    }

    /**
     * Runs the poll on the background looper and holds the monitor only weakly, so a pending poll
     * does not keep an otherwise unreachable monitor alive; once the monitor has been collected,
     * the next message quits the looper and ends the thread.
     */
    private static class LoopHandler extends Handler {

        private final WeakReference<NetworkMonitor> owner;

        LoopHandler(Looper looper, NetworkMonitor networkMonitor) {
            super(looper);
            this.owner = new WeakReference<>(networkMonitor);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            NetworkMonitor networkMonitor = owner.get();
            if (networkMonitor == null) {
                getLooper().quitSafely();
                return;
            }

            switch (msg.what) {
                case 1:
                    // Duplicate poll messages are dropped and the next poll is scheduled before
                    // dispatching, so polling continues every 2 seconds; if scheduling or dispatch
                    // throws, all messages are cleared and polling stops until the next broadcast
                    // or start.
                    removeMessages(1);
                    try {
                        sendEmptyMessageDelayed(1, 2000);
                        networkMonitor.dispatchCheck();
                    } catch (Exception e) {
                        removeCallbacksAndMessages(null);
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Hands the check to mainHandler's thread and replaces any check that has not run yet, so at
     * most one is pending.
     */
    private void dispatchCheck() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeMessages(2);
        mainHandler.sendEmptyMessage(2);
    }

    /**
     * While paused, checks return early and the baseline is not updated, but polling and
     * broadcasts continue; after resume, the next check compares against the values from before
     * the pause.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Unpauses and, when started, asks for an immediate check without the 2-second delay.
     */
    public void refresh() {
        paused = false;
        if (registered) {
            mainHandler.sendEmptyMessage(2);
        }
    }

    private void checkNetwork() {
        if (paused) {
            return;
        }

        if (listener == null) {
            return;
        }
        int newNetworkType = NetworkStateMonitor.getNetworkType();
        boolean wifi = newNetworkType == ConnectivityManager.TYPE_WIFI;
        boolean changed = false;
        String newAddress = getLocalAddress();
        // E.g. going from Wi-Fi to type 0 reports with wifi false; staying on Wi-Fi with a new
        // address reports nothing, while staying on type 0 with a new address reports.
        if (newNetworkType != networkType) {
            // 网络类型变化时回调
            networkType = newNetworkType;
            lastAddress = newAddress;
            changed = true;
        } else if (newNetworkType == 0 && !TextUtils.equals(newAddress, lastAddress)) {
            // 类型未变时看ip是否变化
            lastAddress = newAddress;
            changed = true;
        }

        // 其他情况不回调
        if (changed) {
            // paused is passed as it reads now; the early return means it was false when this
            // check began.
            listener.onNetworkChanged(wifi, paused);
        }
    }

    private static String getLocalAddress() {
        // This sets a process-wide system property before the interfaces are enumerated.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        String ipAddress = null;
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                Enumeration inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        if (!ipAddress.contains("::")) {// skip compressed IPv6 addresses
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If only addresses containing "::" were seen, the last of them is returned; if none was
        // seen, the fallback is 127.0.0.1.
        return ipAddress != null ? ipAddress : "127.0.0.1";
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    /**
     * quitSafely lets messages already due finish and drops later ones; loopHandler is kept so the
     * next start can clear its messages.
     */
    private void stopLoop() {
        try {
            if (loopHandler != null) {
                loopHandler.getLooper().quitSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
