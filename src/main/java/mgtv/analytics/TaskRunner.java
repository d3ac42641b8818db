/*
 * Shared pool of six scheduled threads, created once when the class loads. post runs a task as
 * soon as a thread is free. postDelayed waits the given milliseconds first. Neither returns a
 * handle, so callers cannot cancel or await a task.
 */
package mgtv.analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {

    private static ScheduledExecutorService mThreadPool;

    static {
        mThreadPool = Executors.newScheduledThreadPool(6);
    }

    public static void post(Runnable command) {
        postDelayed(command, 0);
    }

    public static void postDelayed(Runnable command, long delayMillis) {
        if (mThreadPool != null) {
            mThreadPool.schedule(command, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
