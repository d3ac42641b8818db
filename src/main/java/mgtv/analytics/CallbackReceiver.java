/*
 * Listens for broadcasts and acts only on those whose action equals the callback action from Prefs
 * and whose target package is this app. For those, and only while AgentCore holds a result
 * callback, it parses the "qtcallback" string extra as JSON. Failures are caught and printed.
 */
package mgtv.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class CallbackReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String callback = Prefs.callbackAction(context);
            String packageName = context.getPackageName();
            // getPackage() returns null for broadcasts not aimed at a package; equals then returns
            // false, so such broadcasts are ignored.
            if (action != null && packageName.equals(intent.getPackage()) && action.equals(callback)) {
                if (AgentCore.resultCallback != null) {
                    String data = intent.getStringExtra("qtcallback");
                    ResultCallback rc = AgentCore.resultCallback;
                    new JSONObject(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
