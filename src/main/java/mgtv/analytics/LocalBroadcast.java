/*
 * Sends and receives broadcasts through the application context, so no activity is kept alive by a
 * wrapper; getInstance builds a new wrapper on every call.
 */
package mgtv.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * In-app broadcasts over the framework's: receivers are registered as not exported and each
 * broadcast is sent with the app's package set, which IntentReceiver requires.
 */
final class LocalBroadcast {
    private final Context context;

    private LocalBroadcast(Context context) {
        this.context = context;
    }

    static LocalBroadcast getInstance(Context context) {
        return new LocalBroadcast(context.getApplicationContext());
    }

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older releases register with
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    void sendBroadcast(Intent intent) {
        // Setting the package limits delivery to this app's own receivers.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
