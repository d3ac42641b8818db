/*
 * Android service that keeps one ConnectivityReceiver registered for connectivity-change
 * broadcasts while it is alive. onCreate registers the receiver and onDestroy unregisters it, and
 * both paths share the receiver field, so at most one registration exists at a time. onBind
 * returns null, so clients can only start the service, not bind to it.
 */
package com.cyvenor.data.aphone.core.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.cyvenor.data.aphone.core.receiver.ConnectivityReceiver;
import com.rallerel.imgo.util2.AppLogger;

public class DataReporterService extends Service {

    private static final String TAG = DataReporterService.class.getSimpleName();

    /**
     * Non-null only while registered; the unregister helper reads null as "nothing to remove".
     */
    private ConnectivityReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info("big_data_sdk", " DataReporterService  onCreate()");
        registerConnectivityReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        /**
         * START_NOT_STICKY 当服务被系统杀死之后，就不会重新创建了
         */
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.warn("big_data_sdk", "############## DataReporterService onDestroy() ");
        unregisterConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        AppLogger.info("big_data_sdk", "注册监听器 regeisterReceiver() 方法 ");
        // Drops any earlier registration first, so a repeated call never leaves a second receiver
        // registered.
        unregisterConnectivityReceiver();
        receiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        AppLogger.info("big_data_sdk", "反注册 unregeisterReceiver() 方法体 " + receiver);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
