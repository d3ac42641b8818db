/*
 * Posted by ActionDispatchTask for the release action. It calls release on each listener in the
 * dispatcher's list when the task runs, and does nothing if the list is null.
 */
package mgtv.analytics;

import java.util.Iterator;

final class NotifyHideTask implements Runnable {
    private EventDispatcher owner;

    NotifyHideTask(EventDispatcher owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listeners != null) {
            Iterator ix = this.owner.listeners.iterator();

            while (ix.hasNext()) {
                BaseCallback callback = (BaseCallback) ix.next();
                callback.release();
            }
        }
    }
}
