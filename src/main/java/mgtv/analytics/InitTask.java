/*
 * Background setup posted by EventDispatcher.start. It registers the dispatcher's broadcast
 * receiver, sets up AgentCore and then loads the callbacks that become the dispatcher's listener
 * list. Any throwable is printed and skips the remaining steps.
 */
package mgtv.analytics;

final class InitTask implements Runnable {
    private EventDispatcher owner;
    private String sessionId;

    InitTask(EventDispatcher owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final void run() {
        try {
            long startTime = System.currentTimeMillis();
            Prefs.isEnabled(this.owner.application);

            EventDispatcher.checkSdkVersion();
            this.owner.registerReceiver();
            AgentCore.setup(this.owner.application);
            // The list is assigned last, so notifications see the initial empty list until every
            // earlier step has finished.
            this.owner.listeners = AgentCore.loadCallbacks(this.owner.application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
