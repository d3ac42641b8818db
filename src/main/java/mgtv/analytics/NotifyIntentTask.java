/*
 * Delivers the intent given to EventDispatcher.onIntent to each listener's onIntent on the task
 * runner. All listeners receive the same Intent object, so a change one listener makes is seen by
 * the next.
 */
package mgtv.analytics;

import android.content.Intent;

import java.util.Iterator;

final class NotifyIntentTask implements Runnable {
    private EventDispatcher owner;
    private Intent intent;

    NotifyIntentTask(EventDispatcher owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    public final void run() {
        if (this.owner.listeners != null) {
            Iterator ix = this.owner.listeners.iterator();

            while (ix.hasNext()) {
                BaseCallback callback = (BaseCallback) ix.next();
                callback.onIntent(this.intent);
            }
        }
    }
}
