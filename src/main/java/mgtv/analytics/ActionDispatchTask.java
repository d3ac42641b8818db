/*
 * Runs on the task runner to turn a broadcast action from IntentReceiver into a listener
 * notification for the owning EventDispatcher. The duration action forwards the "dur" extra, the
 * release action triggers a release, and any other action does nothing.
 */
package mgtv.analytics;

import android.content.Context;
import android.content.Intent;

final class ActionDispatchTask implements Runnable {
    private IntentReceiver owner;
    private String action;
    private Context context;
    private Intent intent;

    ActionDispatchTask(IntentReceiver owner, String action, Context context, Intent intent) {
        this.owner = owner;
        this.action = action;
        this.context = context;
        this.intent = intent;
    }

    public final void run() {
        // Action names are computed from the context through Prefs on each run, so they match the
        // ones EventDispatcher.registerReceiver put in its filter.
        if (this.action.equals(Prefs.durationAction(this.context))) {
            // A missing extra gives a duration of 0.
            long duration = intent.getLongExtra("dur", 0L);
            TaskRunner.post(new NotifyDurationTask(this.owner.owner, duration));
        } else if (this.action.equals(Prefs.releaseAction(this.context))) {
            TaskRunner.post(new NotifyHideTask(this.owner.owner));
        }
    }
}
