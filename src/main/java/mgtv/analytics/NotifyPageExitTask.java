/*
 * Fans a page exit out to the listeners of an EventDispatcher, reading the owner's list when the
 * task runs rather than when it is built.
 */
package mgtv.analytics;

import java.util.Iterator;

/**
 * Calls onPageExit on every listener on the TaskRunner. Nothing happens while the list is empty.
 */
final class NotifyPageExitTask implements Runnable {
    private EventDispatcher owner;

    NotifyPageExitTask(EventDispatcher owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.listeners != null) {
            Iterator ix = this.owner.listeners.iterator();

            while (ix.hasNext()) {
                BaseCallback x = (BaseCallback) ix.next();
                x.onPageExit();
            }
        }
    }
}
