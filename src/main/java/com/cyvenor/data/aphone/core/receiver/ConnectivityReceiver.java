/*
 * Forwards every connectivity broadcast to DataCollector.uploadPending.
 */
package com.cyvenor.data.aphone.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.data.aphone.core.DataCollector;

/**
 * On a connectivity change, sends the stored events once a network is back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fires when the network is lost too; uploadPending returns at once when no network is
        // available or before init.
        DataCollector.getInstance().uploadPending();
    }
}
