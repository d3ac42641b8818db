/*
 * Posted by ActionDispatchTask for the duration action. It passes the "dur" extra (0 when absent)
 * to onDelay of each listener the dispatcher holds when the task runs, and does nothing if the
 * list is null.
 */
package mgtv.analytics;

import java.util.Iterator;

final class NotifyDurationTask implements Runnable {
    private EventDispatcher owner;
    private long duration;

    NotifyDurationTask(EventDispatcher owner, long duration) {
        this.owner = owner;
        this.duration = duration;
    }

    public final void run() {
        Object[] args = new Object[1];
        args[0] = duration;
        if (this.owner.listeners != null) {
            Iterator iterator = this.owner.listeners.iterator();

            while (iterator.hasNext()) {
                BaseCallback callback = (BaseCallback) iterator.next();
                callback.onDelay(this.duration);
            }
        }
    }
}
