/*
 * Gate for workflow logs: log forwards records to LogDispatcher only after setEnabled(true); until
 * then, records are silently discarded.
 */
package com.rallerel.imgo.log.workflow;

import com.rallerel.imgo.log.LogDispatcher;

public abstract class WorkFlowLogger {

    protected static boolean enabled = false;

    /**
     * Called by LogDispatcher.init where the SDK starts.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(WorkFlowLog log) {
        if (!enabled) {
            return;
        }
        LogDispatcher.dispatch(log);
    }
}
