package com.cyvenor.task;

import okhttp3.Call;

/**
 * Handle of one started request. Cancelling stops the call and drops its callbacks.
 */
public class Task {

    private volatile boolean cancelled;
    private volatile Call call;

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCall(Call call) {
        this.call = call;
        if (cancelled) {
            call.cancel();
        }
    }
}
