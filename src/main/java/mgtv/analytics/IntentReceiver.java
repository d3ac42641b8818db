/*
 * Broadcast receiver that EventDispatcher registers for its duration and release actions. It
 * passes on only intents that carry an action and name this app's package, posting an
 * ActionDispatchTask so the action is handled on the task runner rather than inside onReceive.
 */
package mgtv.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentReceiver extends BroadcastReceiver {
    /**
     * ActionDispatchTask reads this to reach the dispatcher's listeners.
     */
    final EventDispatcher owner;

    IntentReceiver(EventDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String packageName = intent.getPackage();
            if (action != null && packageName != null && packageName.equals(context.getPackageName())) {
                TaskRunner.post(new ActionDispatchTask(this, action, context, intent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
